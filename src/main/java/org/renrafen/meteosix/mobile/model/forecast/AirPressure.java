/*
 * Types an air-pressure series: ForecastVariable bound to AirPressureValues entries, with a
 * constructor that only forwards its six arguments unchanged.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class AirPressure extends ForecastVariable<AirPressureValues> {

	private static final long	serialVersionUID	= -5649974928256635887L;

	public AirPressure(String name, String model, String modelRun, String grid, String units, List<AirPressureValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
