/*
 * Turns a JSON tide response into a list with one TidesInfo per day. An "Exception" object in the
 * response is turned into an APIErrorException that carries its code and message. The normal path
 * runs only when reading that object fails with a JSONException. It then reads the first feature's
 * properties, the port name and the days array. For each day, only the first variable is used: its
 * summary entries become TideSummary objects, and its values are split into parallel lists of
 * hours and heights.
 */
package org.renrafen.meteosix.mobile.model.tidesinfo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrafen.meteosix.mobile.model.tidesinfo.TideSummary;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;

public class TidesInfoParser {

	public List<TidesInfo> parse(String sJson) throws APIErrorException,
			JSONException, Exception {

		List<TidesInfo> days = new ArrayList<TidesInfo>();

		// This is built outside the try, so malformed JSON reaches the caller as a JSONException
		// instead of falling into the catch branch.
		JSONObject json = new JSONObject(sJson);
		try {
			JSONObject object = (JSONObject) json.get("Exception");
			String code = object.getString("code");
			String message = object.getString("message");
			throw new APIErrorException(code, message);
		} catch (JSONException e) {
			JSONObject propertiesObject = json.getJSONArray("features")
					.getJSONObject(0).getJSONObject("properties");
			JSONArray jsonDays = propertiesObject.getJSONArray("days");
			String portName = propertiesObject.getJSONObject("port").getString(
					"name");
			for (int i = 0; i < jsonDays.length(); i++) {
				JSONArray jsonVariables = jsonDays.getJSONObject(i)
						.getJSONArray("variables");
				// Only the first variable of each day is read; any other variables are ignored.
				JSONObject jsonVariable = jsonVariables.getJSONObject(0);
				String units = jsonVariable.getString("units");
				JSONArray jsonSummary = jsonVariable.getJSONArray("summary");
				List<TideSummary> summary = new ArrayList<TideSummary>();
				for (int j = 0; j < jsonSummary.length(); j++) {
					JSONObject tide = jsonSummary.getJSONObject(j);
					String state = tide.getString("state");
					String height = tide.getString("height");
					String time = tide.getString("timeInstant");
					summary.add(new TideSummary(state, height, time));
				}
				List<String> hours = new ArrayList<String>();
				List<Double> values = new ArrayList<Double>();
				JSONArray jsonValues = jsonVariable.getJSONArray("values");
				for (int j = 0; j < jsonValues.length(); j++) {
					// substring(11, 13) keeps the characters at indexes 11 and 12, so a value
					// shaped like "2013-05-01T14:00:00" yields "14". A value shorter than 13
					// characters throws StringIndexOutOfBoundsException.
					hours.add(jsonValues.getJSONObject(j)
							.getString("timeInstant").substring(11, 13));
					// The height arrives as a string; a non-numeric value throws
					// NumberFormatException. The list stays index-aligned with hours.
					values.add(Double.parseDouble(jsonValues.getJSONObject(j)
							.getString("height")));
				}

				days.add(new TidesInfo(portName, summary, units, hours, values));
			}

			return days;
		}
	}
}
