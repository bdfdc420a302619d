package org.renrafen.meteosix.mobile.model.tidesinfo;

import java.io.Serializable;
import java.util.List;

/**
 * Esquema para almacenar la información completa de una predicción de mareas por puerto.
 *
 */
public class TidesInfo implements Serializable {

	private static final long serialVersionUID = -5219039499201565822L;
	
	private String portName;
	private List<TideSummary> tideSummary;
	private String units;
	/**
	 * Parallel to values: hours.get(i) labels values.get(i) on the chart. The chart reads hours
	 * only at indices below values.size().
	 */
	private List<String> hours; // Horas para la gráfica
	/**
	 * One point per sample; the chart uses the list index as the X coordinate.
	 */
	private List<Double> values; // Valores para la gráfica
	
	public TidesInfo(String portName, List<TideSummary> tideSummary, String units, List<String> hours, List<Double> values) {
		this.portName = portName;
		this.tideSummary = tideSummary;
		this.units = units;
		this.hours = hours;
		this.values = values;
	}

	public String getPortName() {
		return portName;
	}

	public List<TideSummary> getTideSummary() {
		return tideSummary;
	}
	
	public String getUnits() {
		return units;
	}

	public List<String> getHours() {
		return hours;
	}

	public List<Double> getValues() {
		return values;
	}

}
