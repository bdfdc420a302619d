/*
 * Humidity reading without an icon URL; clone makes a new RelativeHumidityValues holding the same
 * time instant and value.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class RelativeHumidityValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= 3340441691107166218L;

	public RelativeHumidityValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}

	@Override
	public ForecastVariableValues clone() {
		return new RelativeHumidityValues(getTimeInstant(), getValue());
	}
}
