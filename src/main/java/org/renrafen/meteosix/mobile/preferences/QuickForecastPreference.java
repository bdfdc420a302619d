/*
 * Fills a list preference with the saved favorites from the database, preceded by a
 * current-location entry whose value is -1. Each favorite's entry shows its name and stores its id
 * as a string. notifyChange rebuilds both arrays, so callers invoke it after the favorites change;
 * a selected value that is no longer listed falls back to -1.
 */
package org.renrafen.meteosix.mobile.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import java.util.ArrayList;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;

public class QuickForecastPreference extends ListPreference {
	Context context;

	public QuickForecastPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		loadLocations();
	}

	public QuickForecastPreference(Context context) {
		this(context, null);
	}

	public void notifyChange() {
		loadLocations();
	}

	/**
	 * The database helper is opened just for the single fetch and closed straight after it.
	 */
	private void loadLocations() {
		DBHelper dbHelper = new DBHelper(context);
		dbHelper.open();
		ArrayList<SingularEntity> favorites = dbHelper.fetchAllFavorites();
		dbHelper.close();
		CharSequence[] entryValues;
		CharSequence[] entries;
		
		// Both arrays are one longer than the favorites list because slot 0 holds the current
		// location; for example, two favorites give three entries.
		if(favorites.size() != 0){
			entries = new CharSequence[favorites.size() + 1];
			entryValues = new CharSequence[favorites.size() + 1];
			entries[0] = context.getString(R.string.currentLocation);
			entryValues[0] = "-1";
			for (int i = 0; i < favorites.size(); i++) {
				entries[i + 1] = favorites.get(i).getName();
				entryValues[i + 1] = String.valueOf(favorites.get(i).getId());
			}
		} else {
			entries = new CharSequence[1];
			entryValues = new CharSequence[1];
			entries[0] = context.getString(R.string.currentLocation);
			entryValues[0] = "-1";
		}

		this.setEntries(entries);
		this.setEntryValues(entryValues);
		this.setDefaultValue("-1");
		// A value that is no longer listed, such as a deleted favorite's id, is reset to "-1".
		if(findIndexOfValue(getValue()) < 0){
			this.setValue("-1");
		}
		
	}
}
