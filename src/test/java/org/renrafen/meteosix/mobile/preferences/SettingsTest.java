/*
 * Exercises GlobalPreferencesActivity and PreferencesUtils under Robolectric: the language choice
 * and its effect on MainActivity's side menu, the quick-forecast place list built from favourites,
 * the forecast-variable switches, and the unit and time-zone preferences. The helper choose taps a
 * preference by its key and then an entry of the dialog it opens, letting the main looper run
 * between the steps. The helper items copies an adapter's rows so they can be compared as a list.
 * Results are read back through PreferencesUtils or the default SharedPreferences, so what the
 * screen shows and what is stored are checked against each other.
 */
package org.renrafen.meteosix.mobile.preferences;

import static org.junit.Assert.*;
import static org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils.Variable.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils.Variable;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppTestCase {

	@After
	public void resetLanguageFlag() {
		// CHANGE_LANG is static and would otherwise carry a language change into later tests.
		GlobalPreferencesActivity.CHANGE_LANG = false;
	}

	/** Taps the preference with that key, then the item at that index of its list dialog. */
	static void choose(PreferenceActivity screen, String key, int item) {
		ListView list = screen.getListView();
		// Every row is cast to Preference, so each row of the screen's list must be one. A key
		// that matches no row opens no dialog.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				list.performItemClick(null, i, i);
			}
		}
		// One second of main-looper time lets the click's posted work run, so the dialog exists
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		// The same wait after the selection lets the change listener store the value before
		// callers read it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Keeps the adapter's order, so the result compares equal to a list of the expected rows in
	 * the same order.
	 */
	static List<Object> items(ListAdapter adapter) {
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(adapter.getItem(i));
		}
		return out;
	}

	@Test
	public void choosingEnglishTurnsTheMenuToEnglish() {
		ActivityController<MainActivity> main = launchMain();
		ListFragment menu = (ListFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		// The menu labels in the Galician and English resources; index 4 must differ between them,
		// or the test could not tell which language is showing.
		String[] gl = in("gl").getStringArray(R.array.slide_menu_options), en = in("en").getStringArray(R.array.slide_menu_options);
		assertNotEquals(gl[4], en[4]);
		// With no language chosen yet, the menu starts in Galician.
		assertEquals(Arrays.asList((Object[]) gl), items(menu.getListAdapter()));
		// Row 5 of the side menu opens the settings screen, whose intent is captured rather than
		// run.
		menu.getListView().performItemClick(null, 5, 5);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(GlobalPreferencesActivity.class.getName(), next.getComponent().getClassName());
		// Main is paused and stopped, as when another activity covers it.
		main.pause().stop();

		ActivityController<GlobalPreferencesActivity> settings = Robolectric.buildActivity(GlobalPreferencesActivity.class, next).setup();
		// Entry 2 of the language dialog is English, as the summary checked below shows.
		choose(settings.get(), "language", 2);
		assertTrue(GlobalPreferencesActivity.CHANGE_LANG);
		assertEquals("English", settings.get().findPreference("language").getSummary());
		settings.pause().stop().destroy();

		// Main goes through restart, start and resume, the way it comes back when settings closes,
		// so the new language is applied. The same menu fragment's adapter is then expected in
		// English.
		main.restart().start().resume();
		settle();
		assertEquals(Arrays.asList((Object[]) en), items(menu.getListAdapter()));
		assertEquals(in("en").getString(R.string.quickForecast), main.get().getSupportActionBar().getTitle());
	}

	@Test
	public void quickForecastPlaceListsCurrentLocationThenFavourites() {
		DBHelper db = new DBHelper(app);
		db.open();
		List<Long> ids = new ArrayList<Long>();
		for (String name : new String[] { "Ferrol", "Lugo" }) {
			SingularEntity e = new SingularEntity();
			e.setName(name);
			e.setMunicipality(name);
			e.setProvince(name);
			e.setType("locality");
			// Latitudes 43.0 and 44.0, so the two favourites are at different points.
			e.setPoint(new Point(43.0 + ids.size(), -8.0));
			ids.add(db.createFavorite(e));
		}
		db.close();
		GlobalPreferencesActivity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		ListPreference place = (ListPreference) settings.findPreference("quickForecastId");
		// Current location always comes first, with value -1. The favourites follow in the order
		// they were created, each with its database id as a string.
		assertEquals(Arrays.asList(app.getString(R.string.currentLocation), "Ferrol", "Lugo"), Arrays.asList(place.getEntries()));
		assertEquals(Arrays.asList("-1", "" + ids.get(0), "" + ids.get(1)), Arrays.asList(place.getEntryValues()));
		// Entry 2 is Lugo, so its id becomes the stored quick-forecast id.
		choose(settings, "quickForecastId", 2);
		assertEquals(ids.get(1).longValue(), new PreferencesUtils(app).getQuickForecastId());

		// The chosen favourite is deleted while another stays: reloading the list resets the choice.
		db.open();
		db.deleteFavorite(ids.get(1));
		db.close();
		((QuickForecastPreference) place).notifyChange();
		assertEquals(Arrays.asList(app.getString(R.string.currentLocation), "Ferrol"), Arrays.asList(place.getEntries()));
		// The stored id falls back to -1, the current-location value.
		assertEquals(-1, new PreferencesUtils(app).getQuickForecastId());

		db.open();
		db.deleteFavorite(ids.get(0));
		db.close();
		// With no favourites left, a fresh screen offers only the current location.
		settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		place = (ListPreference) settings.findPreference("quickForecastId");
		assertEquals(Arrays.asList(app.getString(R.string.currentLocation)), Arrays.asList(place.getEntries()));
		assertEquals(Arrays.asList("-1"), Arrays.asList(place.getEntryValues()));
	}

	@Test
	public void forecastVariablesFollowTheScreenSwitches() {
		PreferencesUtils preferences = new PreferencesUtils(app);
		// The default selection, in the order that getForecastVariables returns it.
		List<Variable> defaults = Arrays.asList(SKY_STATE, TEMPERATURE, PRECIPITATION_AMOUNT, WIND, SEA_WATER_TEMPERATURE, SIGNIFICATIVE_WAVE_HEIGHT);
		assertEquals(defaults, preferences.getForecastVariables());
		// Codes are joined with commas in the order of the given list.
		assertEquals("sky_state,temperature,precipitation_amount,wind,sea_water_temperature,significative_wave_height",
				preferences.getForecastVariablesCodes(defaults));
		// One flag per variable, 13 in all, with the six defaults true.
		assertArrayEquals(new boolean[] { true, true, true, true, false, false, false, false, true, true, false, false, false },
				preferences.getForecastVariablesForDialog());

		// Every variable's switch on the screen shows the code's default; turning each over selects the others.
		GlobalPreferencesActivity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		for (Variable v : Variable.values()) {
			CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(v.getCode());
			// The code is the failure message, so a failing check names its variable.
			assertEquals(v.getCode(), defaults.contains(v), box.isChecked());
			// Flipping every one of the 13 boxes leaves the 7 non-defaults selected. The boolean
			// array below is the exact inverse of the default one.
			box.setChecked(!box.isChecked());
		}
		assertEquals(Arrays.asList(SNOW_LEVEL, RELATIVITY_HUMINITY, CLOUDS, AIR_PRESSURE, PEAK_PERIOD, WAVE_DIRECTION, SEA_WATER_SALINITY),
				preferences.getForecastVariables());
		// Codes are not the enum names, for example RELATIVITY_HUMINITY gives relative_humidity
		// and CLOUDS gives cloud_area_fraction.
		assertEquals("snow_level,relative_humidity,cloud_area_fraction,air_pressure_at_sea_level,relative_peak_period,mean_wave_direction,"
				+ "sea_water_salinity", preferences.getForecastVariablesCodes(preferences.getForecastVariables()));
		assertArrayEquals(new boolean[] { false, false, false, false, true, true, true, true, false, false, true, true, true },
				preferences.getForecastVariablesForDialog());
		// The summary list is static and ignores the switches: it stays the six defaults, with
		// wave height before sea water temperature.
		assertEquals(Arrays.asList(SKY_STATE, TEMPERATURE, PRECIPITATION_AMOUNT, WIND, SIGNIFICATIVE_WAVE_HEIGHT, SEA_WATER_TEMPERATURE),
				PreferencesUtils.getSummaryForecastVariables());
	}

	@Test
	public void unitsWindUnitsAndTimeZone() {
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(app);
		PreferencesUtils preferences = new PreferencesUtils(app);
		List<Variable> variables = Arrays.asList(SKY_STATE, TEMPERATURE, WIND, SNOW_LEVEL, AIR_PRESSURE);
		// Five variables and no unit chosen give five empty fields and four commas.
		assertEquals(",,,,", preferences.getForecastVariablesUnits(variables));
		assertEquals("km/h", preferences.getWindModuleUnits());
		// Until the time-zone box is checked, the device's zone is used.
		assertEquals(TimeZone.getDefault().getID(), preferences.getTimeZone());

		GlobalPreferencesActivity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		// Before any choice, each unit shows the one the forecast is given.
		List<CharSequence> shown = new ArrayList<CharSequence>();
		for (String key : new String[] { "temperatureUnits", "wind_moduleUnits", "snow_levelUnits", "air_pressure_at_sea_levelUnits",
				"sea_water_temperatureUnits", "significative_wave_heightUnits" }) {
			shown.add(settings.findPreference(key).getSummary());
		}
		// Both temperature units start as ºC and both heights as m.
		assertEquals(Arrays.asList("ºC", "km/h", "m", "hPa", "ºC", "m"), shown);
		choose(settings, "temperatureUnits", 1);
		choose(settings, "wind_moduleUnits", 1);
		choose(settings, "snow_levelUnits", 1);
		choose(settings, "air_pressure_at_sea_levelUnits", 2);
		((CheckBoxPreference) settings.findPreference("timezone")).setChecked(true);
		// Worked through in list order: sky state has no unit (empty), temperature entry 1 gives
		// degf, wind entry 1 gives ms_deg, snow level entry 1 gives ft, and pressure entry 2 gives
		// atm.
		assertEquals(",degf,ms_deg,ft,atm", preferences.getForecastVariablesUnits(variables));
		assertEquals("m/s", preferences.getWindModuleUnits());
		// With the box checked, the time zone is Europe/Madrid whatever the device's zone is.
		assertEquals("Europe/Madrid", preferences.getTimeZone());
		// Each row is a stored wind code and the label it should show; both kt and knots show as
		// kt.
		String[][] wind = { { "kmh", "km/h" }, { "mph", "mph" }, { "kt", "kt" }, { "knots", "kt" } };
		for (String[] w : wind) {
			stored.edit().putString("wind_moduleUnits", w[0]).commit();
			assertEquals(w[1], preferences.getWindModuleUnits());
		}
	}
}
