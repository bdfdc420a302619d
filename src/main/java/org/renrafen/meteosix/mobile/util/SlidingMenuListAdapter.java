package org.renrafen.meteosix.mobile.util;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import org.renrafen.meteosix.mobile.R;

/**
 * Rows of the sliding menu: each option's text in the row layout's title view.
 */
public class SlidingMenuListAdapter extends ArrayAdapter<String> {

	public SlidingMenuListAdapter(Context context, int resource, List<String> objects) {
		super(context, resource, R.id.title, objects);
	}
}
