/*
 * Builds the list rows of a daily weather summary screen, one row per Summary item, using a cached
 * view holder so recycled rows skip the layout lookups. getView first picks the three table hours
 * for the row, then fills the header, the solar and summary blocks and the tides block, then each
 * forecast row. Each row helper reads the shared hour fields, so those fields must be set before
 * any helper runs. Every block is shown or hidden on each bind, because a recycled row still has
 * the visibility left by its last item. Decimal display for rain, wind and wave height follows
 * boolean preferences read at bind time.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Summary;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils;
import org.renrafen.meteosix.mobile.model.forecast.SeaWaterTemperature;
import org.renrafen.meteosix.mobile.model.forecast.SignificativeWaveHeight;
import org.renrafen.meteosix.mobile.model.forecast.SkyState;
import org.renrafen.meteosix.mobile.model.forecast.Temperature;
import org.renrafen.meteosix.mobile.model.forecast.Wind;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;
import org.renrafen.meteosix.mobile.util.Util;

/**
 * Row adapter over a list of Summary items; a null item stands for a missing location and gets a
 * message instead of data.
 */
public class ForecastArrayAdapter extends ArrayAdapter<Summary> {

	/**
	 * Default shared preferences for the adapter's context, fetched once; the boolean keys are
	 * read again on every bind, so a changed setting shows the next time a row is bound.
	 */
	private SharedPreferences prefs;
	/**
	 * The three table hours used as column headers and as lookup keys for every forecast row; they
	 * are overwritten for each position in getView and are only valid during that bind.
	 */
	private int firstHour;
	private int secondHour;
	private int thirdHour;

	/**
	 * Holds direct references to every widget of one inflated row; it is built once per inflation
	 * and kept as the row's tag, so later binds avoid repeated findViewById calls.
	 */
	static class ViewHolder {
		protected TextView date;
		protected RelativeLayout noDataRelativeLayout;
		protected TextView noDataTextView;
		protected TextView firstHour;
		protected TextView secondHour;
		protected TextView thirdHour;
		protected View dataLayout;
		protected View solarInfoLayout;
		protected TextView sunrise;
		protected TextView midday;
		protected TextView sunset;
		protected View summaryForecastLayout;
		protected TextView minTemp;
		protected TextView maxTemp;
		protected TextView rainAmount;
		protected View tidesView;
		protected TextView portName;
		protected TextView tidesHour1;
		protected TextView tidesHeight1;
		protected TextView tidesState1;
		protected TextView tidesHour2;
		protected TextView tidesHeight2;
		protected TextView tidesState2;
		protected TextView tidesHour3;
		protected TextView tidesHeight3;
		protected TextView tidesState3;
		protected TextView tidesHour4;
		protected TextView tidesHeight4;
		protected TextView tidesState4;
		protected TextView tidesGraph;
		protected View summaryTidesAndPortLayout;
		protected View summaryTidesLayout2;
		protected View summaryTidesLayout3;
		protected View summaryTidesLayout4;
		protected View skyStateRow;
		protected ImageView skyStateColumn1;
		protected ImageView skyStateColumn2;
		protected ImageView skyStateColumn3;
		protected View temperatureRow;
		protected TextView temperatureColumn1;
		protected TextView temperatureColumn2;
		protected TextView temperatureColumn3;
		protected View windRow;
		protected ImageView windColumn1;
		protected ImageView windColumn2;
		protected ImageView windColumn3;
		protected TextView windColumnText1;
		protected TextView windColumnText2;
		protected TextView windColumnText3;
		protected View significativeWaveHeightRow;
		protected TextView significativeWaveHeightColumnText1;
		protected TextView significativeWaveHeightColumnText2;
		protected TextView significativeWaveHeightColumnText3;
		protected View seaWaterTemperatureRow;
		protected TextView seaWaterTemperatureColumn1;
		protected TextView seaWaterTemperatureColumn2;
		protected TextView seaWaterTemperatureColumn3;
	}

	/**
	 * Every row is inflated from R.layout.summary_adapter, the same layout passed to the
	 * superclass here.
	 */
	public ForecastArrayAdapter(Context context, List<Summary> summaries) {
		super(context, R.layout.summary_adapter, summaries);
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item may be null, which is handled below, and the hour fields are refreshed right
		// after this so that all row helpers called later in this method see hours for this
		// position.
		final Summary summary = getItem(position);
		
		//Hours assigned for each summary view
		setSummaryIndex(position);
		
		View rowView = convertView;
		
		// Only a fresh row needs inflating and a new holder; a recycled row already carries its
		// holder as its tag.
		if (rowView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = layoutInflater.inflate(
					R.layout.summary_adapter, null);

			ViewHolder viewHolder = initializeViews(rowView);
			rowView.setTag(viewHolder);
		}

		// From here on every widget is set explicitly, since the holder may belong to a row last
		// bound to another item.
		ViewHolder holder = (ViewHolder) rowView.getTag();

		// No localization data -> show message
		if (summary == null) {
			// A null item means no location, so the data area is hidden and the no-localization
			// message shown; the date header is left as it was.
			holder.dataLayout.setVisibility(View.GONE);
			holder.noDataRelativeLayout.setVisibility(View.VISIBLE);
			holder.noDataTextView.setText(R.string.noLocalization);								

		// There is localization data
		} else {
			
			// Set view date
			holder.date.setText(summary.getDate());

			// With an item but no forecast info, the date is still set but the whole data area
			// gives way to the summary error message.
			if (summary.getForecastInfo() == null) {
				// There is no forecastInfo, so we show no data
				holder.dataLayout.setVisibility(View.GONE);
				holder.noDataRelativeLayout.setVisibility(View.VISIBLE);
				holder.noDataTextView.setText(R.string.summary_error);						
				
			} else {
				
				// Both the message area and the data area are set here, undoing whichever state a
				// recycled row had.
				holder.noDataRelativeLayout.setVisibility(View.GONE);
				holder.dataLayout.setVisibility(View.VISIBLE);
				
				// Set hours for table
				holder.firstHour
						.setText(firstHour < 10 ? "0" + firstHour + "h"
								: firstHour + "h");
				// Each hour is padded to two digits with a trailing h: 7 gives "07h" and 14 gives
				// "14h"; the same rule applies to all three columns.
				holder.secondHour
						.setText(secondHour < 10 ? "0" + secondHour + "h"
								: secondHour + "h");
				holder.thirdHour
						.setText(thirdHour < 10 ? "0" + thirdHour + "h"
								: thirdHour + "h");
								
				// Set Solar info
				if (summary.getSolarInfo() != null) {
					// The solar block appears only when solar info exists and takes its sunrise,
					// midday and sunset hours as they come.
					holder.solarInfoLayout.setVisibility(View.VISIBLE);
					holder.sunrise.setText(summary.getSolarInfo().getSunriseHour());
					holder.midday.setText(summary.getSolarInfo().getMiddayHour());
					holder.sunset.setText(summary.getSolarInfo().getSunsetHour());
				} else {
					holder.solarInfoLayout.setVisibility(View.GONE);
				}
					
					// Set onClickListener to tides view
					holder.tidesView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener is set again on every bind so that it holds this item;
							// a recycled row would otherwise open the tides chart of its old item.
							// The tides info and date travel in the extras under "tidesInfo" and
							// "date".
							Intent i = new Intent(getContext(), TidesChartActivity.class);
							Bundle extras = new Bundle();
							extras.putSerializable("tidesInfo", summary.getTidesInfo());
							extras.putString("date", summary.getDate());
							i.putExtras(extras);
							getContext().startActivity(i);
						}
					});
					
					// Set onClickListener to tides graph
					holder.tidesGraph.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The graph label opens the same activity with the same extras as the
							// tides block above.
							Intent i = new Intent(getContext(), TidesChartActivity.class);
							Bundle extras = new Bundle();
							extras.putSerializable("tidesInfo", summary.getTidesInfo());
							extras.putString("date", summary.getDate());
							i.putExtras(extras);
							getContext().startActivity(i);
						}
					});

				// Set Summary forecast
				if (summary.getForecastInfo().getTemperature() != null
						&& summary.getForecastInfo()
								.getPrecipitationAmount() != null) {

					// The summary block needs both temperature and precipitation; if either is
					// missing the whole block is hidden, not just one value. Min and max each get
					// a space and the unit text.
					holder.summaryForecastLayout.setVisibility(View.VISIBLE);
					holder.minTemp.setText(summary
							.getForecastInfo().getTemperature()
							.getMinTemperature()
							+ " "
							+ ForecastVariablesUtils
									.getTemperatureUnits(summary
											.getForecastInfo().getTemperature()
											.getUnits()));
					holder.maxTemp.setText(summary
							.getForecastInfo().getTemperature()
							.getMaxTemperature()
							+ " "
							+ ForecastVariablesUtils
									.getTemperatureUnits(summary
											.getForecastInfo().getTemperature()
											.getUnits()));

					// The raw rain amount goes through Util.getPrecipitationAmountValue with the
					// "precipitation_amount_decimals" preference (false if unset), then a space
					// and the precipitation unit text are added.
					holder.rainAmount
							.setText(Util.getPrecipitationAmountValue(
									summary.getForecastInfo()
											.getPrecipitationAmount()
											.getRainAmount().toString(),
									prefs.getBoolean(
											"precipitation_amount_decimals",
											false))
									+ " "
									+ ForecastVariablesUtils
											.getPrecipitationAmountUnits(summary
													.getForecastInfo()
													.getPrecipitationAmount()
													.getUnits()));

				} else {
					// Hidden so that a recycled row does not keep another item's min, max and rain
					// values.
					holder.summaryForecastLayout.setVisibility(View.GONE);
				}

				// Set Tides info
				setTidesInfo(holder, summary.getTidesInfo());

				// Set Sky state row
				setSkyStateRow(holder, summary.getForecastInfo().getSkyState());

				// Set Wind row
				setWindRow(holder, summary.getForecastInfo().getWind());

				// Set Temperature row
				setTemperatureRow(holder, summary.getForecastInfo()
						.getTemperature());

				// Set Sea Water Temperature row
				setSeaWaterTemperatureRow(holder, summary
						.getForecastInfo().getSeaWaterTemperature());

				// True whenever sea water temperature data exists with at least one value; it
				// reflects the data, not whether the row was later hidden because all three cells
				// showed "-". It only chooses the wave height row's background.
				boolean isSeaWaterTemperatureVisible = false;
				if (summary.getForecastInfo().getSeaWaterTemperature() != null
						&& summary.getForecastInfo()
								.getSeaWaterTemperature().getValues().size() > 0) {

					isSeaWaterTemperatureVisible = true;
				}
				// Set Significative Wave Height row
				setSignificativeWaveHeightRow(holder, summary
						.getForecastInfo().getSignificativeWaveHeight(),
						isSeaWaterTemperatureVisible);
			}
		}

		// The same row view is returned whether it was inflated or recycled; its tag still holds
		// the holder.
		return rowView;
	}

	/**
	 * Shows the sea water temperature for the three table hours, looked up with the hour fields,
	 * or hides the row when there is no data object or no values.
	 */
	private void setSeaWaterTemperatureRow(ViewHolder holder,
			SeaWaterTemperature seaWaterTemperature) {
		if (seaWaterTemperature != null
				&& seaWaterTemperature.getValues().size() > 0) {
			// Visibility is set before the cells are filled because the all-empty check below may
			// hide the row again.
			holder.seaWaterTemperatureRow.setVisibility(View.VISIBLE);

			// A value of "-" or "null" is shown as a bare "-". Any other value gets a space and
			// the temperature unit.
			holder.seaWaterTemperatureColumn1
					.setText((seaWaterTemperature.getValue(firstHour).getValue()
							.equalsIgnoreCase("-") || seaWaterTemperature
							.getValue(firstHour).getValue()
							.equalsIgnoreCase("null")) ? "-"
							: seaWaterTemperature.getValue(firstHour).getValue()
									+ " "
									+ ForecastVariablesUtils
											.getTemperatureUnits(seaWaterTemperature
													.getUnits()));
			holder.seaWaterTemperatureColumn2
					.setText((seaWaterTemperature.getValue(secondHour).getValue()
							.equalsIgnoreCase("-") || seaWaterTemperature
							.getValue(secondHour).getValue()
							.equalsIgnoreCase("null")) ? "-"
							: seaWaterTemperature.getValue(secondHour).getValue()
									+ " "
									+ ForecastVariablesUtils
											.getTemperatureUnits(seaWaterTemperature
													.getUnits()));
			holder.seaWaterTemperatureColumn3
					.setText((seaWaterTemperature.getValue(thirdHour).getValue()
							.equalsIgnoreCase("-") || seaWaterTemperature
							.getValue(thirdHour).getValue()
							.equalsIgnoreCase("null")) ? "-"
							: seaWaterTemperature.getValue(thirdHour).getValue()
									+ " "
									+ ForecastVariablesUtils
											.getTemperatureUnits(seaWaterTemperature
													.getUnits()));

			// If all info is empty, row will be hidden.
			if (holder.seaWaterTemperatureColumn1.getText().equals("-")
					&& holder.seaWaterTemperatureColumn2.getText().equals("-")
					&& holder.seaWaterTemperatureColumn3.getText().equals("-")) {
				// The check compares the displayed text of the three cells, so a row whose hours
				// all gave "-" or "null" ends up hidden.
				holder.seaWaterTemperatureRow.setVisibility(View.GONE);
			}
		} else {
			// Hidden when the object is null or holds no values, so getValue is never called on
			// empty data.
			holder.seaWaterTemperatureRow.setVisibility(View.GONE);
		}

	}

	/**
	 * Fills the wave height row like the other rows and, in addition, picks its background from
	 * whether sea water temperature data was found for this item.
	 */
	private void setSignificativeWaveHeightRow(ViewHolder holder,
			SignificativeWaveHeight significativeWaveHeight,
			boolean isSeaWaterTemperatureVisible) {

		if (significativeWaveHeight != null
				&& significativeWaveHeight.getValues().size() > 0) {
			holder.significativeWaveHeightRow.setVisibility(View.VISIBLE);

			// With no sea water temperature data the light background is used, otherwise the dark
			// one.
			if (!isSeaWaterTemperatureVisible) {
				holder.significativeWaveHeightRow
						.setBackgroundResource(R.drawable.summary_variable_background_light);
			} else {
				holder.significativeWaveHeightRow
						.setBackgroundResource(R.drawable.summary_variable_background_dark);
			}

			// Unlike the sea water row, only "-" counts as empty here; any other value goes
			// through Util.getSignificantWaveHeightValue with the
			// "significative_wave_height_decimals" preference, then a space and the length unit
			// text.
			holder.significativeWaveHeightColumnText1
					.setText(!significativeWaveHeight.getValue(firstHour)
							.getValue().equalsIgnoreCase("-") ? Util
							.getSignificantWaveHeightValue(
									significativeWaveHeight
											.getValue(firstHour).getValue(),
									prefs.getBoolean(
											"significative_wave_height_decimals",
											false))
							+ " "
							+ ForecastVariablesUtils
									.getLengthUnits(significativeWaveHeight
											.getUnits()) : "-");
			holder.significativeWaveHeightColumnText2
					.setText(!significativeWaveHeight.getValue(secondHour)
							.getValue().equalsIgnoreCase("-") ? Util
							.getSignificantWaveHeightValue(
									significativeWaveHeight
											.getValue(secondHour).getValue(),
									prefs.getBoolean(
											"significative_wave_height_decimals",
											false))
							+ " "
							+ ForecastVariablesUtils
									.getLengthUnits(significativeWaveHeight
											.getUnits()) : "-");
			holder.significativeWaveHeightColumnText3
					.setText(!significativeWaveHeight.getValue(thirdHour)
							.getValue().equalsIgnoreCase("-") ? Util
							.getSignificantWaveHeightValue(
									significativeWaveHeight
											.getValue(thirdHour).getValue(),
									prefs.getBoolean(
											"significative_wave_height_decimals",
											false))
							+ " "
							+ ForecastVariablesUtils
									.getLengthUnits(significativeWaveHeight
											.getUnits()) : "-");

			// If all info is empty, row will be hidden.
			if (holder.significativeWaveHeightColumnText1.getText().equals("-")
					&& holder.significativeWaveHeightColumnText2.getText()
							.equals("-")
					&& holder.significativeWaveHeightColumnText3.getText()
							.equals("-")) {
				// All three cells showing "-" hide the row, after its background and texts have
				// already been set.
				holder.significativeWaveHeightRow.setVisibility(View.GONE);
			}
		} else {
			holder.significativeWaveHeightRow.setVisibility(View.GONE);
		}

	}

	/**
	 * Each wind column gets a text value and an icon taken from the same hour's entry.
	 */
	private void setWindRow(ViewHolder holder, Wind wind) {
		if (wind != null && wind.getValues().size() > 0) {
			holder.windRow.setVisibility(View.VISIBLE);

			holder.windColumnText1
					.setText(!wind.getValue(firstHour).getValue()
							.equalsIgnoreCase("-") ? Util.getWindValue(wind
							.getValue(firstHour).getValue(),
							prefs.getBoolean("wind_decimals", false))
							+ " "
							+ ForecastVariablesUtils.getSpeedUnits(wind
									.getUnits()) : "-");
			// The icon is set from the entry's icon URL even when its text value is "-"; only the
			// text takes part in the all-empty check.
			holder.windColumn1.setImageDrawable(Util.getWindIcon(
					getContext(),
					wind.getValue(firstHour).getIconURL()));

			holder.windColumnText2.setText(!wind.getValue(secondHour)
					.getValue().equalsIgnoreCase("-") ? Util.getWindValue(wind
					.getValue(secondHour).getValue(),
					prefs.getBoolean("wind_decimals", false))
					+ " "
					+ ForecastVariablesUtils.getSpeedUnits(wind.getUnits())
					: "-");
			holder.windColumn2.setImageDrawable(Util.getWindIcon(
					getContext(),
					wind.getValue(secondHour).getIconURL()));

			holder.windColumnText3.setText(!wind.getValue(thirdHour).getValue()
					.equalsIgnoreCase("-") ? Util.getWindValue(wind
					.getValue(thirdHour).getValue(),
					prefs.getBoolean("wind_decimals", false))
					+ " "
					+ ForecastVariablesUtils.getSpeedUnits(wind.getUnits())
					: "-");
			holder.windColumn3.setImageDrawable(Util.getWindIcon(
					getContext(),
					wind.getValue(thirdHour).getIconURL()));

			// If all info is empty, row will be hidden.
			if (holder.windColumnText1.getText().equals("-")
					&& holder.windColumnText2.getText().equals("-")
					&& holder.windColumnText3.getText().equals("-")) {
				// The row is hidden only when all three text cells show "-", whatever the icons
				// show.
				holder.windRow.setVisibility(View.GONE);
			}
		} else {
			holder.windRow.setVisibility(View.GONE);
		}

	}

	/**
	 * Temperature cells add the unit text straight after the value with no space, unlike the min
	 * and max in the summary block.
	 */
	private void setTemperatureRow(ViewHolder holder, Temperature temperature) {
		if (temperature != null && temperature.getValues().size() > 0) {
			holder.temperatureRow.setVisibility(View.VISIBLE);

			// For example a value "14" with a unit text "ºC" displays "14ºC"; a "-" value displays
			// just "-".
			holder.temperatureColumn1.setText(!temperature.getValue(firstHour)
					.getValue().equalsIgnoreCase("-") ? temperature
					.getValue(firstHour).getValue()
					+ ForecastVariablesUtils.getTemperatureUnits(temperature
							.getUnits()) : "-");
			holder.temperatureColumn2.setText(!temperature.getValue(secondHour)
					.getValue().equalsIgnoreCase("-") ? temperature
					.getValue(secondHour).getValue()
					+ ForecastVariablesUtils.getTemperatureUnits(temperature
							.getUnits()) : "-");
			holder.temperatureColumn3.setText(!temperature.getValue(thirdHour)
					.getValue().equalsIgnoreCase("-") ? temperature
					.getValue(thirdHour).getValue()
					+ ForecastVariablesUtils.getTemperatureUnits(temperature
							.getUnits()) : "-");

			// If all info is empty, row will be hidden.
			if (holder.temperatureColumn1.getText().equals("-")
					&& holder.temperatureColumn2.getText().equals("-")
					&& holder.temperatureColumn3.getText().equals("-")) {
				// The row is hidden when all three cells show "-".
				holder.temperatureRow.setVisibility(View.GONE);
			}
		} else {
			holder.temperatureRow.setVisibility(View.GONE);
		}

	}

	/**
	 * Sky state shows only icons, so there is no all-empty check: the row is visible whenever it
	 * has at least one value.
	 */
	private void setSkyStateRow(ViewHolder holder, SkyState skyState) {
		if (skyState != null && skyState.getValues().size() > 0) {
			holder.skyStateRow.setVisibility(View.VISIBLE);

			holder.skyStateColumn1.setImageDrawable(Util
					.getSkyStateIcon(
							getContext(),
							skyState.getValue(firstHour).getIconURL()));
			holder.skyStateColumn2.setImageDrawable(Util
					.getSkyStateIcon(
							getContext(),
							skyState.getValue(secondHour).getIconURL()));
			holder.skyStateColumn3.setImageDrawable(Util
					.getSkyStateIcon(
							getContext(),
							skyState.getValue(thirdHour).getIconURL()));
		} else {
			holder.skyStateRow.setVisibility(View.GONE);
		}

	}

	/**
	 * Shows up to four tide entries from the tide summary; it needs a non-null TidesInfo with a
	 * non-empty tide summary and non-empty values, otherwise the whole tides and port block is
	 * hidden.
	 */
	private void setTidesInfo(ViewHolder holder, TidesInfo tidesInfo) {
		if (tidesInfo != null && !tidesInfo.getTideSummary().isEmpty() &&
				!tidesInfo.getValues().isEmpty()) {
			holder.summaryTidesAndPortLayout.setVisibility(View.VISIBLE);
			
			// The port name gets the localized port_of prefix and a space in front of it.
			holder.portName.setText(getContext().getString(R.string.port_of)
					+ " "
					+ tidesInfo.getPortName());
			
			// The first entry is always shown, since the check above rules out an empty tide
			// summary.
			holder.tidesHour1.setText(tidesInfo.getTideSummary().get(0)
					.getHour());
			holder.tidesHeight1.setText(tidesInfo.getTideSummary().get(0)
					.getHeight() + tidesInfo.getUnits());
			holder.tidesState1.setText(getState(tidesInfo.getTideSummary()
					.get(0).getState()));
			
			if (tidesInfo.getTideSummary().size() > 1) {
				holder.summaryTidesLayout2.setVisibility(View.VISIBLE);
				holder.tidesHour2.setText(tidesInfo.getTideSummary().get(1)
						.getHour());
				holder.tidesHeight2.setText(tidesInfo.getTideSummary().get(1)
						.getHeight() + tidesInfo.getUnits());
				holder.tidesState2.setText(getState(tidesInfo.getTideSummary()
						.get(1).getState()));

				if (tidesInfo.getTideSummary().size() > 2) {
					holder.summaryTidesLayout3.setVisibility(View.VISIBLE);
					holder.tidesHour3.setText(tidesInfo.getTideSummary().get(2)
							.getHour());
					holder.tidesHeight3.setText(tidesInfo.getTideSummary()
							.get(2).getHeight()
							+ tidesInfo.getUnits());
					holder.tidesState3.setText(getState(tidesInfo
							.getTideSummary().get(2).getState()));

					if (tidesInfo.getTideSummary().size() > 3) {
						holder.summaryTidesLayout4.setVisibility(View.VISIBLE);
						holder.tidesHour4.setText(tidesInfo.getTideSummary()
								.get(3).getHour());
						holder.tidesHeight4.setText(tidesInfo.getTideSummary()
								.get(3).getHeight()
								+ tidesInfo.getUnits());
						holder.tidesState4.setText(getState(tidesInfo
								.getTideSummary().get(3).getState()));
					} else {
						holder.summaryTidesLayout4.setVisibility(View.GONE);
					}
				} else {
					holder.summaryTidesLayout3.setVisibility(View.GONE);
					holder.summaryTidesLayout4.setVisibility(View.GONE);
				}
			} else {
				holder.summaryTidesLayout2.setVisibility(View.GONE);
				holder.summaryTidesLayout3.setVisibility(View.GONE);
				holder.summaryTidesLayout4.setVisibility(View.GONE);
			}		
		} else {
			// The tides block is hidden, but the click listeners set in getView stay attached to
			// it.
			holder.summaryTidesAndPortLayout.setVisibility(View.GONE);
		}
	}	
		
	/**
	 * Maps a tide state string to a localized label: exactly "Low tides" (case-sensitive) gives
	 * the baixamar string, and any other value, including an unexpected one, gives the preamar
	 * string.
	 */
	private String getState(String state) {
		return state.equals("Low tides") ? getContext().getString(
												R.string.baixamar)
				 : getContext().getString(R.string.preamar);                                          
	}

	/**
	 * Initializes views to be used in the getView method.
	 * 
	 * @param rowView the inflated row view
	 */
	private ViewHolder initializeViews(View rowView) {
		// Called only when a row is inflated. The holder's fields are filled in layout order, and
		// the casts must match the widget types declared in the layout.
		ViewHolder viewHolder = new ViewHolder();

		viewHolder.date = (TextView) rowView
				.findViewById(R.id.summary_list_date_header);
		viewHolder.noDataRelativeLayout = (RelativeLayout) rowView
				.findViewById(R.id.summary_no_data);
		viewHolder.noDataTextView = (TextView) rowView
				.findViewById(R.id.summary_no_data_textview);
		viewHolder.firstHour = (TextView) rowView
				.findViewById(R.id.summary_table_first_hour);
		viewHolder.secondHour = (TextView) rowView
				.findViewById(R.id.summary_table_second_hour);
		viewHolder.thirdHour = (TextView) rowView
				.findViewById(R.id.summary_table_third_hour);
		viewHolder.dataLayout = rowView
				.findViewById(R.id.data_layout);
		viewHolder.solarInfoLayout = rowView
				.findViewById(R.id.solar_info_layout);
		viewHolder.sunrise = (TextView) rowView
				.findViewById(R.id.solar_info_sunrise_text);
		viewHolder.midday = (TextView) rowView
				.findViewById(R.id.solar_info_midday_text);
		viewHolder.sunset = (TextView) rowView
				.findViewById(R.id.solar_info_sunset_text);
		viewHolder.summaryForecastLayout = rowView
				.findViewById(R.id.summary_forecast_layout);
		viewHolder.minTemp = (TextView) rowView
				.findViewById(R.id.summary_forecast_min_temp_text);
		viewHolder.maxTemp = (TextView) rowView
				.findViewById(R.id.summary_forecast_max_temp_text);
		viewHolder.rainAmount = (TextView) rowView
				.findViewById(R.id.summary_forecast_rain_amount_text);
		// tidesView and summaryTidesAndPortLayout below are looked up by the same id, so both hold
		// the same view: the click target and the block that setTidesInfo shows or hides.
		viewHolder.tidesView = rowView
				.findViewById(R.id.summary_tides_and_port_layout);
		viewHolder.portName = (TextView) rowView
				.findViewById(R.id.summary_tides_port);
		viewHolder.tidesHour1 = (TextView) rowView
				.findViewById(R.id.summary_tides_hour_1);
		viewHolder.tidesHeight1 = (TextView) rowView
				.findViewById(R.id.summary_tides_height_1);
		viewHolder.tidesState1 = (TextView) rowView
				.findViewById(R.id.summary_tides_state_1);
		viewHolder.tidesHour2 = (TextView) rowView
				.findViewById(R.id.summary_tides_hour_2);
		viewHolder.tidesHeight2 = (TextView) rowView
				.findViewById(R.id.summary_tides_height_2);
		viewHolder.tidesState2 = (TextView) rowView
				.findViewById(R.id.summary_tides_state_2);
		viewHolder.tidesHour3 = (TextView) rowView
				.findViewById(R.id.summary_tides_hour_3);
		viewHolder.tidesHeight3 = (TextView) rowView
				.findViewById(R.id.summary_tides_height_3);
		viewHolder.tidesState3 = (TextView) rowView
				.findViewById(R.id.summary_tides_state_3);
		viewHolder.tidesHour4 = (TextView) rowView
				.findViewById(R.id.summary_tides_hour_4);
		viewHolder.tidesHeight4 = (TextView) rowView
				.findViewById(R.id.summary_tides_height_4);
		viewHolder.tidesState4 = (TextView) rowView
				.findViewById(R.id.summary_tides_state_4);
		viewHolder.tidesGraph = (TextView) rowView
				.findViewById(R.id.summary_tides_graph);
		viewHolder.summaryTidesAndPortLayout = rowView
				.findViewById(R.id.summary_tides_and_port_layout);
		viewHolder.summaryTidesLayout2 = rowView
				.findViewById(R.id.summary_tides_layout_2);
		viewHolder.summaryTidesLayout3 = rowView
				.findViewById(R.id.summary_tides_layout_3);
		viewHolder.summaryTidesLayout4 = rowView
				.findViewById(R.id.summary_tides_layout_4);
		viewHolder.skyStateRow = rowView
				.findViewById(R.id.summary_table_row_sky_state);
		viewHolder.skyStateColumn1 = (ImageView) rowView
				.findViewById(R.id.summary_table_row_sky_state_c1);
		viewHolder.skyStateColumn2 = (ImageView) rowView
				.findViewById(R.id.summary_table_row_sky_state_c2);
		viewHolder.skyStateColumn3 = (ImageView) rowView
				.findViewById(R.id.summary_table_row_sky_state_c3);
		viewHolder.temperatureRow = rowView
				.findViewById(R.id.summary_table_row_temperature);
		viewHolder.temperatureColumn1 = (TextView) rowView
				.findViewById(R.id.summary_table_row_temperature_c1);
		viewHolder.temperatureColumn2 = (TextView) rowView
				.findViewById(R.id.summary_table_row_temperature_c2);
		viewHolder.temperatureColumn3 = (TextView) rowView
				.findViewById(R.id.summary_table_row_temperature_c3);
		viewHolder.windRow = rowView
				.findViewById(R.id.summary_table_row_wind);
		viewHolder.windColumn1 = (ImageView) rowView
				.findViewById(R.id.summary_table_row_wind_c1);
		viewHolder.windColumn2 = (ImageView) rowView
				.findViewById(R.id.summary_table_row_wind_c2);
		viewHolder.windColumn3 = (ImageView) rowView
				.findViewById(R.id.summary_table_row_wind_c3);
		viewHolder.windColumnText1 = (TextView) rowView
				.findViewById(R.id.summary_table_row_wind_value_c1);
		viewHolder.windColumnText2 = (TextView) rowView
				.findViewById(R.id.summary_table_row_wind_value_c2);
		viewHolder.windColumnText3 = (TextView) rowView
				.findViewById(R.id.summary_table_row_wind_value_c3);
		viewHolder.significativeWaveHeightRow = rowView
				.findViewById(R.id.summary_table_row_significative_wave_height);
		viewHolder.significativeWaveHeightColumnText1 = (TextView) rowView
				.findViewById(R.id.summary_table_row_significative_wave_height_value_c1);
		viewHolder.significativeWaveHeightColumnText2 = (TextView) rowView
				.findViewById(R.id.summary_table_row_significative_wave_height_value_c2);
		viewHolder.significativeWaveHeightColumnText3 = (TextView) rowView
				.findViewById(R.id.summary_table_row_significative_wave_height_value_c3);
		viewHolder.seaWaterTemperatureRow = rowView
				.findViewById(R.id.summary_table_row_sea_water_temperature);
		viewHolder.seaWaterTemperatureColumn1 = (TextView) rowView
				.findViewById(R.id.summary_table_row_sea_water_temperature_c1);
		viewHolder.seaWaterTemperatureColumn2 = (TextView) rowView
				.findViewById(R.id.summary_table_row_sea_water_temperature_c2);
		viewHolder.seaWaterTemperatureColumn3 = (TextView) rowView
				.findViewById(R.id.summary_table_row_sea_water_temperature_c3);
		
		return viewHolder;

	}

	/**
	 * Sets the three table hours for the summary at the given position
	 */
	private void setSummaryIndex(int position) {
		// Positions other than 0 always pass 0 to Util.setSummaryIndex; only the first row depends
		// on the clock.
		int currentHourToShow = 0;
		// If view type is current, depending on the time, we show one column or another.
		if (position == 0) {				
			// The first row uses the current hour of the day on the device's clock, from 0 to 23.
			currentHourToShow = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

			// Hour 23 is folded to 0 and all other hours pass through, so 15 stays 15 and 23
			// becomes 0.
			currentHourToShow = (currentHourToShow == 23) ? 0 : currentHourToShow;
		} 
		
		// The first three elements of the returned array become the column hours that every row
		// helper reads for this bind.
		int[] hours = Util.setSummaryIndex(currentHourToShow);
		firstHour = hours[0];
		secondHour = hours[1];
		thirdHour = hours[2];
	}

}
