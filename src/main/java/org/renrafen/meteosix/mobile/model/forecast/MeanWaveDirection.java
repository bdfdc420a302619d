/*
 * Types a mean-wave-direction series over MeanWaveDirectionValues entries; the constructor
 * forwards its six arguments to ForecastVariable unchanged.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class MeanWaveDirection extends ForecastVariable<MeanWaveDirectionValues> {

	private static final long	serialVersionUID	= -1788911494154647667L;

	public MeanWaveDirection(String name, String model, String modelRun, String grid, String units,
			List<MeanWaveDirectionValues> values) {
		super(name, model, modelRun, grid, units, values);
	}

}
