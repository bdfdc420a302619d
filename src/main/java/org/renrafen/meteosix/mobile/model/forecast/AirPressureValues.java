/*
 * Air-pressure reading whose icon URL is always null; clone rebuilds a fresh instance from the
 * time instant and value.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class AirPressureValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= -6599747614884892075L;

	public AirPressureValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}

	@Override
	public ForecastVariableValues clone() {
		return new AirPressureValues(getTimeInstant(), getValue());
	}
}
