/*
 * Types a sea-water temperature series over SeaWaterTemperatureValues entries; unlike Temperature,
 * it adds no minimum or maximum and only forwards its constructor arguments.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class SeaWaterTemperature extends ForecastVariable<SeaWaterTemperatureValues> {

	private static final long	serialVersionUID	= 3092251505852574146L;

	public SeaWaterTemperature(String name, String model, String modelRun, String grid, String units,
			List<SeaWaterTemperatureValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
