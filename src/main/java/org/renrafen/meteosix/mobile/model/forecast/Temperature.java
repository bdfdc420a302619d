/*
 * Air-temperature series that adds optional minimum and maximum integers to the inherited metadata
 * and entries.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class Temperature extends ForecastVariable<TemperatureValues> {

	private static final long	serialVersionUID	= -7636749233777414073L;

	/**
	 * Both bounds are boxed and stored as given, so either may be null; nothing checks them
	 * against the entries or against each other.
	 */
	private Integer				minTemperature;
	private Integer				maxTemperature;

	public Temperature(String name, String model, String modelRun, String grid, String units, List<TemperatureValues> values,
			Integer minTemperature, Integer maxTemperature) {
		super(name, model, modelRun, grid, units, values);
		this.minTemperature = minTemperature;
		this.maxTemperature = maxTemperature;
	}

	public Integer getMinTemperature() {
		return minTemperature;
	}

	public Integer getMaxTemperature() {
		return maxTemperature;
	}

}
