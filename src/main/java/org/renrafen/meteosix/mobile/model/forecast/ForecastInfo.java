/*
 * Bundles one forecast date string with one series per forecast variable, fourteen fields in all,
 * so a whole forecast can be passed around or serialized as one object. The constructor sets every
 * field, and plain getters read them back; no method changes them afterwards. Each field is a
 * String or a ForecastVariable subclass, so all of them are Serializable along with this class.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.io.Serializable;

public class ForecastInfo implements Serializable {

	private static final long		serialVersionUID	= -4372629363398629028L;

	/**
	 * Date kept exactly as the caller supplied it; nothing here parses or checks its format.
	 */
	private String					date;
	private SkyState				skyState;
	private Wind					wind;
	private Temperature				temperature;
	private PrecipitationAmount		precipitationAmount;
	private RelativeHumidity		relativeHumidity;
	private SignificativeWaveHeight	significativeWaveHeight;
	private SeaWaterTemperature		seaWaterTemperature;
	private SnowLevel				snowLevel;
	private Clouds					clouds;
	private MeanWaveDirection		meanWaveDirection;
	private AirPressure				airPressure;
	private RelativePeakPeriod		relativePeakPeriod;
	private SeaWaterSalinity		seaWaterSalinity;

	/**
	 * Assigns each argument to its field with no null or consistency checks, so a variable a
	 * forecast lacks can be passed as null, and its getter then returns null. Apart from the date,
	 * every parameter has its own type, so swapped arguments fail to compile.
	 */
	public ForecastInfo(String date, SkyState skyState, Wind wind, Temperature temperature, PrecipitationAmount precipitationAmount,
			RelativeHumidity relativeHumidity, SignificativeWaveHeight significativeWaveHeight,
			SeaWaterTemperature seaWaterTemperature, SnowLevel snowLevel, Clouds clouds, MeanWaveDirection meanWaveDirection,
			AirPressure airPressure, RelativePeakPeriod relativePeakPeriod, SeaWaterSalinity seaWaterSalinity) {
		this.date = date;
		this.skyState = skyState;
		this.wind = wind;
		this.temperature = temperature;
		this.precipitationAmount = precipitationAmount;
		this.relativeHumidity = relativeHumidity;
		this.significativeWaveHeight = significativeWaveHeight;
		this.seaWaterTemperature = seaWaterTemperature;
		this.snowLevel = snowLevel;
		this.clouds = clouds;
		this.meanWaveDirection = meanWaveDirection;
		this.airPressure = airPressure;
		this.relativePeakPeriod = relativePeakPeriod;
		this.seaWaterSalinity = seaWaterSalinity;
	}

	public String getDate() {
		return date;
	}

	public SkyState getSkyState() {
		return skyState;
	}

	public Wind getWind() {
		return wind;
	}

	public Temperature getTemperature() {
		return temperature;
	}

	public PrecipitationAmount getPrecipitationAmount() {
		return precipitationAmount;
	}

	public RelativeHumidity getRelativeHumidity() {
		return relativeHumidity;
	}

	public SignificativeWaveHeight getSignificativeWaveHeight() {
		return significativeWaveHeight;
	}

	public SeaWaterTemperature getSeaWaterTemperature() {
		return seaWaterTemperature;
	}

	public SnowLevel getSnowLevel() {
		return snowLevel;
	}

	public Clouds getClouds() {
		return clouds;
	}

	public MeanWaveDirection getMeanWaveDirection() {
		return meanWaveDirection;
	}

	public AirPressure getAirPressure() {
		return airPressure;
	}

	public RelativePeakPeriod getRelativePeakPeriod() {
		return relativePeakPeriod;
	}

	public SeaWaterSalinity getSeaWaterSalinity() {
		return seaWaterSalinity;
	}

}
