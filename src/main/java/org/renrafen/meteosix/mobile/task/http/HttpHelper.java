package org.renrafen.meteosix.mobile.task.http;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils.Variable;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;

/**
 * Sends the requests to the forecast API, whose base URL is the api_base_url resource, and returns
 * its JSON answers. Every request carries the time zone and the language of the app.
 */
public class HttpHelper {

	private Context context;
	private PreferencesUtils preferencesUtils;
	private int statusCode;

	public HttpHelper(Context context) {
		this.context = context;
		this.preferencesUtils = new PreferencesUtils(context);
	}

	/**
	 * The list of variables must not be empty.
	 */
	public String requestGetForecastInfo(SingularEntity entity, List<Variable> variables) {
		return request("getNumericForecastInfo", "coords", getCoords(entity), "variables", preferencesUtils.getForecastVariablesCodes(variables),
				"units", preferencesUtils.getForecastVariablesUnits(variables));
	}

	public String requestGetSolarInfo(SingularEntity entity) {
		return request("getSolarInfo", "coords", getCoords(entity));
	}

	public String requestGetTidesInfo(SingularEntity entity) {
		return request("getTidesInfo", "coords", getCoords(entity));
	}

	public String requestFindPlaces(String text) {
		return request("findPlaces", "location", text);
	}

	/**
	 * HTTP status of the last request, or 1090 when the server could not be reached.
	 */
	public int getStatusCode() {
		return statusCode;
	}

	private String getCoords(SingularEntity entity) {
		// The API takes longitude first
		return entity.getPoint().getLongitude() + "," + entity.getPoint().getLatitude();
	}

	/**
	 * Takes name/value pairs. Returns the body of the answer, or null when the status is not 200 or
	 * the server could not be reached.
	 */
	private String request(String path, String... params) {
		String answer = null;
		try {
			String language = preferencesUtils.getSharedPreferences().getString("language", Locale.getDefault().getLanguage());
			StringBuilder url = new StringBuilder(context.getString(R.string.api_base_url)).append(path)
					.append("?tz=").append(URLEncoder.encode(preferencesUtils.getTimeZone(), "UTF-8")).append("&lang=").append(language);
			for (int i = 0; i < params.length; i += 2) {
				url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}

			HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
			try {
				statusCode = connection.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
					StringBuilder body = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						body.append(line);
					}
					reader.close();
					answer = body.toString();
				}
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			statusCode = 1090;
		}
		return answer;
	}
}
