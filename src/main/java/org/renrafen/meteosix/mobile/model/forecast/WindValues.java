/*
 * Wind reading that adds a direction string to the inherited value and icon URL.
 */
package org.renrafen.meteosix.mobile.model.forecast;

public class WindValues extends ForecastVariableValues {

	private static final long	serialVersionUID	= 753790582622040393L;

	private String				valueDirection;

	public WindValues(String timeInstant, String value, String valueDirection, String iconURL) {
		super(timeInstant, value, iconURL);
		this.valueDirection = valueDirection;
	}

	public String getValueDirection() {
		return valueDirection;
	}

	/**
	 * Copies all four fields, so the "-" placeholder from ForecastVariable.getValue keeps the
	 * first entry's direction and icon.
	 */
	@Override
	public ForecastVariableValues clone() {
		return new WindValues(getTimeInstant(), getValue(), getValueDirection(), getIconURL());
	}
}
