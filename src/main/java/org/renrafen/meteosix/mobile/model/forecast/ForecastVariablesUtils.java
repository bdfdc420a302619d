/*
 * Maps the short unit codes found in forecast data to display labels, and lists the forecast
 * variables with a code and a unit code each. Each getXUnits method compares its argument against
 * known codes and returns the label for the first match, or the argument itself when nothing
 * matches, so unknown units pass through as they are. A null argument throws a
 * NullPointerException from equals.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class ForecastVariablesUtils {

	/**
	 * Each constant pairs a variable code with the code of its units; the unit code for SKY_STATE
	 * is empty.
	 */
	public enum Variable {
		SKY_STATE("sky_state", ""), TEMPERATURE("temperature", "temperatureUnits"), PRECIPITATION_AMOUNT("precipitation_amount",
				"precipitation_amountUnits"), WIND("wind", "wind_moduleUnits"), SNOW_LEVEL("snow_level", "snow_levelUnits"), RELATIVITY_HUMINITY(
				"relative_humidity", "relative_humidityUnits"), CLOUDS("cloud_area_fraction", "cloud_area_fractionUnits"), AIR_PRESSURE(
				"air_pressure_at_sea_level", "air_pressure_at_sea_levelUnits"), SEA_WATER_TEMPERATURE("sea_water_temperature",
				"sea_water_temperatureUnits"), SIGNIFICATIVE_WAVE_HEIGHT("significative_wave_height", "significative_wave_heightUnits"), PEAK_PERIOD(
				"relative_peak_period", "relative_peak_periodUnits"), WAVE_DIRECTION("mean_wave_direction", "mean_wave_directionUnits"), SEA_WATER_SALINITY(
				"sea_water_salinity", "sea_water_salinityUnits");

		private String	code;
		private String	unitCode;

		private Variable(String code, String unitCode) {
			this.code = code;
			this.unitCode = unitCode;
		}

		public String getCode() {
			return code;
		}

		public String getUnitCode() {
			return unitCode;
		}
	}

	/**
	 * The Celsius code yields only the degree sign, so "degc" gives "º", while "degf" gives "ºF"
	 * and "degk" gives "K".
	 */
	public static final String getTemperatureUnits(String units) {
		if (units.equals("degc")) {
			units = "º";
		} else if (units.equals("degf")) {
			units = "ºF";
		} else if (units.equals("degk")) {
			units = "K";
		}
		return units;
	}

	public static final String getDirectionUnits(String units) {
		if (units.equals("deg")) {
			units = "º";
		}
		return units;
	}

	public static final String getSpeedUnits(String units) {
		if (units.equals("kmh")) {
			units = "km/h";
		} else if (units.equals("ms")) {
			units = "m/s";
		} else if (units.equals("mph")) {
			units = "mph";
		} else if (units.equals("kt")) {
			units = "kt";
		}
		return units;
	}

	/**
	 * The "lm2" code becomes litres per square metre, written "l/m²".
	 */
	public static final String getPrecipitationAmountUnits(String units) {
		if (units.equals("lm2")) {
			units = "l/m²";
		}
		return units;
	}

	public static final String getPercentageUnits(String units) {
		if (units.equals("perc")) {
			units = "%";
		}
		return units;
	}

	public static final String getLengthUnits(String units) {
		if (units.equals("m")) {
			units = "m";
		} else if (units.equals("ft")) {
			units = "ft";
		}
		return units;
	}

	public static final String getPressureUnits(String units) {
		if (units.equals("hpa")) {
			units = "hPa";
		} else if (units.equals("pa")) {
			units = "Pa";
		} else if (units.equals("atm")) {
			units = "atm";
		}
		return units;
	}

	/**
	 * Seconds are labelled "seg", so "s" becomes "seg"; any other code is returned unchanged.
	 */
	public static final String getTimeUnits(String units) {
		if (units.equals("s")) {
			units = "seg";
		}
		return units;
	}

	public static final String getSalinityUnits(String units) {
		if (units.equals("psu")) {
			units = "psu";
		}
		return units;
	}
}
