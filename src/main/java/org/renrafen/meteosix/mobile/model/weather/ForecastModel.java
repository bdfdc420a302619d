/*
 * Serializable holder that pairs a model name with its list of ForecastGrid objects. The list is
 * stored by reference, not copied.
 */
package org.renrafen.meteosix.mobile.model.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class ForecastModel implements Serializable{
	
	
	private static final long serialVersionUID = 757597555651634934L;

	private String name;
	private ArrayList<ForecastGrid> forecastGrids;
	
	/**
	 * Leaves the name and the grid list null until the setters fill them.
	 */
	public ForecastModel(){};
	
	public ForecastModel(String name, ArrayList<ForecastGrid> forecastGrids) {
		super();
		this.name = name;
		this.forecastGrids = forecastGrids;
	}

	

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<ForecastGrid> getForecastGrids() {
		return forecastGrids;
	}
	public void setForecastGrids(ArrayList<ForecastGrid> forecastGrids) {
		this.forecastGrids = forecastGrids;
	}

}
