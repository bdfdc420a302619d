package org.renrafen.meteosix.mobile.model.weather;

import java.io.Serializable;

/**
 * One hourly value of a forecast variable: its time instant, value and icon URL.
 */
public class ForecastHourValue implements Serializable{

	private static final long serialVersionUID = 4316275126392785612L;

	private String hour;
	private String value;
	private String iconURL;

	public ForecastHourValue(String hour, String value, String iconURL) {
		this.hour = hour;
		this.value = value;
		this.iconURL = iconURL;
	}

	/**
	 * The time instant as the API gives it ("yyyy-MM-ddTHH:..."), so characters 11-13 are the hour.
	 */
	public String getHour() {
		return hour;
	}
	public String getValue() {
		return value;
	}
	public String getIconURL() {
		return iconURL;
	}
}
