/*
 * Generic base holding a variable's metadata strings and its entry list; getValue finds an entry
 * by hour of day, parsed from fixed character positions of each time instant.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public abstract class ForecastVariable<T extends ForecastVariableValues> implements Serializable {

	private static final long	serialVersionUID	= -5654158764759391215L;

	private String				name;
	private String				model;
	private String				modelRun;
	private String				grid;
	private String				units;
	private List<T>				values;

	public ForecastVariable(String name, String model, String modelRun, String grid, String units, List<T> values) {
		this.name = name;
		this.model = model;
		this.modelRun = modelRun;
		this.grid = grid;
		this.units = units;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public String getModel() {
		return model;
	}

	public String getModelRun() {
		return modelRun;
	}

	/**
	 * Returns characters 11 to 15 of the model run; an empty run is returned unchanged, and a null
	 * one throws a NullPointerException.
	 */
	public String getModelRunHour() {
		return !modelRun.equals("") ? modelRun.substring(11, 16) : modelRun;
	}

	public String getGrid() {
		return grid;
	}

	public String getUnits() {
		return units;
	}

	public List<T> getValues() {
		return values;
	}

	/**
	 * Returns the first entry whose hour matches. Failing that, it returns the fourth entry if
	 * there are more than three and the third and fourth share an hour; otherwise it returns a
	 * clone of the first entry set to "-", so the stored entry is not altered. For example,
	 * looking up hour 14 in entries for hours 12, 13, 15, 15 returns the last of them. An empty
	 * list throws.
	 */
	public T getValue(int hour) {
		T value = null;
		for (Iterator<T> it = this.values.iterator(); it.hasNext() && value == null;) {
			T entry = it.next();
			if (getHour(entry.getTimeInstant()) == hour) {
				value = entry;
			}
		}
		if (value == null) {
			if (this.values.size() > 3
					&& getHour(this.values.get(2).getTimeInstant()) == getHour(this.values.get(3).getTimeInstant())) {
				value = this.values.get(3);
			} else {
				value = (T) this.values.get(0).clone();
				value.setValue("-");
			}
		}
		return value;
	}
	
	private int getHour(String timeInstant) {
		return Integer.parseInt(timeInstant.substring(11, 13));
	}

}
