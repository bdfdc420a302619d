/*
 * Precipitation series that adds a rainAmount figure to the inherited ForecastVariable fields.
 */
package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

public class PrecipitationAmount extends ForecastVariable<PrecipitationAmountValues> {

	private static final long	serialVersionUID	= 132962467040018808L;

	/**
	 * Stored as passed and possibly null; nothing here computes it from the entry list.
	 */
	private Double				rainAmount;

	public PrecipitationAmount(String name, String model, String modelRun, String grid, String units,
			List<PrecipitationAmountValues> values, Double rainAmount) {
		super(name, model, modelRun, grid, units, values);
		this.rainAmount = rainAmount;
	}

	public Double getRainAmount() {
		return rainAmount;
	}

}
