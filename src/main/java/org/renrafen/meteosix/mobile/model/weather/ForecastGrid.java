package org.renrafen.meteosix.mobile.model.weather;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named grid of a forecast model with its forecast points.
 */
public class ForecastGrid implements Serializable{

	private static final long serialVersionUID = 5561720378712396203L;

	private String name;
	private ArrayList<ForecastPoint> forecastPoints;

	public ForecastGrid(){};

	public ForecastGrid(String name, ArrayList<ForecastPoint> forecastPoints) {
		super();
		this.name = name;
		this.forecastPoints = forecastPoints;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<ForecastPoint> getForecastPoints() {
		return forecastPoints;
	}
	public void setForecastPoints(ArrayList<ForecastPoint> forecastPoints) {
		this.forecastPoints = forecastPoints;
	}
}
