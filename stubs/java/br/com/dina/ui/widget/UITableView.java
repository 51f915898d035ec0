package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for br.com.dina UITableView (android-ui-tableview): a vertical list built in code.
 * addBasicItem keeps a title and its object; commit() shows one clickable row per item, and a row
 * click calls the ClickListener with the row's index. getObjectId(index) gives back the object.
 */
public class UITableView extends LinearLayout {

	public interface ClickListener {
		void onClick(int index);
	}

	private final ArrayList<CharSequence> titles = new ArrayList<>();
	private final ArrayList<Object> objects = new ArrayList<>();
	private ClickListener clickListener;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(CharSequence title, Object object) {
		titles.add(title);
		objects.add(object);
	}

	public void setClickListener(ClickListener listener) {
		clickListener = listener;
	}

	public Object getObjectId(int index) {
		return objects.get(index);
	}

	public void clear() {
		titles.clear();
		objects.clear();
		removeAllViews();
	}

	public void commit() {
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			TextView row = new TextView(getContext());
			row.setText(titles.get(i));
			row.setTextSize(18);
			row.setPadding(16, 24, 16, 24);
			row.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (clickListener != null)
						clickListener.onClick(index);
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
