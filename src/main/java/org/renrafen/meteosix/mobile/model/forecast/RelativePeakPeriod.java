/*
 * Types a peak-period wave series over RelativePeakPeriodValues entries; the constructor only
 * forwards its six arguments to ForecastVariable.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class RelativePeakPeriod extends ForecastVariable<RelativePeakPeriodValues> {

	private static final long	serialVersionUID	= 1875274748280043283L;

	public RelativePeakPeriod(String name, String model, String modelRun, String grid, String units,
			List<RelativePeakPeriodValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
