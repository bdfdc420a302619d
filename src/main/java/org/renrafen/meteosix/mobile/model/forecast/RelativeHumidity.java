/*
 * Humidity series that carries an extra maxValue integer beside the inherited metadata and
 * entries.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class RelativeHumidity extends ForecastVariable<RelativeHumidityValues> {

	private static final long	serialVersionUID	= 1184313683532628606L;

	/**
	 * Kept exactly as the caller gives it, possibly null; it is not derived from the entries.
	 */
	private Integer				maxValue;

	public RelativeHumidity(String name, String model, String modelRun, String grid, String units,
			List<RelativeHumidityValues> values, Integer maxValue) {
		super(name, model, modelRun, grid, units, values);
		this.maxValue = maxValue;
	}

	public Integer getMaxValue() {
		return maxValue;
	}

}
