package org.renrafen.meteosix.mobile.model.observation;

/**
 * Esquema para almacenar la información de una observación (infromación rápida, no tiene que ver con las
 * variables del API)
 * 
 */
public class ObservationInfo {

	/** Fecha de la observación */
	private String date;
	/** Temperatura de la observación */
	private String temperature;
	/** Unidades de la temperatura */
	private String temperatureUnits;
	/** Cantidad de precipitación */
	private String precipitationAmount;
	/** Unidades de la cantidad de precipitación */
	private String precipitationAmountUnits;
	
	/**
	 * All values are kept as the strings received; the parser passes "-" for any variable it did
	 * not find, so callers can show them as they are.
	 */
	public ObservationInfo(final String date, final String temperature, 
			final String temperatureUnits, final String precipitationAmount, 
			final String precipitationAmountUnits) {
		this.date = date;
		this.temperature = temperature;
		this.temperatureUnits = temperatureUnits;
		this.precipitationAmount = precipitationAmount;
		this.precipitationAmountUnits = precipitationAmountUnits;
	}
	
	/**
	 * Devuelve la fecha de la observación
	 * @return La fecha de la observación
	 */
	public String getDate() {
		// Taken from the begin instant of the first day's time period, in the API's own format.
		return date;
	}
	
	/**
	 * Devuelve la temperatura de la observación
	 * @return La temperatura de la observación
	 */
	public String getTemperature() {
		return temperature;
	}
	
	/**
	 * Devuelve la cantidad de precipitación de la observación
	 * @return La cantidad de precipitación
	 */
	public String getPrecipitationAmount() {
		return precipitationAmount;
	}
	
	/**
	 * Devuelve las unidades de temperatura
	 * @return Las unidades de temperatura
	 */
	public String getTemperatureUnits() {
		// Is "-" when the response had no temperature variable.
		return temperatureUnits;
	}

	/**
	 * Devuelve las unidades de la cantidad de precipitación
	 * @return Las unidades de la cantidad de precipitación
	 */
	public String getPrecipitationAmountUnits() {
		// Is "-" when the response had no precipitation variable.
		return precipitationAmountUnits;
	}

}
