package org.renrafen.meteosix.mobile.model.weather;

import java.io.Serializable;

/**
 * A grid of a forecast model, as ForecastModel lists them.
 */
public class ForecastGrid implements Serializable{

	private static final long serialVersionUID = 5561720378712396203L;
}
