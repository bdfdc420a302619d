package org.renrafen.meteosix.mobile.model.observation.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils;
import org.renrafen.meteosix.mobile.model.observation.ObservationInfo;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;

/**
 * Parser de respuestas JSON con múltiples informaciones de una observación.
 * 
 */
public class ObservationInfoParser {

	/**
	 * Parsea un JSON con varias variables y sus valores. Debe comprobarse si se devuelve una
	 * excepción al invocar, ya que es posible que la API falle y produzca una respuesta de error.
	 * El JSON debe ser la información devuelta de una observación al realizar una petición al API.
	 * @param sJson El JSON con la información de las variables.
	 * @return La información de la observación.
	 * @throws APIErrorException Si se produce una excepción al recibir la respuesta en el API.
	 * @throws JSONException Si el JSON es erróneo.
	 * @throws Exception Si se produce una excepción inesperada al realizar el parseo.
	 */
	public ObservationInfo parse(String sJson) throws APIErrorException, JSONException, Exception {
		ObservationInfo observationInfo = null;
		JSONObject jsonObj = new JSONObject(sJson);
		
		// Comprobamos si contiene un objeto de excepción, en tal caso lanzamos una excepción
		try {
			// org.json throws JSONException when the key is missing, so a normal response goes to
			// the catch branch. The APIErrorException is not a JSONException, so it leaves the
			// method.
			JSONObject jsonException = (JSONObject) jsonObj.get("Exception");
			String code = jsonException.getString("code");
			String message = jsonException.getString("message");
			throw new APIErrorException(code, message);
		} catch (JSONException e) {
			// Only the first feature is read; an empty features array throws JSONException.
			JSONObject jsonProps = jsonObj.getJSONArray("features").getJSONObject(0).
				getJSONObject("properties");
			
			JSONArray days = jsonProps.getJSONArray("days");
			
			// La respuesta viene dada por la temperatura y la cantidad de precipitación
			String temperature = "-";
			// "-" stays as the value and unit of any variable missing from the response.
			String temperatureUnits = "-";
			String precipitationAmount = "-";
			String precipitationAmountUnits = "-";
			
			// Only the first day is read, even when the response has more.
			JSONObject day = days.getJSONObject(0);
			String date = day.getJSONObject("TimePeriod").getJSONObject("begin").getString("TimeInstant");
			
			JSONArray variables = day.getJSONArray("variables");
			for (int j = 0; j < variables.length(); j++) {
				
				JSONObject variable = variables.getJSONObject(j);
				// If a variable name appears twice, the later entry wins.
				if (variable.getString("name").equals(ForecastVariablesUtils.Variable.TEMPERATURE.getCode())) {
					// Formamos la cadena con la temperatura
					temperature = variable.getJSONArray("values").getJSONObject(0).getString("value");
					temperatureUnits = variable.getString("units");
				} else if (variable.getString("name").equals(ForecastVariablesUtils.Variable.PRECIPITATION_AMOUNT.getCode())) {
					// Formamos la cadena con la cantidad de precipitación
					precipitationAmount = variable.getJSONArray("values").getJSONObject(0).getString("value");
					precipitationAmountUnits = variable.getString("units");
				}
				
			}
			
			// Creamos el objeto de información de la observación
			observationInfo = new ObservationInfo(date, temperature, temperatureUnits, precipitationAmount, precipitationAmountUnits);
		}

		// Never null here: the try branch always throws, and the catch branch either assigns or
		// throws.
		return observationInfo;
	}
	
}
