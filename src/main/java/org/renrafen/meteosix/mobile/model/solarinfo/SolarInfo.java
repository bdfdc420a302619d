package org.renrafen.meteosix.mobile.model.solarinfo;

/**
 * Esquema para almacenar la información del sol en el día (sol naciente, puesta de sol...)
 * 
 */
public class SolarInfo {

	/** Hora del nacimiento del sol */
	private String sunrise;
	/** Hora de la puesta del sol */
	private String sunset;
	/** Hora en la que culmina el sol */
	private String midday;

	
	/**
	 * Each string must be a timestamp of at least 16 characters, because the hour getters cut
	 * characters 11 to 15 from it.
	 */
	public SolarInfo(String sunrise, String sunset, String midday) {
		this.sunrise = sunrise;
		this.sunset = sunset;
		this.midday = midday;
	}

	public String getSunrise() {
		return sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public String getMidday() {
		return midday;
	}
	
	/**
	 * Devuelve la hora del nacimiento del sol en formato HH:mm
	 * @return La hora del nacimiento del sol en formato HH:mm
	 */
	public String getSunriseHour() {
		// For "yyyy-MM-ddTHH:mm:ss", characters 11 to 15 are "HH:mm". A shorter string throws
		// StringIndexOutOfBoundsException.
		return sunrise.substring(11, 16);
	}
	
	/**
	 * Devuelve la hora de la puesta del sol en formato HH:mm
	 * @return La hora de la puesta del sol en formato HH:mm
	 */
	public String getSunsetHour() {
		return sunset.substring(11, 16);
	}
	
	/**
	 * Devuelve la hora en la que culmina el sol en formato HH:mm
	 * @return La hora en la que culmina el sol en formato HH:mm
	 */
	public String getMiddayHour() {
		return midday.substring(11, 16);
	}

}
