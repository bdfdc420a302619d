package org.renrafen.meteosix.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ApiStandIn;

/**
 * Runs the app under Robolectric with the forecast API stand-in on the address the app's
 * api_base_url names. AsyncTasks run on a paused executor that settle() drains.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.DeviceGeocoder.class)
public abstract class AppTestCase {

	/** The device's geocoder: every Geocoder answers with the addresses a test gives it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		static List<Address> addresses = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			return addresses;
		}
	}

	protected Application app;
	private PausedExecutorService background = new PausedExecutorService();

	@Before
	public void startApi() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ApiStandIn.start(app.getString(R.string.api_base_url));
		ShadowPausedAsyncTask.overrideExecutor(background);
		DeviceGeocoder.addresses = new ArrayList<Address>();
	}

	/** Launches MainActivity from the manifest's launcher intent and lets it settle. */
	protected ActivityController<MainActivity> launchMain() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		settle();
		return main;
	}

	/** Runs queued background work and main-looper messages until both are empty. */
	protected void settle() {
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	/** The app's resources in that language. */
	protected Resources in(String language) {
		Configuration c = new Configuration(app.getResources().getConfiguration());
		c.setLocale(new Locale(language));
		return app.createConfigurationContext(c).getResources();
	}

	/** The device's last known position, as the GPS provider gives it. */
	protected void setLocation(double latitude, double longitude) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** What the device's geocoder finds at any point. */
	protected static void setAddress(String line, String locality, String subAdminArea) {
		Address address = new Address(new Locale("es"));
		address.setAddressLine(0, line);
		address.setLocality(locality);
		address.setSubAdminArea(subAdminArea);
		DeviceGeocoder.addresses = Arrays.asList(address);
	}

	/** The texts of the shown TextViews under a view, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (v.isShown() && v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
