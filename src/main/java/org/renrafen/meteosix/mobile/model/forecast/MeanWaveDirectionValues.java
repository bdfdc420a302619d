/*
 * Mean-wave-direction reading that keeps a caller-supplied icon URL; clone copies the time
 * instant, value and icon URL into a new instance.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class MeanWaveDirectionValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= -7740807037436951296L;

	public MeanWaveDirectionValues(String timeInstant, String value, String iconURL) {
		super(timeInstant, value, iconURL);
	}
	
	@Override
	public ForecastVariableValues clone() {
		return new MeanWaveDirectionValues(getTimeInstant(), getValue(), getIconURL());
	}
}
