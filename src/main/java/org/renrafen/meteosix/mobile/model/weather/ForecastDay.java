/*
 * Serializable holder that pairs a day label with that day's list of ForecastVariable objects. The
 * list is stored as passed, not copied, so changes the caller makes to it show through here.
 */
package org.renrafen.meteosix.mobile.model.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class ForecastDay implements Serializable{
	
	private static final long serialVersionUID = -1670381216401588516L;

	private String day;
	private ArrayList<ForecastVariable> forecastVariables;
	
	/**
	 * Leaves both fields null until the setters are called.
	 */
	public ForecastDay(){};
	
	public ForecastDay(String day, ArrayList<ForecastVariable> forecastVariables) {
		super();
		this.day = day;
		this.forecastVariables = forecastVariables;
	}


	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public ArrayList<ForecastVariable> getForecastVariables() {
		return forecastVariables;
	}
	public void setForecastVariables(ArrayList<ForecastVariable> forecastVariables) {
		this.forecastVariables = forecastVariables;
	}	
}
