/*
 * Hosts one content area and a side menu, and swaps fragments for the forecast, favourites, map,
 * search, help and about screens through switchContent. The launch methods of the four implemented
 * interfaces build each fragment's argument bundle and then call switchContent, which records the
 * current fragment and its index. On a configuration change the activity restarts itself:
 * saveExtras writes the current screen into its own intent, and onCreate passes those extras to
 * launchFragment to rebuild the same screen. Results from the place-details activity are stored in
 * onActivityResult and acted on in onResume. Startup also checks for Google Play services and
 * shows a news dialog or a data warning dialog.
 */
package org.renrafen.meteosix.mobile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Arrays;
import java.util.List;

import org.renrafen.meteosix.mobile.forecast.ForecastFragment;
import org.renrafen.meteosix.mobile.howto.AboutFragment;
import org.renrafen.meteosix.mobile.howto.HowToFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchForecastFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchMapSingularEntitiesFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchPlaceDetailsActivity;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchSearchLocationFragment;
import org.renrafen.meteosix.mobile.list.FavoritesListFragment;
import org.renrafen.meteosix.mobile.list.SearchLocationFragment;
import org.renrafen.meteosix.mobile.map.MapSingularEntitiesFragment;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.placedetails.PlaceDetailsActivity;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.slidemenu.MenuFragment;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;
import org.renrafen.meteosix.mobile.util.GlobalVars;
import org.renrafen.meteosix.mobile.util.ListWrapper;
import org.renrafen.meteosix.mobile.util.Util;

public class MainActivity extends SlidingFragmentActivity implements OnLaunchMapSingularEntitiesFragment,
		OnLaunchSearchLocationFragment, OnLaunchForecastFragment, OnLaunchPlaceDetailsActivity {

	// Index for fragments
	public static final int SUMMARY_INDEX = 1;
	public static final int FAVORITES_INDEX = 2;
	public static final int MAP_INDEX = 3;
	public static final int SEARCH_INDEX = 4;
	public static final int PREFERENCES_INDEX = 5;
	public static final int HOWTO_INDEX = 6;
	public static final int ABOUT_INDEX = 7;

	// Fragment indicator
	private int fragmentIndex = SUMMARY_INDEX;

	// Object used to save preferences
	private PreferencesUtils preferencesUtils;

	//STATE VARIABLES
	private Fragment mContent;
	/**
	 * Sliding menu of this activity; onCreate decides once, from the layout, whether it can slide.
	 */
	private SlidingMenu sm;

	/**
	 * Set in onCreate and read only by getLastKnownLocation.
	 */
	private LocationManager locationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.responsive_content_frame);

		// Each creation of the activity sets the session flag to true; the data warning's OK
		// button is the only code here that sets it back to false.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor e = prefs.edit();
		e.putBoolean(Util.DATA_WARNING_SESSION, true);
		e.commit();
		
		Util.changeLocale(this);
		// Shows a blocking install prompt when the Play services package is missing; onCreate goes
		// on behind the dialog.
		googlePlayServicesInstalled();

		//get location manager
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		sm = getSlidingMenu();

		// Dragging over the content never opens the menu; it opens only through toggle(), called
		// from the menu key, the back key or the home button.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setShadowWidthRes(R.dimen.shadow_width);

		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindScrollScale(0.25f);
		sm.setFadeDegree(0.25f);

		/*if the layout has no menu frame initialize a sliding menu else
		the menu is shown beside the content and sliding is disabled*/
		if (findViewById(R.id.menu_frame) == null) {
			// The menu_frame layout supplies the container that the MenuFragment transaction below
			// fills, and the home button becomes the menu toggle handled in onOptionsItemSelected.
			setBehindContentView(R.layout.menu_frame);
			sm.setSlidingEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayUseLogoEnabled(false);
		}else{
			View view = new View(this);
			// An empty view still fills the behind slot; MenuFragment goes into the menu_frame
			// that the content layout already holds.
			setBehindContentView(view);
			sm.setSlidingEnabled(false);
		}
		//show the content fragment and the menu
		launchFragment(getIntent().getExtras());
		// In both branches a menu_frame container exists by this point, and this replace fills it.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();

		preferencesUtils = new PreferencesUtils(this);
		// A stored version below the installed version code means the first run after an install
		// or update. In that case the news dialog is shown and the new code is recorded, and the
		// data warning waits for the news OK button so the two dialogs do not stack.
		if (preferencesUtils.getVersion() < Util.getPackageVersionCode(this)) {
			showNews(this.getLayoutInflater(), this);
			preferencesUtils.setVersion(Util.getPackageVersionCode(this));
		} else {
			showDataWarningIfNeeded();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The result saved by onActivityResult is handled here, so the fragment switch runs once
		// the activity is resumed. RESULT_OK opens the forecast for the returned entity; result
		// code 1 opens the map with that single entity and an empty search term.
		if (requestCode == GlobalVars.PLACE_DETAILS_CODE) {
			if (resultCode == RESULT_OK) {
				onLaunchForecastFragment((SingularEntity) activityResultData.getSerializableExtra("entity"));
			} else if (resultCode == 1) {
				onLaunchMapSingularEntitiesFragment("", Arrays.asList((SingularEntity) activityResultData
						.getSerializableExtra("entity")));
			}
			// Setting -1 marks the result as consumed, so later resumes do not replay it.
			requestCode = -1;
		}
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean res = true;
		// toggle menu
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// When this toggle leaves the menu open, the soft keyboard is hidden so it does not
			// cover the menu.
			toggle();
			if (sm.isMenuShowing()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sm.getWindowToken(), 0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In landscape (rotation 90 or 270) back finishes the activity at once. In portrait
			// the first back opens the menu and a back while it is open finishes, so leaving from
			// a content screen takes two presses.
			final Display display = getWindowManager().getDefaultDisplay();
			final int rotation = display.getRotation();
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
				finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sm.getWindowToken(), 0);
				res = super.onKeyUp(keyCode, event);
			} else if (!sm.isMenuShowing()) {
				toggle();
			} else {
				finish();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sm.getWindowToken(), 0);
				res = super.onKeyUp(keyCode, event);
			}
		} else {
			res = super.onKeyUp(keyCode, event);
		}
		return res;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar home button toggles the menu, and the event still goes to super
			// afterwards.
			toggle();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putInt("fragmentIndex", fragmentIndex);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Closes the menu, captures the current screen into the intent, then finishes and restarts
		// so that onCreate runs again and picks the sliding or side-by-side menu mode for the new
		// layout.
		sm.showContent();
		Intent i = saveExtras();
		finish();
		startActivity(i);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Turns off the shared favourites forecast cache whenever this activity is destroyed,
		// including on the restart done by onConfigurationChanged.
		FavouritesForecastCache.getInstance().disableCache();
	}

	/**
	 * Only path for changing the content screen; the mContent and fragmentIndex recorded here are
	 * what saveExtras reads before a restart.
	 */
	public void switchContent(Fragment fragment, int fragmentIndex) {
		mContent = fragment;
		this.fragmentIndex = fragmentIndex;

		// Popping with null and POP_BACK_STACK_INCLUSIVE empties the whole back stack, so back
		// never returns to an earlier screen; onKeyUp handles the back key instead.
		getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

		// Hides the menu so the chosen screen is visible after a menu selection.
		sm.showContent();
	}

	@Override
	public MapSingularEntitiesFragment onLaunchMapSingularEntitiesFragment() {
		MapSingularEntitiesFragment f = new MapSingularEntitiesFragment();
		switchContent(f, MAP_INDEX);

		return f;
	}

	@Override
	public MapSingularEntitiesFragment onLaunchMapSingularEntitiesFragment(String searchTerm,
			List<SingularEntity> resultPlaces) {
		MapSingularEntitiesFragment f = new MapSingularEntitiesFragment();

		Bundle b = new Bundle();
		b.putString("searchTerm", searchTerm);

		// The list is wrapped because Bundle.putSerializable needs a Serializable value;
		// launchFragment reads the same key names back after a restart.
		ListWrapper<SingularEntity> list = new ListWrapper<SingularEntity>(resultPlaces);
		b.putSerializable("resultPlaces", list);
		f.setArguments(b);

		switchContent(f, MAP_INDEX);

		return f;
	}

	@Override
	public MapSingularEntitiesFragment onLaunchMapFavoritesFragment(){
		MapSingularEntitiesFragment f = new MapSingularEntitiesFragment();

		Bundle b = new Bundle();
		b.putBoolean("showFavorites", true);
		f.setArguments(b);

		switchContent(f, MAP_INDEX);

		return f;
	}
	
	@Override
	public SearchLocationFragment onLaunchSearchLocationFragment() {
		SearchLocationFragment f = new SearchLocationFragment();
		switchContent(f, SEARCH_INDEX);

		return f;
	}

	@Override
	public SearchLocationFragment onLaunchSearchLocationFragment(String searchTerm, List<SingularEntity> resultPlaces) {
		SearchLocationFragment f = new SearchLocationFragment();

		Bundle b = new Bundle();
		b.putString("searchTerm", searchTerm);

		ListWrapper<SingularEntity> list = new ListWrapper<SingularEntity>(resultPlaces);
		b.putSerializable("resultPlaces", list);
		f.setArguments(b);

		switchContent(f, SEARCH_INDEX);

		return f;
	}

	@Override
	public void onLaunchForecastFragment(SingularEntity singularEntity) {
		// Looks up a stored place at the same latitude and longitude, opening and closing the
		// database around the single query.
		DBHelper dbHelper = new DBHelper(this);
		dbHelper.open();

		SingularEntity sE = dbHelper.get(singularEntity.getPoint().getLatitude(), singularEntity.getPoint()
				.getLongitude());
		dbHelper.close();

		ForecastFragment f = new ForecastFragment();

		Bundle b = new Bundle();

		ListWrapper<SingularEntity> list = new ListWrapper<SingularEntity>(Arrays.asList(singularEntity));
		b.putSerializable("entities", list);

		// Only a place found in the database gets a favouriteId; any other place is passed with
		// just its one-item entities list.
		if (sE != null) {
			b.putLong("favouriteId", sE.getId());
		}

		f.setArguments(b);

		// Forecast screens use SUMMARY_INDEX, so after a restart launchFragment's summary case
		// rebuilds them from the "entities" extra.
		switchContent(f, SUMMARY_INDEX);
	}

	@Override
	public void onLaunchPlaceDetailsActivity(SingularEntity item) {

		Intent i = new Intent(this, PlaceDetailsActivity.class);

		Bundle b = new Bundle();
		b.putSerializable("item", item);
		i.putExtras(b);

		// The result comes back through onActivityResult and is acted on in onResume under this
		// request code.
		startActivityForResult(i, GlobalVars.PLACE_DETAILS_CODE);
	}

	/**
	 * Hold the last activity result until onResume handles it; a requestCode of -1 means nothing
	 * is pending.
	 */
	private int resultCode;
	private int requestCode = -1;
	private Intent activityResultData;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only stores the values; no fragment work is done here.
		this.requestCode = requestCode;
		this.resultCode = resultCode;
		activityResultData = data;
	}

	//GETTERS
	public Fragment getContent() {
		return mContent;
	}

	private void googlePlayServicesInstalled() {

		try {
			// Tests only that the package is present; NameNotFoundException means it is missing.
			getPackageManager().getApplicationInfo("com.google.android.gms", 0);
		}catch (PackageManager.NameNotFoundException e) {

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.google_play_services_not_installed_title);
			// The dialog cannot be cancelled by back or an outside touch; OK opens the store page
			// for the package.
			alertDialogBuilder.setMessage(R.string.google_play_services_not_installed)
			.setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=com.google.android.gms")));
					} catch (ActivityNotFoundException anfe) {
						// Falls back to the web store page when no activity handles the market:
						// scheme.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
					}
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		}
	}

	/**
	 * Walks the providers in the order getAllProviders returns and returns the first non-null
	 * cached fix, which need not be the newest or the most accurate. Returns null when no provider
	 * has one.
	 */
	public Location getLastKnownLocation() {

		List<String> providers = locationManager.getAllProviders();
		for (String provider : providers) {
			Location l = locationManager.getLastKnownLocation(provider);
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/**
	 * The bundle is the launching intent's extras, either from an outside launch or from
	 * saveExtras before a restart, not the saved instance state. The screen index comes from
	 * "fragmentIndex" and otherwise stays at the field's default, SUMMARY_INDEX.
	 */
	private void launchFragment(Bundle savedInstanceState) {

		Fragment nFragment = null;
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("fragmentIndex")) {
				fragmentIndex = savedInstanceState.getInt("fragmentIndex");
			}
		} else {
			// get the fragmentIndex from the launching intent
			if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("fragmentIndex")) {
				fragmentIndex = getIntent().getExtras().getInt("fragmentIndex");
			}
		}

		switch (fragmentIndex) {
		case SUMMARY_INDEX:  
			// A widgetQuickForecastId above -1 that matches a stored place opens that place.
			// Otherwise an "entities" list of exactly one item opens its forecast, and anything
			// else falls back to a plain ForecastFragment. If the widget key is present but finds
			// nothing, the entities list is not checked. Because saveExtras removes the widget
			// key, after a restart the entities list decides.
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey("widgetQuickForecastId")) {
					long id = savedInstanceState.getLong("widgetQuickForecastId");

					if (id > -1) {
						DBHelper db = new DBHelper(this);
						db.open();
						SingularEntity sE = db.get(id);
						db.close();

						if (sE != null) {
							onLaunchForecastFragment(sE);
							return;
						}
					}
				} else if (savedInstanceState.getSerializable("entities") != null) {
					List<SingularEntity> items = ((ListWrapper<SingularEntity>) savedInstanceState
							.getSerializable("entities")).getItems();

					if (items != null && items.size() == 1) {
						onLaunchForecastFragment(items.get(0));
						return;
					}
				}
			}

			nFragment = new ForecastFragment();
			break;
		case MAP_INDEX:
			// When both searchTerm and resultPlaces are present, the map reopens with that search;
			// otherwise an empty map opens through the no-argument launcher.
			if (savedInstanceState != null) {
				String searchTerm = savedInstanceState.getString("searchTerm");
				List<SingularEntity> resultPlaces = ((ListWrapper<SingularEntity>) savedInstanceState
						.getSerializable("resultPlaces")).getItems();

				if (searchTerm != null && resultPlaces != null) {
					onLaunchMapSingularEntitiesFragment(searchTerm, resultPlaces);
					return;
				} else {
					onLaunchMapSingularEntitiesFragment();
					return;
				}
			} else {
				nFragment = new MapSingularEntitiesFragment();
			}
			break;

		case PREFERENCES_INDEX:
			// Preferences open as a separate activity, and the method returns without calling
			// switchContent.
			Intent i = new Intent(this, GlobalPreferencesActivity.class);
			startActivity(i);
			return;
			
		case FAVORITES_INDEX:
			nFragment = new FavoritesListFragment();
			break;

		case HOWTO_INDEX:
			nFragment = new HowToFragment();
			break;

		case ABOUT_INDEX:
			nFragment = new AboutFragment();
			break;

		case SEARCH_INDEX:
			if (savedInstanceState != null) {
				// Mirrors the map case: a saved term and saved results reopen that search, and
				// otherwise an empty search screen opens.
				String searchTerm = savedInstanceState.getString("searchTerm");
				List<SingularEntity> resultPlaces = ((ListWrapper<SingularEntity>) savedInstanceState
						.getSerializable("resultPlaces")).getItems();

				if (searchTerm != null && resultPlaces != null) {
					onLaunchSearchLocationFragment(searchTerm, resultPlaces);
					return;
				} else {
					onLaunchSearchLocationFragment();
					return;
				}
			} else {
				nFragment = new SearchLocationFragment();
			}
			break;
		}

		switchContent(nFragment, fragmentIndex);
	}

	/**
	 * Writes the current screen into the activity's own intent (i and getIntent() are the same
	 * object), and the restart uses this intent. Example: on the search screen it stores
	 * fragmentIndex 4 plus searchTerm and resultPlaces, and the SEARCH_INDEX case of
	 * launchFragment then calls onLaunchSearchLocationFragment with both.
	 */
	private Intent saveExtras() {
		Intent i = getIntent();

		i.putExtra("fragmentIndex", fragmentIndex);
		// The widget's place was opened at the first start; from now on the saved screen counts.
		i.removeExtra("widgetQuickForecastId");

		// Other fragment types add only fragmentIndex.
		if (mContent != null) {
			if (mContent instanceof SearchLocationFragment) {
				getIntent().putExtra("searchTerm", ((SearchLocationFragment) mContent).getSearchTerm());
				getIntent().putExtra("resultPlaces",
						new ListWrapper<SingularEntity>(((SearchLocationFragment) mContent).getResultPlaces()));

			} else if (mContent instanceof MapSingularEntitiesFragment) {
				getIntent().putExtra("searchTerm", ((MapSingularEntitiesFragment) mContent).getSearchTerm());
				getIntent().putExtra("resultPlaces",
						new ListWrapper<SingularEntity>(((MapSingularEntitiesFragment) mContent).getResultPlaces()));
			} else if (mContent instanceof ForecastFragment) {
				getIntent().putExtra("entities",
						new ListWrapper<SingularEntity>(((ForecastFragment) mContent).getItems()));
			}
		}
		return i;
	}

	//NEWS RELATED CODE
	private final void showNews(LayoutInflater inflater, Context context) {
		View view = inflater.inflate(R.layout.news, null, false);

		// Stays empty if the package lookup fails, leaving the text as just the version label.
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			version = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}

		TextView tv = (TextView) view.findViewById(R.id.news_version);

		tv.setText(getString(R.string.version) + " " + version);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// OK chains into the data warning, so the warning appears only after the news is
		// acknowledged.
		builder.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				showDataWarningIfNeeded();
			}
		});
		builder.setTitle(R.string.app_name);
		builder.setView(view);
		builder.create();
		builder.show();
	}
	
	private void showDataWarningIfNeeded(){
		// Util.getDataWarningShow decides whether the dialog is shown; on API 11 and later the
		// dialog uses the Holo dark theme.
		if(Util.getDataWarningShow(this)){

			AlertDialog.Builder helpBuilder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				helpBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			else
				helpBuilder = new AlertDialog.Builder(this);

			helpBuilder.setMessage(R.string.data_warning_renrafen);

			final View checkboxLayout = getLayoutInflater().inflate(R.layout.popup_data_warning, null);
			final CheckBox showAgainCheck = (CheckBox) checkboxLayout.findViewById(R.id.showAgainCheckBox);
			// Pre-checked, so pressing OK without touching it stores true under DATA_WARNING.
			showAgainCheck.setChecked(true);
			helpBuilder.setView(checkboxLayout);

			// Add the buttons
			helpBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
					SharedPreferences.Editor e = prefs.edit();
					// Only OK writes preferences: the checkbox state goes to DATA_WARNING and the
					// session flag is cleared, while dismissing the dialog any other way writes
					// nothing.
					e.putBoolean(Util.DATA_WARNING, showAgainCheck.isChecked());
					e.putBoolean(Util.DATA_WARNING_SESSION, false);
					e.commit();
				}
			});

			// Create the AlertDialog
			final AlertDialog helpDialog = helpBuilder.create();
			helpDialog.show();
		}
	}
}
