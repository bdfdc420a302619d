/*
 * Precipitation reading with a null icon URL; clone builds a separate instance from the time
 * instant and value, leaving this one intact.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class PrecipitationAmountValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= -738679103551240826L;

	public PrecipitationAmountValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}
	
	@Override
	public ForecastVariableValues clone() {
		return new PrecipitationAmountValues(getTimeInstant(), getValue());
	}
}
