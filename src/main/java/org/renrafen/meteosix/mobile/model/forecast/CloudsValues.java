/*
 * Cloud-cover reading with a null icon URL; clone returns a fresh CloudsValues built from the time
 * instant and value, so changes to the copy leave the original untouched.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class CloudsValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= -5000122277255226661L;

	public CloudsValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}

	@Override
	public ForecastVariableValues clone() {
		return new CloudsValues(getTimeInstant(), getValue());
	}
}
