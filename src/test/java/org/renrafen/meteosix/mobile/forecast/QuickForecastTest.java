/*
 * Robolectric tests of MainActivity's quick forecast. It is a pager whose first page is the
 * current location, unless that location is a favourite, followed by one page per favourite. Each
 * page lists day rows built from the forecast, solar and tide answers of the API. Helpers store
 * favourites in the database, read page titles, errors and rows, and query the API directly
 * through api to compute what a row must show. FavouritesForecastCache is a process-wide singleton
 * shared by the pages, so freshCache expires it around every test, and several tests plant lists
 * in it and then refresh a page to see whose data is reused.
 */
package org.renrafen.meteosix.mobile.forecast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.placedetails.PlaceDetailsActivity;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;
import org.renrafen.meteosix.mobile.util.Util;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.ApiStandIn;

/** A tall screen, so every day row of a page is laid out. */
@Config(qualifiers = "h3000dp")
public class QuickForecastTest extends AppTestCase {

	static final SingularEntity VIGO = place("Vigo", 42.2406, -8.7207), CORUNA = place("A Coruña", 43.3623, -8.4115);

	/**
	 * The arguments are latitude then longitude, the same order Point receives them in.
	 */
	static SingularEntity place(String name, double lat, double lon) {
		return new SingularEntity(null, name, name, "Pontevedra", "locality", new Point(lat, lon), true);
	}

	/** Replaces the process-wide cache by letting it expire. */
	static FavouritesForecastCache expireCache() {
		// 901000 ms is 901 s. cacheTypesDisablingAndExpiry shows that an instance 900000 ms old is
		// still returned, so this age is past the limit and the next getInstance builds a new
		// instance.
		FavouritesForecastCache.getInstance().getCreationDate().setTimeInMillis(Calendar.getInstance().getTimeInMillis() - 901000);
		return FavouritesForecastCache.getInstance();
	}

	/** The stand-in's answer for day d at the point: that day's variables. */
	static JSONArray api(String op, SingularEntity e, int d) throws Exception {
		// The variables are fixed to temperature and precipitation, so in a numeric forecast they
		// are entries 0 and 1 of the day's list. Coordinates go longitude first.
		String url = RuntimeEnvironment.getApplication().getString(R.string.api_base_url) + op + "?tz=" + TimeZone.getDefault().getID()
				+ "&variables=temperature,precipitation_amount&coords=" + e.getPoint().getLongitude() + "," + e.getPoint().getLatitude();
		// The try-with-resources block closes the scanner and its stream even if parsing fails.
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole response as one token, which is then
			// walked as features[0].properties.days[d].variables.
			return new JSONObject(s.useDelimiter("\\A").next()).getJSONArray("features").getJSONObject(0)
					.getJSONObject("properties").getJSONArray("days").getJSONObject(d).getJSONArray("variables");
		}
	}

	@Before
	@After
	public void freshCache() {
		// Runs both before and after each test, so a test never starts with data cached by
		// another.
		expireCache();
	}

	long store(SingularEntity e) {
		DBHelper db = new DBHelper(app).open();
		// The returned row id is what the quickForecastId preference stores, as text.
		long id = db.createFavorite(e);
		db.close();
		return id;
	}

	MainActivity launch() {
		return launchMain().get();
	}

	static ViewPager pager(MainActivity a) {
		return (ViewPager) a.findViewById(R.id.pager);
	}

	static ForecastItemFragment page(MainActivity a, int i) {
		return (ForecastItemFragment) ((FragmentStatePagerAdapter) pager(a).getAdapter()).getItem(i);
	}

	static List<String> titles(MainActivity a) {
		String[] t = new String[pager(a).getAdapter().getCount()];
		for (int i = 0; i < t.length; i++)
			t[i] = pager(a).getAdapter().getPageTitle(i).toString();
		return Arrays.asList(t);
	}

	static String error(MainActivity a, int i) {
		View v = page(a, i).getView();
		// Returns null when the error view is hidden, so assertNull means the page loaded.
		return v.findViewById(R.id.errorView).isShown() ? ((TextView) v.findViewById(R.id.errorTextView)).getText().toString() : null;
	}

	@Test
	public void pagesForLocationThenFavouritesWithDayRows() throws Exception {
		store(VIGO);
		long coruna = store(CORUNA);
		// Makes A Coruña the page shown at start: index 2, after the location page and Vigo.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("quickForecastId", "" + coruna).commit();
		setLocation(42.8782, -8.5448);
		setAddress("Praza do Obradoiro", "Santiago de Compostela", "A Coruña");
		MainActivity a = launch();

		assertEquals(Arrays.asList("Praza do Obradoiro", "Vigo", "A Coruña"), titles(a));
		assertEquals(2, pager(a).getCurrentItem());
		ListView list = page(a, 2).getListView();
		// Four day rows plus one more list item.
		assertEquals(4 + 1, list.getCount());
		// Tomorrow's row: its table hours don't follow the clock.
		List<String> row = texts(list.getChildAt(1));
		// The expected values come from the API for day 1 at A Coruña, the same day as the row
		// being read.
		JSONObject sun = api("getSolarInfo", CORUNA, 1).getJSONObject(0);
		JSONObject tide = api("getTidesInfo", CORUNA, 1).getJSONObject(0).getJSONArray("summary").getJSONObject(0);
		JSONArray forecast = api("getNumericForecastInfo", CORUNA, 1), temps = forecast.getJSONObject(0).getJSONArray("values");
		// Sentinels that any real temperature replaces, starting with the first hour's value.
		int min = 99, max = -99;
		double rain = 0;
		for (int h = 0; h < 24; h++) {
			min = Math.min(min, temps.getJSONObject(h).getInt("value"));
			max = Math.max(max, temps.getJSONObject(h).getInt("value"));
			// Entry 1 of the day's variables is precipitation, summed over the 24 hours and then
			// formatted the way the app formats it.
			rain += forecast.getJSONObject(1).getJSONArray("values").getJSONObject(h).getDouble("value");
		}
		// substring(11, 16) keeps the hh:mm part of each timestamp, after the date and the 'T'.
		assertEquals(Arrays.asList(sun.getString("sunrise").substring(11, 16), sun.getString("midday").substring(11, 16),
				sun.getString("sunset").substring(11, 16)), row.subList(4, 7));
		assertEquals(Arrays.asList(min + " º", max + " º"), row.subList(10, 12));
		assertEquals(Util.getPrecipitationAmountValue("" + rain, false) + " l/m²", row.get(12));
		// Only the first tide of the summary is shown: the port name, the time, the height in
		// metres and whether it is low or high tide.
		assertEquals(Arrays.asList(a.getString(R.string.port_of) + " A Coruña", tide.getString("timeInstant").substring(11, 16),
				tide.getString("height") + "m", a.getString(tide.getString("state").equals("Low tides") ? R.string.baixamar : R.string.preamar)),
				row.subList(13, 17));
		// The hourly table starts at the 06h label, and its three labels are followed by the
		// temperatures at hours 6, 12 and 18.
		int table = row.indexOf("06h");
		assertEquals(Arrays.asList("06h", "12h", "18h", temps.getJSONObject(6).getString("value") + "º",
				temps.getJSONObject(12).getString("value") + "º", temps.getJSONObject(18).getString("value") + "º"),
				row.subList(table, table + 6));

		// Today's row follows the clock.
		int[] now = Util.setSummaryIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
		row = texts(list.getChildAt(0));
		assertEquals(String.format("%02dh", now[2]), row.get(row.indexOf(String.format("%02dh", now[0])) + 2));

		// Place details opens for the current page's favourite, which is passed as the "item"
		// extra.
		shadowOf(a).clickMenuItem(R.id.summary_menu_place_details);
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("A Coruña", ((SingularEntity) details.getSerializableExtra("item")).getName());
	}

	@Test
	public void noFixGivesPlaceholderAndAFixAtAFavouriteNoExtraPage() throws Exception {
		store(VIGO);
		MainActivity a = launch();
		assertEquals(Arrays.asList(a.getString(R.string.currentLocation), "Vigo"), titles(a));
		// Without a location fix, the first page keeps the current-location title and shows the
		// no-location message.
		assertEquals(a.getString(R.string.noLocalization), error(a, 0));
		shadowOf(a).clickMenuItem(R.id.summary_menu_place_details);
		// No activity starts, because that page has no place to show details for.
		assertNull(shadowOf(a).getNextStartedActivity());

		// A fix at Vigo's own coordinates adds no location page, so the favourite page alone
		// remains.
		setLocation(42.2406, -8.7207);
		assertEquals(Arrays.asList("Vigo"), titles(launch()));
	}

	@Test
	public void requestedPlaceGetsItsOwnPageAndARequestedFavouriteWinsOverThePreference() throws Exception {
		store(VIGO);
		long coruna = store(CORUNA);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("quickForecastId", "" + coruna).commit();
		MainActivity a = launch();
		// A requested place that is not a favourite replaces all pages with its own page.
		a.onLaunchForecastFragment(place("Lugo", 43.0097, -7.5560));
		settle();
		assertEquals(Arrays.asList("Lugo"), titles(a));
		assertNull(error(a, 0));

		// Requesting a favourite brings back the full pager and selects that favourite's page,
		// index 1, over the A Coruña preference.
		a.onLaunchForecastFragment(VIGO);
		settle();
		assertEquals(Arrays.asList(a.getString(R.string.currentLocation), "Vigo", "A Coruña"), titles(a));
		assertEquals(1, pager(a).getCurrentItem());
	}

	@Test
	public void serverErrorAndNoConnectionMessages() throws Exception {
		store(place("Madrid", 40.4168, -3.7038));
		store(VIGO);
		MainActivity a = launch();
		// Madrid's page, index 1, shows the server error, while Vigo's page, index 2, loads.
		assertEquals(a.getString(R.string.summary_error), error(a, 1));
		assertNull(error(a, 2));

		// With the API stopped and no active network, a refresh must report the missing connection
		// rather than a server error.
		ApiStandIn.stop();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The cache is expired so that the refresh cannot reuse data already cached for Vigo.
		expireCache();
		pager(a).setCurrentItem(2);
		shadowOf(a).clickMenuItem(R.id.summary_menu_refresh);
		settle();
		assertEquals(a.getString(R.string.noDataConnectionToast), error(a, 2));
		// The loading panel is hidden again after the failure.
		assertFalse(page(a, 2).getView().findViewById(R.id.loadingPanel).isShown());
	}

	@Test
	public void solarTidesAndTimeZonePreferences() throws Exception {
		store(VIGO);
		// Turning off the solar and tide blocks leaves only the forecast block in a day row.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("quickForecastSolar", false)
				.putBoolean("quickForecastTides", false).commit();
		ListView list = page(launch(), 1).getListView();
		View row = list.getChildAt(1);
		assertTrue(row.findViewById(R.id.summary_forecast_layout).isShown());
		assertFalse(row.findViewById(R.id.solar_info_layout).isShown());
		assertFalse(row.findViewById(R.id.summary_tides_and_port_layout).isShown());
		// Without the timezone preference, the footer names the device's own time zone.
		assertEquals(app.getString(R.string.summary_forecast_timezone_other) + " " + TimeZone.getDefault().getID(),
				((TextView) list.findViewById(R.id.summary_list_footer_text_3)).getText());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("timezone", true).putBoolean("quickForecastTides", true).commit();
		MainActivity a = launch();
		list = page(a, 1).getListView();
		// With the timezone preference on, the footer shows the Galicia time zone text instead.
		assertEquals(app.getString(R.string.summary_forecast_timezone_galicia),
				((TextView) list.findViewById(R.id.summary_list_footer_text_3)).getText());
		list.getChildAt(1).findViewById(R.id.summary_tides_and_port_layout).performClick();
		assertEquals(TidesChartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	String refreshedPort(MainActivity a, int i) {
		pager(a).setCurrentItem(i);
		shadowOf(a).clickMenuItem(R.id.summary_menu_refresh);
		// This is checked before settle, because the refresh shows the panel while its load is
		// still pending.
		assertTrue(page(a, i).getView().findViewById(R.id.loadingPanel).isShown());
		settle();
		return ((TextView) page(a, i).getListView().getChildAt(0).findViewById(R.id.summary_tides_port)).getText().toString();
	}

	@Test
	public void refreshReusesCachedQuickForecastOfItsOwnPlaceOnly() throws Exception {
		store(VIGO);
		store(CORUNA);
		MainActivity a = launch();
		FavouritesForecastCache cache = FavouritesForecastCache.getInstance();
		// Right after launch, the cache holds A Coruña's data.
		assertEquals("A Coruña", cache.getSingularEntity().getName());
		String vigoPort = a.getString(R.string.port_of) + " Vigo", corunaPort = a.getString(R.string.port_of) + " A Coruña";

		// A Coruña's lists cached under Vigo are shown on Vigo's page.
		SingularEntity vigo = page(a, 1).getEntity();
		// The four-list set stores a quick cache under Vigo, so Vigo's refresh shows A Coruña's
		// port.
		cache.set(cache.getForecastInfo(), cache.getSolarInfo(), cache.getTidesInfo(), vigo);
		assertEquals(corunaPort, refreshedPort(a, 1));
		// The three-argument set stores a detail cache, which the quick refresh does not reuse.
		// Vigo's own data loads instead and is then cached under Vigo.
		cache.set(cache.getForecastInfo(), null, vigo);
		assertEquals(vigoPort, refreshedPort(a, 1));
		assertEquals(vigo, cache.getSingularEntity());
		// A Coruña's page does not use Vigo's cache and loads its own port.
		assertEquals(corunaPort, refreshedPort(a, 2));
	}

	@Test
	public void shortListsAndARefreshLeftRunning() throws Exception {
		store(VIGO);
		store(CORUNA);
		ActivityController<MainActivity> main = launchMain();
		MainActivity a = main.get();
		FavouritesForecastCache cache = FavouritesForecastCache.getInstance();
		SingularEntity vigo = page(a, 1).getEntity();
		List forecasts = cache.getForecastInfo(), solar = cache.getSolarInfo(), tides = cache.getTidesInfo();

		// Tides for fewer days than the forecast: the later days show none.
		cache.set(forecasts, solar, tides.subList(0, 2), vigo);
		pager(a).setCurrentItem(1);
		shadowOf(a).clickMenuItem(R.id.summary_menu_refresh);
		settle();
		ListView list = page(a, 1).getListView();
		assertEquals(4 + 1, list.getCount());
		assertTrue(list.getChildAt(1).findViewById(R.id.summary_tides_and_port_layout).isShown());
		assertFalse(list.getChildAt(2).findViewById(R.id.summary_tides_and_port_layout).isShown());

		// No forecast day at all: the error message.
		cache.set(Arrays.asList(), solar, tides, vigo);
		shadowOf(a).clickMenuItem(R.id.summary_menu_refresh);
		settle();
		assertEquals(a.getString(R.string.summary_error), error(a, 1));

		// Refreshed twice, then the app is left: neither load comes back to the page.
		shadowOf(a).clickMenuItem(R.id.summary_menu_refresh);
		shadowOf(a).clickMenuItem(R.id.summary_menu_refresh);
		// Destroying the activity before settle makes the pending loads finish after it is gone,
		// and the test passes if that throws nothing.
		main.pause().stop().destroy();
		settle();
	}

	@Test
	public void cacheTypesDisablingAndExpiry() throws Exception {
		FavouritesForecastCache cache = FavouritesForecastCache.getInstance();
		// The cache is inactive because freshCache has just expired it.
		assertFalse(cache.isActive());
		List forecasts = Arrays.asList(), solar = Arrays.asList(), tides = Arrays.asList(), variables = Arrays.asList();
		cache.set(forecasts, solar, tides, VIGO);
		assertTrue(cache.isActive());
		// Four lists make a quick cache, and the same list objects are returned, as assertSame
		// shows.
		assertEquals("quick", cache.getType());
		assertSame(tides, cache.getTidesInfo());
		// Three arguments make a detail cache holding the forecast and the variables for the given
		// entity.
		cache.set(forecasts, variables, CORUNA);
		assertEquals("detail", cache.getType());
		assertEquals(CORUNA, cache.getSingularEntity());
		assertSame(variables, cache.getForecastVariables());
		// Disabling clears the stored lists and the entity.
		cache.disableCache();
		assertFalse(cache.isActive());
		assertNull(cache.getForecastInfo());
		assertNull(cache.getSolarInfo());
		assertNull(cache.getSingularEntity());

		cache.set(forecasts, solar, tides, VIGO);
		// At 900000 ms old the cache is not yet past the limit, so getInstance keeps the same
		// instance.
		cache.getCreationDate().setTimeInMillis(Calendar.getInstance().getTimeInMillis() - 900000);
		assertSame(cache, FavouritesForecastCache.getInstance());
		// Just one second older, getInstance returns a new, empty instance.
		FavouritesForecastCache fresh = expireCache();
		assertNotSame(cache, fresh);
		assertFalse(fresh.isActive());
		assertNull(fresh.getForecastInfo());
	}
}
