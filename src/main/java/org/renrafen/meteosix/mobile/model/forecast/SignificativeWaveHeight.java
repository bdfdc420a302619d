package org.renrafen.meteosix.mobile.model.forecast;

import java.util.List;

/**
 * Significant wave height series. Its constructor parameter value is the entry list.
 */
public class SignificativeWaveHeight extends ForecastVariable<SignificativeWaveHeightValues> {

	private static final long	serialVersionUID	= 4592030848892933946L;

	public SignificativeWaveHeight(String name, String model, String modelRun, String grid, String units,
			List<SignificativeWaveHeightValues> value) {
		super(name, model, modelRun, grid, units, value);
	}

}
