/*
 * Stand-in for the SlidingMenu library's fragment activity: an ActionBarSherlock fragment
 * activity whose content, once a behind view is set, is wrapped in a SlidingMenu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResID) {
		setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	/** Moves the view set by setContentView into the sliding menu, above the behind view. */
	public void setBehindContentView(View view) {
		ViewGroup root = (ViewGroup) findViewById(android.R.id.content);
		View content = root.getChildAt(0);
		root.removeView(content);
		slidingMenu.setMenuAndContent(view, content);
		root.addView(slidingMenu);
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
