/*
 * Stand-in for the SlidingMenu library: a frame holding the behind (menu) view under the
 * activity's content. Showing the menu shifts the content aside, leaving the behind offset of it
 * in view. No touch sliding and no animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_NONE = 2;

	private View behind;
	private View content;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the behind view, as wide as this frame less the behind offset, under the content. */
	public void setMenuAndContent(View behind, View content) {
		this.behind = behind;
		this.content = content;
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = behindOffset;
		behind.setVisibility(GONE);
		addView(behind, lp);
		addView(content);
	}

	/** The menu only opens through toggle, so the touch mode changes nothing. */
	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
	}

	/** Without a sliding animation there is nothing to scale. */
	public void setBehindScrollScale(float scale) {
	}

	/** Without a sliding animation there is nothing to fade. */
	public void setFadeDegree(float degree) {
	}

	/** There is no touch sliding to enable; toggle works either way. */
	public void setSlidingEnabled(boolean enabled) {
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		setMenuShowing(!menuShowing);
	}

	public void showContent() {
		setMenuShowing(false);
	}

	private void setMenuShowing(boolean showing) {
		menuShowing = showing;
		if (behind != null) {
			behind.setVisibility(showing ? VISIBLE : GONE);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (content != null) {
			content.setTranslationX(menuShowing ? right - left - behindOffset : 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null && content != null) {
			int x = (int) content.getX();
			shadow.setBounds(x - shadowWidth, 0, x, getHeight());
			shadow.draw(canvas);
		}
	}
}
