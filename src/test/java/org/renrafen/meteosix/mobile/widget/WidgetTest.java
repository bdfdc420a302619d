/*
 * Places a 4x2 and a 4x1 home-screen widget through Robolectric's app-widget shadow and runs
 * UpdateService by hand. It checks what the widgets show for a chosen favourite, after the API is
 * unreachable or rejects a place, and when the device position is used. placeWidgets must run
 * first: it fills widgets and ids, which view, text and assertShowsForecast read. It also takes
 * both queued UpdateService starts off the queue, so later updateStarted calls see only new
 * starts. assertShowsForecast rebuilds Santiago's forecast request from api_base_url, reads the
 * JSON answer and compares every widget's panels with it. The Launcher shadow is installed for the
 * whole class by @Config.
 */
package org.renrafen.meteosix.mobile.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.Date;
import java.util.Scanner;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.util.GlobalVars;
import org.renrafen.meteosix.mobile.util.Util;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import stubs.ApiStandIn;

@Config(shadows = WidgetTest.Launcher.class)
public class WidgetTest extends AppTestCase {

	/** As a launcher does, an update sent to a provider reaches its placed widgets (Robolectric drops it). */
	@Implements(AppWidgetManager.class)
	public static class Launcher extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// getAppWidgetIds lists the ids made by createWidget for that provider class.
			// Forwarding to the per-id overload renders the views on each of them.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	/**
	 * Both fields are set by placeWidgets: ids[0] is the 4x2 widget and ids[1] the 4x1.
	 */
	ShadowAppWidgetManager widgets;
	int[] ids;

	/** Places a 4x2 and a 4x1 widget; each placement starts UpdateService. */
	void placeWidgets() {
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		ids = new int[] { widgets.createWidget(MeteoSIXWidgetProvider4x2.class, R.layout.widget_layout_4x2),
				widgets.createWidget(MeteoSIXWidgetProvider4x1.class, R.layout.widget_layout_4x1) };
		updateStarted();
		updateStarted();
	}

	Intent updateStarted() {
		// Takes the next queued service start and fails unless it is UpdateService. The intent is
		// returned so the test can run the service with it.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	View view(int widget, int id) {
		// getViewFor gives the view Robolectric inflated for that widget id, with the latest
		// RemoteViews applied.
		return widgets.getViewFor(widget).findViewById(id);
	}

	String text(int widget, int id) {
		return ((TextView) view(widget, id)).getText().toString();
	}

	static void frames() {
		// One second of main-looper time lets dialogs open and delayed posts run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void widgetShowsChosenFavourite() throws Exception {
		SingularEntity e = new SingularEntity();
		e.setName("Santiago");
		e.setMunicipality("Santiago de Compostela");
		e.setProvince("A Coruña");
		e.setType("locality");
		e.setPoint(new Point(42.8782, -8.5448));
		DBHelper db = new DBHelper(app);
		db.open();
		long favourite = db.createFavorite(e);
		db.close();
		placeWidgets();

		// The user picks the favourite (after the current location) in the configure screen.
		PreferenceActivity configure = Robolectric.buildActivity(MeteoSIXWidgetConfigure.class,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ids[0])).setup().get();
		// Row 0 is the place preference; tapping it opens the list dialog.
		configure.getListView().performItemClick(null, 0, 0);
		frames();
		// The screen is in the app's language (Galician when none is chosen), not the device's.
		assertEquals(in("gl").getString(R.string.currentLocation), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0]);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		frames();
		// The screen finishes with RESULT_OK and the widget id, and it stores the favourite id as
		// a string.
		assertTrue(configure.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(ids[0], shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals("" + favourite, PreferenceManager.getDefaultSharedPreferences(app).getString("widgetQuickForecastId", null));

		// Runs the UpdateService start that configuring queued: create, then startCommand with
		// flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, updateStarted()).create().startCommand(0, 1);
		settle();
		assertShowsForecast();

		Intent tap = null;
		// For each widget, the settings button opens the configure screen, and tapping the
		// forecast panel opens MainActivity with the favourite id as a long extra. The last tap,
		// from the 4x1, is kept.
		for (int id : ids) {
			view(id, R.id.settingsButton).performClick();
			assertEquals(MeteoSIXWidgetConfigure.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			view(id, R.id.successLayout).performClick();
			tap = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
			assertEquals(favourite, tap.getLongExtra("widgetQuickForecastId", 0));
		}

		// Tapping the widget opens the app at the favourite's forecast.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		settle();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals("Santiago", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

		// In a time zone where it is now 23:xx, the widget shows hour 0 and the summary of the next day.
		TimeZone zone = TimeZone.getDefault();
		// Offset that makes the local hour 23, kept between −11 and +12. Worked: at 05 UTC the
		// offset is 18, used as −6, and at 23 UTC it is 0.
		int offset = (23 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 24) % 24;
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
		try {
			// A new service instance, built without an intent, does the update.
			Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
			settle();
			assertShowsForecast();
		} finally {
			// Restored even when an assertion fails, so later tests keep the original zone.
			TimeZone.setDefault(zone);
		}
	}

	/** Both widgets show what the API stand-in forecasts for Santiago at the next full hour, and the time of the update. */
	void assertShowsForecast() throws Exception {
		// Read in the default zone, the same zone the request's tz parameter sends.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		String url = app.getString(R.string.api_base_url) + "getNumericForecastInfo?coords=-8.5448,42.8782&variables=sky_state,temperature&tz="
				+ URLEncoder.encode(TimeZone.getDefault().getID(), "UTF-8");
		JSONArray vars = new JSONObject(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("features")
				.getJSONObject(0).getJSONObject("properties").getJSONArray("days").getJSONObject(hour == 23 ? 1 : 0).getJSONArray("variables");
		JSONArray sky = vars.getJSONObject(0).getJSONArray("values"), temperature = vars.getJSONObject(1).getJSONArray("values");
		// Values are read by hour index, so index next is the next full hour.
		int next = (hour + 1) % 24;
		String[] icon = sky.getJSONObject(next).getString("iconURL").replace(".png", "").split("/");
		// The drawable name is the file name without .png, with n_ added when its folder is night.
		// getIdentifier gives 0 for a missing drawable, which the check below rules out.
		int iconId = app.getResources().getIdentifier((icon[icon.length - 2].equals("night") ? "n_" : "") + icon[icon.length - 1], "drawable",
				app.getPackageName());
		// The summary hours for the current hour; at 10h, the hour band that UtilTest expects
		// gives {12,16,20}.
		int[] summary = Util.setSummaryIndex(hour);
		int[][] slots = { { R.id.hour1, R.id.temperature1 }, { R.id.hour2, R.id.temperature2 }, { R.id.hour3, R.id.temperature3 } };

		// The update time is matched only to the hour, in dd/MM - HH: form, because the minutes
		// can differ.
		assertTrue(text(ids[0], R.id.reloadDateMessage).startsWith(new SimpleDateFormat("dd/MM - HH:").format(new Date())));
		for (int id : ids) {
			assertEquals(View.VISIBLE, view(id, R.id.successLayout).getVisibility());
			assertEquals(View.GONE, view(id, R.id.loadingLayout).getVisibility());
			assertEquals(View.GONE, view(id, R.id.errorLayout).getVisibility());
			assertEquals("Santiago", text(id, R.id.favoriteName));
			// The longitude is shown with the opening bracket and the latitude with the closing
			// one.
			assertEquals("(-8.5448", text(id, R.id.lon));
			assertEquals("42.8782)", text(id, R.id.lat));
			assertEquals(temperature.getJSONObject(next).getString("value") + "º", text(id, R.id.currentTemperature));
			assertNotEquals(0, iconId);
			assertEquals(iconId, shadowOf(((ImageView) view(id, R.id.currentSkyState)).getDrawable()).getCreatedFromResId());
			for (int i = 0; i < 3; i++) {
				// A summary hour earlier than the next full hour is hidden but keeps its space. A
				// visible one shows the hour with h and that hour's temperature with º. At 23h,
				// next is 0, so {6,12,18} are all shown from day 1.
				assertEquals(summary[i] >= next ? View.VISIBLE : View.INVISIBLE, view(id, slots[i][0]).getVisibility());
				if (summary[i] >= next) {
					assertEquals(summary[i] + "h", text(id, slots[i][0]));
					assertEquals(temperature.getJSONObject(summary[i]).getString("value") + "º", text(id, slots[i][1]));
				}
			}
		}
	}

	@Test
	public void afterAFailureNoOldForecastStandsForAnotherPlace() throws Exception {
		DBHelper db = new DBHelper(app).open();
		long santiago = db.createFavorite(new SingularEntity(null, "Santiago", "Santiago de Compostela", "A Coruña", "locality",
				new Point(42.8782, -8.5448), false));
		long vigo = db.createFavorite(new SingularEntity(null, "Vigo", "Vigo", "Pontevedra", "locality", new Point(42.2406, -8.7207), false));
		long madrid = db.createFavorite(new SingularEntity(null, "Madrid", "Madrid", "Madrid", "locality", new Point(40.4168, -3.7038), false));
		db.close();
		placeWidgets();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("widgetQuickForecastId", "" + santiago).commit();
		// The same service controller is reused, so start ids rise through 1, 2 and 3.
		ServiceController<UpdateService> service = Robolectric.buildService(UpdateService.class).create();
		service.startCommand(0, 1);
		settle();
		assertShowsForecast();

		// Another place while the API can't be reached: when the panel returns, Santiago's forecast is cleared, and
		// marked hidden for the next failure.
		prefs.edit().putString("widgetQuickForecastId", "" + vigo).commit();
		ApiStandIn.stop();
		service.startCommand(0, 2);
		settle();
		// The no-connection message is shown at once.
		assertEquals(app.getString(R.string.noDataConnectionPing), text(ids[0], R.id.errorMessage));
		// After four seconds the panel comes back with Vigo's name and the temperature hidden, so
		// Santiago's value never appears under Vigo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.VISIBLE, view(ids[0], R.id.successLayout).getVisibility());
		assertEquals("Vigo", text(ids[0], R.id.favoriteName));
		assertEquals(View.INVISIBLE, view(ids[0], R.id.currentTemperature).getVisibility());
		assertTrue(GlobalVars.HIDE_WIDGET_FORECAST);

		// The API's error for a place outside its area stays, and no old forecast comes back.
		ApiStandIn.start(app.getString(R.string.api_base_url));
		prefs.edit().putString("widgetQuickForecastId", "" + madrid).commit();
		service.startCommand(0, 3);
		settle();
		// Both widgets, the 4x1 as well, must still show the error after the same four-second wait
		// that brought the panel back in the failure case.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		for (int id : ids) {
			assertEquals(View.VISIBLE, view(id, R.id.errorLayout).getVisibility());
			assertEquals(app.getString(R.string.outOfBoundsOrError), text(id, R.id.errorMessage));
		}
	}

	@Test
	public void widgetWithoutLocationThenAtTheDevicePosition() throws Exception {
		// The widget's favourite was deleted: it falls back to the device position, which is unknown.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("widgetQuickForecastId", "7").commit();
		placeWidgets();
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		settle();
		// The missing favourite makes the stored choice fall back to -1, the current-location
		// value.
		assertEquals("-1", PreferenceManager.getDefaultSharedPreferences(app).getString("widgetQuickForecastId", null));
		for (int id : ids) {
			assertEquals(View.VISIBLE, view(id, R.id.errorLayout).getVisibility());
			assertEquals(View.GONE, view(id, R.id.loadingLayout).getVisibility());
			assertEquals(app.getString(R.string.noLocalizationWidget), text(id, R.id.errorMessage));
		}

		// Gives the device a position and an address before the reload.
		setLocation(43.3623, -8.4115);
		setAddress("Rúa Real", "A Coruña", "A Coruña");
		// The 4x2's reload button queues a new UpdateService start, which updateStarted takes and
		// runs.
		view(ids[0], R.id.reloadButton).performClick();
		Robolectric.buildService(UpdateService.class, updateStarted()).create().startCommand(0, 1);
		settle();
		for (int id : ids) {
			assertEquals(View.GONE, view(id, R.id.errorLayout).getVisibility());
			assertEquals(View.VISIBLE, view(id, R.id.successLayout).getVisibility());
			// The name is the near string followed by A Coruña, and the coordinates are those set
			// above.
			assertEquals(app.getString(R.string.near) + " A Coruña", text(id, R.id.favoriteName));
			assertEquals("(-8.4115", text(id, R.id.lon));
			assertEquals("43.3623)", text(id, R.id.lat));
		}
	}
}
