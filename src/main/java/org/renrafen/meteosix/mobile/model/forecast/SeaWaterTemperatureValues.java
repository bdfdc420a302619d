/*
 * Sea-water temperature reading without an icon URL; clone creates an independent
 * SeaWaterTemperatureValues from the time instant and value.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class SeaWaterTemperatureValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= 9124786067694578172L;

	public SeaWaterTemperatureValues(String timeInstant, String value) {
		super(timeInstant, value, null);
	}
	
	@Override
	public ForecastVariableValues clone() {
		return new SeaWaterTemperatureValues(getTimeInstant(), getValue());
	}
}
