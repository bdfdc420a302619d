/*
 * Shows one place, given as a SingularEntity in the "item" extra. The screen has its name,
 * address, a type icon and a fixed map preview, and lets the user add, edit or delete the place as
 * a favourite. onCreate looks the place up in the database by coordinates to set isFavorite. That
 * flag drives the icon chosen in init and the menu items shown by initMenu. Add and edit results
 * from onActivityResult, and the delete dialog, update item or isFavorite and rerun init. The
 * activity closes with RESULT_OK and the entity when the forecast button is pressed, or with
 * result code 1 from the map button. MapView lifecycle calls are forwarded.
 */
package org.renrafen.meteosix.mobile.placedetails;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.util.CoordinateFormat;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;
import org.renrafen.meteosix.mobile.util.GlobalVars;
import org.renrafen.meteosix.mobile.util.Util;

public class PlaceDetailsActivity extends SherlockActivity{
	
	private ImageView image;
	private Button forecastButton;
	private ImageButton extendMapButton;
	
	private TextView name;
	private TextView address;
	
	private DBHelper dbHelper;
	private SingularEntity item;
	/**
	 * True when the database holds a favourite at this place's coordinates. It is set true after a
	 * successful add and false after a delete.
	 */
	private boolean isFavorite;
	private MapView mapView;
	private GoogleMap map;
	
	/**
	 * Null until onCreateOptionsMenu runs, which is why init checks it before calling initMenu.
	 */
	private Menu menu;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.place_details);
        getSupportActionBar().setTitle(R.string.placeDetailsMain);
		  
        image=(ImageView)findViewById(R.id.image);
        name=(TextView)findViewById(R.id.place_details_name);
        address=(TextView)findViewById(R.id.place_details_address);
        forecastButton=(Button)findViewById(R.id.place_details_forecast_button);
        extendMapButton=(ImageButton)findViewById(R.id.place_details_map_button);
        // The intent must carry extras with an "item" entry, or this line throws.
        item=(SingularEntity)getIntent().getExtras().getSerializable("item");
        
        dbHelper=new DBHelper(this);
        dbHelper.open();
        // The lookup matches on latitude and longitude only. Its result is used just as a presence
        // flag; item itself is kept as received.
        SingularEntity favorite=dbHelper.get(item.getPoint().getLatitude(),item.getPoint().getLongitude());
        dbHelper.close();
        isFavorite=favorite!=null;
        
        PreferencesUtils prefsUtils=new PreferencesUtils(PlaceDetailsActivity.this);
        
        forecastButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View theView) {
				
				// Hands the place back to the caller under "entity" with RESULT_OK and closes this
				// screen.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("entity",item);
				setResult(RESULT_OK,returnIntent);
				PlaceDetailsActivity.this.finish();
			}
		});
        
        // Must run before the MapView is used. A missing Play Services only gets logged, which can
        // leave map null below.
        initializeGoogleMap();
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs its lifecycle forwarded, starting with onCreate(savedInstanceState); the
		// overrides below continue this.
		mapView.onCreate(savedInstanceState);
		// Gets to GoogleMap from the MapView and does initialization stuff
		setUpMapIfNeeded();
		// When map is null, no layer or marker is set up and extendMapButton never gets a
		// listener, so pressing it does nothing.
		if (map != null) {
			//Layer	
			if (prefsUtils.isSatelliteLayer()){
				map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
			}else{
				map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
			//Gestures
			map.getUiSettings().setZoomControlsEnabled(false);
			// With zoom controls and all gestures off, the map acts as a fixed preview.
			map.getUiSettings().setAllGesturesEnabled(false);
			//Place marker
			DecimalFormat df = CoordinateFormat.getInstance();
			// The marker title is "latitude, longitude", formatted with the shared
			// CoordinateFormat pattern.
			String mark=df.format(item.getPoint().getLatitude())+
			", "+df.format(item.getPoint().getLongitude());
			Marker marker=map.addMarker(new MarkerOptions().position(new LatLng(
					item.getPoint().getLatitude(),
					item.getPoint().getLongitude()))
					.icon(Util.getMarkerIcon(item,isFavorite)).title(mark));
			marker.showInfoWindow();
			// Centres on the marker at zoom level 13.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13));
			extendMapButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent returnIntent = new Intent();
		    		returnIntent.putExtra("entity",item);
		    		// Result code 1 lets the caller tell this path apart from the forecast
		    		// button's RESULT_OK, which is -1 on Android.
		    		setResult(1,returnIntent);
		    		PlaceDetailsActivity.this.finish();
				}
			});
		}
    }
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Retries getting the map in case it was null in onCreate. mapView already exists because
		// onCreate always runs first.
		setUpMapIfNeeded();
		// Rerunning init on every resume keeps the views in step with item and isFavorite.
		init();
	}
	
	/**
	 * Rebuilds the visible state from item and isFavorite. On the first resume the menu may not
	 * exist yet; onCreateOptionsMenu then calls initMenu itself.
	 */
	public void init(){
		
		if (menu != null)
			initMenu();
       
        name.setText(item.getName());
        
        // Builds "municipality, province" when both are non-empty, otherwise uses whichever one is
        // present, otherwise leaves it empty. For example, municipality "A" and province "B" give
        // "A, B", and province "B" alone gives "B".
        if ((item.getMunicipality()!=null && !item.getMunicipality().equals(""))){
        	if (item.getProvince()!=null && !item.getProvince().equals(""))
        		address.setText(item.getMunicipality()+", "+item.getProvince());
        	else
        		address.setText(item.getMunicipality());
        } else if (item.getProvince()!=null && !item.getProvince().equals("")){
        	address.setText(item.getProvince());
        } else {
        	address.setText("");
        }
        
        // Only the "locality" and "beach" types set an icon; the favourite variant is chosen by
        // isFavorite. Other types leave the image as it is.
        if (item.getType().equals("locality")){
        	 image.setImageResource(isFavorite?R.drawable.new_eesspp_favorite:R.drawable.new_eesspp);
        } else if (item.getType().equals("beach")){
        	 image.setImageResource(isFavorite?R.drawable.new_beach_favorite:R.drawable.new_beach);
        }
	}

	/**
	 * The request codes match the startActivityForResult calls in onOptionsItemSelected. A result
	 * other than RESULT_OK changes nothing.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		switch (requestCode) {
		case GlobalVars.ADD_FAVORITE_CODE:
			if (resultCode == RESULT_OK) {
				// The returned entity replaces item, so the name and address the user typed are
				// what init shows.
				item = (SingularEntity) data.getSerializableExtra("singularEntity");
				Toast.makeText(PlaceDetailsActivity.this, getString(R.string.favoriteAdded,item.getName()),Toast.LENGTH_SHORT).show();
				isFavorite=true;
				init();
			}
			break;
		case GlobalVars.EDIT_FAVORITE_CODE:
			if (resultCode == RESULT_OK) {
				// Editing keeps isFavorite as it is; only the shown details and the toast name
				// change.
				item=(SingularEntity) data.getSerializableExtra("singularEntity");
				init();
				Toast.makeText(PlaceDetailsActivity.this, getString(R.string.favoriteSaved,item.getName()),Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	 @Override
	 public void onPause() {
	        // Forwarded before super.onPause, matching the MapView lifecycle forwarding done in
	        // onCreate and onResume.
	        mapView.onPause();
	        super.onPause();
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

	 	private void initializeGoogleMap(){
			
	 		//Initialize Google Maps
			try {
				MapsInitializer.initialize(this);
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			}
			
		}
	 	
	    /**
	     * getMap can return null, for example when the map services are unavailable. Because the
	     * check repeats on each resume, a later call can still succeed.
	     */
	    private void setUpMapIfNeeded() {
			// Do a null check to confirm that we have not already instantiated the map.
			if (map == null) {
				map = mapView.getMap();
			}
		}

		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			MenuInflater inflater = getSupportMenuInflater();
			inflater.inflate(R.menu.place_details, menu);
			this.menu=menu;
			// Called before returning so the add, edit and delete items match isFavorite as soon
			// as the menu appears.
			initMenu();
			return super.onCreateOptionsMenu(menu);
		}
	 
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean itemHandled = true;
			
			switch (item.getItemId()) {
			case R.id.place_details_menu_add:
				Intent i = new Intent(PlaceDetailsActivity.this, AddFavorite.class);
				// For placeholder names (current location, getting location, no name found), an
				// empty "name" is sent so AddFavorite starts with a blank name field.
				if (this.item.getName().equals(getString(R.string.currentLocation)) ||
						this.item.getName().equals(getString(R.string.gettingLocation)) ||
						this.item.getName().equals(getString(R.string.noNameFound))){
					i.putExtra("name", "");
				}
				i.putExtra("singularEntity", this.item);
				startActivityForResult(i, GlobalVars.ADD_FAVORITE_CODE);
				break;
			case R.id.place_details_menu_edit:
				Intent intent = new Intent(PlaceDetailsActivity.this, EditFavorite.class);
				intent.putExtra("singularEntity", this.item);
				intent.putExtra("favoriteName",this.item.getName());
				startActivityForResult(intent, GlobalVars.EDIT_FAVORITE_CODE);
				break;
			case R.id.place_details_menu_delete:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.deleteFavorite);
				builder.setMessage(R.string.areYouSureQ);
				builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dbHelper.open();
						// Deletes by id when the entity has one; otherwise the whole entity is
						// passed for DBHelper to match.
						if (PlaceDetailsActivity.this.item.getId() != null) {
							dbHelper.deleteFavorite(PlaceDetailsActivity.this.item.getId());
						} else {
							dbHelper.deleteFavorite(PlaceDetailsActivity.this.item);
						}
						dbHelper.close();
						// Cached favourite forecasts are invalidated, as when a favourite is added.
						FavouritesForecastCache.getInstance().disableCache();
						Toast.makeText(PlaceDetailsActivity.this,getString(R.string.favoriteDeleted,PlaceDetailsActivity.this.item.getName()),Toast.LENGTH_LONG).show();
							// The place stays on screen. Clearing the flag switches the icon to
							// the non-favourite version and the menu back to "add".
							isFavorite=false;
							init();
					}
				});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});

				builder.create().show();
				break;
			default:
				itemHandled = false;
				break;
			}

			return itemHandled;
		}
		
		/**
		 * Shows add only when the place is not a favourite, and edit and delete only when it is,
		 * so exactly one set is active. Requires menu to be non-null.
		 */
		private void initMenu() {
			
			menu.findItem(R.id.place_details_menu_add).setVisible(!isFavorite);
			menu.findItem(R.id.place_details_menu_add).setEnabled(!isFavorite);
			menu.findItem(R.id.place_details_menu_edit).setVisible(isFavorite);
			menu.findItem(R.id.place_details_menu_edit).setEnabled(isFavorite);
			menu.findItem(R.id.place_details_menu_delete).setVisible(isFavorite);
			menu.findItem(R.id.place_details_menu_delete).setEnabled(isFavorite);
		}

	}
