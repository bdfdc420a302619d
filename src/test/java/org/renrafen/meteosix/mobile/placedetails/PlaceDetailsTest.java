/*
 * Checks PlaceDetailsActivity under Robolectric. The first test captures the details intent that a
 * search result in MainActivity starts for a result and builds the details screen from it. It then
 * hands each button's result back to MainActivity through press, to see the forecast pager and the
 * map react. The second test builds the screen straight from SingularEntity extras, to see how the
 * address line and icon follow the municipality, the province and the favourite list.
 */
package org.renrafen.meteosix.mobile.placedetails;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.list.SearchTest;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlaceDetailsTest extends AppTestCase {

	/** Opens the details of a place, presses one of its buttons and hands the result back to the app. */
	private void press(ActivityController<MainActivity> main, Intent details, int button) {
		// A fresh details activity is built from the same intent on each call, so every press
		// starts from a newly set-up screen.
		Activity d = Robolectric.buildActivity(PlaceDetailsActivity.class, details).setup().get();
		d.findViewById(button).performClick();
		// A button that did not finish the activity would leave no result to hand back.
		assertTrue(d.isFinishing());
		main.pause();
		// Passing the request intent lets Robolectric find the request code that was recorded when
		// MainActivity started it for a result. The pause and resume around this call follow the
		// order in which Android delivers onActivityResult.
		shadowOf(main.get()).receiveResult(details, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		main.resume();
		settle();
	}

	private static int icon(Activity d) {
		return shadowOf(((ImageView) d.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsPlaceAndItsButtonsOpenForecastAndMap() {
		ActivityController<MainActivity> main = SearchTest.openFromMenu(MainActivity.SEARCH_INDEX);
		MainActivity a = main.get();
		settle();
		SearchTest.submit(a.getWindow().getDecorView(), "vilalba");
		settle();
		a.findViewById(R.id.details_button_layout).performClick();
		// The intent is only recorded, not launched, so it can be reused for each press below.
		Intent details = shadowOf(a).getNextStartedActivityForResult().intent;

		Activity d = Robolectric.buildActivity(PlaceDetailsActivity.class, details).setup().get();
		// The name's parent layout is expected to show the name and then the place with its
		// province.
		assertEquals(Arrays.asList("Vilalba", "Vilalba, Lugo"), texts((View) d.findViewById(R.id.place_details_name).getParent()));
		assertEquals(R.drawable.new_eesspp, icon(d));
		assertTrue(texts(d.findViewById(R.id.map)).contains("43.298, -7.681"));

		press(main, details, R.id.place_details_forecast_button);
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("Vilalba", pager.getAdapter().getPageTitle(pager.getCurrentItem()));

		press(main, details, R.id.place_details_map_button);
		assertEquals(Arrays.asList("Vilalba", "Vilalba", "Lugo", "43.298", "-7.681"), texts(a.findViewById(R.id.map)));
	}

	@Test
	public void addressAndIconFollowWhatIsKnownOfThePlace() {
		// Each row is a municipality, a province and the expected address. Either one alone is
		// shown as it is, and two empty strings give an empty address.
		String[][] cases = { { "Vigo", null, "Vigo" }, { null, "Lugo", "Lugo" }, { "", "", "" } };
		for (String[] c : cases) {
			Intent i = new Intent(app, PlaceDetailsActivity.class).putExtra("item",
					new SingularEntity(null, "Praia", c[0], c[1], "beach", new Point(42.2, -8.8), false));
			Activity d = Robolectric.buildActivity(PlaceDetailsActivity.class, i).setup().get();
			assertEquals(c[2], ((TextView) d.findViewById(R.id.place_details_address)).getText().toString());
			// Every case keeps the beach type, so the icon must not change with the address.
			assertEquals(R.drawable.new_beach, icon(d));
		}
		SingularEntity home = new SingularEntity(null, "Casa", "Lugo", "Lugo", "locality", new Point(43.0097, -7.556), false);
		DBHelper db = new DBHelper(app).open();
		db.createFavorite(home);
		db.close();
		// A place already stored as a favourite gets the favourite variant of the icon that the
		// first test expects.
		Activity d = Robolectric.buildActivity(PlaceDetailsActivity.class, new Intent().putExtra("item", home)).setup().get();
		assertEquals(R.drawable.new_eesspp_favorite, icon(d));
	}
}
