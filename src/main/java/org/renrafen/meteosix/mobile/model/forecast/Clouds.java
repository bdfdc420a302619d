/*
 * Types a cloud-cover series as ForecastVariable over CloudsValues entries; the constructor just
 * forwards its arguments to the superclass.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class Clouds extends ForecastVariable<CloudsValues> {

	private static final long	serialVersionUID	= -5785940564323280342L;

	public Clouds(String name, String model, String modelRun, String grid, String units, List<CloudsValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
