/*
 * Shows a Google map of named places: markers for search results, favorites stored in the local
 * database, and points the user picks by long press, each opening a details screen when its info
 * window is tapped. onActivityCreated does all the setup in one pass, but only when the MapView
 * yields a map; otherwise the adapter, dialog and listeners are never built. The map `markers`
 * ties each drawn marker to its place and is read by the info window adapter, the click listener
 * and the overlay toggles. Search and locality lookups run as background tasks whose callbacks
 * redraw markers or refresh an open info window.
 */
package org.renrafen.meteosix.mobile.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchPlaceDetailsActivity;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.task.http.GetSingularEntitiesTask;
import org.renrafen.meteosix.mobile.task.location.GetLocalityTask;
import org.renrafen.meteosix.mobile.util.CoordinateFormat;
import org.renrafen.meteosix.mobile.util.GlobalVars;
import org.renrafen.meteosix.mobile.util.ListWrapper;
import org.renrafen.meteosix.mobile.util.Util;
import org.renrafen.meteosix.mobile.util.sherlock.SherlockMapFragment;

/**
 * Forwards the fragment lifecycle to its embedded MapView, as the Maps API requires, and keeps the
 * layer flags in the adapter in step with what is drawn.
 */
public class MapSingularEntitiesFragment extends SherlockMapFragment {
    /**
     * Labels for the layers dialog, in the order its click switch expects: 0 satellite, 1 map, 2
     * favorites, 3 search results. Index 3 exists only once there are results.
     */
    private ArrayList<String> layers;
    private AlertDialog layersDialog;
    private LayersListAdapter layersListAdapter;

    /**
     * Places from the last search, or those passed in the arguments. It is replaced, not refilled,
     * by each successful search.
     */
    private List<SingularEntity> resultPlaces = new ArrayList<>();

    /**
     * At most one locality lookup is kept; a new one cancels the previous, so only the latest can
     * update an info window.
     */
    protected GetLocalityTask getLocalityTask;
    private GetSingularEntitiesTask getSingularEntitiesTask;

    /**
     * Set only when the arguments carry a "showFavorites" key; the key's value is never read.
     */
    private boolean comesFromFavorites;

    private MapView mapView;

    private OnLaunchPlaceDetailsActivity onPlaceDetailsButtonClick;

    /**
     * Loaded once from the database when the map is set up; later changes to the stored favorites
     * are not reloaded here.
     */
    private List<SingularEntity> favorites = new ArrayList<SingularEntity>();
    private DBHelper dbHelper;
    /**
     * Subset of the keys of `markers` that belong to the favorites layer, so that layer can be
     * removed without touching result markers.
     */
    private List<Marker> favoritesMarkers = new ArrayList<Marker>();

    private BitmapDescriptor markerManualIcon;
    private BitmapDescriptor markerFavoriteIcon;

    private GoogleMap map;

    private LinearLayout mapHintLayout;

    /**
     * An empty term means no search has been made; search() ignores it.
     */
    private String searchTerm = "";
    private SearchView searchView;

    private MarkerInfoWindowAdapter infoWindowAdapter;

    /**
     * Icon view of the info window most recently inflated by getInfoContents; updatePopup writes
     * into it, so it must be set first.
     */
    private ImageView typeIcon;

    /**
     * Every marker whose place is known. Result and favorite markers enter when drawn; manual
     * markers enter when their info window is first built.
     */
    private Map<Marker, SingularEntity> markers = new HashMap<Marker, SingularEntity>();
    private MainActivity activity;

    private PreferencesUtils preferencesUtils;
    private ImageButton zoomIn;
    private ImageButton zoomOut;

    @Override
    public void onAttach(Activity activity) {
        // Throws if the host activity does not implement OnLaunchPlaceDetailsActivity, because
        // info window taps are sent to it.
        super.onAttach(activity);

        try {
            onPlaceDetailsButtonClick = (OnLaunchPlaceDetailsActivity) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPlaceDetailsButtonClick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.mapsingularentities, null);

        //adding a transparent frame on top of the root view
        FrameLayout fl = new FrameLayout(getActivity());
        fl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Added after inflation, so the frame is the last child and is drawn above the rest of the
        // root layout.
        rootView.addView(fl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getSherlockActivity().getSupportActionBar().setTitle(R.string.mapMain);
        setHasOptionsMenu(true);
        // Must be set before initializeGoogleMap, which passes it to MapsInitializer.
        activity = (MainActivity) getActivity();
        initializeGoogleMap();

        mapView = (MapView) getView().findViewById(R.id.map);
        // The MapView must receive onCreate before getMap is asked for in setUpMapIfNeeded.
        mapView.onCreate(savedInstanceState);
        setUpMapIfNeeded();

        // If no map could be obtained, none of the setup below runs and the fields it fills stay
        // null.
        if (map != null) {
            //preferences
            preferencesUtils = new PreferencesUtils(activity);

            //database
            dbHelper = new DBHelper(activity);
            dbHelper.open();
            favorites = dbHelper.fetchAllFavorites();
            // Opened and closed around each query, here and in isFavorite and getInfoContents,
            // rather than kept open.
            dbHelper.close();

            //markers
            markerManualIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_manual_map);
            markerFavoriteIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_favorite_map);

            // Arguments hold either the favorites flag or a search term with its results wrapped
            // in a ListWrapper, which is unwrapped here.
            if (getArguments() != null) {
                if (getArguments().containsKey("showFavorites")) {
                    comesFromFavorites = true;
                }
                else {
                    searchTerm = getArguments().getString("searchTerm");
                    resultPlaces = ((ListWrapper) getArguments().getSerializable("resultPlaces")).getItems();
                }
            }

            //layers list
            if (resultPlaces.size() > 0) {
                layers = new ArrayList<String>(Arrays.asList(getString(R.string.satellite), getString(R.string.map),
                        getString(R.string.favorites), getString(R.string.searchResults)));
            }
            else {
                layers = new ArrayList<String>(Arrays.asList(getString(R.string.satellite), getString(R.string.map),
                        getString(R.string.favorites)));
            }

            layersListAdapter = new LayersListAdapter(activity, R.layout.layer_list_item, layers,
                    preferencesUtils.isSatelliteLayer(), searchTerm);

            //map setup
            //no buttons
            map.getUiSettings().setZoomControlsEnabled(false);
            //show blue location point
            map.setMyLocationEnabled(true);

            //set map type to show
            if (preferencesUtils.isSatelliteLayer()) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            else {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }

            mapHintLayout = (LinearLayout) getView().findViewById(R.id.mapHintLayout);

            // Setting a custom info window adapter for the google map
            infoWindowAdapter = new MarkerInfoWindowAdapter();
            map.setInfoWindowAdapter(infoWindowAdapter);

            // Long click places a manual marker
            map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {

                // Replaces everything on the map with a single manual marker; its info window
                // triggers the name lookup.
                @Override
                public void onMapLongClick(LatLng point) {
                    // Clears google map, so both layers are turned off
                    clearMap();

                    // Creating a marker
                    MarkerOptions markerOptions = new MarkerOptions();

                    // Setting the position for the marker
                    markerOptions.position(point);

                    // Setting the marker icon
                    markerOptions.icon(markerManualIcon);

                    // Placing a marker on the touched position
                    Marker marker = map.addMarker(markerOptions);
                    marker.showInfoWindow();
                    // Centering the camera on the touched position
                    map.animateCamera(CameraUpdateFactory.newLatLng(point));

                    // Vibrate the mobile phone
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    // A 50 ms vibration confirms the long press.
                    vibrator.vibrate(50);

                }
            });

            map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

                @Override
                public void onInfoWindowClick(Marker marker) {
                    // A tap before the locality lookup returns would pass the placeholder name on,
                    // so it is swapped for the "no name" text first. The entry exists because
                    // getInfoContents stores it when the window is built.
                    if (markers.get(marker).getName().equals(getString(R.string.gettingLocation))) {
                        markers.get(marker).setName(getString(R.string.noNameFound));
                    }
                    onPlaceDetailsButtonClick.onLaunchPlaceDetailsActivity(markers.get(marker));
                }

            });

            // Initial view. Favorites mode with two or more favorites shows the whole region; with
            // one, zoom 13 on it. With none it falls through: resultPlaces is still empty in that
            // mode, so the last known location is used.
            if (comesFromFavorites && !favorites.isEmpty()) {
                if (favorites.size() > 1) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GlobalVars.GALICIA_CENTER_LAT, GlobalVars.GALICIA_CENTER_LNG), GlobalVars.GALICIA_CENTER_ZOOM));
                }
                else {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(favorites.get(0).getPoint().getLatitude(),
                            favorites.get(0).getPoint().getLongitude()), 13));
                }
                toggleFavoritesOverlay();
            }
            else if (!resultPlaces.isEmpty()) {
                // Several results are all drawn and the whole region is shown; a single result is
                // centred at zoom 13 with its info window open.
                if (resultPlaces.size() > 1) {
                    Marker marker;
                    for (SingularEntity sE : resultPlaces) {
                        marker = map.addMarker(new MarkerOptions().
                                icon(Util.getMarkerIcon(sE, isFavorite(sE))).
                                position(new LatLng(sE.getPoint().getLatitude(), sE.getPoint().getLongitude())));

                        markers.put(marker, sE);
                    }

                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GlobalVars.GALICIA_CENTER_LAT, GlobalVars.GALICIA_CENTER_LNG), GlobalVars.GALICIA_CENTER_ZOOM));
                }
                else {
                    SingularEntity sE = resultPlaces.get(0);
                    Marker marker = map.addMarker(new MarkerOptions().
                        icon(Util.getMarkerIcon(sE, isFavorite(sE))).
                        position(new LatLng(sE.getPoint().getLatitude(), sE.getPoint().getLongitude())));
                    markers.put(marker, sE);
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(resultPlaces.get(0).getPoint().getLatitude(),
                            resultPlaces.get(0).getPoint().getLongitude()), 13));
                    marker.showInfoWindow();
                }
            }
            else {
                // No favorites or results: a manual marker at the last known location, or the
                // region centre when no location is known. This marker is not in `markers` until
                // its info window is built.
                Location myLocation = activity.getLastKnownLocation();
                if (myLocation != null) {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(),
                            myLocation.getLongitude()), 13));
                    Marker marker = map.addMarker(new MarkerOptions().
                            icon(markerManualIcon).
                            position(new LatLng(myLocation.getLatitude(), myLocation.getLongitude())));
                    marker.showInfoWindow();
                }
                else {
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GlobalVars.GALICIA_CENTER_LAT, GlobalVars.GALICIA_CENTER_LNG), GlobalVars.GALICIA_CENTER_ZOOM));
                }
            }

            //layers dialog
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(activity);
            builder.setTitle(R.string.layers);
            builder.setAdapter(layersListAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int which) {
                    // `which` is the row position, matching the label order in `layers`. Rows 0
                    // and 1 also store the choice in preferences, so the map type survives a
                    // restart.
                    switch (which) {
                        case 0:
                            if (map.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                            }
                            layersListAdapter.setSatellite(true);
                            preferencesUtils.setSatelliteLayer(true);
                            layersListAdapter.notifyDataSetChanged();
                            break;
                        case 1:
                            if (map.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            }
                            layersListAdapter.setSatellite(false);
                            preferencesUtils.setSatelliteLayer(false);
                            layersListAdapter.notifyDataSetChanged();
                            break;
                        case 2:
                            toggleFavoritesOverlay();
                            break;
                        case 3:
                            toggleResultPlacesOverlay();
                            break;
                    }
                    // The dialog is closed after every choice, so each layer change needs the
                    // dialog reopened.
                    layersDialog.dismiss();
                }
            });

            layersDialog = builder.create();

            zoomIn = (ImageButton) getView().findViewById(R.id.zoomIn);
            zoomIn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    map.animateCamera(CameraUpdateFactory.zoomIn());
                }
            });

            zoomOut = (ImageButton) getView().findViewById(R.id.zoomOut);
            zoomOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    map.animateCamera(CameraUpdateFactory.zoomOut());
                }
            });

            // animate fade in and then fade out
            AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
            in.setInterpolator(new DecelerateInterpolator());
            in.setDuration(1000);

            AlphaAnimation out = new AlphaAnimation(1.0f, 0.0f);
            out.setInterpolator(new AccelerateInterpolator());
            out.setStartOffset(4000);
            out.setDuration(1000);

            AnimationSet animation = new AnimationSet(false);
            animation.addAnimation(in);
            animation.addAnimation(out);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mapHintLayout.setVisibility(View.GONE);
                }

            });

            mapHintLayout.setAnimation(animation);
        }

    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment and resumed after it, mirroring the usual
        // ordering of lifecycle calls.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (GlobalPreferencesActivity.CHANGE_LANG) {
            getSherlockActivity().getSupportActionBar().setTitle(R.string.mapMain);
        }

        mapView.onResume();
        // Retries getting the map, in case it was not available during onActivityCreated.
        setUpMapIfNeeded();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.map, menu);
        setupSearchView(menu.findItem(R.id.map_menu_action_search));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean itemHandled = false;

        switch (item.getItemId()) {

            // Returning false here leaves the home event unconsumed, so it still reaches the
            // activity after the search box loses focus.
            case android.R.id.home:
                searchView.clearFocus();
                break;

            case R.id.map_menu_layers:
                // Without a map the layers dialog was never built.
                if (layersDialog != null) {
                    layersDialog.show();
                }
                itemHandled = true;
                break;

        }

        return itemHandled;

    }

    private void setupSearchView(MenuItem searchItem) {
        searchView = (SearchView) searchItem.getActionView();

        // When the fragment was opened with results, the search box reopens showing the term that
        // produced them.
        if (!searchTerm.equals("") && resultPlaces.size() > 0) {
            searchView.setQuery(searchTerm, false);
            searchView.setIconified(false);
        }

        // Keeps the keyboard from opening when the menu is built.
        searchView.clearFocus();
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Typing alone does nothing; only a submit starts a search.
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                searchTerm = query;
                search();

                //hides keyboard after submiting query
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

                return true;
            }
        };

        searchView.setOnQueryTextListener(queryTextListener);
    }

    // Clears google map and its markers, so both layers are turned off
    private void clearMap() {
        // Removes every marker, including favorites and manual ones, so the adapter flags are
        // reset to show both overlays as off.
        map.clear();
        markers.clear();
        favoritesMarkers.clear();
        layersListAdapter.setFavorites(false);
        layersListAdapter.setResultPlaces(false);
        layersListAdapter.notifyDataSetChanged();
    }

    //search and fill map with results
    private void search() {
        // An empty term does nothing, and the current markers stay. Without a map (its setup
        // skipped) there is nothing to search on.
        if (!searchTerm.equals("") && layersListAdapter != null) {
            // The old markers go before the task starts, so the map is empty while the search
            // runs.
            clearMap();

            getSingularEntitiesTask = new GetSingularEntitiesTask(activity, searchTerm) {
                @Override
                protected void onPostExecuteDelegate(ArrayList<SingularEntity> theResult) {
                    int limit;
                    if (theResult.size() > 0) {
                        // Keeps the results label at index 3: it replaces the entry when the list
                        // already has four, or appends it when only three exist.
                        if (layers.size() == 4) {
                            layers.set(3, getString(R.string.searchResults));
                        }
                        else {
                            layers.add(getString(R.string.searchResults));
                        }

                        layersListAdapter.setSearchTerm(searchTerm);
                        layersListAdapter.setResultPlaces(true);
                        layersListAdapter.notifyDataSetChanged();

                        // at most 200 markers are drawn
                        if (theResult.size() < 200) {
                            limit = theResult.size();
                        }
                        else {
                            limit = 200;
                        }

                        // The full list is kept, not just the drawn part, so getResultPlaces can
                        // return more places than are on the map.
                        resultPlaces = theResult;

                        // isFavorite queries the database once per result, choosing each result's
                        // icon.
                        for (SingularEntity singularEntity : theResult.subList(0, limit)) {
                            markers.put(map.addMarker(new MarkerOptions().icon(Util.getMarkerIcon(singularEntity, isFavorite(singularEntity))).position(
                                    new LatLng(singularEntity.getPoint().getLatitude(),
                                            singularEntity.getPoint().getLongitude()))), singularEntity);
                        }

                        enableResultPlacesOverlay();

                        if (theResult.size() >= 200) {
                            Toast.makeText(activity, R.string.truncated, Toast.LENGTH_LONG).show();
                        }

                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GlobalVars.GALICIA_CENTER_LAT, GlobalVars.GALICIA_CENTER_LNG), GlobalVars.GALICIA_CENTER_ZOOM));

                        zoomIn.requestFocusFromTouch();
                    }
                    else {
                        Toast.makeText(activity, R.string.noResultsFound, Toast.LENGTH_SHORT).show();
                    }

                    // Runs on both outcomes, closing whatever progress dialog the task shows.
                    dismissDialog();
                }

                @Override
                protected void onAfterErrorDelegate(int error) {
                    dismissDialog();
                }
            };
            getSingularEntitiesTask.execute();
        }
    }

    /**
     * Only flags the layer as on; the caller has already drawn the markers.
     */
    private void enableResultPlacesOverlay() {
        layersListAdapter.setResultPlaces(true);
        layersListAdapter.notifyDataSetChanged();

        mapView.invalidate();
    }

    /**
     * Turning results on re-runs the last search, which clears the map, favorites included.
     * Turning them off removes every marker in `markers`, favorite markers too, and then redraws
     * favorites if that layer is still on.
     */
    private void toggleResultPlacesOverlay() {

        layersListAdapter.setResultPlaces(!layersListAdapter.isResultPlaces());
        if (layersListAdapter.isResultPlaces()) {
            search();
        }
        else {
            for (Marker marker : markers.keySet()) {
                marker.remove();
            }
            markers.clear();

            showFavorites(layersListAdapter.isFavorites());
        }

        layersListAdapter.notifyDataSetChanged();

        mapView.invalidate();
    }

    private void toggleFavoritesOverlay() {
        layersListAdapter.setFavorites(!layersListAdapter.isFavorites());

        showFavorites(layersListAdapter.isFavorites());
    }

    /**
     * Hiding removes only favorite markers, from both the map and `markers`, so result markers
     * stay. Showing adds one marker per stored favorite with the favorite icon.
     */
    private void showFavorites(boolean show) {
        if (!show) {
            for (Marker marker : favoritesMarkers) {
                marker.remove();
                markers.remove(marker);
            }
            favoritesMarkers.clear();
        }
        else {
            for (SingularEntity singularEntity : favorites) {
                Marker marker = map.addMarker(new MarkerOptions().icon(markerFavoriteIcon).position(
                        new LatLng(singularEntity.getPoint().getLatitude(), singularEntity.getPoint().getLongitude())));
                favoritesMarkers.add(marker);
                markers.put(marker, singularEntity);
            }
        }

        layersListAdapter.notifyDataSetChanged();

        mapView.invalidate();
    }

    private void updatePopup(View view, SingularEntity item) {
        //updating the popup layout
        ((TextView) view.findViewById(R.id.name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.municipality)).setText(item.getMunicipality());
        ((TextView) view.findViewById(R.id.province)).setText(item.getProvince());

        // Only the types "locality" and "beach" choose an icon; any other type leaves the icon as
        // it was.
        if (item.getType().equals("locality")) {
            typeIcon.setImageResource((isFavorite(item)) ? R.drawable.new_eesspp_favorite : R.drawable.new_eesspp);
        }
        else if (item.getType().equals("beach")) {
            typeIcon.setImageResource((isFavorite(item)) ? R.drawable.new_beach_favorite : R.drawable.new_beach);
        }
    }

    private void initializeGoogleMap() {
        try {
            MapsInitializer.initialize(activity);
        }
        catch (GooglePlayServicesNotAvailableException e) {
            // A failure is only printed; setup continues and relies on the null check of the map.
            e.printStackTrace();
        }
    }

    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (map == null) {
            // Try to obtain the map from the MapView.
            map = mapView.getMap();
        }
    }

    public String getSearchTerm() {
        return searchTerm;
    }

    public List<SingularEntity> getResultPlaces() {
        // Returns the list held now; a later search assigns a new list and does not change this
        // one.
        return resultPlaces;
    }

    @Override
    public void onDetach() {
        // Stops a pending locality lookup or search from updating the screen after the fragment
        // is gone.
        if (getLocalityTask != null) {
            getLocalityTask.cancel(true);
        }
        if (getSingularEntitiesTask != null) {
            getSingularEntitiesTask.cancel(true);
        }
        super.onDetach();
    }

    private class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        public MarkerInfoWindowAdapter() {

        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null makes the map use its default window frame, with the view from
            // getInfoContents inside it.
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Called each time a window is shown. Because the window is drawn from this view,
            // later changes to the view need showInfoWindow called again to appear.
            final View view = LayoutInflater.from(activity).inflate(R.layout.marker_info_window, null);

            //updating the location layout
            DecimalFormat df = CoordinateFormat.getInstance();
            String latStr = df.format(marker.getPosition().latitude);
            String lonStr = df.format(marker.getPosition().longitude);

            ((TextView) view.findViewById(R.id.longitude)).setText(lonStr);
            ((TextView) view.findViewById(R.id.latitude)).setText(latStr);

            typeIcon = (ImageView) view.findViewById(R.id.type);
            //location description
            final SingularEntity item = markers.get(marker);
            if (item != null) {
                //already known place, for example a favorite or a result place
                updatePopup(view, item);
            }
            else {
                //getting name from database
                Point point = new Point(marker.getPosition().latitude, marker.getPosition().longitude);
                dbHelper.open();
                // A marker at coordinates stored in the database is treated as a favorite: the
                // favorite layout is shown and the stored place is kept in `markers`.
                SingularEntity sE = dbHelper.get(point.getLatitude(), point.getLongitude());
                dbHelper.close();

                if (sE != null) {
                    view.findViewById(R.id.location_external_layout).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.favoriteLayout).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.favoriteName)).setText(sE.getName());
                    markers.put(marker, sE);
                    updatePopup(view, sE);
                }
                else {
                    //not stored: creating a new place
                    final SingularEntity newItem = new SingularEntity(
                            new Point(marker.getPosition().latitude, marker.getPosition().longitude));
                    newItem.setType("locality");
                    newItem.setName(getString(R.string.gettingLocation));
                    typeIcon.setImageResource(R.drawable.new_eesspp);
                    //getting locality in background
                    if (getLocalityTask != null) {
                        getLocalityTask.cancel(true);
                    }
                    getLocalityTask = new GetLocalityTask(activity, true) {
                        @Override
                        protected void onPostExecuteDelegate(SingularEntity theResult) {

                            // Callback for the lookup: it uses the view and newItem captured from
                            // this call.
                            view.findViewById(R.id.location_external_layout).setVisibility(View.GONE);

                            if (theResult != null) {
                                newItem.setName(theResult.getName());
                                newItem.setMunicipality(theResult.getMunicipality());
                                newItem.setProvince(theResult.getProvince());
                            }

                            // Falls back to the "no name" text when the lookup returns nothing or
                            // returns an empty name.
                            if (newItem.getName() == null || newItem.getName().equals("")) {
                                newItem.setName(activity.getString(R.string.noNameFound));
                            }

                            updatePopup(view, newItem);
                            // Rebuilds the window with the new name. By then the marker is in
                            // `markers`, so getInfoContents takes the known place branch and does
                            // not start another lookup.
                            marker.showInfoWindow();
                        }
                    };

                    getLocalityTask.execute(new Point(marker.getPosition().latitude, marker.getPosition().longitude));

                    view.findViewById(R.id.favoriteLayout).setVisibility(View.GONE);
                    // Storing the marker before returning is what stops the redraw from starting a
                    // second lookup.
                    markers.put(marker, newItem);
                    updatePopup(view, newItem);
                }
            }

            return view;
        }
    }

    /**
     * Any database row at the same latitude and longitude counts as a favorite; no other field is
     * compared.
     */
    private boolean isFavorite(SingularEntity singularEntity) {
        dbHelper.open();
        SingularEntity sE = dbHelper.get(singularEntity.getPoint().getLatitude(), singularEntity.getPoint().getLongitude());
        dbHelper.close();

        return sE != null;
    }
}
