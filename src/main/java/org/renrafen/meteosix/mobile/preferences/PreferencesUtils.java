/*
 * Reads and writes the app's default shared preferences for forecast display: which forecast
 * variables are enabled, their unit codes, the wind speed label, quick-forecast location ids, the
 * map layer, a stored version number and the time zone. getForecastVariables builds the enabled
 * list from one boolean key per variable. The dialog, code and unit helpers derive their output
 * from such a list. Writes go through one editor created in the constructor and are committed
 * straight away.
 */
package org.renrafen.meteosix.mobile.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils.Variable;

public class PreferencesUtils {

	private SharedPreferences preferences;
	/**
	 * A single editor is reused by both setters, and each put is followed by commit, so the value
	 * is written before the setter returns.
	 */
	private Editor editor;
	/**
	 * Holds every Variable constant in declaration order; the array returned for the dialog is
	 * indexed by position in this list.
	 */
	private List<Variable> allVariables;

	public PreferencesUtils(Context context) {
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.editor = preferences.edit();
		this.allVariables = Arrays.asList(Variable.values());
	}

	public SharedPreferences getSharedPreferences() {
		return this.preferences;
	}

	/**
	 * A fixed set for the summary view that does not depend on stored preferences; a new list is
	 * built on each call, so callers may modify it.
	 */
	public final static List<Variable> getSummaryForecastVariables() {
		List<Variable> variables = new ArrayList<Variable>();
		variables.add(Variable.SKY_STATE);
		variables.add(Variable.TEMPERATURE);
		variables.add(Variable.PRECIPITATION_AMOUNT);
		variables.add(Variable.WIND);
		variables.add(Variable.SIGNIFICATIVE_WAVE_HEIGHT);
		variables.add(Variable.SEA_WATER_TEMPERATURE);
		return variables;
	}

	/**
	 * Each variable has its own boolean key and default. When a key is absent, sky state,
	 * temperature, precipitation, wind, sea temperature and wave height are enabled and the rest
	 * stay off. The order of the checks sets the order of the returned list.
	 */
	public List<Variable> getForecastVariables() {
		List<Variable> variables = new ArrayList<Variable>();
		if (preferences.getBoolean("sky_state", true)) {
			variables.add(Variable.SKY_STATE);
		}

		if (preferences.getBoolean("temperature", true)) {
			variables.add(Variable.TEMPERATURE);
		}
		if (preferences.getBoolean("precipitation_amount", true)) {
			variables.add(Variable.PRECIPITATION_AMOUNT);
		}
		if (preferences.getBoolean("wind", true)) {
			variables.add(Variable.WIND);
		}
		if (preferences.getBoolean("snow_level", false)) {
			variables.add(Variable.SNOW_LEVEL);
		}
		if (preferences.getBoolean("relative_humidity", false)) {
			variables.add(Variable.RELATIVITY_HUMINITY);
		}
		if (preferences.getBoolean("cloud_area_fraction", false)) {
			variables.add(Variable.CLOUDS);
		}
		if (preferences.getBoolean("air_pressure_at_sea_level", false)) {
			variables.add(Variable.AIR_PRESSURE);
		}
		if (preferences.getBoolean("sea_water_temperature", true)) {
			variables.add(Variable.SEA_WATER_TEMPERATURE);
		}
		if (preferences.getBoolean("significative_wave_height", true)) {
			variables.add(Variable.SIGNIFICATIVE_WAVE_HEIGHT);
		}
		if (preferences.getBoolean("relative_peak_period", false)) {
			variables.add(Variable.PEAK_PERIOD);
		}
		if (preferences.getBoolean("mean_wave_direction", false)) {
			variables.add(Variable.WAVE_DIRECTION);
		}
		if (preferences.getBoolean("sea_water_salinity", false)) {
			variables.add(Variable.SEA_WATER_SALINITY);
		}
		return variables;
	}

	/**
	 * Element i is true when the i-th Variable constant is currently enabled. For example, with
	 * only the defaults stored, the entries for SKY_STATE and TEMPERATURE are true and the entry
	 * for SNOW_LEVEL is false.
	 */
	public boolean[] getForecastVariablesForDialog() {
		boolean[] variables = new boolean[allVariables.size()];
		List<Variable> selectedVars = getForecastVariables();
		for (Variable var : allVariables) {
			variables[allVariables.indexOf(var)] = selectedVars.contains(var);
		}

		return variables;
	}

	/**
	 * Joins the codes by appending a comma after each one and then cutting the last comma off. The
	 * list must not be empty, because substring(0, -1) throws on an empty string.
	 */
	public String getForecastVariablesCodes(List<Variable> variables) {
		String vars = "";
		for (Variable var : variables) {
			vars += var.getCode() + ",";
		}
		return vars.substring(0, vars.length() - 1);
	}

	public String getForecastVariablesUnits(List<Variable> variables) {
		String units = "";
		for (Variable variable : variables) {
			// A variable with no stored unit adds an empty field, so positions still match the
			// codes string. For example, an unset first unit followed by wind gives ",kmh_deg".
			String unitPreference = preferences.getString(variable.getUnitCode(), "");
			// For wind, a stored unit such as kmh becomes kmh_deg, while an empty unit stays
			// empty.
			if (variable.equals(Variable.WIND) && !unitPreference.equals("")) {
				unitPreference += "_deg";
			}
			units += unitPreference + ",";
		}

		return units.substring(0, units.length() - 1);
	}

	/**
	 * Maps the stored code to a display label: kmh or a missing value gives km/h, ms gives m/s,
	 * mph stays mph, and any other value gives kt.
	 */
	public String getWindModuleUnits() {
		String pref = preferences.getString("wind_moduleUnits", "kmh");
		if (pref != null && !pref.equals("kmh")) {
			if (pref.equals("ms")) {
				return "m/s";
			} else if (pref.equals("mph")) {
				return "mph";
			} else {
				return "kt";
			}
		}
		return "km/h";
	}

	public boolean showTidesInfo() {
		return preferences.getBoolean("quickForecastTides", true);
	}

	public boolean showSolarInfo() {
		return preferences.getBoolean("quickForecastSolar", true);
	}

	public boolean showVariablesDialog() {
		return preferences.getBoolean("specifyVariables", false);
	}

	/**
	 * The id is stored as a string. The default of -1 is the value that the quick forecast list
	 * assigns to the current-location entry.
	 */
	public long getQuickForecastId() {
		return Long.parseLong(preferences.getString("quickForecastId", "-1"));
	}

	public long getWidgetQuickForecastId() {
		return Long.parseLong(preferences.getString("widgetQuickForecastId", "-1"));
	}

	public boolean getTechnicalData() {
		return preferences.getBoolean("technicalData", false);
	}

	public boolean isSatelliteLayer() {
		return preferences.getBoolean("satelliteLayer", false);
	}

	public void setSatelliteLayer(boolean satelliteLayer) {
		this.editor.putBoolean("satelliteLayer", satelliteLayer);
		this.editor.commit();
	}

	public int getVersion() {

		return preferences.getInt("VERSION", 0);
	}

	public void setVersion(int version) {

		this.editor.putInt("VERSION", version);
		this.editor.commit();
	}

	/**
	 * Returns Europe/Madrid when the timezone flag is set; otherwise returns the device's default
	 * zone id.
	 */
	public String getTimeZone() {
		String id;
		boolean useGalicianTimeZone = preferences.getBoolean("timezone", false);
		if(!useGalicianTimeZone){
			TimeZone tz = TimeZone.getDefault();  
			id =tz.getID();	
		}
		else{
			id = "Europe/Madrid";
		}
			
		return id;
	}
}
