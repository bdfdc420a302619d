/*
 * Feeds ObservationInfoParser JSON built in the test and checks three things. It takes the first
 * value of each variable from the first day and puts "-" where a variable is absent. A body
 * holding the API's Exception object is raised as APIErrorException, and a body without a feature
 * ends in a JSONException.
 */
package org.renrafen.meteosix.mobile.model;

import static org.junit.Assert.*;

import org.json.JSONException;
import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.model.observation.ObservationInfo;
import org.renrafen.meteosix.mobile.model.observation.parser.ObservationInfoParser;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;

public class ObservationTest extends AppTestCase {

	private static String answer(String variables) {
		// %<s reuses the previous argument, so begin and end get the same instant; single quotes
		// become double quotes at the end, so the texts must not hold apostrophes.
		String day = "{'TimePeriod':{'begin':{'TimeInstant':'%s'},'end':{'TimeInstant':'%<s'}},'variables':[%s]}";
		return ("{'type':'FeatureCollection','features':[{'type':'Feature','properties':{'days':["
				+ String.format(day, "2024-03-01T10:00:00+01", variables) + ","
				+ String.format(day, "2024-03-02T10:00:00+01", "") + "]}}]}").replace('\'', '"');
	}

	private static String variable(String name, String units, String... values) {
		StringBuilder s = new StringBuilder("{'name':'" + name + "','units':'" + units + "','values':[");
		for (int i = 0; i < values.length; i++) {
			// Entry i gets the hour "1" + i, giving 10, 11 and so on, which stays a valid hour
			// only for fewer than ten values.
			s.append(i > 0 ? "," : "").append("{'timeInstant':'2024-03-01T1" + i + ":00:00+01','value':'" + values[i] + "'}");
		}
		return s.append("]}").toString();
	}

	@Test
	public void observationGivesTheFirstValues() throws Exception {
		ObservationInfo o = new ObservationInfoParser().parse(answer(variable("sky_state", "", "SUNNY") + ","
				+ variable("precipitation_amount", "mm", "0.4", "3") + "," + variable("temperature", "degc", "14.5", "16")));
		assertEquals("2024-03-01T10:00:00+01", o.getDate());
		assertEquals("14.5 degc 0.4 mm", o.getTemperature() + " " + o.getTemperatureUnits() + " "
				+ o.getPrecipitationAmount() + " " + o.getPrecipitationAmountUnits());

		o = new ObservationInfoParser().parse(answer(variable("temperature", "degc", "-2")));
		// Without a precipitation variable, both its amount and its units read "-".
		assertEquals("-2 degc - -", o.getTemperature() + " " + o.getTemperatureUnits() + " "
				+ o.getPrecipitationAmount() + " " + o.getPrecipitationAmountUnits());
	}

	@Test
	public void observationErrorsAreThrown() throws Exception {
		try {
			new ObservationInfoParser().parse("{\"Exception\":{\"code\":\"007\",\"message\":\"Out of bounds\"}}");
			fail();
		} catch (APIErrorException e) {
			assertEquals("007 Out of bounds", e.getCode() + " " + e.getMessage());
		}
		try {
			// An empty features array gives a JSONException, not an API error.
			new ObservationInfoParser().parse("{\"type\":\"FeatureCollection\",\"features\":[]}");
			fail();
		} catch (JSONException e) {
		}
	}
}
