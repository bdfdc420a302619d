/*
 * Binds ForecastVariable to SignificativeWaveHeightValues, whose entries can carry icon URLs; the
 * constructor adds no state and only forwards the name, model, run, grid, units and entries.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

/**
 * Significant wave height series, with entries of type SignificativeWaveHeightValues.
 */
public class SignificativeWaveHeight extends ForecastVariable<SignificativeWaveHeightValues> {

	private static final long	serialVersionUID	= 4592030848892933946L;

	public SignificativeWaveHeight(String name, String model, String modelRun, String grid, String units,
			List<SignificativeWaveHeightValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
