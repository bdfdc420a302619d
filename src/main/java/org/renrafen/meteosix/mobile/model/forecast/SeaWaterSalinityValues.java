/*
 * Salinity reading with a null icon URL; clone returns a new SeaWaterSalinityValues with the same
 * time instant and value.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class SeaWaterSalinityValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= 9118615013342126520L;

	public SeaWaterSalinityValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}
	
	@Override
	public ForecastVariableValues clone() {
		return new SeaWaterSalinityValues(getTimeInstant(), getValue());
	}
}
