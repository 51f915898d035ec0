package br.com.dina.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for br.com.dina UIButton (android-ui-tableview): a horizontal row built in code with an
 * image, a title over a subtitle, and a "›" chevron. A click calls every added ClickListener with
 * this button itself, so the listener sees the button's own id.
 */
public class UIButton extends LinearLayout {

	public interface ClickListener {
		void onClick(View v);
	}

	private final ImageView image;
	private final TextView title;
	private final TextView subTitle;
	private final TextView chevron;
	private final ArrayList<ClickListener> listeners = new ArrayList<>();

	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				for (ClickListener l : listeners)
					l.onClick(v);
			}
		});
		image = new ImageView(context);
		image.setVisibility(GONE);
		title = new TextView(context);
		if (attrs != null) {
			// a title given in the layout (android:text) shows until the code sets one
			int text = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
			title.setText(text != 0 ? context.getString(text) : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
		}
		subTitle = new TextView(context);
		subTitle.setVisibility(GONE);
		chevron = new TextView(context);
		chevron.setText("\u203A");
		chevron.setTextSize(24);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.addView(title);
		texts.addView(subTitle);
		addView(image);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(chevron);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setTitle(String text, int textSize) {
		title.setText(text);
		title.setTextSize(textSize);
	}

	public void setSubTitle(String text) {
		subTitle.setText(text);
		subTitle.setVisibility(VISIBLE);
	}

	public void setImages(int drawable) {
		image.setImageResource(drawable);
		image.setVisibility(VISIBLE);
	}

	public void setVisibleShevron(int visibility) {
		chevron.setVisibility(visibility);
	}

	public void addClickListener(ClickListener listener) {
		listeners.add(listener);
	}
}
