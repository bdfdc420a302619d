/*
 * Serializable record of one forecast variable. It holds the variable name, model, grid, model
 * run, three unit strings and a list of ForecastHourValue entries. Besides plain accessors,
 * getOrder maps the variable name to a fixed rank. That rank can be used to order variables
 * consistently.
 */
package org.renrafen.meteosix.mobile.model.weather;

import java.io.Serializable;
import java.util.ArrayList;

public class ForecastVariable implements Serializable {

	private static final long serialVersionUID = -7114141575498255471L;

	private String name;
	private String model;
	private String grid;
	private String modelRun;
	private String units;
	private String moduleUnits;
	private String directionUnits;
	/**
	 * Stored by reference; the getter returns the same list, so callers that change it change this
	 * object.
	 */
	private ArrayList<ForecastHourValue> values;

	public ForecastVariable() {
	};

	public ForecastVariable(String name, String model, String grid,
			String modelRun, String units, String moduleUnits,
			String directionUnits, ArrayList<ForecastHourValue> values) {
		super();
		this.name = name;
		this.model = model;
		this.grid = grid;
		this.modelRun = modelRun;
		this.units = units;
		this.moduleUnits = moduleUnits;
		this.directionUnits = directionUnits;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getGrid() {
		return grid;
	}

	public void setGrid(String grid) {
		this.grid = grid;
	}

	public String getModelRun() {
		return modelRun;
	}

	public void setModelRun(String modelRun) {
		this.modelRun = modelRun;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	public String getModuleUnits() {
		return moduleUnits;
	}

	public void setModuleUnits(String moduleUnits) {
		this.moduleUnits = moduleUnits;
	}

	public String getDirectionUnits() {
		return directionUnits;
	}

	public void setDirectionUnits(String directionUnits) {
		this.directionUnits = directionUnits;
	}

	public ArrayList<ForecastHourValue> getValues() {
		return values;
	}

	public void setValues(ArrayList<ForecastHourValue> values) {
		this.values = values;
	}
	
	/**
	 * Compares the name against known names in turn, from "sky_state" at 0 to "sea_water_salinity"
	 * at 12. For example, "wind" returns 3 and "snow_level" returns 4. Any name that is not listed
	 * gets 13, so all unknown variables share the last rank. The name must be set first, or equals
	 * throws NullPointerException.
	 */
	public int getOrder(){
		return name.equals("sky_state")?0:
			   name.equals("temperature")?1:
			   name.equals("precipitation_amount")?2:
			   name.equals("wind")?3:
			   name.equals("snow_level")?4:
			   name.equals("relative_humidity")?5:
			   name.equals("cloud_area_fraction")?6:
			   name.equals("air_pressure_at_sea_level")?7:
			   name.equals("sea_water_temperature")?8:
			   name.equals("significative_wave_height")?9:
			   name.equals("relative_peak_period")?10:
			   name.equals("mean_wave_direction")?11:
			   name.equals("sea_water_salinity")?12:
			   13;	//Unknown variable: added to the end
	}
}
