/*
 * Peak-period reading whose icon URL is always null; clone builds a fresh copy from the time
 * instant and value.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class RelativePeakPeriodValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= -8658851760638254099L;

	public RelativePeakPeriodValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}
	
	@Override
	public ForecastVariableValues clone() {
		return new RelativePeakPeriodValues(getTimeInstant(), getValue());
	}
}
