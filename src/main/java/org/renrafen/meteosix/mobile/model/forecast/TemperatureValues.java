/*
 * Temperature reading with a null icon URL; clone makes a new TemperatureValues from the time
 * instant and value.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class TemperatureValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= -897980717314226736L;

	public TemperatureValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}

	@Override
	public ForecastVariableValues clone() {
		return new TemperatureValues(getTimeInstant(), getValue());
	}
}
