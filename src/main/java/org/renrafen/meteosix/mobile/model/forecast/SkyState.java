/*
 * Types a sky-state series over SkyStateValues entries; its constructor passes the six arguments
 * straight to ForecastVariable.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class SkyState extends ForecastVariable<SkyStateValues> {

	private static final long	serialVersionUID	= 318349605195960161L;

	public SkyState(String name, String model, String modelRun, String grid, String units, List<SkyStateValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
