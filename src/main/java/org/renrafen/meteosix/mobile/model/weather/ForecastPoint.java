package org.renrafen.meteosix.mobile.model.weather;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The forecast of one point: its days, first day first.
 */
public class ForecastPoint implements Serializable{

	private static final long serialVersionUID = -2390128734509117651L;

	private ArrayList<ForecastDay> forecastDays;

	public ForecastPoint(ArrayList<ForecastDay> forecastDays) {
		this.forecastDays = forecastDays;
	}

	public ArrayList<ForecastDay> getForecastDays() {
		return forecastDays;
	}
}
