/*
 * Robolectric tests of the help and about screens, which are opened from MainActivity's sliding
 * menu. open sets preferences, including the app language, launches MainActivity and clicks a menu
 * entry. clickForUrl presses a link button and returns the address of the view intent it starts.
 * The tests check that help turns forward and back through six pages with the arrows hidden at the
 * ends, and that the about screen shows the version, the licences and links that follow the chosen
 * language.
 */
package org.renrafen.meteosix.mobile.howto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.robolectric.Robolectric;

public class HowToTest extends AppTestCase {

	/** Starts the installed app in a language and opens a sliding-menu option. */
	private MainActivity open(String language, int option) {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// Records the package named above as installed before launch, so the app finds it on the
		// device.
		shadowOf(app.getPackageManager()).installPackage(gms);
		// These preferences are written before launchMain so that MainActivity reads them when it
		// starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("VERSION", 1)
				.putBoolean("data_warning", false).putString("language", language).commit();
		MainActivity a = launchMain().get();
		((ListView) a.findViewById(R.id.menu_frame).findViewById(android.R.id.list)).performItemClick(null, option, 0);
		settle();
		return a;
	}

	private String clickForUrl(MainActivity a, int button) {
		a.findViewById(button).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// Links open through a view intent, so its data string is the address.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		return i.getDataString();
	}

	@Test
	public void helpPagesTurnWithinSixPages() {
		MainActivity a = open("gl", MainActivity.HOWTO_INDEX);
		View next = a.findViewById(R.id.next), previous = a.findViewById(R.id.previous);
		int[] titles = { R.string.help1Title, R.string.help2Title, R.string.help3Title, R.string.help4Title,
				R.string.help5Title, R.string.help6Title };
		for (int page = 0; page < 6; page++) {
			// Page 0 is shown on entry, and each later page takes one click on next.
			if (page > 0) {
				next.performClick();
			}
			assertEquals(app.getString(R.string.help) + " - " + app.getString(titles[page]),
					a.getSupportActionBar().getTitle().toString());
			// The previous arrow is hidden only on the first page, and next is hidden only on the
			// sixth.
			assertEquals(page == 0 ? View.INVISIBLE : View.VISIBLE, previous.getVisibility());
			assertEquals(page == 5 ? View.INVISIBLE : View.VISIBLE, next.getVisibility());
		}
		// Five clicks back from the sixth page return to the first.
		for (int page = 5; page > 0; page--) {
			previous.performClick();
		}
		assertEquals(app.getString(R.string.help) + " - " + app.getString(R.string.help1Title),
				a.getSupportActionBar().getTitle().toString());
		assertEquals(View.INVISIBLE, previous.getVisibility());
		assertEquals(View.VISIBLE, next.getVisibility());
	}

	@Test
	public void aboutShowsVersionLinksAndLicences() {
		MainActivity a = open("gl", MainActivity.ABOUT_INDEX);
		// The title is the app name followed by the version name.
		assertEquals(app.getString(R.string.app_name) + " 1.0", a.getSupportActionBar().getTitle().toString());
		assertEquals("http://www.weather-service.example/web/proxectos/project.action",
				clickForUrl(a, R.id.meteosix_web_button));
		// With language "gl", only the second link carries a locale parameter.
		assertEquals("http://www.observatory.example/web-portal/index.action?request_locale=gl",
				clickForUrl(a, R.id.raia_web_button));

		a.findViewById(R.id.licenses_button).performClick();
		Intent licences = shadowOf(a).getNextStartedActivity();
		assertEquals(LicensesActivity.class.getName(), licences.getComponent().getClassName());
		LicensesActivity l = Robolectric.buildActivity(LicensesActivity.class, licences).setup().get();
		assertEquals(app.getString(R.string.licenses), l.getSupportActionBar().getTitle().toString());
		assertTrue(texts(l.getWindow().getDecorView()).contains(app.getString(R.string.licenses_intro)));
	}

	@Test
	public void aboutLinksFollowTheLanguage() {
		// Each row holds the language, then the expected suffix of the first link and of the
		// second. For example, "en" keeps "es" on the first link but gets "en" on the second.
		String[][] expected = { { "es", "?request_locale=es", "?request_locale=es" },
				{ "en", "?request_locale=es", "?request_locale=en" } };
		for (String[] e : expected) {
			MainActivity a = open(e[0], MainActivity.ABOUT_INDEX);
			assertEquals("http://www.weather-service.example/web/proxectos/project.action" + e[1],
					clickForUrl(a, R.id.meteosix_web_button));
			assertEquals("http://www.observatory.example/web-portal/index.action" + e[2],
					clickForUrl(a, R.id.raia_web_button));
		}
	}
}
