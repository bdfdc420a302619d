package org.renrafen.meteosix.mobile.model.solarinfo.parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renrafen.meteosix.mobile.model.solarinfo.SolarInfo;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;

/**
 * Parser de respuestas JSON con múltiples informaciones del sol.
 * 
 */
public class SolarInfoParser {

	/**
	 * Parsea un JSON con varias informaciones del sol. Debe comprobarse si se devuelve una
	 * excepción al invocar, ya que es posible que la API falle y produzca una respuesta de error.
	 * El JSON debe ser la información devuelta del sol al realizar una petición al API.
	 * @param sJson El JSON con la información del sol.
	 * @return La información del sol devuelta por la API.
	 * @throws APIErrorException Si se produce una excepción al recibir la respuesta en el API.
	 * @throws JSONException Si el JSON es erróneo.
	 * @throws Exception Si se produce una excepción inesperada al realizar el parseo.
	 */
	public List<SolarInfo> parse(String sJson) throws APIErrorException, JSONException, Exception {
		// Stays empty, not null, when there are no days or no variables.
		List<SolarInfo> solarData = new ArrayList<SolarInfo>();
		JSONObject jsonObj = new JSONObject(sJson);
		
		// Comprobamos si contiene un objeto de excepción, en tal caso lanzamos una excepción
		try {
			JSONObject jsonException = (JSONObject) jsonObj.get("Exception");
			String code = jsonException.getString("code");
			String message = jsonException.getString("message");
			throw new APIErrorException(code, message);
		} catch (JSONException e) {
			// Only the first feature is used; an empty features array throws JSONException.
			JSONObject jsonProps = jsonObj.getJSONArray("features").getJSONObject(0).
				getJSONObject("properties");
			
			JSONArray days = jsonProps.getJSONArray("days");
			
			// One SolarInfo is added per variable of each day, in response order, so the list is
			// flat across days.
			for (int i = 0; i < days.length(); i++) {
				
				JSONObject day = days.getJSONObject(i);
				JSONArray variables = day.getJSONArray("variables");
				
				for (int j = 0; j < variables.length(); j++) {
					JSONObject variable = variables.getJSONObject(j);
					
					// Each variable must carry sunrise, sunset and midday, or JSONException stops
					// the whole parse.
					SolarInfo solarInfo = new SolarInfo(
							variable.getString("sunrise"),
							variable.getString("sunset"),
							variable.getString("midday"));
					
					solarData.add(solarInfo);
				}
			}
		}

		return solarData;
	}
	
}
