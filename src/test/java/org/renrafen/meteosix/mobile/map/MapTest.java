/*
 * Checks the map screen. It covers long-press info windows for a favourite and for an address
 * looked up by point, search results and favourites shown as markers, the layers dialog and the
 * zoom buttons. mapField reads private GoogleMap fields by reflection so that markers and zoom can
 * be checked directly, and clickInfoWindow taps the open info window and returns what it hands on.
 * Screens are opened through SearchTest.openFromMenu and queries are sent through
 * SearchTest.submit.
 */
package org.renrafen.meteosix.mobile.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.renrafen.meteosix.mobile.AppTestCase;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.list.SearchTest;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTestCase {

	/** A field of the maps stand-in, which draws markers and camera instead of showing them as views. */
	static Object mapField(MapView map, String name) throws Exception {
		// getDeclaredField throws NoSuchFieldException if GoogleMap has no field of that name; the
		// object the field holds is returned, and the caller casts it.
		Field f = GoogleMap.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(map.getMap());
	}

	static SingularEntity clickInfoWindow(MainActivity a, MapView map) {
		// The info window is taken to be the map view's last child; its click must start an
		// activity for a result, and that intent's "item" extra is returned.
		map.getChildAt(map.getChildCount() - 1).performClick();
		return (SingularEntity) shadowOf(a).getNextStartedActivityForResult().intent.getSerializableExtra("item");
	}

	@Test
	public void longPressNamesThePlaceAndItsInfoWindowOpensDetails() {
		DBHelper db = new DBHelper(app).open();
		db.createFavorite(new SingularEntity(null, "Casa", "Lalín", "Pontevedra", "locality", new Point(42.803462, -7.965088), false));
		db.close();
		MainActivity a = SearchTest.openFromMenu(MainActivity.MAP_INDEX).get();
		settle();
		MapView map = (MapView) a.findViewById(R.id.map);
		map.performLongClick(map.getWidth() / 2, map.getHeight() / 2);
		// At the centre the saved favourite is found: name, municipality, province and the
		// favourite label, then the name again and the coordinates rounded to four decimals,
		// 42.803462 to "42.8035" and -7.965088 to "-7.9651".
		assertEquals(Arrays.asList("Casa", "Lalín", "Pontevedra", app.getString(R.string.favorite), "Casa", "42.8035", "-7.9651"), texts(map));

		setAddress("Rúa do Vilar", "Santiago de Compostela", "A Coruña");
		map.performLongClick(map.getWidth() / 2, 0);
		// Before settle() the window shows gettingLocation and a tap passes on a place named
		// noNameFound; after settle() the address lines set above are shown and passed on.
		assertEquals(app.getString(R.string.gettingLocation), texts(map).get(0));
		assertEquals(app.getString(R.string.noNameFound), clickInfoWindow(a, map).getName());
		settle();
		assertEquals(Arrays.asList("Rúa do Vilar", "Santiago de Compostela", "A Coruña"), texts(map).subList(0, 3));
		assertEquals("Rúa do Vilar", clickInfoWindow(a, map).getName());

		setAddress(null, null, null);
		map.performLongClick(0, 0);
		settle();
		// With no address parts the window falls back to noNameFound.
		assertEquals(app.getString(R.string.noNameFound), texts(map).get(0));
	}

	@Test
	public void searchResultsAndFavouritesAsMarkersLayersAndZoom() throws Exception {
		DBHelper db = new DBHelper(app).open();
		db.createFavorite(new SingularEntity(null, "Casa", "Lugo", "Lugo", "locality", new Point(43.0097, -7.556), false));
		db.close();
		MainActivity a = SearchTest.openFromMenu(MainActivity.MAP_INDEX).get();
		settle();
		MapView map = (MapView) a.findViewById(R.id.map);
		SearchTest.submit(a.getWindow().getDecorView(), "zzz");
		settle();
		assertEquals(app.getString(R.string.noResultsFound), ShadowToast.getTextOfLatestToast());
		SearchTest.submit(a.getWindow().getDecorView(), "vila");
		settle();
		// The list is fetched once and checked again after each layer change, so its size follows
		// the markers on the map.
		List<Marker> markers = (List<Marker>) mapField(map, "markers");
		assertEquals(2, markers.size());
		markers.get(0).showInfoWindow();
		assertEquals(Arrays.asList("Vilalba", "Vilalba", "Lugo"), texts(map).subList(0, 3));

		shadowOf(a).clickMenuItem(R.id.map_menu_layers);
		settle();
		ListView layers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The entries are satellite, map, favourites, then the query in quotes as the search
		// layer.
		assertEquals(Arrays.asList(app.getString(R.string.satellite), app.getString(R.string.map), app.getString(R.string.favorites), "\"vila\""),
				texts(layers));
		layers.performItemClick(null, 2, 2);
		// Item 2 adds the favourite, giving 3 markers with Casa last.
		assertEquals(3, markers.size());
		markers.get(2).showInfoWindow();
		assertEquals(Arrays.asList("Casa", "Lugo", "Lugo"), texts(map).subList(0, 3));
		shadowOf(a).clickMenuItem(R.id.map_menu_layers);
		layers.performItemClick(null, 0, 0);
		// Item 0 switches to the hybrid type and also saves the satellite preference.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMap().getMapType());
		assertTrue(new PreferencesUtils(app).isSatelliteLayer());
		shadowOf(a).clickMenuItem(R.id.map_menu_layers);
		layers.performItemClick(null, 3, 3);
		// Item 3 removes the two search markers and leaves only the favourite.
		assertEquals(1, markers.size());

		a.findViewById(R.id.zoomIn).performClick();
		a.findViewById(R.id.zoomIn).performClick();
		a.findViewById(R.id.zoomOut).performClick();
		assertEquals(8f, mapField(map, "zoom"));

		// A search still running when the map is left does not come back to it.
		SearchTest.submit(a.getWindow().getDecorView(), "vila");
		// The screen is switched before settle(), while the "vila" search is still pending.
		a.onLaunchSearchLocationFragment();
		settle();
		assertEquals(app.getString(R.string.searchMain), a.getSupportActionBar().getTitle());
	}
}
