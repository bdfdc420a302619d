/*
 * Walks favourites through the UI: adding, editing and deleting them from PlaceDetailsActivity,
 * adding one found by search, and the favourites list in MainActivity with its map and forecast
 * links. Forms are started by place-details menu items and built with Robolectric from the started
 * intent. open() only peeks at that start request, so confirm() can later pop it and hand the
 * form's result back through receiveResult. rows() reopens the database on each call to read what
 * has been written.
 */
package org.renrafen.meteosix.mobile.placedetails;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.forecast.ForecastFragment;
import org.renrafen.meteosix.mobile.list.SearchTest;
import org.renrafen.meteosix.mobile.map.MapSingularEntitiesFragment;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FavouritesTest extends AppTestCase {

	/**
	 * It has no id and is not real, so its row gets a generated id.
	 */
	private static final SingularEntity NOIA = new SingularEntity(null, "Casa", "Noia", "A Coruña", "locality",
			new Point(42.785, -8.888), false);
	/**
	 * It has id 13 and is real; the list test expects this same entity in the details intent.
	 */
	private static final SingularEntity LUGO = new SingularEntity(13L, "Lugo", "Lugo", "Lugo", "locality",
			new Point(43.0097, -7.556), true);

	private List<SingularEntity> rows() {
		DBHelper db = new DBHelper(app).open();
		List<SingularEntity> all = db.fetchAllFavorites();
		db.close();
		return all;
	}

	/** Clicks a menu item of the place details and opens the screen it starts. */
	private <T extends Activity> T open(PlaceDetailsActivity pd, int item, Class<T> c) {
		shadowOf(pd).clickMenuItem(item);
		// The request is peeked, not popped, so it stays queued until confirm() delivers the
		// form's result against it.
		IntentForResult started = shadowOf(pd).peekNextStartedActivityForResult();
		assertEquals(c.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, started.intent).setup().get();
	}

	/** Confirms an add or edit screen and hands its result to the place details. */
	private void confirm(PlaceDetailsActivity pd, Activity form) {
		shadowOf(form).clickMenuItem(R.id.add_edit_ok);
		// A form that fails its check does not finish; nothing is delivered then, and the request
		// stays queued for the next confirm().
		if (form.isFinishing()) {
			shadowOf(pd).receiveResult(shadowOf(pd).getNextStartedActivityForResult().intent,
					shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		}
	}

	/** Deletes the shown favourite from its place details, confirming the question. */
	private void delete(PlaceDetailsActivity pd) {
		shadowOf(pd).clickMenuItem(R.id.place_details_menu_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static void type(Activity form, int field, String text) {
		((EditText) form.findViewById(field)).setText(text);
	}

	private void assertShows(PlaceDetailsActivity pd, String name, String address, boolean favourite) {
		List<String> shown = texts(pd.getWindow().getDecorView());
		assertEquals(name, ((TextView) pd.findViewById(R.id.place_details_name)).getText().toString());
		assertEquals(address, ((TextView) pd.findViewById(R.id.place_details_address)).getText().toString());
		// Add is offered only for a non-favourite, edit and delete only for a favourite, and the
		// image resource follows the same state.
		assertEquals(!favourite, shown.contains(pd.getString(R.string.add)));
		assertEquals(favourite, shown.contains(pd.getString(R.string.edit)));
		assertEquals(favourite, shown.contains(pd.getString(R.string.deleteFavorite)));
		assertEquals(favourite ? R.drawable.new_eesspp_favorite : R.drawable.new_eesspp,
				shadowOf(((ImageView) pd.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void addEditAndDeleteFromPlaceDetails() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		String here = main.getString(R.string.currentLocation);
		// 42.78500004 is stored as 42.785, as the row check below shows.
		main.onLaunchPlaceDetailsActivity(new SingularEntity(null, here, "Noia", "A Coruña", "locality",
				new Point(42.78500004, -8.888), false));
		PlaceDetailsActivity pd = Robolectric.buildActivity(PlaceDetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertShows(pd, here, "Noia, A Coruña", false);

		// The placeholder name is not offered: confirming without one stores nothing.
		AddFavorite add = open(pd, R.id.place_details_menu_add, AddFavorite.class);
		// The form opens with an empty name, so confirming at once shows emptyFields, leaves the
		// form open and stores nothing.
		assertEquals("", ((EditText) add.findViewById(R.id.name)).getText().toString());
		confirm(pd, add);
		assertEquals(add.getString(R.string.emptyFields), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertTrue(rows().isEmpty());
		type(add, R.id.name, "Casa");
		confirm(pd, add);
		assertEquals(pd.getString(R.string.favoriteAdded, "Casa"), ShadowToast.getTextOfLatestToast());
		List<SingularEntity> rows = rows();
		assertEquals(1, rows.size());
		assertEquals(Arrays.asList("Casa", "Noia", "A Coruña", 42.785, -8.888), Arrays.asList(rows.get(0).getName(),
				rows.get(0).getMunicipality(), rows.get(0).getProvince(), rows.get(0).getPoint().getLatitude(),
				rows.get(0).getPoint().getLongitude()));
		assertShows(pd, "Casa", "Noia, A Coruña", true);

		// A place found by search is stored and deleted under its API id, beside the map point's row.
		MainActivity search = SearchTest.openFromMenu(MainActivity.SEARCH_INDEX).get();
		settle();
		SearchTest.submit(search.getWindow().getDecorView(), "coruña");
		settle();
		ListView found = (ListView) search.findViewById(R.id.resultsLayout).findViewById(android.R.id.list);
		found.getChildAt(0).findViewById(R.id.details_button_layout).performClick();
		PlaceDetailsActivity place = Robolectric.buildActivity(PlaceDetailsActivity.class,
				shadowOf(search).getNextStartedActivityForResult().intent).setup().get();
		confirm(place, open(place, R.id.place_details_menu_add, AddFavorite.class));
		assertEquals(2, rows().size());
		delete(place);
		// Equality with the earlier list shows the delete left the Noia row untouched.
		assertEquals(rows, rows());

		EditFavorite edit = open(pd, R.id.place_details_menu_edit, EditFavorite.class);
		assertEquals("Casa", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		// An empty province is refused with emptyFields and the stored row stays as it was; the
		// form stays open, so the next confirm reuses its pending request.
		type(edit, R.id.province, "");
		confirm(pd, edit);
		assertEquals(edit.getString(R.string.emptyFields), ShadowToast.getTextOfLatestToast());
		assertEquals("A Coruña", rows().get(0).getProvince());
		type(edit, R.id.name, "Praia");
		type(edit, R.id.province, "Coruña");
		confirm(pd, edit);
		assertEquals(pd.getString(R.string.favoriteSaved, "Praia"), ShadowToast.getTextOfLatestToast());
		rows = rows();
		assertEquals(1, rows.size());
		assertEquals("Praia", rows.get(0).getName());
		assertEquals("Coruña", rows.get(0).getProvince());
		// The address joins the municipality and the new province.
		assertShows(pd, "Praia", "Noia, Coruña", true);

		delete(pd);
		assertEquals(pd.getString(R.string.favoriteDeleted, "Praia"), ShadowToast.getTextOfLatestToast());
		assertTrue(rows().isEmpty());
		// After deletion the screen keeps the last name but offers adding again.
		assertShows(pd, "Praia", "Noia, Coruña", false);
	}

	private ListView openList(MainActivity main) {
		ListView menu = (ListView) main.findViewById(R.id.menu_frame).findViewById(android.R.id.list);
		// Position FAVORITES_INDEX with id 0 selects the favourites screen, which is checked
		// through its title.
		menu.performItemClick(null, MainActivity.FAVORITES_INDEX, 0);
		settle();
		assertEquals(main.getString(R.string.favoritesMain), main.getSupportActionBar().getTitle());
		return (ListView) main.findViewById(R.id.content_frame).findViewById(android.R.id.list);
	}

	@Test
	public void favouritesList() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		settle();
		ListView list = openList(main);
		assertTrue(main.findViewById(R.id.noFavoritesView).isShown());
		assertFalse(list.isShown());

		DBHelper db = new DBHelper(app).open();
		db.createFavorite(NOIA);
		db.createFavorite(LUGO);
		db.createFavorite(new SingularEntity(null, "Ferrol", "Ferrol", "A Coruña", null, new Point(43.4832, -8.2369), false));
		db.close();
		// Rows written behind the screen are checked only after a pause, a resume and settle().
		controller.pause().resume();
		settle();
		assertFalse(main.findViewById(R.id.noFavoritesView).isShown());
		String details = main.getString(R.string.details);
		// Each row gives the name, "municipality, province" and the details label; Ferrol, stored
		// with a null type, is listed too.
		assertEquals(Arrays.asList("Casa", "Noia, A Coruña", details, "Lugo", "Lugo, Lugo", details, "Ferrol",
				"Ferrol, A Coruña", details), texts(list));

		// Details of the second row, where the favourite is deleted by its id.
		list.getChildAt(1).findViewById(R.id.details_button_layout).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PlaceDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The extra equals LUGO, so id 13 and the real flag reach the details screen.
		assertEquals(LUGO, intent.getSerializableExtra("item"));
		PlaceDetailsActivity pd = Robolectric.buildActivity(PlaceDetailsActivity.class, intent).setup().get();
		delete(pd);
		controller.pause().resume();
		settle();
		assertEquals(Arrays.asList("Casa", "Noia, A Coruña", details, "Ferrol", "Ferrol, A Coruña", details), texts(list));

		shadowOf(main).clickMenuItem(R.id.favorites_menu_map);
		settle();
		assertTrue(main.getContent() instanceof MapSingularEntitiesFragment);
		// The map opens with showFavorites set in its arguments.
		assertTrue(main.getContent().getArguments().getBoolean("showFavorites"));

		list = openList(main);
		// Row 1 is now Ferrol; tapping the row itself, not its details button, opens the forecast
		// with Ferrol as the current page.
		list.getChildAt(1).performClick();
		settle();
		assertTrue(main.getContent() instanceof ForecastFragment);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals("Ferrol", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
	}
}
