/*
 * Builds a scrollable table of hourly forecast rows from one ForecastInfo, one row per hour from
 * startHour to an end hour taken from the data. The caller sets forecastInfo and startHour before
 * the fragment's activity is created; onSaveInstanceState stores both and onActivityCreated
 * restores them, so re-created fragments rebuild the same table. onActivityCreated copies each
 * forecast variable into a field, collapses the columns of variables that are null or empty, and
 * then appends rows built by createRow. When the technical-data preference is on, it also appends
 * a grid row (names resolved by getGridName) and a model row. getEndHour and getTimeInstant read
 * hours from the first non-null variable, checked in the same fixed order.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.forecast.AirPressure;
import org.renrafen.meteosix.mobile.model.forecast.Clouds;
import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils;
import org.renrafen.meteosix.mobile.model.forecast.MeanWaveDirection;
import org.renrafen.meteosix.mobile.model.forecast.PrecipitationAmount;
import org.renrafen.meteosix.mobile.model.forecast.RelativeHumidity;
import org.renrafen.meteosix.mobile.model.forecast.RelativePeakPeriod;
import org.renrafen.meteosix.mobile.model.forecast.SeaWaterSalinity;
import org.renrafen.meteosix.mobile.model.forecast.SeaWaterTemperature;
import org.renrafen.meteosix.mobile.model.forecast.SignificativeWaveHeight;
import org.renrafen.meteosix.mobile.model.forecast.SkyState;
import org.renrafen.meteosix.mobile.model.forecast.SnowLevel;
import org.renrafen.meteosix.mobile.model.forecast.Temperature;
import org.renrafen.meteosix.mobile.model.forecast.Wind;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.util.Util;

public class ForecastDetailsItemFragment extends SherlockFragment {

	/**
	 * Must be set through setForecastInfo or restored from saved state before onActivityCreated
	 * runs, because that method calls getters on it straight away; a null value there throws a
	 * NullPointerException.
	 */
	private ForecastInfo forecastInfo;
	/**
	 * Serves two roles: it is the first list index read for every variable, and it is the base for
	 * row shading, since a row is dark when its offset from startHour is even.
	 */
	private int startHour;
	/**
	 * This field and the twelve variable fields below it are assigned in onActivityCreated and
	 * then read by getEndHour, getTimeInstant and the row-building code, so those helpers depend
	 * on the assignments happening first.
	 */
	private SkyState skyState;
	private Temperature temperature;
	private Wind wind;
	private PrecipitationAmount precipitationAmount;
	private SnowLevel snowLevel;
	private RelativeHumidity relativeHumidity;
	private Clouds clouds;
	private MeanWaveDirection meanWaveDirection;
	private AirPressure airPressure;
	private SeaWaterTemperature seaWaterTemperature;
	private SignificativeWaveHeight significativeWaveHeight;
	private RelativePeakPeriod relativePeakPeriod;
	private SeaWaterSalinity seaWaterSalinity;

	/**
	 * Fragments are re-created by the framework through a public no-argument constructor, which is
	 * why the data is passed in through setters and saved state rather than through constructor
	 * arguments.
	 */
	public ForecastDetailsItemFragment() {
		super();
	}

	/**
	 * A value restored from a saved Bundle in onActivityCreated replaces whatever was set here.
	 */
	public void setForecastInfo(ForecastInfo forecastInfo) {
		this.forecastInfo = forecastInfo;
	}

	public ForecastInfo getForecastInfo() {
		return forecastInfo;
	}

	/**
	 * Should be a valid index into every non-null variable's value list, because the row loop
	 * reads getValue(startHour) on each of them.
	 */
	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartHour() {
		return startHour;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null root returns the layout without attaching it; the framework
		// attaches the returned view, and onActivityCreated later finds the two tables inside it
		// through getView().
		View view = inflater.inflate(R.layout.forecast_details, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The keys match the ones written in onSaveInstanceState. Restored values take precedence
		// over the setters, so a re-created fragment shows the state it had when it was saved.
		if (savedInstanceState != null && savedInstanceState.containsKey("forecast"))
			forecastInfo = (ForecastInfo) savedInstanceState.getSerializable("forecast");
		if (savedInstanceState != null && savedInstanceState.containsKey("startHour"))
			startHour = savedInstanceState.getInt("startHour");

		// getView() returns the view from onCreateView, which has already run by this point in the
		// lifecycle. The header and the scrollable part are separate tables, so every column
		// change below is applied to both to keep their columns aligned.
		TableLayout tableHeader = (TableLayout) getView().findViewById(R.id.forecast_table_header);
		TableLayout tableContent = (TableLayout) getView().findViewById(R.id.forecast_table_scrollable_part);

		// Each variable owns one fixed column index, from 1 for sky state up to 13 for sea water
		// salinity. A column is collapsed when its variable is null or has an empty value list;
		// cells for it are still added to rows but stay hidden.
		skyState = forecastInfo.getSkyState();
		if (skyState == null || skyState.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(1, true);
			tableContent.setColumnCollapsed(1, true);
		}

		temperature = forecastInfo.getTemperature();
		if (temperature == null || temperature.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(2, true);
			tableContent.setColumnCollapsed(2, true);
		}

		wind = forecastInfo.getWind();
		if (wind == null || wind.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(3, true);
			tableContent.setColumnCollapsed(3, true);
		}

		precipitationAmount = forecastInfo.getPrecipitationAmount();
		if (precipitationAmount == null || precipitationAmount.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(4, true);
			tableContent.setColumnCollapsed(4, true);
		}

		snowLevel = forecastInfo.getSnowLevel();
		if (snowLevel == null || snowLevel.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(5, true);
			tableContent.setColumnCollapsed(5, true);
		}

		relativeHumidity = forecastInfo.getRelativeHumidity();
		if (relativeHumidity == null || relativeHumidity.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(6, true);
			tableContent.setColumnCollapsed(6, true);
		}

		clouds = forecastInfo.getClouds();
		if (clouds == null || clouds.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(7, true);
			tableContent.setColumnCollapsed(7, true);
		}

		meanWaveDirection = forecastInfo.getMeanWaveDirection();
		if (meanWaveDirection == null || meanWaveDirection.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(8, true);
			tableContent.setColumnCollapsed(8, true);
		}

		airPressure = forecastInfo.getAirPressure();
		if (airPressure == null || airPressure.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(9, true);
			tableContent.setColumnCollapsed(9, true);
		}

		seaWaterTemperature = forecastInfo.getSeaWaterTemperature();
		if (seaWaterTemperature == null || seaWaterTemperature.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(10, true);
			tableContent.setColumnCollapsed(10, true);
		}

		significativeWaveHeight = forecastInfo.getSignificativeWaveHeight();
		if (significativeWaveHeight == null || significativeWaveHeight.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(11, true);
			tableContent.setColumnCollapsed(11, true);
		}

		relativePeakPeriod = forecastInfo.getRelativePeakPeriod();
		if (relativePeakPeriod == null || relativePeakPeriod.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(12, true);
			tableContent.setColumnCollapsed(12, true);
		}

		seaWaterSalinity = forecastInfo.getSeaWaterSalinity();
		if (seaWaterSalinity == null || seaWaterSalinity.getValues().isEmpty()) {
			tableHeader.setColumnCollapsed(13, true);
			tableContent.setColumnCollapsed(13, true);
		}

		// Units default to the empty string, so a missing variable passes "" to the unit
		// formatters. Sky state and mean wave direction are shown only as icons, so they have no
		// units entry.
		String temperatureUnits = "";
		String windUnits = "";
		String precipitationAmountUnits = "";
		String snowLevelUnits = "";
		String relativeHumidityUnits = "";
		String cloudsUnits = "";
		String seaWaterTemperatureUnits = "";
		String airPressureUnits = "";
		String significativeWaveHeightUnits = "";
		String relativePeakPeriodUnits = "";
		String seaWaterSalinityUnits = "";

		if (temperature != null)
			temperatureUnits = temperature.getUnits();

		if (wind != null)
			windUnits = wind.getUnits();

		if (precipitationAmount != null)
			precipitationAmountUnits = precipitationAmount.getUnits();

		if (snowLevel != null)
			snowLevelUnits = snowLevel.getUnits();

		if (relativeHumidity != null)
			relativeHumidityUnits = relativeHumidity.getUnits();

		if (clouds != null)
			cloudsUnits = clouds.getUnits();

		if (seaWaterTemperature != null)
			seaWaterTemperatureUnits = seaWaterTemperature.getUnits();

		if (airPressure != null)
			airPressureUnits = airPressure.getUnits();

		if (significativeWaveHeight != null)
			significativeWaveHeightUnits = significativeWaveHeight.getUnits();

		if (relativePeakPeriod != null)
			relativePeakPeriodUnits = relativePeakPeriod.getUnits();

		if (seaWaterSalinity != null)
			seaWaterSalinityUnits = seaWaterSalinity.getUnits();

		// The preferences are read on every cell to decide whether decimals are shown. Every flag
		// defaults to false except sea_water_salinity_decimals, which defaults to true.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Must run after all variable fields are assigned above, because getEndHour picks its
		// timestamp from them.
		int endHour = getEndHour();

		// Rows run from startHour to endHour inclusive.
		// The counter i is used as the list index for every variable, while endHour
		// is an hour parsed from the last timestamp. For example, startHour 3 and endHour 23 give
		// 21 rows, reading indexes 3 to 23.
		for (int i = startHour; i <= endHour; i++) {

			// Shading starts dark at the first row and alternates: offsets 0, 2, 4 from startHour
			// are dark and 1, 3, 5 are light.
			boolean darkRow = false;

			if (((i - startHour) % 2) == 0)
				darkRow = true;

			// Every value cell follows one pattern: when the variable exists, has values and its
			// entry at i is not "-" (case-insensitive), the value is formatted with its units;
			// otherwise the cell shows "-", or gets a null icon URL. For example, a temperature
			// entry of "-" gives the cell "-" without calling the unit formatter. The sky state
			// and wind icons skip the "-" check, and the wind icon falls back to "" instead of
			// null. The tenth argument, the wave direction text, is the literal "-" because
			// createRow writes that slot only in the technical branch.
			tableContent.addView(createRow(getTimeInstant(i),
					(skyState != null && !skyState.getValues().isEmpty() ? skyState.getValue(i).getIconURL() : null),
					(temperature != null && !temperature.getValues().isEmpty()
							&& !temperature.getValue(i).getValue().equalsIgnoreCase("-") ? temperature.getValue(i).getValue() + ForecastVariablesUtils.getTemperatureUnits(temperatureUnits) : "-"),
					(wind != null && !wind.getValues().isEmpty() ? wind.getValue(i).getIconURL() : ""),
					(wind != null && !wind.getValues().isEmpty() && !wind.getValue(i).getValue().equalsIgnoreCase("-") ? Util.getWindValue(wind.getValue(i).getValue(), prefs.getBoolean("wind_decimals", false)) + " " + ForecastVariablesUtils.getSpeedUnits(windUnits) : "-"),
					(precipitationAmount != null && !precipitationAmount.getValues().isEmpty()
							&& !precipitationAmount.getValue(i).getValue().equalsIgnoreCase("-") ? Util.getPrecipitationAmountValue(precipitationAmount.getValue(i).getValue(), prefs.getBoolean("precipitation_amount_decimals", false)) + " " + ForecastVariablesUtils.getPrecipitationAmountUnits(precipitationAmountUnits) : "-"),
					(snowLevel != null && !snowLevel.getValues().isEmpty()
							&& !snowLevel.getValue(i).getValue().equalsIgnoreCase("-") ? snowLevel.getValue(i).getValue() + " " + ForecastVariablesUtils.getLengthUnits(snowLevelUnits) : "-"),
					(relativeHumidity != null && !relativeHumidity.getValues().isEmpty()
							&& !relativeHumidity.getValue(i).getValue().equalsIgnoreCase("-") ? Util.getRelativeHumidityValue(relativeHumidity.getValue(i).getValue(), prefs.getBoolean("relative_humidity_decimals", false)) + " " + ForecastVariablesUtils.getPercentageUnits(relativeHumidityUnits) : "-"),
					(clouds != null && !clouds.getValues().isEmpty()
							&& !clouds.getValue(i).getValue().equalsIgnoreCase("-") ? Util.getCloudsValue(clouds.getValue(i).getValue(), prefs.getBoolean("cloud_area_fraction_decimals", false)) + " " + ForecastVariablesUtils.getPercentageUnits(cloudsUnits) : "-"),
					("-"),
					(meanWaveDirection != null && !meanWaveDirection.getValues().isEmpty() && !meanWaveDirection.getValue(i).getValue().equalsIgnoreCase("-") ? meanWaveDirection.getValue(i).getIconURL() : null),
					(airPressure != null && !airPressure.getValues().isEmpty()
							&& !airPressure.getValue(i).getValue().equalsIgnoreCase("-") ? airPressure.getValue(i).getValue() + " " + ForecastVariablesUtils.getPressureUnits(airPressureUnits) : "-"),
					(seaWaterTemperature != null && !seaWaterTemperature.getValues().isEmpty()
							&& !seaWaterTemperature.getValue(i).getValue().equalsIgnoreCase("-") ? seaWaterTemperature.getValue(i).getValue() + ForecastVariablesUtils.getTemperatureUnits(seaWaterTemperatureUnits) : "-"),
					(significativeWaveHeight != null && !significativeWaveHeight.getValues().isEmpty()
							&& !significativeWaveHeight.getValue(i).getValue().equalsIgnoreCase("-") ? significativeWaveHeight.getValue(i).getIconURL() : null),
					(significativeWaveHeight != null && !significativeWaveHeight.getValues().isEmpty()
							&& !significativeWaveHeight.getValue(i).getValue().equalsIgnoreCase("-") ? Util.getSignificantWaveHeightValue(significativeWaveHeight.getValue(i).getValue(), prefs.getBoolean("significative_wave_height_decimals", false)) + " " + ForecastVariablesUtils.getLengthUnits(significativeWaveHeightUnits) : "-"),
					(relativePeakPeriod != null && !relativePeakPeriod.getValues().isEmpty()
							&& !relativePeakPeriod.getValue(i).getValue().equalsIgnoreCase("-") ? relativePeakPeriod.getValue(i).getValue() + " " + ForecastVariablesUtils.getTimeUnits(relativePeakPeriodUnits) : "-"),
					(seaWaterSalinity != null && !seaWaterSalinity.getValues().isEmpty()
							&& !seaWaterSalinity.getValue(i).getValue().equalsIgnoreCase("-") ? Util.getSeaWaterSalinityValue(seaWaterSalinity.getValue(i).getValue(), prefs.getBoolean("sea_water_salinity_decimals", true)) + " " + ForecastVariablesUtils.getSalinityUnits(seaWaterSalinityUnits) : "-"),
					darkRow, false));

		}

		// The two technical rows follow the last hourly row, so their shading continues the same
		// alternation.
		if ((new PreferencesUtils(getActivity())).getTechnicalData()) {
			boolean darkRow = false;

			// There are endHour - startHour + 1 data rows, so the grid row is dark when that count
			// is even. With startHour 3 and endHour 23 there are 21 rows, the last one (offset 20)
			// dark, so the grid row is light and the model row after it (count 22) is dark.
			if (((endHour - startHour + 1) % 2) == 0)
				darkRow = true;

			// In technical mode createRow puts the text slots where the icons would be, so
			// argument positions shift: the sky state grid name goes in the icon URL slot and is
			// shown as text, the wind grid goes in the wind value slot, and mean wave direction
			// uses the wave direction text slot. The three icon-only slots (wind, wave direction
			// and wave height icons) get null. A variable that is present but empty still gets its
			// grid name, in a collapsed column.
			tableContent.addView(createRow(getString(R.string.grid),
					(skyState != null ? getGridName(skyState.getModel(), skyState.getGrid()) : ""),
					(temperature != null ? getGridName(temperature.getModel(), temperature.getGrid()) : ""),
					null,
					(wind != null ? getGridName(wind.getModel(), wind.getGrid()) : ""),
					(precipitationAmount != null ? getGridName(precipitationAmount.getModel(), precipitationAmount.getGrid()) : ""),
					(snowLevel != null ? getGridName(snowLevel.getModel(), snowLevel.getGrid()) : ""),
					(relativeHumidity != null ? getGridName(relativeHumidity.getModel(), relativeHumidity.getGrid()) : ""),
					(clouds != null ? getGridName(clouds.getModel(), clouds.getGrid()) : ""),
					(meanWaveDirection != null ? getGridName(meanWaveDirection.getModel(), meanWaveDirection.getGrid()) : ""),
					null,
					(airPressure != null ? getGridName(airPressure.getModel(), airPressure.getGrid()) : ""),
					(seaWaterTemperature != null ? getGridName(seaWaterTemperature.getModel(), seaWaterTemperature.getGrid()) : ""),
					null,
					(significativeWaveHeight != null ? getGridName(significativeWaveHeight.getModel(), significativeWaveHeight.getGrid()) : ""),
					(relativePeakPeriod != null ? getGridName(relativePeakPeriod.getModel(), relativePeakPeriod.getGrid()) : ""),
					(seaWaterSalinity != null ? getGridName(seaWaterSalinity.getModel(), seaWaterSalinity.getGrid()) : ""),
					darkRow,
					true));

			// Reset before computing the model row's shading, which is the next position in the
			// alternation after the grid row.
			darkRow = false;

			if (((endHour - startHour + 2) % 2) == 0)
				darkRow = true;

			// Same slot layout as the grid row, but with the raw model strings and no translation
			// through getGridName.
			tableContent.addView(createRow(
					getString(R.string.model),
					(skyState != null ? skyState.getModel() : ""),
					(temperature != null ? temperature.getModel() : ""),
					null,
					(wind != null ? wind.getModel() : ""),
					(precipitationAmount != null ? precipitationAmount.getModel() : ""),
					(snowLevel != null ? snowLevel.getModel() : ""),
					(relativeHumidity != null ? relativeHumidity.getModel() : ""),
					(clouds != null ? clouds.getModel() : ""),
					(meanWaveDirection != null ? meanWaveDirection.getModel() : ""),
					null,
					(airPressure != null ? airPressure.getModel() : ""),
					(seaWaterTemperature != null ? seaWaterTemperature.getModel() : ""),
					null,
					(significativeWaveHeight != null ? significativeWaveHeight.getModel() : ""),
					(relativePeakPeriod != null ? relativePeakPeriod.getModel() : ""),
					(seaWaterSalinity != null ? seaWaterSalinity.getModel() : ""),
					darkRow,
					true));

		}

	}

	/**
	 * Inflates one row, shades it, and fills its cells. Hourly rows show icons and append ":00" to
	 * the hour; technical rows hide the icons and show the matching text views. The cells that are
	 * plain text in both modes are filled after the branch. The caller adds the returned view to
	 * the table.
	 */
	private View createRow(String timeInstant, String skyStateIconURL, String temperatureValue, String windIconURL, String windValue, String precipitationValue, String snowValue, String relativeHumidityValue, String cloudsValue, String waveDirectionValue, String waveDirectionIconURL,
			String airPressureValue, String seaWaterTemperatureValue, String significativeWaveHeightIconURL, String significativeWaveHeightValue, String peakPeriodValue, String seaWaterSalinityValue, boolean darkRow, boolean technicalData) {

		// Uses getActivity() for the inflater and icon lookups, so it only works while the
		// fragment is attached, which holds during onActivityCreated.
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.forecast_details_row, null);
		// Inflating with a null root leaves the row without layout parameters, so full width and
		// wrapped height are set here explicitly.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		if (darkRow)
			view.setBackgroundResource(R.drawable.forecast_details_background_dark);
		else
			view.setBackgroundResource(R.drawable.forecast_details_background_light);

		TextView hour = (TextView) view.findViewById(R.id.forecast_details_hour);

		TextView skyState = (TextView) view.findViewById(R.id.forecast_details_sky_state);
		ImageView skyStateIcon = (ImageView) view.findViewById(R.id.forecast_details_sky_state_icon);

		TextView temperature = (TextView) view.findViewById(R.id.forecast_details_temperature);

		ImageView windIcon = (ImageView) view.findViewById(R.id.forecast_details_wind_direction_icon);
		TextView wind = (TextView) view.findViewById(R.id.forecast_details_wind);
		TextView windTechData = (TextView) view.findViewById(R.id.forecast_details_wind_tech_data);

		TextView precipitation = (TextView) view.findViewById(R.id.forecast_details_precipitation);
		TextView snow = (TextView) view.findViewById(R.id.forecast_details_snow);
		TextView relativeHumidity = (TextView) view.findViewById(R.id.forecast_details_relative_humidity);
		TextView clouds = (TextView) view.findViewById(R.id.forecast_details_clouds);

		ImageView waveDirectionIcon = (ImageView) view.findViewById(R.id.forecast_details_wave_direction_icon);
		TextView waveDirectionTechData = (TextView) view.findViewById(R.id.forecast_details_wave_direction_tech_data);

		TextView airPressure = (TextView) view.findViewById(R.id.forecast_details_air_pressure);
		TextView seaWaterTemperature = (TextView) view.findViewById(R.id.forecast_details_sea_water_temperature);

		TextView significativeWaveHeight = (TextView) view.findViewById(R.id.forecast_details_significative_wave_height);
		TextView significativeWaveHeightTechData = (TextView) view.findViewById(R.id.forecast_details_significative_wave_tech_data);

		TextView peakPeriod = (TextView) view.findViewById(R.id.forecast_details_peak_period);
		TextView seaWaterSalinity = (TextView) view.findViewById(R.id.forecast_details_sea_water_salinity);

		if (!technicalData) {
			// timeInstant here is the two-character hour from getTimeInstant, so "07" is shown as
			// "07:00".
			hour.setText(timeInstant + ":00");
			skyStateIcon.setImageDrawable(Util.getSkyStateIcon(getActivity(), skyStateIconURL));
			windIcon.setImageDrawable(Util.getWindIcon(getActivity(), windIconURL));
			wind.setText(windValue);
			waveDirectionIcon.setImageDrawable(Util.getMeanWaveDirectionIcon(getActivity(), waveDirectionIconURL));
			significativeWaveHeight.setText(significativeWaveHeightValue);
		} else {
			// In technical rows timeInstant is a label string such as the grid or model heading,
			// shown as is without ":00".
			hour.setText(timeInstant);
			// The skyStateIconURL slot carries the grid or model name in this mode, so the text
			// view is shown and the icon hidden.
			skyState.setVisibility(View.VISIBLE);
			skyStateIcon.setVisibility(View.GONE);
			skyState.setText(skyStateIconURL);
			windIcon.setVisibility(View.GONE);
			wind.setVisibility(View.GONE);
			// windValue carries the wind grid or model name here; it is shown in the technical
			// text view while the normal wind text and icon are hidden.
			windTechData.setText(windValue);
			windTechData.setVisibility(View.VISIBLE);
			// Only this branch uses waveDirectionValue, which is why hourly rows pass "-" for it.
			waveDirectionTechData.setText(waveDirectionValue);
			waveDirectionTechData.setVisibility(View.VISIBLE);
			waveDirectionIcon.setVisibility(View.GONE);
			significativeWaveHeightTechData.setText(significativeWaveHeightValue);
			significativeWaveHeightTechData.setVisibility(View.VISIBLE);
		}

		// These cells have no icon or technical counterpart, so the same text view serves both
		// modes.
		temperature.setText(temperatureValue);
		precipitation.setText(precipitationValue);
		snow.setText(snowValue);
		relativeHumidity.setText(relativeHumidityValue);
		clouds.setText(cloudsValue);
		airPressure.setText(airPressureValue);
		seaWaterTemperature.setText(seaWaterTemperatureValue);
		peakPeriod.setText(peakPeriodValue);
		seaWaterSalinity.setText(seaWaterSalinityValue);

		return view;
	}

	/**
	 * Takes the last timestamp of the first non-null variable, checked in a fixed order, and
	 * returns characters 11 and 12 parsed as an int. A timestamp with "23" at those positions
	 * gives 23. Only null is skipped, so a present but empty variable is still chosen, and its
	 * empty list makes the read index -1. If every variable is null, timeInstant stays "" and
	 * substring throws StringIndexOutOfBoundsException.
	 */
	private int getEndHour() {

		String timeInstant = "";

		if (skyState != null)
			timeInstant = skyState.getValues().get(skyState.getValues().size() - 1).getTimeInstant();

		else if (temperature != null)
			timeInstant = temperature.getValues().get(temperature.getValues().size() - 1).getTimeInstant();

		else if (wind != null)
			timeInstant = wind.getValues().get(wind.getValues().size() - 1).getTimeInstant();

		else if (precipitationAmount != null)
			timeInstant = precipitationAmount.getValues().get(precipitationAmount.getValues().size() - 1).getTimeInstant();

		else if (snowLevel != null)
			timeInstant = snowLevel.getValues().get(snowLevel.getValues().size() - 1).getTimeInstant();

		else if (relativeHumidity != null)
			timeInstant = relativeHumidity.getValues().get(relativeHumidity.getValues().size() - 1).getTimeInstant();

		else if (clouds != null)
			timeInstant = clouds.getValues().get(clouds.getValues().size() - 1).getTimeInstant();

		else if (meanWaveDirection != null)
			timeInstant = meanWaveDirection.getValues().get(meanWaveDirection.getValues().size() - 1).getTimeInstant();

		else if (airPressure != null)
			timeInstant = airPressure.getValues().get(airPressure.getValues().size() - 1).getTimeInstant();

		else if (seaWaterTemperature != null)
			timeInstant = seaWaterTemperature.getValues().get(seaWaterTemperature.getValues().size() - 1).getTimeInstant();

		else if (significativeWaveHeight != null)
			timeInstant = significativeWaveHeight.getValues().get(significativeWaveHeight.getValues().size() - 1).getTimeInstant();

		else if (relativePeakPeriod != null)
			timeInstant = relativePeakPeriod.getValues().get(relativePeakPeriod.getValues().size() - 1).getTimeInstant();

		else if (seaWaterSalinity != null)
			timeInstant = seaWaterSalinity.getValues().get(seaWaterSalinity.getValues().size() - 1).getTimeInstant();

		return Integer.parseInt(timeInstant.substring(11, 13));
	}

	/**
	 * Uses the same variable order as getEndHour, so the row hours and the end hour come from the
	 * same list. It returns the hour as a two-character string, keeping any leading zero, rather
	 * than parsing it as getEndHour does.
	 */
	private String getTimeInstant(int i) {
		String timeInstant = "";

		if (skyState != null)
			timeInstant = skyState.getValue(i).getTimeInstant();

		else if (temperature != null)
			timeInstant = temperature.getValue(i).getTimeInstant();

		else if (wind != null)
			timeInstant = wind.getValue(i).getTimeInstant();

		else if (precipitationAmount != null)
			timeInstant = precipitationAmount.getValue(i).getTimeInstant();

		else if (snowLevel != null)
			timeInstant = snowLevel.getValue(i).getTimeInstant();

		else if (relativeHumidity != null)
			timeInstant = relativeHumidity.getValue(i).getTimeInstant();

		else if (clouds != null)
			timeInstant = clouds.getValue(i).getTimeInstant();

		else if (meanWaveDirection != null)
			timeInstant = meanWaveDirection.getValue(i).getTimeInstant();

		else if (airPressure != null)
			timeInstant = airPressure.getValue(i).getTimeInstant();

		else if (seaWaterTemperature != null)
			timeInstant = seaWaterTemperature.getValue(i).getTimeInstant();

		else if (significativeWaveHeight != null)
			timeInstant = significativeWaveHeight.getValue(i).getTimeInstant();

		else if (relativePeakPeriod != null)
			timeInstant = relativePeakPeriod.getValue(i).getTimeInstant();

		else if (seaWaterSalinity != null)
			timeInstant = seaWaterSalinity.getValue(i).getTimeInstant();

		return timeInstant.substring(11, 13);
	}

	/**
	 * Maps known model and grid pairs, compared case-insensitively, to localized string resources.
	 * An unknown model or grid returns gridName unchanged; for example, model "WRF" with grid
	 * "12km" gives the grid_wrf_12km string, while model "wrf" with grid "2km" returns "2km".
	 * modelName must be non-null because equalsIgnoreCase is called on it.
	 */
	private String getGridName(String modelName, String gridName) {

		if (modelName.equalsIgnoreCase("wrf")) {
			if (gridName.equalsIgnoreCase("04km"))
				gridName = getString(R.string.grid_wrf_04km);

			else if (gridName.equalsIgnoreCase("12km"))
				gridName = getString(R.string.grid_wrf_12km);

			else if (gridName.equalsIgnoreCase("36km"))
				gridName = getString(R.string.grid_wrf_36km);

			else if (gridName.equalsIgnoreCase("artabro1km"))
				gridName = getString(R.string.grid_wrf_artabro1km);

			else if (gridName.equalsIgnoreCase("riasbaixas1km"))
				gridName = getString(R.string.grid_wrf_riasbaixas1km);

			else if (gridName.equalsIgnoreCase("norteportugal1km"))
				gridName = getString(R.string.grid_wrf_norteportugal1km);
		}

		else if (modelName.equalsIgnoreCase("ww3")) {
			// "galicia" also appears under roms; the model branch decides which resource is used.
			if (gridName.equalsIgnoreCase("galicia"))
				gridName = getString(R.string.grid_ww3_galicia);

			else if (gridName.equalsIgnoreCase("iberica"))
				gridName = getString(R.string.grid_ww3_iberica);

			else if (gridName.equalsIgnoreCase("atlanticonorte"))
				gridName = getString(R.string.grid_ww3_atlanticonorte);
		}

		else if (modelName.equalsIgnoreCase("swan")) {
			// "artabro" also appears under mohid, resolved there to a different resource.
			if (gridName.equalsIgnoreCase("artabro"))
				gridName = getString(R.string.grid_swan_artabro);

			else if (gridName.equalsIgnoreCase("riasbaixas"))
				gridName = getString(R.string.grid_swan_riasbaixas);
		}

		else if (modelName.equalsIgnoreCase("roms")) {
			if (gridName.equalsIgnoreCase("galicia"))
				gridName = getString(R.string.grid_roms_galicia);
		}

		else if (modelName.equalsIgnoreCase("mohid")) {
			if (gridName.equalsIgnoreCase("artabro"))
				gridName = getString(R.string.grid_mohid_artabro);

			else if (gridName.equalsIgnoreCase("arousa"))
				gridName = getString(R.string.grid_mohid_arousa);

			else if (gridName.equalsIgnoreCase("vigo"))
				gridName = getString(R.string.grid_mohid_vigo);
		}

		return gridName;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only forecastInfo and startHour are saved. The per-variable fields are derived again
		// from forecastInfo in onActivityCreated, so they need no storage of their own.
		super.onSaveInstanceState(outState);

		outState.putSerializable("forecast", forecastInfo);
		outState.putInt("startHour", startHour);
	}
}
