/*
 * Checks the forecast, solar and tides parsers on JSON built in the test, as well as the getValue
 * lookup of forecast variables. Dates come from the clock through day(), so each run uses today
 * and the days after it. forecast() nests per-day variable lists written by variable(), whose
 * entries start at hour 0. The tests then read back which days are dropped, "-" placeholders,
 * rounded or truncated totals, and the exceptions raised when keys are missing. The builders write
 * single-quoted JSON, which org.json accepts.
 */
package org.renrafen.meteosix.mobile.model;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.forecast.SkyState;
import org.renrafen.meteosix.mobile.model.forecast.SkyStateValues;
import org.renrafen.meteosix.mobile.model.forecast.Temperature;
import org.renrafen.meteosix.mobile.model.forecast.TemperatureValues;
import org.renrafen.meteosix.mobile.model.forecast.parser.ForecastInfoParser;
import org.renrafen.meteosix.mobile.model.solarinfo.SolarInfo;
import org.renrafen.meteosix.mobile.model.solarinfo.parser.SolarInfoParser;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;
import org.renrafen.meteosix.mobile.model.tidesinfo.parser.TidesInfoParser;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;

public class ParsersTest extends AppTestCase {

	/** yyyy-MM-dd of today plus days. */
	private static String day(int days) {
		// Uses the default time zone, and Calendar rolls over month and year ends.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String at(String day, int hour) {
		// Appends a fixed +01:00 offset, so hour 5 gives the day followed by "T05:00:00+01:00".
		return day + String.format("T%02d:00:00+01:00", hour);
	}

	/** A variable with count hourly entries from hour 0, each with value v (JSON text). */
	private static String variable(String head, String day, int count, String v) {
		StringBuilder s = new StringBuilder("{" + head + ",'model':'WRF','grid':'04km','values':[");
		for (int h = 0; h < count; h++)
			s.append(h > 0 ? "," : "").append("{'timeInstant':'" + at(day, h) + "','value':" + v + ",'iconURL':'i/a.png'}");
		return s.append("]}").toString();
	}

	private static String forecast(String... days) {
		StringBuilder s = new StringBuilder("{'type':'FeatureCollection','features':[{'properties':{'days':[");
		// Arguments come in pairs of day and variables text; an odd count throws
		// ArrayIndexOutOfBoundsException. Each day's period begins at its hour 0.
		for (int i = 0; i < days.length; i += 2)
			s.append(i > 0 ? "," : "").append("{'timePeriod':{'begin':{'timeInstant':'" + at(days[i], 0) + "'}},'variables':[" + days[i + 1] + "]}");
		return s.append("]}}]}").toString();
	}

	private List<ForecastInfo> parse(String json) throws Exception {
		return new ForecastInfoParser(app).parse(json);
	}

	private static String dmy(String day) {
		// Reorders yyyy-MM-dd into dd/MM/yyyy by fixed positions, to match the tail of the parsed
		// date text.
		return day.substring(8, 10) + "/" + day.substring(5, 7) + "/" + day.substring(0, 4);
	}

	@Test
	public void apiExceptionObjectBecomesAPIErrorExceptionWithItsCode() throws Exception {
		String error = "{'Exception':{'code':'007','message':'Out'}}";
		// p walks the forecast, solar and tides parsers with the same error body, and each must
		// raise APIErrorException with its code and message.
		for (int p = 0; p < 3; p++) {
			try {
				if (p == 0) parse(error);
				else if (p == 1) new SolarInfoParser().parse(error);
				else new TidesInfoParser().parse(error);
				fail();
			} catch (APIErrorException e) {
				assertEquals("007", e.getCode());
				assertEquals("Out", e.getMessage());
			}
		}
		// Without its message it is no API error: the body is read as data, which it lacks.
		try {
			parse("{'Exception':{'code':'007'}}");
			fail();
		} catch (JSONException e) {
		}
	}

	@Test
	public void forecastDayNeedsMoreThanSevenHoursUnlessItIsToday() throws Exception {
		String sky = "'name':'sky_state','units':''";
		// Today keeps its 2 hours and the next day, with 7, is dropped. The day after, with 8, is
		// kept. The last day, whose only variable has no values, gives nothing, so 2 days remain.
		List<ForecastInfo> days = parse(forecast(day(0), variable(sky, day(0), 2, "'SUNNY'"),
				day(1), variable(sky, day(1), 7, "'SUNNY'"),
				day(2), variable(sky, day(2), 8, "'SUNNY'"),
				day(3), "{'name':'temperature','model':'WRF','grid':'04km','units':'degc'}"));
		assertEquals(2, days.size());
		assertTrue(days.get(0).getDate().endsWith(" " + dmy(day(0))));
		assertTrue(days.get(1).getDate().endsWith(" " + dmy(day(2))));
		assertEquals(2, days.get(0).getSkyState().getValues().size());
	}

	@Test
	public void forecastVariablesRebuildNullHoursAndToleranceOfMissingKeys() throws Exception {
		String d = day(1);
		// The first entry is empty, hour 6 holds null and hour 7 has no icon.
		String sky = "{'name':'sky_state','model':'WRF','grid':'04km','values':[{},{'timeInstant':'" + at(d, 5)
				+ "','value':'SUNNY','iconURL':'i/day/despexado.png'},{'timeInstant':'" + at(d, 6) + "','value':null},{'timeInstant':'"
				+ at(d, 7) + "','value':'CLOUDY'}]}";
		// The last of eight '12' readings is replaced by '-3' without an icon, giving a minimum of
		// -3 and a maximum of 12.
		String vars = sky + "," + variable("'name':'temperature','units':'degc','modelRun':'" + at(d, 6) + "'", d, 8, "'12'").replace(
				"'value':'12','iconURL':'i/a.png'}]", "'value':'-3'}]")
				+ "," + variable("'name':'precipitation_amount','units':'lm2'", d, 3, "'0.5'")
				+ "," + variable("'name':'wind','directionUnits':'deg'", d, 8, "null,'moduleValue':'3.5','directionValue':'90'")
				+ "," + variable("'name':'relative_humidity','units':'perc'", d, 2, "'78.9'")
				+ "," + variable("'name':'cloud_area_fraction'", d, 8, "'40'")
				+ "," + variable("'name':'snow_level','units':'m'", d, 8, "'900'");
		ForecastInfo f = parse(forecast(d, vars)).get(0);

		SkyState s = f.getSkyState();
		assertEquals("", s.getUnits());
		assertEquals("", s.getModelRun());
		// The empty entry takes hour 04, one before the next entry's 05; the null and the
		// icon-less CLOUDY entry both read "-".
		String[] hours = { "04", "05", "06", "07" };
		String[] values = { "-", "SUNNY", "-", "-" };
		for (int i = 0; i < 4; i++) {
			assertEquals(at(d, Integer.parseInt(hours[i])), s.getValues().get(i).getTimeInstant());
			assertEquals(values[i], s.getValues().get(i).getValue());
		}
		assertEquals("i/day/despexado.png", s.getValues().get(1).getIconURL());
		assertNull(s.getValues().get(3).getIconURL());

		Temperature t = f.getTemperature();
		assertEquals(Integer.valueOf(-3), t.getMinTemperature());
		assertEquals(Integer.valueOf(12), t.getMaxTemperature());
		assertEquals("06:00", t.getModelRunHour());
		// Three readings of 0.5 add up to 1.5.
		assertEquals(1.5, f.getPrecipitationAmount().getRainAmount(), 1e-9);
		// Wind has no units key and both unit getters give "-"; entry 7 takes its speed from
		// moduleValue and its direction from directionValue.
		assertEquals("-", f.getWind().getUnits());
		assertEquals("-", f.getWind().getDirectionUnits());
		assertEquals("3.5", f.getWind().getValues().get(7).getValue());
		assertEquals("90", f.getWind().getValues().get(7).getValueDirection());
		// 78.9 gives 78: humidity is truncated, not rounded.
		assertEquals(Integer.valueOf(78), f.getRelativeHumidity().getMaxValue());
		// Clouds lack units: only clouds are skipped, and snow level is still read.
		assertNull(f.getClouds());
		assertEquals("900", f.getSnowLevel().getValues().get(0).getValue());

		// "null" readings are left out of the day's totals, and temperatures round to whole degrees.
		String[][] series = { { "'name':'temperature','units':'degc'", "-0.6" }, { "'name':'precipitation_amount','units':'lm2'", "0.4" },
				{ "'name':'relative_humidity','units':'perc'", "97.5" } };
		vars = variable("'name':'sky_state'", d, 8, "'SUNNY'");
		for (String[] v : series)
			vars += "," + variable(v[0], d, 8, "'2.5'").replaceFirst("'2.5'", "null").replaceFirst("'2.5'", "'" + v[1] + "'");
		f = parse(forecast(d, vars)).get(0);
		// -0.6 and 2.5 round to -1 and 3, and the null hour reads "-".
		assertEquals(Integer.valueOf(-1), f.getTemperature().getMinTemperature());
		assertEquals(Integer.valueOf(3), f.getTemperature().getMaxTemperature());
		assertEquals("-", f.getTemperature().getValues().get(0).getValue());
		// 0.4 plus 6 times 2.5 is 15.4; the null entry adds nothing.
		assertEquals(15.4, f.getPrecipitationAmount().getRainAmount(), 1e-9);
		// The readings 97.5 and 2.5 give a maximum of 97.
		assertEquals(Integer.valueOf(97), f.getRelativeHumidity().getMaxValue());
		// sky_state without units is still read, unlike clouds.
		assertNotNull(f.getSkyState());
		// A variable without its model leaves the whole parse.
		try {
			parse(forecast(d, variable("'name':'sky_state'", d, 8, "'SUNNY'").replace("'model':'WRF',", "")));
			fail();
		} catch (JSONException e) {
		}
	}

	@Test
	public void getValueMatchesTheHourOrFallsBackToEntryThreeOrADashCopy() {
		String d = day(0);
		// The entries are hours 10, 11, 2 and 2 of today and hour 11 of the next day.
		Temperature t = new Temperature("temperature", "WRF", "", "04km", "degc", Arrays.asList(new TemperatureValues(at(d, 10), "1"),
				new TemperatureValues(at(d, 11), "2"), new TemperatureValues(at(d, 2), "3"), new TemperatureValues(at(d, 2), "4"),
				new TemperatureValues(at(day(1), 11), "5")), 1, 5);
		// Hour 11 matches today's entry before the next day's, and hour 2 matches the first of its
		// two entries.
		assertEquals("2", t.getValue(11).getValue());
		assertEquals("3", t.getValue(2).getValue());
		// Hour 20 matches nothing and gives entry 3, the second hour-2 entry, whose value is "4".
		assertEquals("4", t.getValue(20).getValue());

		SkyState s = new SkyState("sky_state", "WRF", "", "04km", "", Arrays.asList(new SkyStateValues(at(d, 10), "SUNNY", "i/sol.png"),
				new SkyStateValues(at(d, 11), "RAIN", "i/chuvia.png"), new SkyStateValues(at(d, 12), "SNOW", null),
				new SkyStateValues(at(d, 14), "SNOW", null)));
		// Nothing is at hour 13, so the result reads "-" with entry 0's time and icon, while entry
		// 0 itself still reads SUNNY.
		SkyStateValues missing = s.getValue(13);
		assertEquals("-", missing.getValue());
		assertEquals(at(d, 10), missing.getTimeInstant());
		assertEquals("i/sol.png", missing.getIconURL());
		assertEquals("SUNNY", s.getValues().get(0).getValue());
	}

	@Test
	public void solarAndTidesParsersReadEveryDay() throws Exception {
		String d = day(0);
		String sun = "{'sunrise':'" + d + "T08:12:00+01:00','midday':'" + d + "T13:05:00+01:00','sunset':'" + d + "T17:58:00+01:00'}";
		List<SolarInfo> solar = new SolarInfoParser().parse("{'features':[{'properties':{'days':[{'variables':[" + sun + "]},{'variables':["
				+ sun + "," + sun + "]}]}}]}");
		// Days with one and two sun variables give three entries, one per variable.
		assertEquals(3, solar.size());
		assertEquals("08:12", solar.get(2).getSunriseHour());
		assertEquals("13:05", solar.get(2).getMiddayHour());
		assertEquals("17:58", solar.get(2).getSunsetHour());
		try {
			// A missing midday key throws JSONException.
			new SolarInfoParser().parse("{'features':[{'properties':{'days':[{'variables':[" + sun.replace("midday", "noon") + "]}]}}]}");
			fail();
		} catch (JSONException e) {
		}

		String tide = "{'units':'m','summary':[{'state':'High tides','height':'3.79','timeInstant':'" + d
				+ "T03:08:00+01:00'}],'values':[{'timeInstant':'" + at(d, 0) + "','height':'2.5'},{'timeInstant':'" + at(d, 1)
				+ "','height':'3'}]}";
		String days = "[{'variables':[" + tide + ",{'units':'ft'}]},{'variables':[" + tide + "]}]";
		List<TidesInfo> tides = new TidesInfoParser().parse("{'features':[{'properties':{'port':{'name':'Vigo'},'days':" + days + "}}]}");
		// Two days give two entries, not three; the units-only variable of the first day adds
		// none.
		assertEquals(2, tides.size());
		TidesInfo t = tides.get(0);
		assertEquals("Vigo", tides.get(1).getPortName());
		assertEquals("m", t.getUnits());
		assertEquals("High tides", t.getTideSummary().get(0).getState());
		assertEquals("3.79", t.getTideSummary().get(0).getHeight());
		// The summary hour is HH:mm, the table hours are HH, and the heights become doubles.
		assertEquals("03:08", t.getTideSummary().get(0).getHour());
		assertEquals(Arrays.asList("00", "01"), t.getHours());
		assertEquals(Arrays.asList(2.5, 3.0), t.getValues());
		try {
			// Without the port object the parse throws JSONException.
			new TidesInfoParser().parse("{'features':[{'properties':{'days':" + days + "}}]}");
			fail();
		} catch (JSONException e) {
		}
	}
}
