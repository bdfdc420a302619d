/*
 * Robolectric tests of the legend screen and of the tides chart, both reached by following the
 * intents that MainActivity and the details screen start. launchWithVigo stores Vigo as the only
 * favourite with an expired cache, and follow builds whichever activity was started last. grid,
 * icon and windBands read the legend's texts and drawables. The wind band labels are compared for
 * each wind unit preference. The tides chart is drawn onto a bitmap canvas so that its drawn texts
 * and circles can be checked against the tide heights the API returns.
 */
package org.renrafen.meteosix.mobile.forecast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * A tall screen, so every row of the summary list exists as a child view that getChildAt can read.
 */
@Config(qualifiers = "h3000dp")
public class LegendAndTidesTest extends AppTestCase {

	MainActivity launchWithVigo() {
		// Expiring the cache first makes the launch load Vigo's forecast rather than reuse data
		// cached by another test.
		QuickForecastTest.expireCache();
		DBHelper db = new DBHelper(app).open();
		db.createFavorite(QuickForecastTest.VIGO);
		db.close();
		return launchMain().get();
	}

	<T extends Activity> T follow(Activity from, Class<T> to) {
		// Fails if the last started activity is not of the expected class, then builds it with
		// that same intent so that its extras arrive.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		T a = Robolectric.buildActivity(to, next).setup().get();
		settle();
		return a;
	}

	static List<String> grid(Activity a, int id) {
		return texts(a.findViewById(id));
	}

	static int icon(Activity a, int grid, int cell) {
		ImageView icon = (ImageView) ((ViewGroup) a.findViewById(grid)).getChildAt(cell).findViewById(R.id.icon);
		// Returns the resource id the drawable was created from, so icons can be compared with
		// R.drawable values.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** The wind bands 5-10 and 10-15 knots and the top band, as the legend shows them. */
	static List<String> windBands(Activity a) {
		List<String> t = grid(a, R.id.windGrid);
		// Entries 1 and 2 follow the variable-wind entry at index 0, and the top band is the last
		// entry.
		return Arrays.asList(t.get(1), t.get(2), t.get(t.size() - 1));
	}

	@Test
	public void legendFromDetailsMenuShowsIconGridsAndWindInKmh() throws Exception {
		MainActivity a = launchWithVigo();
		ListView list = QuickForecastTest.page(a, 1).getListView();
		// Row 0 is the first day on Vigo's page, which is page 1, after the location page.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ForecastDetailsActivity details = follow(a, ForecastDetailsActivity.class);
		shadowOf(details).clickMenuItem(R.id.forecast_menu_legend);
		ForecastLegendActivity legend = follow(details, ForecastLegendActivity.class);

		assertEquals(8, grid(legend, R.id.atmosphericVariablesGrid).size());
		assertEquals(5, grid(legend, R.id.oceanographicVariablesGrid).size());
		assertEquals(18, grid(legend, R.id.skyStateGrid).size());
		assertEquals(legend.getString(R.string.sky_state_sunny), grid(legend, R.id.skyStateGrid).get(0));
		assertEquals(R.drawable.despexado, icon(legend, R.id.skyStateGrid, 0));
		assertEquals(R.drawable.w_70nudos_e, icon(legend, R.id.windGrid, 11));
		assertEquals(12, grid(legend, R.id.windGrid).size());
		assertEquals(legend.getString(R.string.wind_var), grid(legend, R.id.windGrid).get(0));
		// The knot edges are converted and rounded to whole km/h. For example, 10 kt is 18.52 km/h
		// and is shown as 19, and the 70 kt top band is shown as 130.
		assertEquals(Arrays.asList(legend.getString(R.string.wind_generic, "9", "19", "km/h"),
				legend.getString(R.string.wind_generic, "19", "28", "km/h"), legend.getString(R.string.wind_11, "130", "km/h")),
				windBands(legend));
	}

	@Test
	public void windBandsFollowTheWindUnitPreference() throws Exception {
		// Each case holds the preference value, the unit label, the 5, 10 and 15 kt edges in that
		// unit, and then the 70 kt top band. For example, 5 kt is 2.57 m/s and is shown as 3.
		String[][] cases = { { "ms", "m/s", "3", "5", "8", "36" }, { "mph", "mph", "6", "12", "17", "81" }, { "kt", "kt", "5", "10", "15", "70" } };
		for (String[] c : cases) {
			PreferenceManager.getDefaultSharedPreferences(app).edit().putString("wind_moduleUnits", c[0]).commit();
			ForecastLegendActivity legend = Robolectric.buildActivity(ForecastLegendActivity.class).setup().get();
			assertEquals(Arrays.asList(legend.getString(R.string.wind_generic, c[2], c[3], c[1]),
					legend.getString(R.string.wind_generic, c[3], c[4], c[1]), legend.getString(R.string.wind_11, c[5], c[1])),
					windBands(legend));
		}
	}

	@Test
	public void tidesBlockOpensTheDayChartAndItsLegend() throws Exception {
		MainActivity a = launchWithVigo();
		// Row 1 is tomorrow, and its tides block opens the chart for that day.
		View row = QuickForecastTest.page(a, 1).getListView().getChildAt(1);
		row.findViewById(R.id.summary_tides_and_port_layout).performClick();
		TidesChartActivity chart = follow(a, TidesChartActivity.class);
		assertEquals(a.getString(R.string.tides_graph_title), chart.getSupportActionBar().getTitle());

		ViewGroup main = (ViewGroup) chart.findViewById(R.id.mainLayout);
		// The chart view is the last child of the main layout.
		View view = main.getChildAt(main.getChildCount() - 1);
		// The bitmap is only a drawing surface: the test reads the recorded draw calls, not
		// pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		List<String> text = new ArrayList<String>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			text.add(drawn.getDrawnTextEvent(i).text);
		// Title, axis titles, then an hour label every 4 samples (blank between), then 11 height labels.
		JSONArray values = QuickForecastTest.api("getTidesInfo", QuickForecastTest.VIGO, 1).getJSONObject(0).getJSONArray("values");
		List<Double> heights = new ArrayList<Double>();
		for (int h = 0; h < values.length(); h++)
			heights.add(values.getJSONObject(h).getDouble("height"));
		// The 16 texts are the 3 titles, 12 hour slots (6 labels and 6 blanks) and the lowest
		// height label, which is the minimum height minus 0.5. For example, a minimum of 0.8 m
		// gives "0.3".
		assertEquals(Arrays.asList(((TextView) row.findViewById(R.id.summary_list_date_header)).getText().toString(),
				a.getString(R.string.tides_graph_x), a.getString(R.string.tides_graph_y) + " (m)",
				"00", "", "04", "", "08", "", "12", "", "16", "", "20", "",
				String.format("%.1f", Collections.min(heights) - 0.5)), text.subList(0, 16));
		// The last text drawn is the highest label, the maximum height plus 0.5.
		assertEquals(String.format("%.1f", Collections.max(heights) + 0.5), text.get(text.size() - 1));
		assertEquals(24, drawn.getCirclePaintHistoryCount());

		// The chart's legend menu opens a screen that names the tide line.
		shadowOf(chart).clickMenuItem(R.id.legend);
		assertTrue(texts(follow(chart, TidesChartActivityLegend.class).getWindow().getDecorView())
				.contains(a.getString(R.string.tides_graph_line)));
	}
}
