/*
 * Exercises MainActivity through its launch paths: the first-run dialogs, the Play services
 * prompt, the sliding menu, a search carried between screens and rebuilding after rotation. Each
 * launch goes through start(), which forgets earlier dialogs and then settles background tasks and
 * the main looper. Preferences and installed packages persist between launches within one test,
 * which lets the first-run test walk from news to warning to no dialog.
 */
package org.renrafen.meteosix.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {

	private MainActivity start(Intent intent) {
		// Forgets dialogs from earlier launches in the same test, so dialogTexts sees only this
		// launch's.
		ShadowDialog.reset();
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Lets the forecast or search tasks started during setup finish, since they run on a
		// paused executor.
		settle();
		return a;
	}

	private MainActivity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private void installPlayServices() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		// Registers a bare package under the Play services name; later launches no longer show the
		// missing-services dialog.
		shadowOf(app.getPackageManager()).installPackage(gms);
	}

	/** A later run of the installed version, with Play services present and no data warning. */
	private MainActivity launchInstalled() {
		installPlayServices();
		// Version 1 and a false data_warning mean neither the version news nor the data warning
		// opens, unlike on the first start.
		prefs().edit().putInt("VERSION", 1).putBoolean("data_warning", false).commit();
		return launch();
	}

	private List<String> dialogTexts() {
		List<String> out = new ArrayList<String>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				out.addAll(texts(d.getWindow().getDecorView()));
			}
		}
		return out;
	}

	/** Presses the dialog's OK and returns the dialog shown last. */
	private AlertDialog ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// If pressing OK opened nothing new, this is the dialog just pressed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(MainActivity a) {
		return a.getSupportActionBar().getTitle().toString();
	}

	private static void menuKey(MainActivity a) {
		a.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
	}

	private static void clickMenu(MainActivity a, int position) {
		// Opens the menu first, so its list is shown when the row is clicked; option rows start at
		// adapter position 1.
		menuKey(a);
		((ListView) a.findViewById(R.id.menu_frame).findViewById(android.R.id.list)).performItemClick(null, position, 0);
	}

	/**
	 * Depth-first search in child order; returns the first view of the type, or null when there is
	 * none.
	 */
	private static View find(View v, Class<?> type) {
		if (type.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void firstStartShowsForecastNewsThenDataWarning() {
		// Gives the device a last known position so the quick forecast has a place to load on the
		// first screen.
		setLocation(42.8782, -8.5448);
		MainActivity a = launch();
		assertEquals(app.getString(R.string.quickForecast), title(a));
		assertTrue(texts(a.findViewById(R.id.content_frame)).contains(app.getString(R.string.summary_sunrise)));
		List<String> shown = dialogTexts();
		// On a first start the Play services dialog and the version news are open together, while
		// the data warning is not open yet.
		assertTrue(shown.contains(app.getString(R.string.google_play_services_not_installed)));
		assertTrue(shown.contains(app.getString(R.string.version) + " 1.0"));
		String warningText = app.getString(R.string.data_warning_renrafen);
		assertFalse(shown.contains(warningText));

		// Pressing OK on the news opens the data warning, whose checkbox starts checked, so its OK
		// stores true.
		AlertDialog warning = ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(warningText, shadowOf(warning).getMessage().toString());
		ok(warning);
		assertTrue(prefs().getBoolean("data_warning", false));

		// Kept checked: the next start shows the warning again, without the news.
		launch();
		shown = dialogTexts();
		assertFalse(shown.contains(app.getString(R.string.version) + " 1.0"));
		assertTrue(shown.contains(warningText));
		warning = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) warning.findViewById(R.id.showAgainCheckBox)).setChecked(false);
		// With the box unchecked, OK stores false and later starts skip the warning.
		ok(warning);
		assertFalse(prefs().getBoolean("data_warning", true));

		// With Play services installed as well, a later start shows no dialog at all.
		installPlayServices();
		launch();
		assertEquals(new ArrayList<String>(), dialogTexts());
	}

	@Test
	public void playServicesDialogOpensTheStoreOrItsWebPage() {
		// Skips the news and the warning but leaves Play services absent, so its dialog is the
		// latest one.
		prefs().edit().putInt("VERSION", 1).putBoolean("data_warning", false).commit();
		MainActivity a = launch();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.google_play_services_not_installed), shadowOf(d).getMessage().toString());
		ok(d);
		assertEquals("market://details?id=com.google.android.gms", shadowOf(a).getNextStartedActivity().getDataString());

		// Without a store app, only a browser takes the web page.
		String web = "http://play.google.com/store/apps/details?id=com.google.android.gms";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		// From here an intent that no registered activity resolves cannot start, so the market
		// intent fails and only the web page intent, which the browser resolves, goes through.
		shadowOf(app).checkActivities(true);
		a = launch();
		ok(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(web, shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void menuKeyAndHomeToggleTheMenu() {
		MainActivity a = launchInstalled();
		View menu = a.findViewById(R.id.menu_frame);
		// The menu starts hidden; the menu key and the home item each toggle it, in any mix.
		assertFalse(menu.isShown());
		menuKey(a);
		assertTrue(menu.isShown());
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertFalse(menu.isShown());
		shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(menu.isShown());
		menuKey(a);
		assertFalse(menu.isShown());
	}

	@Test
	public void menuOptionsOpenTheirScreens() {
		MainActivity a = launchInstalled();
		ListView list = (ListView) a.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		String[] options = app.getResources().getStringArray(R.array.slide_menu_options);
		// Expected titles by position minus one; the settings entry has 0 because it opens a
		// separate activity and leaves the title alone.
		int[] titles = { R.string.quickForecast, R.string.favoritesMain, R.string.mapMain, R.string.searchMain,
				0, R.string.help1Title, R.string.app_name };
		// Walks from the last option to the first, so the loop ends on the quick forecast.
		for (int pos = 7; pos >= 1; pos--) {
			String before = title(a);
			clickMenu(a, pos);
			settle();
			assertEquals(options[pos - 1], list.getAdapter().getItem(pos));
			if (pos == 5) {
				assertEquals(GlobalPreferencesActivity.class.getName(),
						shadowOf(a).getNextStartedActivity().getComponent().getClassName());
				assertEquals(before, title(a));
			} else {
				// Only containment of the option's title is required, and the menu must have
				// closed.
				assertTrue(title(a), title(a).contains(app.getString(titles[pos - 1])));
				assertFalse(list.isShown());
			}
		}
	}

	private MainActivity searched() {
		MainActivity a = launchInstalled();
		clickMenu(a, MainActivity.SEARCH_INDEX);
		settle();
		((SearchView) find(a.getWindow().getDecorView(), SearchView.class)).setQuery("Ribad", true);
		// The search runs two chained tasks, the HTTP request and then its parser; settle keeps
		// draining until the second has run too.
		settle();
		return a;
	}

	@Test
	public void menuCarriesTheSearchToTheMapAndBack() {
		MainActivity a = searched();
		List<String> results = texts(a.findViewById(R.id.content_frame));
		clickMenu(a, MainActivity.MAP_INDEX);
		settle();
		assertEquals(app.getString(R.string.mapMain), title(a));
		// The query typed on the search screen is still in the map's search view.
		assertEquals("Ribad", ((SearchView) find(a.getWindow().getDecorView(), SearchView.class)).getQuery().toString());
		clickMenu(a, MainActivity.SEARCH_INDEX);
		settle();
		// Only the first rows are compared, since the returned screen may show more text after
		// them.
		assertEquals(results, texts(a.findViewById(R.id.content_frame)).subList(0, results.size()));
	}

	@Test
	public void rotationKeepsTheSearchAndTheForecast() {
		MainActivity a = searched();
		List<String> results = texts(a.findViewById(R.id.content_frame));
		// The answer to "Ribad" includes Ribadavia, which the later forecast must show.
		assertTrue(results.contains("Ribadavia"));

		a = rotate(a);
		assertEquals(app.getString(R.string.searchMain), title(a));
		assertEquals(results, texts(a.findViewById(R.id.content_frame)).subList(0, results.size()));
		assertEquals("Ribad", ((SearchView) find(a.getWindow().getDecorView(), SearchView.class)).getQuery().toString());

		((ListView) a.findViewById(R.id.content_frame).findViewById(android.R.id.list)).getChildAt(1).performClick();
		// Tapping a result row opens that place's forecast; after rotation only that place must be
		// shown.
		settle();
		a = rotate(a);
		assertEquals(app.getString(R.string.quickForecast), title(a));
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("Ribadavia", pager.getAdapter().getPageTitle(0));
		assertTrue(texts(pager).contains(app.getString(R.string.summary_sunrise)));

		// Opened from the widget at a favourite, then at another place: rotation keeps the other place.
		DBHelper db = new DBHelper(app).open();
		long home = db.createFavorite(new SingularEntity(null, "Casa", "Lugo", "Lugo", "locality", new Point(43.0097, -7.556), false));
		db.close();
		a = start(new Intent(app, MainActivity.class).putExtra("widgetQuickForecastId", home));
		a.onLaunchForecastFragment(new SingularEntity(null, "Vigo", "Vigo", "Pontevedra", "locality", new Point(42.2406, -8.7207), false));
		settle();
		pager = (ViewPager) rotate(a).findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("Vigo", pager.getAdapter().getPageTitle(0));
	}

	/**
	 * Hands a landscape configuration straight to onConfigurationChanged; the activity answers by
	 * finishing and starting itself again, and the intent it started is launched here in its
	 * place.
	 */
	private MainActivity rotate(MainActivity a) {
		Configuration c = new Configuration(a.getResources().getConfiguration());
		c.orientation = Configuration.ORIENTATION_LANDSCAPE;
		a.onConfigurationChanged(c);
		assertTrue(a.isFinishing());
		return start(shadowOf(a).getNextStartedActivity());
	}
}
