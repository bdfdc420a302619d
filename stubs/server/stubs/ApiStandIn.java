/*
 * Stand-in for the forecast API server, which cannot be had (test-side code, not part of the app).
 * A small HTTP server on localhost answering getNumericForecastInfo, getSolarInfo, getTidesInfo and
 * findPlaces in the JSON shapes the app's parsers read. Every answer is computed from the request
 * (point, requested variables and units, time zone, language) and from the places and ports of
 * places.csv; a point outside Galicia gets the API's "007" Exception, a malformed request "001".
 * Start it with ApiStandIn.start(baseUrl) or: java stubs.ApiStandIn http://localhost:18089/
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.text.Normalizer;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiStandIn {

	static final int DAYS = 4;
	static final double M2 = 12.4206; // semidiurnal tide period, hours
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");
	// name, units (the first is the default), decimals, model, grid; in the app's Variable order
	static final String[][] VARS = { { "sky_state", "", "0", "WRF", "04km" }, { "temperature", "degc degf degk", "0", "WRF", "04km" },
			{ "precipitation_amount", "lm2", "1", "WRF", "04km" }, { "wind", "kmh kt ms mph", "1", "WRF", "04km" },
			{ "snow_level", "m ft", "0", "WRF", "04km" }, { "relative_humidity", "perc", "0", "WRF", "04km" },
			{ "cloud_area_fraction", "perc", "0", "WRF", "04km" }, { "air_pressure_at_sea_level", "hpa pa atm", "1", "WRF", "04km" },
			{ "sea_water_temperature", "degc degf degk", "1", "ROMS", "galicia" }, { "significative_wave_height", "m ft", "1", "WW3", "galicia" },
			{ "relative_peak_period", "s", "1", "WW3", "galicia" }, { "mean_wave_direction", "deg", "0", "WW3", "galicia" },
			{ "sea_water_salinity", "psu", "2", "ROMS", "galicia" } };
	// Sky states from clear to snow and their icons; icons are named as the app's drawables
	static final String[] SKY = { "SUNNY", "PARTLY_CLOUDY", "HIGH_CLOUDS", "OVERCAST", "CLOUDY", "DRIZZLE", "WEAK_SHOWERS", "SHOWERS",
			"WEAK_RAIN", "RAIN", "STORMS", "SNOW" };
	static final String[] ICON = { "despexado", "nubescraros", "nubesaltas", "nubes75", "cuberto", "orballo", "chubascosdebiles", "chubasco",
			"chuviadebil", "chuvia", "treboada", "neve" };
	static final String[] COMPASS = { "n", "ne", "e", "se", "s", "so", "o", "no" };
	static final int[] WIND_BANDS = { 5, 10, 15, 20, 25, 30, 35, 40, 50, 60, 70 };

	static final List<String[]> PLACES = new ArrayList<String[]>(); // id, type, name, municipality, province, lat, lon
	static HttpServer server;
	static String base;

	public static synchronized void start(String baseUrl) throws IOException {
		if (server != null)
			return;
		BufferedReader reader = new BufferedReader(new InputStreamReader(ApiStandIn.class.getResourceAsStream("places.csv"), UTF_8));
		reader.readLine();
		for (String line; (line = reader.readLine()) != null;)
			PLACES.add(line.split(";"));
		reader.close();
		URI uri = URI.create(baseUrl);
		base = baseUrl;
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), ApiStandIn::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			PLACES.clear();
		}
	}

	public static void main(String[] args) throws IOException {
		start(args[0]);
		System.out.println("API stand-in serving at " + args[0]);
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
		}
		String op = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
		String answer;
		try {
			answer = answer(op, q);
		} catch (Exception e) {
			answer = error("001", "Malformed request: " + e);
		}
		byte[] body = answer.getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static String error(String code, String message) {
		return "{\"Exception\":{\"code\":\"" + code + "\",\"message\":" + JSONObject.quote(message) + "}}";
	}

	static String answer(String op, Map<String, String> q) throws Exception {
		JSONArray features = new JSONArray();
		if (op.equals("findPlaces")) {
			String text = norm(q.get("location"));
			for (String[] p : PLACES)
				if (!p[1].equals("port") && norm(p[2]).contains(text))
					features.put(feature(Double.parseDouble(p[5]), Double.parseDouble(p[6])).put("properties", new JSONObject()
							.put("id", Long.parseLong(p[0])).put("name", p[2]).put("municipality", p[3]).put("province", p[4]).put("type", p[1])));
			return new JSONObject().put("type", "FeatureCollection").put("features", features).toString();
		}
		String[] c = q.get("coords").split(",");
		double lon = Double.parseDouble(c[0]), lat = Double.parseDouble(c[1]);
		ZoneId zone = ZoneId.of(q.get("tz"));
		if (!Arrays.asList("getNumericForecastInfo", "getSolarInfo", "getTidesInfo").contains(op))
			throw new IllegalArgumentException("unknown request " + op);
		if (lat < 41.75 || lat > 43.85 || lon < -9.6 || lon > -6.6) {
			String lang = q.get("lang");
			return error("007", "gl".equals(lang) ? "Punto fóra da área de predición" : "es".equals(lang) ? "Punto fuera del área de predicción"
					: "Point outside the forecast area");
		}
		String[] port = null;
		for (String[] p : PLACES)
			if (p[1].equals("port") && (port == null || km(lat, lon, p) < km(lat, lon, port)))
				port = p;
		JSONObject properties = new JSONObject();
		if (op.equals("getTidesInfo"))
			properties.put("port", new JSONObject().put("id", Long.parseLong(port[0])).put("name", port[2]));
		LocalDate today = LocalDate.now(zone);
		JSONArray days = new JSONArray();
		for (int d = 0; d < DAYS; d++) {
			LocalDate date = today.plusDays(d);
			ZonedDateTime[] sun = sun(date, lat, lon, zone);
			JSONArray variables = new JSONArray();
			if (op.equals("getSolarInfo"))
				variables.put(new JSONObject().put("name", "solar").put("sunrise", TIME.format(sun[0])).put("midday", TIME.format(sun[1]))
						.put("sunset", TIME.format(sun[2])));
			else if (op.equals("getTidesInfo"))
				variables.put(tides(date, zone, port));
			else
				forecast(variables, q, date, zone, lat, lon, sun, km(lat, lon, port) > 25);
			days.put(new JSONObject().put("timePeriod", new JSONObject().put("begin", at(date.atStartOfDay(zone)))
					.put("end", at(date.plusDays(1).atStartOfDay(zone).minusSeconds(1)))).put("variables", variables));
		}
		features.put(feature(lat, lon).put("properties", properties.put("days", days)));
		return new JSONObject().put("type", "FeatureCollection").put("features", features).toString();
	}

	static JSONObject feature(double lat, double lon) throws Exception {
		return new JSONObject().put("type", "Feature")
				.put("geometry", new JSONObject().put("type", "Point").put("coordinates", new JSONArray().put(lon).put(lat)));
	}

	static JSONObject at(ZonedDateTime time) throws Exception {
		return new JSONObject().put("timeInstant", TIME.format(time));
	}

	/** Hourly values of the requested variables, in the requested units; sea variables are null inland. */
	static void forecast(JSONArray variables, Map<String, String> q, LocalDate date, ZoneId zone, double lat, double lon, ZonedDateTime[] sun,
			boolean inland) throws Exception {
		String[] names = q.get("variables").split(",");
		String[] units = q.getOrDefault("units", "").split(",", -1);
		// Night hours (night icons) as the app's widget counts them from sunrise and sunset
		int rise = sun[0].getHour() + (sun[0].getMinute() > 0 ? 1 : 0), set = sun[2].getHour() - (sun[2].getMinute() == 0 ? 1 : 0);
		for (int i = 0; i < names.length; i++) {
			int v = 0;
			while (!VARS[v][0].equals(names[i]))
				if (++v == VARS.length)
					throw new IllegalArgumentException("unknown variable " + names[i]);
			String[] unit = (i < units.length && !units[i].isEmpty() ? units[i] : VARS[v][1].split(" ")[0]).split("_");
			if (!(" " + VARS[v][1] + " ").contains(" " + unit[0] + " ") || unit.length > (v == 3 ? 2 : 1) || unit.length == 2 && !unit[1].equals("deg"))
				throw new IllegalArgumentException("unknown units " + String.join("_", unit) + " for " + names[i]);
			JSONObject variable = new JSONObject().put("name", names[i]).put("model", VARS[v][3]).put("grid", VARS[v][4])
					.put("modelRun", TIME.format(LocalDate.now(zone).atStartOfDay(zone)));
			if (v == 3)
				variable.put("moduleUnits", unit[0]).put("directionUnits", "deg");
			else if (v > 0)
				variable.put("units", unit[0]);
			JSONArray values = new JSONArray();
			for (int h = 0; h < 24; h++) {
				ZonedDateTime t = ZonedDateTime.of(date, LocalTime.of(h, 0), zone);
				double k = t.toEpochSecond() / 3600.0;
				JSONObject value = at(t);
				if (v >= 8 && inland) {
					value.put("value", JSONObject.NULL);
				} else if (v == 0) {
					int level = Math.min(10, (int) (cloud(lat, lon, k) * 11));
					if (level >= 8 && measure(1, lat, lon, k) < 1)
						level = 11;
					value.put("value", SKY[level]).put("iconURL", base + "images/sky/" + (h < rise || h > set ? "night/" : "day/") + ICON[level]
							+ ".png");
				} else if (v == 3) {
					double knots = measure(3, lat, lon, k);
					int direction = (int) (225 + 100 * Math.sin(k / 17 + lat) + 360) % 360;
					String icon = "var";
					for (int band : WIND_BANDS)
						if (knots >= band)
							icon = band + "nudos_" + compass(direction);
					value.put("moduleValue", round(convert(unit[0], knots), 1)).put("directionValue", direction)
							.put("iconURL", base + "images/wind/" + icon + ".png");
				} else {
					double measure = measure(v, lat, lon, k);
					value.put("value", round(convert(unit[0], measure), unit[0].equals("atm") ? 3 : Integer.parseInt(VARS[v][2])));
					if (v == 11)
						value.put("iconURL", base + "images/waves/" + compass(measure) + ".png");
				}
				values.put(value);
			}
			variables.put(variable.put("values", values));
		}
	}

	/** Cloudiness 0..1 at the point and hour (k: hours since the epoch) */
	static double cloud(double lat, double lon, double k) {
		return 0.5 + 0.3 * Math.sin(k / 9 + lat * 3) + 0.2 * Math.sin(k / 4 + lon * 5);
	}

	/** Variable v in its first unit (wind in knots) */
	static double measure(int v, double lat, double lon, double k) {
		double c = cloud(lat, lon, k), year = k / 24 / 365.2425, day = Math.sin(2 * Math.PI * ((k + lon / 15) / 24 - 0.375));
		double temp = 13 - 5 * Math.cos(2 * Math.PI * (year - 0.04)) + 5 * day - 3 * c - (lat - 42.5) * 2;
		switch (v) {
		case 1: return temp;
		case 2: return Math.max(0, (c - 0.45) * 5);
		case 3: return 4 + 8 * c + 5 * (1 + Math.sin(k / 13 + lon * 2));
		case 4: return Math.max(0, 300 + 150 * temp);
		case 5: return Math.min(100, 55 + 40 * c - 10 * day);
		case 6: return 100 * c;
		case 7: return 1018 - 15 * c + 5 * Math.sin(k / 60 + lon);
		case 8: return 15 - 2.5 * Math.cos(2 * Math.PI * (year - 0.15)) + 0.2 * Math.sin(k / 12);
		case 9: return 0.8 + 2 * c + 0.5 * Math.sin(k / 20 + lat);
		case 10: return 9 + 3 * Math.sin(k / 30 + lon);
		case 11: return 300 + 30 * Math.sin(k / 25 + lat);
		default: return 35.3 + 0.4 * Math.sin(k / 40 + lat);
		}
	}

	static String compass(double degrees) {
		return COMPASS[(int) Math.round(degrees / 45) % 8];
	}

	static double convert(String unit, double v) {
		switch (unit) {
		case "degf": return v * 1.8 + 32;
		case "degk": return v + 273.15;
		case "kmh": return v * 1.852;
		case "ms": return v * 0.514444;
		case "mph": return v * 1.15078;
		case "ft": return v * 3.28084;
		case "pa": return v * 100;
		case "atm": return v / 1013.25;
		default: return v;
		}
	}

	static double round(double v, int decimals) {
		double f = Math.pow(10, decimals);
		return Math.round(v * f) / f + 0.0;
	}

	/** Sunrise, midday and sunset of the date at the point, in the zone */
	static ZonedDateTime[] sun(LocalDate date, double lat, double lon, ZoneId zone) {
		int n = date.getDayOfYear();
		double b = 2 * Math.PI * (n - 81) / 364, eot = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
		double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + n) / 365), phi = Math.toRadians(lat);
		double halfDay = 4 * Math.toDegrees(
				Math.acos((Math.sin(Math.toRadians(-0.833)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl))));
		double noon = 720 - 4 * lon - eot;
		ZonedDateTime midnight = date.atStartOfDay(ZoneOffset.UTC);
		ZonedDateTime[] times = new ZonedDateTime[3];
		for (int i = 0; i < 3; i++)
			times[i] = midnight.plusSeconds((long) ((noon + (i - 1) * halfDay) * 60)).withZoneSameInstant(zone);
		return times;
	}

	/** The day's hourly curve and highs and lows of the port's semidiurnal tide */
	static JSONObject tides(LocalDate date, ZoneId zone, String[] port) throws Exception {
		double phase = 3 - Double.parseDouble(port[6]) / 20, start = date.atStartOfDay(zone).toEpochSecond() / 3600.0,
				end = date.plusDays(1).atStartOfDay(zone).toEpochSecond() / 3600.0;
		JSONArray summary = new JSONArray(), values = new JSONArray();
		for (long j = (long) Math.ceil((start - phase) / (M2 / 2)); phase + j * M2 / 2 < end; j++) {
			double k = phase + j * M2 / 2;
			summary.put(at(ZonedDateTime.ofInstant(Instant.ofEpochSecond((long) (k * 3600)), zone)).put("state", j % 2 == 0 ? "High tides" : "Low tides")
					.put("height", round(tide(k, phase), 2)));
		}
		for (int h = 0; h < 24; h++) {
			ZonedDateTime t = ZonedDateTime.of(date, LocalTime.of(h, 0), zone);
			values.put(at(t).put("height", round(tide(t.toEpochSecond() / 3600.0, phase), 2)));
		}
		return new JSONObject().put("name", "tides").put("units", "m").put("summary", summary).put("values", values);
	}

	/** Sea level in metres: a semidiurnal wave whose range grows and shrinks over the spring-neap cycle */
	static double tide(double k, double phase) {
		return 2.1 + (1.2 + 0.5 * Math.cos(2 * Math.PI * k / 354.37)) * Math.cos(2 * Math.PI * (k - phase) / M2);
	}

	static double km(double lat, double lon, String[] p) {
		double dLat = lat - Double.parseDouble(p[5]), dLon = (lon - Double.parseDouble(p[6])) * Math.cos(Math.toRadians(lat));
		return 111.2 * Math.sqrt(dLat * dLat + dLon * dLon);
	}

	static String norm(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
	}
}
