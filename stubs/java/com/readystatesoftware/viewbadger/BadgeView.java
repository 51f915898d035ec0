package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the viewbadger BadgeView: a small TextView laid over a corner of a target view.
 * The first show() of any badge on a target puts the target into a FrameLayout in its place (once
 * per target); each badge is added to that frame at its corner. hide() makes the badge GONE.
 */
public class BadgeView extends TextView {

	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;

	private final View target;
	private int position = POSITION_TOP_RIGHT;

	public BadgeView(Context context, View target) {
		super(context);
		this.target = target;
		setTextSize(12);
		setPadding(8, 2, 8, 2);
		setVisibility(GONE);
	}

	public void setBadgePosition(int position) {
		this.position = position;
	}

	public void show() {
		if (getParent() == null)
			attach();
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		if (lp != null) {
			lp.gravity = Gravity.TOP | (position == POSITION_TOP_LEFT ? Gravity.LEFT : Gravity.RIGHT);
			setLayoutParams(lp);
		}
		setVisibility(VISIBLE);
	}

	public void show(boolean animate) {
		// animate is ignored; the library fades the badge in when it is true.
		show();
	}

	public void hide() {
		setVisibility(GONE);
	}

	/**
	 * animate is ignored, unlike the library's fade-out.
	 */
	public void hide(boolean animate) {
		hide();
	}

	private void attach() {
		if (!(target.getParent() instanceof ViewGroup))
			return;
		ViewGroup parent = (ViewGroup) target.getParent();
		FrameLayout frame;
		if (parent instanceof Frame) {
			frame = (FrameLayout) parent;
		} else {
			frame = new Frame(getContext());
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			parent.addView(frame, index, lp);
		}
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** The frame a target is wrapped in, so a second badge on the same target reuses it. */
	private static class Frame extends FrameLayout {
		Frame(Context context) {
			super(context);
		}
	}
}
