package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the markupartist android-actionbar widget: a horizontal bar built in code with an
 * optional home button, the title, and one image button per added action. A button shows the
 * action's drawable and calls its performAction; an IntentAction starts its Intent.
 */
public class ActionBar extends LinearLayout {

	public interface Action {
		int getDrawable();
		void performAction(View view);
	}

	public static class IntentAction implements Action {
		private final Context context;
		private final Intent intent;
		private final int drawable;

		public IntentAction(Context context, Intent intent, int drawable) {
			this.context = context;
			this.intent = intent;
			this.drawable = drawable;
		}

		public int getDrawable() {
			return drawable;
		}

		public void performAction(View view) {
			// An Intent that no activity handles throws here; the library's IntentAction catches
			// that and shows a toast instead.
			context.startActivity(intent);
		}
	}

	private final LinearLayout home;
	private final TextView title;
	private final LinearLayout actions;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		home = new LinearLayout(context);
		title = new TextView(context);
		title.setTextSize(18);
		title.setSingleLine(true);
		actions = new LinearLayout(context);
		addView(home);
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(actions);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setHomeAction(Action action) {
		home.removeAllViews();
		home.addView(button(action));
	}

	public void addAction(Action action) {
		actions.addView(button(action));
	}

	private ImageButton button(final Action action) {
		ImageButton b = new ImageButton(getContext());
		b.setImageResource(action.getDrawable());
		b.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				action.performAction(v);
			}
		});
		return b;
	}
}
