/*
 * Tests static helpers in Util: picking the quick-forecast values that follow the current hour
 * across day boundaries, the summary hours for each hour of the day, number formatting by app
 * language, mapping icon URLs to drawables, and date counting and labels. Forecasts are built in
 * memory by variable and point. Their generated values spell out variable, day and hour, so each
 * expected list can be computed instead of written out. The restore method puts back the default
 * time zone and locale that were captured when the test instance was made.
 */
package org.renrafen.meteosix.mobile.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.weather.ForecastDay;
import org.renrafen.meteosix.mobile.model.weather.ForecastHourValue;
import org.renrafen.meteosix.mobile.model.weather.ForecastPoint;
import org.renrafen.meteosix.mobile.model.weather.ForecastVariable;

public class UtilTest extends AppTestCase {

	private static final String DAY_ICON = "http://x/images/sky/day/DESPEXADO.png";
	/**
	 * JUnit makes a new instance for each test, so these hold the defaults from that test's start.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private final Locale locale = Locale.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	/** Moves the default time zone so that the local time is now hour:30. */
	private static void atLocalHour(int hour) {
		long day = 86400000L;
		// System.currentTimeMillis() % day is the current UTC time of day. The offset shifts it to
		// hour:30, and half an hour of margin on each side keeps the hour stable while the test
		// runs. Worked: at 10:00 UTC with hour 2, floorMod(9,000,000 − 36,000,000, 86,400,000) =
		// 59,400,000, which is 16.5 h.
		long offset = Math.floorMod(hour * 3600000L + 1800000L - System.currentTimeMillis() % day, day);
		// An offset of half a day or more is moved back by a day, so it stays within ±12 h. In the
		// example, 16.5 h becomes −7.5 h, and 10:00 UTC is then 02:30 local time.
		TimeZone.setDefault(new SimpleTimeZone((int) (offset >= day / 2 ? offset - day : offset), "T"));
	}

	/**
	 * One value per hour from firstHour to 23, each with the day icon and a +01 offset. Given
	 * values must number exactly 24 − firstHour. Without them, a value reads like
	 * temperature2024-01-10/20.
	 */
	private static ForecastVariable variable(String name, String day, int firstHour, String... values) {
		ArrayList<ForecastHourValue> list = new ArrayList<ForecastHourValue>();
		for (int h = firstHour; h < 24; h++) {
			String value = values.length > 0 ? values[h - firstHour] : name + day + "/" + h;
			list.add(new ForecastHourValue(String.format("%sT%02d:00:00+01", day, h), value, DAY_ICON));
		}
		return new ForecastVariable(name, "WRF", "12km", day + "T00:00:00+01", "", "", "", list);
	}

	/** Three days from today; the first one's values start at initH. */
	private static ForecastPoint point(int initH) {
		ArrayList<ForecastDay> days = new ArrayList<ForecastDay>();
		Calendar c = Calendar.getInstance();
		for (int d = 0; d < 3; d++) {
			// Dates are formatted in yyyy-MM-dd from the default zone's calendar, so they follow
			// the zone that atLocalHour set.
			String day = String.format(Locale.US, "%tF", c);
			days.add(new ForecastDay(day, new ArrayList<ForecastVariable>(Arrays.asList(
					variable("sky_state", day, d == 0 ? initH : 0), variable("temperature", day, d == 0 ? initH : 0)))));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return new ForecastPoint(days);
	}

	@Test
	public void nextQuickVariablesRunFromTheNextHourForADay() {
		// 2h: before the first day's first hour (5h); 13h: past it; 23h: the next day's hour 0
		for (int hour : new int[] { 2, 13, 23 }) {
			atLocalHour(hour);
			ForecastPoint point = point(5);
			List<ForecastVariable> quick = Util.getNextQuickVariables(point, 3);
			List<String> days = new ArrayList<String>();
			for (ForecastDay d : point.getForecastDays()) {
				days.add(d.getDay());
			}
			// The first expected value is at the next hour, but never before 5, because day 0 has
			// no earlier values.
			int start = Math.max(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1, 5);
			List<String> sky = new ArrayList<String>(), temp = new ArrayList<String>();
			// Expected values every 3 hours from start through start + 24. Worked at 13h: start is
			// 14, and t = 26 reads day 1 at hour 2. At 23h, start is 24, which is day 1 at hour 0.
			for (int t = start; t <= start + 24; t += 3) {
				sky.add("sky_state" + days.get(t / 24) + "/" + t % 24);
				temp.add("temperature" + days.get(t / 24) + "/" + t % 24);
			}
			assertEquals("at " + hour + "h", sky, values(quick.get(0)));
			assertEquals("at " + hour + "h", temp, values(quick.get(1)));
			// The source point keeps all 19 values of its first day (hours 5 to 23), so picking
			// values does not remove them from it.
			assertEquals(19, point.getForecastDays().get(0).getForecastVariables().get(0).getValues().size());
		}

		// Each number appears twice with different spellings. The result holds the maximum first,
		// then the minimum, written as -0.5 and -3.5.
		String[] maxMin = Util.getMaxMinTempValue(variable("temperature", "2024-01-10", 20, "-3.5", "-0.5", "-3.50", "-0.50"));
		assertArrayEquals(new String[] { "-0.5", "-3.5" }, maxMin);

		ForecastVariable sky = variable("sky_state", "2024-01-10", 0);
		// The URL is a day icon, yet hours 7 and 21 get the night name, while 8 and 20 are on the
		// day side.
		assertEquals("n_despexado", Util.getCurrentIconName(sky, 7));
		assertEquals("despexado", Util.getCurrentIconName(sky, 8));
		assertEquals("despexado", Util.getCurrentIconName(sky, 20));
		assertEquals("n_despexado", Util.getCurrentIconName(sky, 21));
	}

	private static List<String> values(ForecastVariable v) {
		List<String> out = new ArrayList<String>();
		for (ForecastHourValue value : v.getValues()) {
			out.add(value.getValue());
		}
		return out;
	}

	@Test
	public void summaryHoursFollowTheCurrentHour() {
		// last hour of each band, then its three summary hours
		int[][] bands = { { 3, 6, 12, 18 }, { 7, 9, 14, 19 }, { 11, 12, 16, 20 }, { 14, 15, 18, 21 },
				{ 17, 18, 20, 22 }, { 18, 19, 21, 23 }, { 19, 20, 22, 23 }, { 22, 21, 22, 23 }, { 23, 6, 12, 18 } };
		int band = 0;
		for (int hour = 0; hour < 24; hour++) {
			// Rows rise by at least one hour and the hour steps by one, so at most one step is
			// needed. Worked: hour 4 passes 3, moving to {9,14,19}. Hour 23 takes the last row,
			// {6,12,18}, the same as hours 0 to 3.
			if (hour > bands[band][0]) {
				band++;
			}
			assertArrayEquals("at " + hour + "h", Arrays.copyOfRange(bands[band], 1, 4), Util.setSummaryIndex(hour));
		}
	}

	private void language(String lang) {
		// The language is read from the default preferences, so it is stored before changeLocale
		// is called.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", lang).commit();
		Util.changeLocale(app);
	}

	@Test
	public void valuesAreRoundedOrGetTheLanguageSeparator() {
		language("gl");
		// With rounding, 12.5 gives 13. Without it, the Galician comma is used.
		assertEquals("13", Util.getWindValue("12.5", false));
		assertEquals("12,5", Util.getWindValue("12.5", true));
		// Amounts below 0.5 show as <0,5, zero stays 0, and 0.5 rounds up to 1.
		assertEquals("<0,5", Util.getPrecipitationAmountValue("0.3", false));
		assertEquals("0", Util.getPrecipitationAmountValue("0", false));
		assertEquals("1", Util.getPrecipitationAmountValue("0.5", false));
		language("en");
		assertEquals("<0.5", Util.getPrecipitationAmountValue("0.3", false));
		// An input written with a comma is also read, and it is output with the English point.
		assertEquals("2.25", Util.getPrecipitationAmountValue("2,25", true));
	}

	private int resId(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void iconUrlsGiveTheirDrawables() {
		assertEquals(R.drawable.despexado, resId(Util.getSkyStateIcon(app, DAY_ICON)));
		// The night folder adds the n_ prefix. Wind icons map to w_ names, and names come out in
		// lower case.
		assertEquals(R.drawable.n_treboada, resId(Util.getSkyStateIcon(app, "http://x/images/sky/night/TREBOADA.png")));
		assertEquals(R.drawable.w_10nudos_ne, resId(Util.getWindIcon(app, "http://x/images/wind/10NUDOS_NE.png")));
		// An empty or null URL gives no drawable instead of an exception.
		assertNull(Util.getSkyStateIcon(app, ""));
		assertNull(Util.getWindIcon(app, null));
		// A name with no drawable gives no icon.
		assertNull(Util.getSkyStateIcon(app, "http://x/images/sky/day/NEW_STATE.png"));
	}

	@Test
	public void datesCountWholeDaysAndNameTheirWeekday() {
		Calendar feb28 = Util.getCalendar("2024-02-28");
		// getCalendar sets the time to midnight; hours, minutes and milliseconds are all zero.
		assertEquals(0, feb28.get(Calendar.HOUR_OF_DAY) + feb28.get(Calendar.MINUTE) + feb28.get(Calendar.MILLISECOND));
		// 2024 is a leap year, so Feb 28 to Mar 1 spans Feb 29 and is 2 days. Reversing the order
		// gives −2.
		assertEquals(2, Util.getDaysOfDifference(feb28, Util.getCalendar("2024-03-01")));
		assertEquals(-2, Util.getDaysOfDifference(Util.getCalendar("2024-03-01"), feb28));
		// Today's midnight against the present moment counts 0, so the part of a day that has
		// passed is not counted.
		assertEquals(0, Util.getDaysOfDifference(Util.getCalendar(String.format("%tF", Calendar.getInstance())),
				Calendar.getInstance()));

		// Labels read as the weekday, a space, then dd/MM/yyyy.
		assertEquals(app.getString(R.string.friday) + " 01/03/2024", Util.getDate(app, "2024-03-01"));
		Calendar c = Calendar.getInstance();
		String today = Util.getDate(app, String.format("%tF", c));
		assertTrue(Util.checkIfCurrentDay(today));
		// The same day and month in the next year is not the current day.
		assertFalse(Util.checkIfCurrentDay(today.replace("/" + c.get(Calendar.YEAR), "/" + (c.get(Calendar.YEAR) + 1))));
		c.add(Calendar.DAY_OF_MONTH, 1);
		assertFalse(Util.checkIfCurrentDay(Util.getDate(app, String.format("%tF", c))));
	}
}
