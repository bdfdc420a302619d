/*
 * Robolectric tests of the hourly forecast screen, ForecastDetailsActivity, reached either from a
 * day row of MainActivity or from a shared "lon,lat" text. Each test writes its preferences first
 * and then opens the activity through open, which turns off the favourites cache so the table
 * comes from a fresh load. The test then reads the table back through table. The assertions cover
 * rows per day, cell formats per column, collapsed columns for variables not asked for, extra
 * technical rows, the variables dialog and the refusal of points outside the covered area.
 */
package org.renrafen.meteosix.mobile.forecast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ForecastDetailsTest extends AppTestCase {

	/**
	 * Longitude first, then latitude: the same point that setLocation receives as latitude
	 * 42.8782, longitude -8.5448.
	 */
	private static final String SANTIAGO = "-8.5448,42.8782";

	private ForecastDetailsActivity open(Intent intent) {
		// With the cache disabled, the table is filled from a fresh load rather than from a
		// forecast cached by an earlier activity or test.
		FavouritesForecastCache.getInstance().disableCache();
		ForecastDetailsActivity a = Robolectric.buildActivity(ForecastDetailsActivity.class, intent).setup().get();
		settle();
		return a;
	}

	/**
	 * This is the first hour that today's page shows: the current hour when the minute is exactly
	 * 0, otherwise the next one. For example, 14:00 gives 14, 14:30 gives 15, and 23:30 gives 24,
	 * which means an empty page.
	 */
	private static int startHour() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) + (now.get(Calendar.MINUTE) == 0 ? 0 : 1);
	}

	private static Intent share(String text) {
		return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** The cells of each table row of the page at position; null for a collapsed column. */
	private static List<List<String>> table(ForecastDetailsActivity a, int position) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		ForecastDetailsItemFragment page = (ForecastDetailsItemFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position);
		TableLayout t = (TableLayout) page.getView().findViewById(R.id.forecast_table_scrollable_part);
		TableLayout header = (TableLayout) page.getView().findViewById(R.id.forecast_table_header);
		List<List<String>> rows = new ArrayList<List<String>>();
		for (int r = 0; r < t.getChildCount(); r++) {
			List<String> cells = new ArrayList<String>();
			ViewGroup row = (ViewGroup) t.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				// Header and body tables must collapse the same columns, or the headings would not
				// line up with the values.
				assertEquals(header.isColumnCollapsed(c), t.isColumnCollapsed(c));
				// The texts of a visible cell are concatenated into one string, while a collapsed
				// cell is recorded as null so that tests can assert a variable was not asked for.
				cells.add(t.isColumnCollapsed(c) ? null : String.join("", texts(row.getChildAt(c))));
			}
			rows.add(cells);
		}
		return rows;
	}

	@Test
	public void dayRowOpensHourlyTableOfThatDayWithLegendMenu() {
		setLocation(42.8782, -8.5448);
		setAddress("Praza do Obradoiro", "Santiago de Compostela", "A Coruña");
		MainActivity main = launchMain().get();
		ListView days = (ListView) main.findViewById(R.id.pager).findViewById(android.R.id.list);
		// Position 1 is tomorrow's row, and the details pager must open on that same index.
		days.performItemClick(null, 1, 1);
		ForecastDetailsActivity a = open(shadowOf(main).getNextStartedActivity());
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Praza do Obradoiro", a.getSupportActionBar().getTitle());
		List<List<String>> rows = table(a, 1);
		// A whole future day has one row per hour, 00:00 to 23:00, unlike today's page, which
		// follows the clock.
		assertEquals(24, rows.size());
		for (int h = 0; h < 24; h++) {
			List<String> row = rows.get(h);
			assertEquals(String.format("%02d:00", h), row.get(0));
			assertTrue(row.get(2), row.get(2).matches("-?\\d+º"));
			assertTrue(row.get(3), row.get(3).matches("\\d+ km/h"));
			// Small amounts are shown as "<0,5" instead of a number.
			assertTrue(row.get(4), row.get(4).matches("(\\d+|<0,5) l/m²"));
			// Variables not asked for by default have their columns collapsed.
			assertNull(row.get(6));
		}
		shadowOf(a).clickMenuItem(R.id.forecast_menu_legend);
		assertEquals(ForecastLegendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void variablesDialogChoosesTheVariablesAskedFor() {
		// With specifyVariables on, opening the details first asks which variables to show.
		prefs().edit().putBoolean("specifyVariables", true).commit();
		ForecastDetailsActivity cancelled = open(share(SANTIAGO));
		// Cancelling the dialog finishes the activity without showing a table.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(cancelled.isFinishing());

		ForecastDetailsActivity a = open(share(SANTIAGO));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// By default item 3 (wind, column 3) is checked and item 5 (relative humidity, column 6)
		// is not, and the two clicks below toggle both.
		assertTrue(dialog.getListView().isItemChecked(3));
		assertFalse(dialog.getListView().isItemChecked(5));
		shadowOf(dialog).clickOnItem(3);
		shadowOf(dialog).clickOnItem(5);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Each default is the opposite of the expected value, so a key that was never written
		// fails the check.
		assertFalse(prefs().getBoolean("wind", true));
		assertTrue(prefs().getBoolean("relative_humidity", false));
		for (List<String> row : table(a, 1)) {
			assertNull(row.get(3));
			assertTrue(row.get(6), row.get(6).matches("\\d+ %"));
		}
	}

	@Test
	public void technicalDataAddsGridAndModelRows() {
		prefs().edit().putBoolean("technicalData", true).commit();
		List<List<String>> rows = table(open(share(SANTIAGO)), 1);
		// 24 hourly rows, plus one grid row and one model row.
		assertEquals(26, rows.size());
		assertEquals(app.getString(R.string.grid), rows.get(24).get(0));
		assertEquals(app.getString(R.string.grid_wrf_04km), rows.get(24).get(2));
		assertEquals(app.getString(R.string.grid_wrf_04km), rows.get(24).get(3));
		assertEquals(app.getString(R.string.model), rows.get(25).get(0));
		assertEquals("WRF", rows.get(25).get(1));
		// Model names sit per column, so the ocean columns 10 and 11 differ from column 1.
		assertEquals("ROMS", rows.get(25).get(10));
		assertEquals("WW3", rows.get(25).get(11));
	}

	@Test
	public void sharedLonLatOpensThatPointAndOutsideGaliciaGivesOutOfBoundsToast() {
		Intent intent = share(SANTIAGO).putExtra("locationName", "Obradoiro");
		// The ACTION_SEND intent with text/plain must resolve to the details activity.
		assertEquals(ForecastDetailsActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		int before = startHour();
		ForecastDetailsActivity a = open(intent);
		// Today's page starts at the next full hour.
		List<List<String>> today = table(a, 0);
		// This is checked only when the hour did not turn while the activity opened. For example,
		// a start hour of 15 leaves 9 rows, 15:00 to 23:00.
		if (before == startHour())
			assertEquals(24 - before, today.size());
		// Late in the day the page may be empty; otherwise it always ends at 23:00.
		assertTrue(today.isEmpty() || today.get(today.size() - 1).get(0).equals("23:00"));
		assertEquals("Obradoiro", a.getSupportActionBar().getTitle());
		assertFalse(a.isFinishing());
		// Four pages: today and the three following days.
		assertEquals(4, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());

		// Coordinates outside the covered area give a toast, and the activity finishes.
		ForecastDetailsActivity madrid = open(share("-3.7038,40.4168"));
		assertEquals(app.getString(R.string.outOfBoundsMain), ShadowToast.getTextOfLatestToast());
		assertTrue(madrid.isFinishing());
	}

	@Test
	public void unitsAndDecimalsPreferencesShowInTheTable() {
		prefs().edit().putString("temperatureUnits", "degf").putString("wind_moduleUnits", "ms").putBoolean("wind_decimals", true)
				.putString("significative_wave_heightUnits", "ft").putBoolean("sea_water_salinity", true).commit();
		boolean windDecimals = false, salinityDecimals = false;
		// Longitude and latitude of A Coruña, where the wave and salinity columns hold values.
		for (List<String> row : table(open(share("-8.4115,43.3623")), 1)) {
			assertTrue(row.get(2), row.get(2).matches("\\d+ºF"));
			assertTrue(row.get(3), row.get(3).matches("\\d+([.,]\\d)? m/s"));
			// This becomes true once any row shows a decimal part, since rows with whole values
			// are also accepted.
			windDecimals |= !row.get(3).matches("\\d+ m/s");
			assertTrue(row.get(11), row.get(11).matches("\\d+ ft"));
			assertTrue(row.get(13), row.get(13).matches("\\d+([.,]\\d+)? psu"));
			// Salinity has no decimals preference set here, yet some row must still show decimals.
			salinityDecimals |= !row.get(13).matches("\\d+ psu");
		}
		// Salinity keeps its decimals unless told otherwise.
		assertTrue(windDecimals && salinityDecimals);
	}
}
