package org.renrafen.meteosix.mobile.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.preferences.QuickForecastPreference;
import org.renrafen.meteosix.mobile.util.Util;

/**
 * Lets the user choose the widget's place (the current location or a favorite), then updates the
 * widgets. Opened when a widget is placed and by the widget's settings button.
 */
public class MeteoSIXWidgetConfigure extends PreferenceActivity implements OnPreferenceChangeListener 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Util.changeLocale(this);
		
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		QuickForecastPreference place = new QuickForecastPreference(this);
		place.setKey("widgetQuickForecastId");
		place.setTitle(R.string.widget_place);
		place.setOnPreferenceChangeListener(this);
		screen.addPreference(place);
		setPreferenceScreen(screen);
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID));
		setResult(RESULT_OK, result);
		// The new value is stored when this returns, before the service reads it.
		startService(new Intent(this, UpdateService.class));
		finish();
		return true;
	}
}
