/*
 * Types a snow-level series over SnowLevelValues entries; the constructor only forwards its
 * arguments to ForecastVariable.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class SnowLevel extends ForecastVariable<SnowLevelValues> {

	private static final long	serialVersionUID	= -2010510341883284169L;

	public SnowLevel(String name, String model, String modelRun, String grid, String units, List<SnowLevelValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
