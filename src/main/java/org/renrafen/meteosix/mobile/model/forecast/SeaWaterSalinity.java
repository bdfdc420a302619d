/*
 * Types a salinity series over SeaWaterSalinityValues entries; its constructor forwards all six
 * arguments to ForecastVariable without change.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class SeaWaterSalinity extends ForecastVariable<SeaWaterSalinityValues> {

	private static final long	serialVersionUID	= -6246758490312055174L;

	public SeaWaterSalinity(String name, String model, String modelRun, String grid, String units,
			List<SeaWaterSalinityValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
