/*
 * Drives the search screen of MainActivity under Robolectric and checks the results list, the
 * no-results view, the place details it opens and how it handles errors. openFromMenu builds the
 * launched activity and picks a sliding-menu entry, and submit sends a query through every
 * SearchView in a view tree; the map and favourites tests use both. Each step that starts work is
 * followed by settle() before the assertions that read its outcome. A few checks run before
 * settle() so they see the screen while a search is still pending.
 */
package org.renrafen.meteosix.mobile.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.widget.SearchView;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils.Variable;
import org.renrafen.meteosix.mobile.model.forecast.parser.ForecastInfoParser;
import org.renrafen.meteosix.mobile.model.solarinfo.parser.SolarInfoParser;
import org.renrafen.meteosix.mobile.model.tidesinfo.parser.TidesInfoParser;
import org.renrafen.meteosix.mobile.placedetails.PlaceDetailsActivity;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;
import org.renrafen.meteosix.mobile.task.http.HttpHelper;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStandIn;

public class SearchTest extends AppTestCase {

	/** Starts the app and picks a sliding-menu option. */
	public static ActivityController<MainActivity> openFromMenu(int option) {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() takes the activity through create, start and resume, so the menu fragment exists
		// when it is looked up next.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
		ListFragment menu = (ListFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		// The option index is passed as both position and id; the returned controller lets callers
		// drive the lifecycle later.
		menu.getListView().performItemClick(null, option, option);
		return main;
	}

	/** Types a query into the action bar's search field and submits it. */
	public static void submit(View v, String query) {
		// Walks the tree depth first and submits to every SearchView it meets, since setQuery with
		// true submits at once; a tree without one is left as it is, with no error.
		if (v instanceof SearchView) {
			((SearchView) v).setQuery(query, true);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				submit(((ViewGroup) v).getChildAt(i), query);
			}
		}
	}

	@Test
	public void searchListsPlacesAndOpensForecastAndDetails() {
		MainActivity a = openFromMenu(MainActivity.SEARCH_INDEX).get();
		settle();
		View screen = a.getWindow().getDecorView();
		submit(screen, "zzz");
		// The dialog is read before settle() so it is caught while the lookup is pending; after
		// settle() it must be hidden.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(texts(loading.getWindow().getDecorView()).contains(app.getString(R.string.gettingLocation)));
		settle();
		assertFalse(loading.isShowing());
		assertTrue(a.findViewById(R.id.noResultsLayout).isShown());
		assertEquals(View.GONE, a.findViewById(R.id.resultsLayout).getVisibility());

		submit(screen, "vila");
		settle();
		assertFalse(a.findViewById(R.id.noResultsLayout).isShown());
		// The rows flatten to a header with the count 2, then, for each place, its name,
		// "municipality, province" and the details label.
		assertEquals(Arrays.asList(app.getString(R.string.nResultsFound, 2), "Vilalba", "Vilalba, Lugo", app.getString(R.string.details),
				"Vilagarcía de Arousa", "Vilagarcía de Arousa, Pontevedra", app.getString(R.string.details)), texts(a.findViewById(R.id.resultsLayout)));

		ListView list = (ListView) a.findViewById(R.id.resultsLayout).findViewById(android.R.id.list);
		// Child 1 is the second place, so its details button must start PlaceDetailsActivity for a
		// result with Vilagarcía under "item".
		list.getChildAt(1).findViewById(R.id.details_button_layout).performClick();
		Intent details = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PlaceDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Vilagarcía de Arousa", ((SingularEntity) details.getSerializableExtra("item")).getName());

		// A new search still runs when the tap leaves the screen: it does not come back to it.
		submit(screen, "ribad");
		// There is no settle() between the submit and the tap, so the list still holds the "vila"
		// rows and child 0 is Vilalba.
		list.getChildAt(0).performClick();
		settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("Vilalba", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
	}

	@Test
	public void unreachableServerGivesErrorAndPointOutsideGaliciaGivesApiError() throws Exception {
		// The language is set to "es" before any request, and the message asserted below is the
		// Spanish text.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "es").commit();
		SingularEntity madrid = new SingularEntity(new Point(40.4168, -3.7038));
		HttpHelper helper = new HttpHelper(app);
		Callable<?>[] parses = { () -> new ForecastInfoParser(app).parse(helper.requestGetForecastInfo(madrid, Arrays.asList(Variable.WIND))),
				() -> new SolarInfoParser().parse(helper.requestGetSolarInfo(madrid)),
				() -> new TidesInfoParser().parse(helper.requestGetTidesInfo(madrid)) };
		for (Callable<?> parse : parses) {
			try {
				// fail() throws AssertionError, which this catch does not take, so a parse that
				// returns normally fails the test; exceptions of other types escape through the
				// throws clause.
				parse.call();
				fail();
			} catch (APIErrorException e) {
				assertEquals("007", e.getCode());
				assertEquals("Punto fuera del área de predicción", e.getMessage());
			}
		}

		ApiStandIn.stop();
		// After ApiStandIn.stop(), requestFindPlaces returns null and getStatusCode() reports
		// 1090.
		assertNull(helper.requestFindPlaces("Vigo"));
		assertEquals(1090, helper.getStatusCode());
		// The search screen closes its loading dialog and the task tells why nothing was found.
		MainActivity a = openFromMenu(MainActivity.SEARCH_INDEX).get();
		settle();
		submit(a.getWindow().getDecorView(), "ribad");
		settle();
		assertEquals(a.getString(R.string.noDataConnectionToast), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
