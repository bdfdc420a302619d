/*
 * Snow-level reading whose icon URL is null; clone rebuilds an independent instance from the time
 * instant and value.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class SnowLevelValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= 7087709822756577032L;

	public SnowLevelValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}
	
	@Override
	public ForecastVariableValues clone() {
		return new SnowLevelValues(getTimeInstant(), getValue());
	}
}
