/*
 * Builds a read-only legend screen of five grids. Each grid is fed by an ArrayAdapter over a fixed
 * list that pairs string and drawable resources. LegendItemAdapter shows an icon and a plain
 * title. WindLegendItemAdapter formats each title from a knot range converted into the wind unit
 * chosen in preferences. onCreate binds every grid to its adapter, then makes all five block
 * scroll moves, sets them expanded and disables them.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.util.ExpandableHeightGridView;
import org.renrafen.meteosix.mobile.util.Util;

public class ForecastLegendActivity extends SherlockActivity {

	/**
	 * Uses the view-holder pattern: the holder is stored as the row view's tag, so a recycled view
	 * skips the findViewById lookups. The holder field is reassigned on every getView call and is
	 * only used within that call.
	 */
	public class LegendItemAdapter extends ArrayAdapter<LegendItem> {

		Context context; 
		ViewHolder holder;

		public LegendItemAdapter(Context context, int resourceId,
				List<LegendItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/*private view holder class*/
		class ViewHolder {
			ImageView icon;
			TextView title;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// The inflater comes from the application context; inflating with a null parent means
			// the item root's layout_ attributes are not applied against the grid.
			LayoutInflater inflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			if (v == null) {

				v = inflater.inflate(R.layout.forecast_legend_grid_item,
						null);
				holder = new ViewHolder();

				holder.icon = (ImageView) v.findViewById(R.id.icon);
				holder.title = (TextView) v.findViewById(R.id.title);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			LegendItem legendItem = getItem(position);

			// Both values are resource IDs, resolved here by the widgets themselves.
			holder.icon.setImageResource(legendItem.iconId);
			holder.title.setText(legendItem.titleId);

			return v;
		}
	}

	/**
	 * Same holder recycling as LegendItemAdapter; the only difference is that the title is a
	 * format string filled with speed bounds and a unit.
	 */
	public class WindLegendItemAdapter extends ArrayAdapter<WindLegendItem> {

		Context context; 
		ViewHolder holder;

		public WindLegendItemAdapter(Context context, int resourceId,
				List<WindLegendItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/*private view holder class*/
		class ViewHolder {
			ImageView icon;
			TextView title;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			LayoutInflater inflater = (LayoutInflater) context
					.getApplicationContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			if (v == null) {

				v = inflater.inflate(R.layout.forecast_legend_grid_item,
						null);
				holder = new ViewHolder();

				holder.icon = (ImageView) v.findViewById(R.id.icon);
				holder.title = (TextView) v.findViewById(R.id.title);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			WindLegendItem legendItem = getItem(position);

			holder.icon.setImageResource(legendItem.iconId);
			
			// Preferences are read on each getView call, so the conversion follows the current
			// wind unit setting whenever a row is bound.
			PreferencesUtils p = new PreferencesUtils(context);
			
			// Convert into locals so the stored knot values are not converted again on each call
			String minSpeed = legendItem.minSpeed;
			String maxSpeed = legendItem.maxSpeed;
			
			// Only "km/h", "m/s" and "mph" trigger a conversion; any other unit string leaves the
			// knot values untouched. Both bounds must parse as numbers, and Math.round yields a
			// long, so a converted 9.5 is shown as "10".
			if (p.getWindModuleUnits().equals("km/h")) {
				if (minSpeed != null) {
					minSpeed = String.valueOf(Math.round(Util.knotsToKMH(
							Double.parseDouble(minSpeed))));
				}
				if (maxSpeed != null) {
					maxSpeed = String.valueOf(Math.round(Util.knotsToKMH(
							Double.parseDouble(maxSpeed))));
				}
			} else if (p.getWindModuleUnits().equals("m/s")) {
				if (minSpeed != null) {
					minSpeed = String.valueOf(Math.round(Util.knotsToMS(
							Double.parseDouble(minSpeed))));
				}
				if (maxSpeed != null) {
					maxSpeed = String.valueOf(Math.round(Util.knotsToMS(
							Double.parseDouble(maxSpeed))));
				}
			} else if (p.getWindModuleUnits().equals("mph")) {
				if (minSpeed != null) {
					minSpeed = String.valueOf(Math.round(Util.knotsToMPH(
							Double.parseDouble(minSpeed))));
				}
				if (maxSpeed != null) {
					maxSpeed = String.valueOf(Math.round(Util.knotsToMPH(
							Double.parseDouble(maxSpeed))));
				}
			}
			
			// Three label shapes follow from which bounds exist. Both bounds fill the format with
			// min, max and units, as for the "5" to "10" band. Only a minimum fills min and units,
			// as for the open "70" band. No bounds gives the plain title, as for the variable-wind
			// entry.
			if (minSpeed != null) {
				if (maxSpeed != null) {
					holder.title.setText(context.getString(legendItem.titleId,
							minSpeed, maxSpeed, legendItem.units));
				} else  {
					holder.title.setText(context.getString(legendItem.titleId,
							minSpeed, legendItem.units));
				}
			} else {
				holder.title.setText(context.getString(legendItem.titleId));
			}

			return v;
		}
	}

	/**
	 * A string resource ID paired with a drawable resource ID; the adapter uses them as given.
	 */
	class LegendItem {
		int titleId;
		int iconId;

		LegendItem(int titleId, int iconId) {
			this.titleId = titleId;
			this.iconId = iconId;
		}  

	}

	/**
	 * minSpeed and maxSpeed hold knot values as strings. null means no bound on that side.
	 */
	class WindLegendItem {
		int titleId;
		String minSpeed;
		String maxSpeed;
		String units;
		int iconId;

		public WindLegendItem(int titleId,  String minSpeed, String maxSpeed, String units, int iconId) {
			this.titleId = titleId;
			this.minSpeed = minSpeed;
			this.maxSpeed = maxSpeed;
			this.units = units;
			this.iconId = iconId;
		}
	}

	/**
	 * Each grid is looked up in onCreate and paired with the list of the same topic.
	 */
	ExpandableHeightGridView atmosphericVariablesGrid;
	ExpandableHeightGridView oceanographicVariablesGrid;
	ExpandableHeightGridView skyStateGrid;
	ExpandableHeightGridView windGrid;
	ExpandableHeightGridView waveDirectionGrid;
	
	/**
	 * The list order is the display order in the grid; the lists are built once per activity
	 * instance and never changed.
	 */
	final ArrayList<LegendItem> atmosphericVariables = new ArrayList<LegendItem>
			(Arrays.asList(
					new LegendItem(R.string.sky_state, R.drawable.new_design_sky_state_dark), 
					new LegendItem(R.string.temperature, R.drawable.new_design_temperature_dark), 
					new LegendItem(R.string.precipitation_amount, R.drawable.new_design_precipitation_amount_dark),
					new LegendItem(R.string.wind, R.drawable.new_design_wind_dark), 
					new LegendItem(R.string.relative_humidity, R.drawable.new_design_relative_humidity_dark), 
					new LegendItem(R.string.cloud_area_fraction, R.drawable.new_design_cloud_area_fraction_dark),
					new LegendItem(R.string.air_pressure_at_sea_level, R.drawable.new_design_air_pressure_at_sea_level_dark), 
					new LegendItem(R.string.snow_level, R.drawable.new_design_snow_level_dark)
					));

	final ArrayList<LegendItem> oceanographicVariables = new ArrayList<LegendItem>
			(Arrays.asList(
					new LegendItem(R.string.sea_water_temperature, R.drawable.new_design_sea_water_temperature_dark), 
					new LegendItem(R.string.significative_wave_height, R.drawable.new_design_significative_wave_height_dark), 
					new LegendItem(R.string.relative_peak_period, R.drawable.new_design_relative_peak_period_dark), 
					new LegendItem(R.string.mean_wave_direction, R.drawable.new_design_mean_wave_direction_dark),
					new LegendItem(R.string.sea_water_salinity, R.drawable.new_design_sea_water_salinity_dark)
					));
	
	
	final ArrayList<LegendItem> skyStateValues = new ArrayList<LegendItem>
			(Arrays.asList(
					new LegendItem(R.string.sky_state_sunny, R.drawable.despexado), 
					new LegendItem(R.string.sky_state_partly_clouds, R.drawable.nubescraros), 
					new LegendItem(R.string.sky_state_mostly_cloudy, R.drawable.nubes75),
					new LegendItem(R.string.sky_state_high_clouds, R.drawable.nubesaltas), 
					new LegendItem(R.string.sky_state_cloudy, R.drawable.cuberto), 
					new LegendItem(R.string.sky_state_drizzle, R.drawable.orballo), 
					new LegendItem(R.string.sky_state_weak_showers, R.drawable.chubascosdebiles), 
					new LegendItem(R.string.sky_state_showers, R.drawable.chubasco),
					new LegendItem(R.string.sky_state_weak_rain, R.drawable.chuviadebil), 
					new LegendItem(R.string.sky_state_rain, R.drawable.chuvia), 
					new LegendItem(R.string.sky_state_storm, R.drawable.treboada), 
					new LegendItem(R.string.sky_state_snow, R.drawable.neve), 
					new LegendItem(R.string.sky_state_clear_sky_night, R.drawable.n_despexado), 
					new LegendItem(R.string.sky_state_partly_clouds_night, R.drawable.n_nubescraros), 
					new LegendItem(R.string.sky_state_mostly_cloudy_night, R.drawable.n_nubes75), 
					new LegendItem(R.string.sky_state_high_clouds_night, R.drawable.n_nubesaltas), 
					new LegendItem(R.string.sky_state_weak_showers_night, R.drawable.n_chubascosdebiles), 
					new LegendItem(R.string.sky_state_showers_night, R.drawable.n_chubasco)));
	
	final ArrayList<LegendItem> waveDirectionValues = new ArrayList<LegendItem>
			(Arrays.asList(
					new LegendItem(R.string.wave_direction_legend, R.drawable.ne)));

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_legend);
		setTitle(R.string.legend);

		atmosphericVariablesGrid = (ExpandableHeightGridView) findViewById(R.id.atmosphericVariablesGrid);  

		LegendItemAdapter atmosphericVariablesAdapter = new LegendItemAdapter(this, 
				R.layout.forecast_legend_grid_item, atmosphericVariables);
		atmosphericVariablesGrid.setAdapter(atmosphericVariablesAdapter);
		
		oceanographicVariablesGrid = (ExpandableHeightGridView) findViewById(R.id.oceanographicVariablesGrid);  

		LegendItemAdapter oceanographicVariablesAdapter = new LegendItemAdapter(this, 
				R.layout.forecast_legend_grid_item, oceanographicVariables);
		oceanographicVariablesGrid.setAdapter(oceanographicVariablesAdapter);
		
		skyStateGrid = (ExpandableHeightGridView) findViewById(R.id.skyStateGrid);  

		LegendItemAdapter skyStateAdapter = new LegendItemAdapter(this, 
				R.layout.forecast_legend_grid_item, skyStateValues);
		skyStateGrid.setAdapter(skyStateAdapter);

		// Wind
		
		PreferencesUtils p = new PreferencesUtils(this);
		// Knot bands run from 5 up to 70, widening from 5-knot steps to 10-knot steps above 40,
		// and close with an open band from 70. The unit string is captured once here, while the
		// adapter converts numbers using the preference read at bind time.
		final ArrayList<WindLegendItem> windValues = new ArrayList<WindLegendItem>
		(Arrays.asList(
				new WindLegendItem(R.string.wind_var, null, null, p.getWindModuleUnits(), R.drawable.w_var), 
				new WindLegendItem(R.string.wind_generic, "5", "10", p.getWindModuleUnits(), R.drawable.w_5nudos_e), 
				new WindLegendItem(R.string.wind_generic, "10", "15", p.getWindModuleUnits(), R.drawable.w_10nudos_e), 
				new WindLegendItem(R.string.wind_generic, "15", "20", p.getWindModuleUnits(), R.drawable.w_15nudos_e), 
				new WindLegendItem(R.string.wind_generic, "20", "25", p.getWindModuleUnits(), R.drawable.w_20nudos_e), 
				new WindLegendItem(R.string.wind_generic, "25", "30", p.getWindModuleUnits(), R.drawable.w_25nudos_e), 
				new WindLegendItem(R.string.wind_generic, "30", "35", p.getWindModuleUnits(), R.drawable.w_30nudos_e), 
				new WindLegendItem(R.string.wind_generic, "35", "40", p.getWindModuleUnits(), R.drawable.w_35nudos_e), 
				new WindLegendItem(R.string.wind_generic, "40", "50", p.getWindModuleUnits(), R.drawable.w_40nudos_e), 
				new WindLegendItem(R.string.wind_generic, "50", "60", p.getWindModuleUnits(), R.drawable.w_50nudos_e), 
				new WindLegendItem(R.string.wind_generic, "60", "70", p.getWindModuleUnits(), R.drawable.w_60nudos_e), 
				new WindLegendItem(R.string.wind_11, "70", null, p.getWindModuleUnits(), R.drawable.w_70nudos_e)
				));

		windGrid = (ExpandableHeightGridView) findViewById(R.id.windGrid);  

		WindLegendItemAdapter windAdapter = new WindLegendItemAdapter(this, 
				R.layout.forecast_legend_grid_item, windValues);
		windGrid.setAdapter(windAdapter);
		
		// Wave direction
		
		waveDirectionGrid = (ExpandableHeightGridView) findViewById(R.id.waveDirectionGrid);  

		LegendItemAdapter waveDirectionAdapter = new LegendItemAdapter(this, 
				R.layout.forecast_legend_grid_item, waveDirectionValues);
		waveDirectionGrid.setAdapter(waveDirectionAdapter);
		
		
		// Returning true only for ACTION_MOVE consumes drags so the grid cannot scroll on its own,
		// while down and up events still pass through.
		View.OnTouchListener noScroll = new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        return event.getAction() == MotionEvent.ACTION_MOVE;
		    }
		};
		
		atmosphericVariablesGrid.setOnTouchListener(noScroll);
		oceanographicVariablesGrid.setOnTouchListener(noScroll);
		skyStateGrid.setOnTouchListener(noScroll);
		windGrid.setOnTouchListener(noScroll);
		waveDirectionGrid.setOnTouchListener(noScroll);
		
		atmosphericVariablesGrid.setExpanded(true);
		oceanographicVariablesGrid.setExpanded(true);
		skyStateGrid.setExpanded(true);
		windGrid.setExpanded(true);
		waveDirectionGrid.setExpanded(true);
		
		// Disabled grids do not react to taps or show a selection, so the legend stays purely
		// informational.
		atmosphericVariablesGrid.setEnabled(false);
		oceanographicVariablesGrid.setEnabled(false);
		skyStateGrid.setEnabled(false);
		windGrid.setEnabled(false);
		waveDirectionGrid.setEnabled(false);
	}
}
