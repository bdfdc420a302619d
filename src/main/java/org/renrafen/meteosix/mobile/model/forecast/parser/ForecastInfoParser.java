/*
 * Turns a forecast JSON response into a list of ForecastInfo objects, one for each day that has
 * enough hourly data to show. parse first looks for an Exception object and raises it as an
 * APIErrorException. Otherwise it walks the days of the first feature, matches each variable by
 * name to a builder, and passes the built objects to ForecastInfo. The list builders share one
 * scheme: they find the first entry that has a timeInstant, work out the hour of entry 0 from it,
 * and fill gaps with "-" placeholders whose timestamps come from replaceTimeStampWithHour. The
 * summary helpers (rain total, maximum humidity, minimum and maximum temperature) read the same
 * values arrays in separate passes.
 */
package org.renrafen.meteosix.mobile.model.forecast.parser;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrafen.meteosix.mobile.model.forecast.AirPressure;
import org.renrafen.meteosix.mobile.model.forecast.AirPressureValues;
import org.renrafen.meteosix.mobile.model.forecast.Clouds;
import org.renrafen.meteosix.mobile.model.forecast.CloudsValues;
import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils.Variable;
import org.renrafen.meteosix.mobile.model.forecast.MeanWaveDirection;
import org.renrafen.meteosix.mobile.model.forecast.MeanWaveDirectionValues;
import org.renrafen.meteosix.mobile.model.forecast.PrecipitationAmount;
import org.renrafen.meteosix.mobile.model.forecast.PrecipitationAmountValues;
import org.renrafen.meteosix.mobile.model.forecast.RelativeHumidity;
import org.renrafen.meteosix.mobile.model.forecast.RelativeHumidityValues;
import org.renrafen.meteosix.mobile.model.forecast.RelativePeakPeriod;
import org.renrafen.meteosix.mobile.model.forecast.RelativePeakPeriodValues;
import org.renrafen.meteosix.mobile.model.forecast.SeaWaterSalinity;
import org.renrafen.meteosix.mobile.model.forecast.SeaWaterSalinityValues;
import org.renrafen.meteosix.mobile.model.forecast.SeaWaterTemperature;
import org.renrafen.meteosix.mobile.model.forecast.SeaWaterTemperatureValues;
import org.renrafen.meteosix.mobile.model.forecast.SignificativeWaveHeight;
import org.renrafen.meteosix.mobile.model.forecast.SignificativeWaveHeightValues;
import org.renrafen.meteosix.mobile.model.forecast.SkyState;
import org.renrafen.meteosix.mobile.model.forecast.SkyStateValues;
import org.renrafen.meteosix.mobile.model.forecast.SnowLevel;
import org.renrafen.meteosix.mobile.model.forecast.SnowLevelValues;
import org.renrafen.meteosix.mobile.model.forecast.Temperature;
import org.renrafen.meteosix.mobile.model.forecast.TemperatureValues;
import org.renrafen.meteosix.mobile.model.forecast.Wind;
import org.renrafen.meteosix.mobile.model.forecast.WindValues;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;
import org.renrafen.meteosix.mobile.util.Util;

/**
 * The only state kept between calls is the context, and parse works entirely on locals, so one
 * instance can parse several responses one after another.
 */
public class ForecastInfoParser {
	/**
	 * Passed to Util.getDate when each day's begin instant becomes the date string that labels the
	 * ForecastInfo and that Util.checkIfCurrentDay tests.
	 */
	private Context context;

	public ForecastInfoParser(Context context) {
		this.context = context;
	}

	/**
	 * Returns days in the order they appear in the response, leaving out those judged too short.
	 * JSONException reaches the caller when the text is not a JSON object, when the
	 * features[0].properties.days path is missing, or when a variable lacks name, model or grid.
	 * Errors inside a single variable's content are absorbed instead.
	 */
	public List<ForecastInfo> parse(final String sJson)	throws APIErrorException, JSONException, Exception {
		List<ForecastInfo> days = new ArrayList<ForecastInfo>();
		JSONObject json = new JSONObject(sJson);

		try {
			// This lookup picks the branch. With no Exception key, get throws JSONException and
			// the catch below does the normal parsing. An Exception object without code or message
			// also throws JSONException here, so it is then parsed as if it were a normal
			// response.
			JSONObject exception = (JSONObject)json.get("Exception");
			String code = exception.getString("code");
			String message = exception.getString("message");
			// This is thrown inside the try, but the catch takes only JSONException, so
			// APIErrorException goes on to the caller.
			throw new APIErrorException(code, message);			
		} catch (JSONException e) {
			// Only the first feature is read, and any later features are ignored. A break anywhere
			// on this path throws out of parse, because this code already runs inside a catch.
			JSONArray jsonDays = json.getJSONArray("features").getJSONObject(0).getJSONObject("properties").getJSONArray("days");
			for (int i = 0; i < jsonDays.length(); i++) {
				JSONObject day = jsonDays.getJSONObject(i);
				String date = day.getJSONObject("timePeriod").getJSONObject("begin").getString("timeInstant");
		    	// The formatted string, not the raw instant, is what checkIfCurrentDay compares
		    	// and what ForecastInfo stores.
		    	String dateString = Util.getDate(context, date);
		    	
				// Variables that could be present in one day
				SkyState skyState = null;
				// If a variable name appears twice in one day, the later successful build
				// overwrites the earlier object, so the last valid occurrence wins. Any variable
				// that is never built stays null for ForecastInfo.
				Wind wind = null;
				Temperature temperature = null;
				PrecipitationAmount precipitationAmount = null;
				RelativeHumidity relativeHumidity = null;
				SignificativeWaveHeight significativeWaveHeight = null;
				SeaWaterTemperature seaWaterTemperature = null;
				SnowLevel snowLevel = null;
				Clouds clouds = null;
				MeanWaveDirection meanWaveDirection = null;
				AirPressure airPressure = null;
				RelativePeakPeriod relativePeakPeriod = null;
				SeaWaterSalinity seaWaterSalinity = null;
	
				// Check if there are enough hours to show
		    	boolean enoughHours = false;
		        // For today's date, the day counts as showable as soon as any variable has a
		        // values array, whatever its length.
		        boolean sameDay = Util.checkIfCurrentDay(dateString);
		        
				// Iterate through all variables
				JSONArray jsonVariables = null;
				// A day with no variables array keeps enoughHours false and is not added, even
				// when it is the current day.
				try { jsonVariables = day.getJSONArray("variables"); } catch (JSONException e1) {}
				if (jsonVariables != null) {
					for (int j = 0; j < jsonVariables.length(); j++) {
			    		JSONObject jsonVariable = jsonVariables.getJSONObject(j);
			    		// name, model and grid are read outside the per-variable guard. If any of
			    		// them is missing, the JSONException leaves parse and no list is returned.
			    		String name = jsonVariable.getString("name");
			    		String model = jsonVariable.getString("model");
			        	String grid = jsonVariable.getString("grid");
			        	// Set up values and check if there are enough
			        	JSONArray values = null;
			        	// A variable without a values array is skipped entirely and does not count
			        	// toward enoughHours.
			        	try { values = jsonVariable.getJSONArray("values"); } catch (JSONException e1) {}
			        	// enoughHours latches: once true, it stays true for the rest of the day.
			        	// It turns true when this variable has 8 or more entries or the day is
			        	// today. Example: a future day whose variables each carry 7 entries ends
			        	// false and is dropped, while one variable with 8 entries keeps it.
			        	if (values != null) {
			        		// If the day has more than 7h to show
			        		if (!enoughHours && values.length() <= 7 && !sameDay) { enoughHours = false; }
			        		else { enoughHours = true; }
				        	// modelRun is optional, and the empty string stays when it is missing.
				        	String run = "";
				        	// Everything from here down is guarded by the catch below. Any
				        	// exception skips this variable only. Variables built before and after
				        	// it are kept, and enoughHours has already been updated for it.
				        	try {
				        	try { run = jsonVariable.getString("modelRun"); } catch (JSONException e1) {}

				        	// Names are compared with the Variable codes. A name that matches none
				        	// of them is still read and counted for enoughHours but builds no
				        	// object.
				        	if (name.equals(Variable.SKY_STATE.getCode())) {
				        		String units = "";
				        		// Only sky state tolerates missing units, using "". Every variable
				        		// below requires units, and without it the guard skips that variable.
				        		try { units = jsonVariable.getString("units"); } catch (JSONException e1) {}
				        		// A non-null sky state entry also needs iconURL. Without it,
				        		// getSkyStateValues turns that entry into a "-" placeholder with a
				        		// null icon.
				        		skyState = new SkyState(name, model, run, grid, units, getSkyStateValues(values));
				        	}
				        	// Wind
				        	else if (name.equals(Variable.WIND.getCode())) {
				        		// If either unit key is missing, both units become "-". This catch
				        		// also takes exceptions from getWindValues, which is then called a
				        		// second time. If that call throws again, the outer guard skips
				        		// the wind variable.
				        		try {
					        		String units = jsonVariable.getString("moduleUnits");
					        		String directionUnits = jsonVariable.getString("directionUnits");
					        		wind = new Wind(name, model, run, grid, units, directionUnits, getWindValues(values));
				        		} catch (Exception e2) {
				        			wind = new Wind(name, model, run, grid, "-", "-", getWindValues(values));
				        		}
				        	}
				        	// Temperature
				        	else if (name.equals(Variable.TEMPERATURE.getCode())) {
				        		Integer[] minMax = new Integer[2];
				        		// The zeros are only seeds: getMinMaxTemperature overwrites both
				        		// slots before Temperature is built.
				        		minMax[0] = 0; minMax[1] = 0;
				        		// If getMinMaxTemperature throws, the guard skips this variable and
				        		// temperature stays null.
				        		getMinMaxTemperature(values, minMax);
				        		// Units are read after the minimum and maximum pass, so a missing
				        		// units key throws away the computed extremes along with the
				        		// variable.
				        		String units = jsonVariable.getString("units");
				        		temperature = new Temperature(name, model, run, grid, units, getTemperatureValues(values), minMax[0], minMax[1]);
				        	}
				    		// Precipitation amount
				        	else if (name.equals(Variable.PRECIPITATION_AMOUNT.getCode())) {
				        		// One non-numeric value other than "null" makes getRainAmount
				        		// throw and drops the whole precipitation variable, even though
				        		// getPrecipitationAmountValues would have kept that entry as text.
				        		String units = jsonVariable.getString("units");
				        		// getRainAmount skips "null" values and parses the others as numbers.
				        		precipitationAmount = new PrecipitationAmount(name, model, run, grid,	units, getPrecipitationAmountValues(values), getRainAmount(values));
							}
				        	// Relative humidity
				        	else if (name.equals(Variable.RELATIVITY_HUMINITY.getCode())) {
				        		// An empty or all-"null" array gives Integer.MIN_VALUE as the
				        		// maximum passed to RelativeHumidity.
				        		String units = jsonVariable.getString("units");
				        		// getMaxRelativeHumidity skips "null" values and parses the others
				        		// as numbers.
				        		relativeHumidity = new RelativeHumidity(name, model, run, grid,	units, getRelativeHumidityValues(values), getMaxRelativeHumidity(values));
							}
				        	// Significative wave height
				        	else if (name.equals(Variable.SIGNIFICATIVE_WAVE_HEIGHT.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		// Wave height entries are built with a null third field in every
				        		// case, including real values.
				        		significativeWaveHeight = new SignificativeWaveHeight(name, model, run, grid, units, getSignificativeWaveHeightValues(values));
				        	}
				        	// Sea water temperature
				        	else if (name.equals(Variable.SEA_WATER_TEMPERATURE.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		seaWaterTemperature = new SeaWaterTemperature(name, model, run, grid, units, getSeaWaterTemperatureValues(values));
				        	}
				        	// Snow level
				        	else if (name.equals(Variable.SNOW_LEVEL.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		snowLevel = new SnowLevel(name, model, run, grid, units, getSnowLevelValues(values));
				        	}
				        	// Clouds
				        	else if (name.equals(Variable.CLOUDS.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		clouds = new Clouds(name, model, run, grid, units, getCloudValues(values));
				        	}
				        	// Mean wave direction
				        	else if (name.equals(Variable.WAVE_DIRECTION.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		// A non-null wave direction entry must carry iconURL. Without it,
				        		// the entry is replaced by a "-" placeholder.
				        		meanWaveDirection = new MeanWaveDirection(name, model, run, grid, units, getMeanWaveDirectionValues(values));
				        	}
				        	// Air pressure
				        	else if (name.equals(Variable.AIR_PRESSURE.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		airPressure = new AirPressure(name, model, run, grid, units, getAirPressureValues(values));
				        	}
				        	// Peakperiod
				        	else if (name.equals(Variable.PEAK_PERIOD.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		relativePeakPeriod = new RelativePeakPeriod(name, model, run, grid, units, getRelativePeakPeriodValues(values));
				        	}
				        	// Sea water salinity
				        	else if (name.equals(Variable.SEA_WATER_SALINITY.getCode())) {
				        		String units = jsonVariable.getString("units");
				        		seaWaterSalinity = new SeaWaterSalinity(name, model, run, grid, units, getSeaWaterSalinityValues(values));
				        	}
				        	} catch (Exception e1) {
				        		// Skip a variable with malformed data and read the next one
				        		continue;
				        	}
				        }
			        }
		        	// Enough hours to show
		        	if (enoughHours) {
					    // ForecastInfo receives null for each variable that was absent,
					    // unrecognised or skipped on this day.
					    days.add(new ForecastInfo(dateString, skyState, wind, temperature, precipitationAmount, relativeHumidity, 
			        			significativeWaveHeight, seaWaterTemperature, snowLevel, clouds, meanWaveDirection, airPressure, relativePeakPeriod, seaWaterSalinity));
					}
				}
			}
			// The list is empty when days is empty or no day passes the enoughHours test.
			return days;
	    }
	}

	/**
	 * Helper functions
	 */
	// Sea water salinity values
	private List<SeaWaterSalinityValues> getSeaWaterSalinityValues(JSONArray valuesJSON) throws JSONException {
		// Builds one entry for each array element. Real values keep their own timestamp, and
		// "null" or broken entries get "-" with a timestamp rebuilt from the first timed entry.
		List<SeaWaterSalinityValues> values = new ArrayList<SeaWaterSalinityValues>();
		// Search first hour with real value
		String timeInstant = "";
    	// j records which entry gave the reference time, so that hour can be shifted back to what
    	// entry 0 would have.
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				// Entries without a timeInstant are passed over. The first one found fixes both
				// the date text and the hour base for all placeholders.
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			// Characters 11 and 12 are the hour in an ISO-style "yyyy-MM-ddTHH" timestamp. A
			// shorter or non-numeric string throws an unchecked exception that these JSONException
			// catches do not take, so parse's per-variable guard skips the variable.
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			// Example: entries 0 and 1 have no timeInstant and entry 2 is at hour 10, so j is 2
			// and hour becomes 8. A placeholder at i = 1 is then stamped 09.
			hour -= j;
			for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					// A missing value key throws JSONException and lands in the catch, which gives
					// the same placeholder as an explicit "null".
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						// A placeholder copies the reference timestamp and changes only its two
						// hour digits, so its date and minutes are those of the first timed entry.
						values.add(new SeaWaterSalinityValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						// Real entries keep their own timeInstant and value unchanged, as text.
						values.add(new SeaWaterSalinityValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new SeaWaterSalinityValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		// Empty when the array is empty or no entry has a timeInstant. Otherwise it holds one
		// element for each array entry, in order.
		return values;
	}

	// Relative peak period values
	private List<RelativePeakPeriodValues> getRelativePeakPeriodValues(JSONArray valuesJSON) throws JSONException {
		// Built with the same scheme as the salinity list: one element per array entry, with "-"
		// and a rebuilt hour wherever value is "null" or missing.
		List<RelativePeakPeriodValues> values = new ArrayList<RelativePeakPeriodValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			// The hour base comes from the first timed entry, moved back by its index, exactly as
			// in the salinity builder.
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
			for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new RelativePeakPeriodValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new RelativePeakPeriodValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new RelativePeakPeriodValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}

	// Air pressure values
	private List<AirPressureValues> getAirPressureValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme again. Pressure readings are kept as strings, and no numeric check is made
		// on them.
		List<AirPressureValues> values = new ArrayList<AirPressureValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
			for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new AirPressureValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new AirPressureValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new AirPressureValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}

	// Mean wave direction values
	private List<MeanWaveDirectionValues> getMeanWaveDirectionValues(JSONArray valuesJSON) throws JSONException {
		// Unlike the plain builders, each element also carries an icon, which is null for
		// placeholders.
		List<MeanWaveDirectionValues> values = new ArrayList<MeanWaveDirectionValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
			for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new MeanWaveDirectionValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null));
					}
					else {
						// All three keys are read here. A missing iconURL throws before add, so
						// the catch replaces the whole entry and its real direction value is lost.
						values.add(new MeanWaveDirectionValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value"), valuesJSON.getJSONObject(i).getString("iconURL")));
					}
				} catch (JSONException e) { values.add(new MeanWaveDirectionValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null)); }
			}
		}
		return values;
	}

	// Cloud values
	private List<CloudsValues> getCloudValues(JSONArray valuesJSON) throws JSONException {
		// Same placeholder scheme. Cloud values are stored as text, and placeholders use "-".
		List<CloudsValues> values = new ArrayList<CloudsValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
			for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new CloudsValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new CloudsValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new CloudsValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}

	// Snow level values
	private List<SnowLevelValues> getSnowLevelValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme. A snow level entry without value becomes a placeholder, like an explicit
		// "null".
		List<SnowLevelValues> values = new ArrayList<SnowLevelValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
			for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new SnowLevelValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new SnowLevelValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new SnowLevelValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}

	// Sea water temperature values
	private List<SeaWaterTemperatureValues> getSeaWaterTemperatureValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme. Placeholder hours count up from the derived base by array index, whatever
		// gaps the data has.
		List<SeaWaterTemperatureValues> values = new ArrayList<SeaWaterTemperatureValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
		    for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new SeaWaterTemperatureValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new SeaWaterTemperatureValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new SeaWaterTemperatureValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}

	// Significative wave height values
	private List<SignificativeWaveHeightValues> getSignificativeWaveHeightValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme, except that every element passes null as its third field.
		List<SignificativeWaveHeightValues> values = new ArrayList<SignificativeWaveHeightValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
			for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new SignificativeWaveHeightValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null));
					}
					else {
						values.add(new SignificativeWaveHeightValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value"), null));
					}
				} catch (JSONException e) { values.add(new SignificativeWaveHeightValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null)); }
			}
		}
		return values;
	}

	// Relative humidity values
	private List<RelativeHumidityValues> getRelativeHumidityValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme. Numeric parsing for humidity happens separately, in getMaxRelativeHumidity.
		List<RelativeHumidityValues> values = new ArrayList<RelativeHumidityValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
		    for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new RelativeHumidityValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new RelativeHumidityValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new RelativeHumidityValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}

	// Maximum relative humidity
	private Integer getMaxRelativeHumidity(JSONArray valuesJSON) throws JSONException {
		// Starts at Integer.MIN_VALUE, so an empty or all-"null" array returns that value rather
		// than null.
		int maxValue = Integer.MIN_VALUE;
		for (int i = 0; i < valuesJSON.length(); i++) {
			// The (int) cast truncates toward zero, so "78.9" gives 78. A "null" value is skipped, and
			// another non-numeric value throws NumberFormatException, which is not a JSONException.
			String value = valuesJSON.getJSONObject(i).getString("value");
			if (value.equalsIgnoreCase("null")) { continue; }
			int humidity = (int) Double.parseDouble(value);
			if (humidity > maxValue) { maxValue = humidity; }
		}
		return maxValue;
	}
	
	// Precipitation amount values
	private List<PrecipitationAmountValues> getPrecipitationAmountValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme. Amounts stay as strings here, and only getRainAmount parses them as
		// numbers.
		List<PrecipitationAmountValues> values = new ArrayList<PrecipitationAmountValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
		    for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new PrecipitationAmountValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new PrecipitationAmountValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}
				} catch (JSONException e) { values.add(new PrecipitationAmountValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}
	
	// Total rain amount
	private Double getRainAmount(JSONArray valuesJSON) throws JSONException {
		// This is the sum of every non-null value, and an empty array gives 0.0. Example: 0.4, 1.1
		// and 0 give 1.5.
		double rainAmount = 0.0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			// A "null" value is skipped. Another non-numeric value throws NumberFormatException,
			// which is not a JSONException.
			String value = valuesJSON.getJSONObject(i).getString("value");
			if (value.equalsIgnoreCase("null")) { continue; }
			rainAmount += Double.parseDouble(value);
		}
		return rainAmount;
	}
	
	// Temperature values
	private List<TemperatureValues> getTemperatureValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme. These strings are shown as they are, while getMinMaxTemperature computes
		// the rounded extremes from the same array.
		List<TemperatureValues> values = new ArrayList<TemperatureValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
		    for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new TemperatureValues(replaceTimeStampWithHour(timeInstant, hour + i), "-"));
					}
					else {
						values.add(new TemperatureValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value")));
					}						
				} catch (JSONException e) { values.add(new TemperatureValues(replaceTimeStampWithHour(timeInstant, hour + i), "-")); }
			}
		}
		return values;
	}
	
	// Minimum and maximum temperature
	private void getMinMaxTemperature(JSONArray valuesJSON, Integer[] minMax) throws JSONException {
		// The results are written into the caller's array rather than returned: slot 0 gets the
		// minimum and slot 1 the maximum.
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < valuesJSON.length(); i++) {
			// Values are rounded to whole degrees, so "12.5" gives 13. A "null" value is skipped,
			// and another non-numeric value throws NumberFormatException, which is not a
			// JSONException.
			String value = valuesJSON.getJSONObject(i).getString("value");
			if (value.equalsIgnoreCase("null")) { continue; }
			// Math.round returns a long, which is cast back to int before the comparisons.
			int temp = (int) Math.round(Double.parseDouble(value));
			if (temp < min) { min = temp; }
			if (temp > max) { max = temp; }
		}
		// With an empty or all-"null" array, min stays Integer.MAX_VALUE and max stays
		// Integer.MIN_VALUE.
		minMax[0] = min;
		minMax[1] = max;
	}

	// Wind values
	private List<WindValues> getWindValues(JSONArray valuesJSON) throws JSONException {
		// Same placeholder scheme, but each element holds speed, direction and icon, and
		// placeholders set the last two to null.
		List<WindValues> values = new ArrayList<WindValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
		    for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					// Wind entries are checked on moduleValue rather than value. directionValue
					// and iconURL must also be present, or the catch makes the entry a "-"
					// placeholder.
					if (valuesJSON.getJSONObject(i).getString("moduleValue").equalsIgnoreCase("null")) {
						values.add(new WindValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null, null));
					}
					else {
						values.add(new WindValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("moduleValue"),
								valuesJSON.getJSONObject(i).getString("directionValue"), valuesJSON.getJSONObject(i).getString("iconURL")));
					}
				} catch (JSONException e) { values.add(new WindValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null, null)); }
			}
		}
		return values;
	}

	// Sky state values
	private List<SkyStateValues> getSkyStateValues(JSONArray valuesJSON) throws JSONException {
		// Same scheme. A non-null entry needs both value and iconURL to keep its real data.
		List<SkyStateValues> values = new ArrayList<SkyStateValues>();
		// Search first hour with real value
		String timeInstant = "";
    	int j = 0;
		for (int i = 0; i < valuesJSON.length(); i++) {
			try {
				timeInstant = valuesJSON.getJSONObject(i).getString("timeInstant");
				j = i;
				break;
			} catch (JSONException e) {}
		}
		// Nothing to add when all values are empty
		if (timeInstant.length() > 0) {
			int hour = Integer.parseInt(timeInstant.substring(11, 13));
			hour -= j;
		    for (int i = 0; i < valuesJSON.length(); i++) {
				try {
					if (valuesJSON.getJSONObject(i).getString("value").equalsIgnoreCase("null")) {
						values.add(new SkyStateValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null));
					}
					else {
						values.add(new SkyStateValues(valuesJSON.getJSONObject(i).getString("timeInstant"), valuesJSON.getJSONObject(i).getString("value"), valuesJSON
								.getJSONObject(i).getString("iconURL")));
					}
				} catch (JSONException e) { values.add(new SkyStateValues(replaceTimeStampWithHour(timeInstant, hour + i), "-", null)); }
			}
		}
		return values;
	}

	// Replaces the timestamp value with the hour defined in "hour"
	private String replaceTimeStampWithHour(String timeStamp, int hour) {
		// hour must come out as two characters: 0–9 gets a leading zero and 10–99 is used as it
		// is. Example: hour 7 gives "07".
		String hourString;
		if (hour < 10) {
			hourString = "0" + hour;
		} else {
			hourString = String.valueOf(hour);
		}
		// The timestamp needs at least 13 characters. Only positions 11 and 12 change, so the date
		// part is not adjusted when hour goes past 23: for example, 23 + 1 gives "24".
		char[] timestampChars = timeStamp.toCharArray();
		timestampChars[11] = hourString.charAt(0);
		timestampChars[12] = hourString.charAt(1);
		String hourTimestamp = new String(timestampChars);

		return hourTimestamp;
	}
}
