package org.renrafen.meteosix.mobile.preferences;

import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;
import org.renrafen.meteosix.mobile.util.Util;

/**
 * The settings screen. A language change is applied at once and sets CHANGE_LANG, which the
 * screens read on resume to reload their texts.
 */
@SuppressWarnings("deprecation")
public class GlobalPreferencesActivity extends SherlockPreferenceActivity implements OnSharedPreferenceChangeListener {

	public static boolean CHANGE_LANG = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept across a rotation of this screen, so a change made before it is not lost.
		if (savedInstanceState == null) {
			CHANGE_LANG = false;
		}
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Cached forecasts were fetched with the old units and shown parts, so they are dropped.
		FavouritesForecastCache.getInstance().disableCache();
		if (key.equals("language")) {
			Util.changeLocale(this);
			CHANGE_LANG = true;
		}
	}
}
