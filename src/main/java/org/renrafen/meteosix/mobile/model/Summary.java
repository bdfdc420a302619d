package org.renrafen.meteosix.mobile.model;

import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.solarinfo.SolarInfo;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;

/**
 * Bundles one day's solar, tides and forecast info, with the date kept as a plain String.
 */
public class Summary {
	private SolarInfo solarInfo;
	private ForecastInfo forecastInfo;
	private TidesInfo tidesInfo;
	private String date;
	
	/**
	 * Default constructor
	 */
	public Summary() {}
	
	/**
	 * @param date Day of the summary
	 * @param solarInfo Solar info
	 * @param tidesInfo Tides info
	 * @param forecastInfo Forecast info
	 */
	public Summary(String date, SolarInfo solarInfo,TidesInfo tidesInfo, ForecastInfo forecastInfo) {
		// Values are stored as passed. Any of them may be null, and all are null after the default
		// constructor.
		this.date = date;
		this.solarInfo = solarInfo;
		this.forecastInfo = forecastInfo;
		this.tidesInfo = tidesInfo;
	}
	
	/**
	 * @return Date of the summary
	 */
	public String getDate() {
		return date;
	}
	
	/**
	 * @return Solar info
	 */
	public SolarInfo getSolarInfo() {
		return solarInfo;
	}

	/**
	 * @return Tides info
	 */
	public TidesInfo getTidesInfo() {
		return tidesInfo;
	}

	/**
	 * @return Forecast info
	 */
	public ForecastInfo getForecastInfo() {
		return forecastInfo;
	}

}
