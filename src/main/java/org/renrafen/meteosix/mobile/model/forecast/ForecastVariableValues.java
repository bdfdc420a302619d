/*
 * Base for one timed reading: a time instant, a value string and an optional icon URL, of which
 * only the value can change after construction.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.io.Serializable;

public abstract class ForecastVariableValues implements Serializable {

	private static final long	serialVersionUID	= -5119214774137171397L;
	private String				timeInstant;
	private String				value;
	private String				iconURL;

	public ForecastVariableValues(String timeInstant, String value, String iconURL) {
		this.timeInstant = timeInstant;
		// A null value becomes "-", the same placeholder that ForecastVariable.getValue writes
		// into its fallback entries.
		this.value = (value == null) ? "-" : value;
		this.iconURL = iconURL;
	}

	public String getTimeInstant() {
		return timeInstant;
	}

	public String getValue() {
		return value;
	}

	public String getIconURL() {
		return iconURL;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Each subclass returns a new instance of its own class, which the unchecked cast in
	 * ForecastVariable.getValue relies on.
	 */
	@Override
	public abstract ForecastVariableValues clone();
}
