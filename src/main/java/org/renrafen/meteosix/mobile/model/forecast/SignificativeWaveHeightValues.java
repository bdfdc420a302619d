/*
 * Wave-height reading that keeps its caller-supplied icon URL; clone copies the time instant,
 * value and icon URL, so a fallback placeholder keeps the first entry's icon.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class SignificativeWaveHeightValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= 5402261253790690825L;

	public SignificativeWaveHeightValues(String timeInstant, String value, String iconURL) {
		super(timeInstant, value, iconURL);		
	}
	
	@Override
	public ForecastVariableValues clone() {
		return new SignificativeWaveHeightValues(getTimeInstant(), getValue(), getIconURL());
	}
}
