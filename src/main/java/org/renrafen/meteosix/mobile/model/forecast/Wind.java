/*
 * Wind series that keeps separate units for direction besides the inherited units field.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class Wind extends ForecastVariable<WindValues> {

	private static final long	serialVersionUID	= 6111152336380414967L;

	private String				directionUnits;

	/**
	 * Takes directionUnits before the entry list, whereas the other series constructors take
	 * values right after units.
	 */
	public Wind(String name, String model, String modelRun, String grid, String units, String directionUnits,
			List<WindValues> values) {
		super(name, model, modelRun, grid, units, values);
		this.directionUnits = directionUnits;
	}

	public String getDirectionUnits() {
		return directionUnits;
	}
}
