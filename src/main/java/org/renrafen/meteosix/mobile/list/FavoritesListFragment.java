/*
 * Shows the places saved as favorites in the local database and routes taps to the hosting
 * activity, which must implement the three launch interfaces checked in onAttach.
 * onActivityCreated reads the favorites, builds a FavoriteAdapter over that list and wires its
 * listeners. onResume and results from the edit screen call refreshFavorites, which reloads the
 * same list in place and switches between the list and an empty-state view. The options menu adds
 * one item that asks the activity to open the favorites map.
 */
package org.renrafen.meteosix.mobile.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchForecastFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchMapSingularEntitiesFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchPlaceDetailsActivity;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.renrafen.meteosix.mobile.util.GlobalVars;

public class FavoritesListFragment extends SherlockListFragment {

	public static final int RESULT_SINGULAR_ENTITY = 1;
	public static final int EDIT_FAVORITE_RC = 0;
	
	/**
	 * Created in onActivityCreated; getFavorites, refreshFavorites and the forecast listener all
	 * use it, so none of them may run earlier.
	 */
	private DBHelper dbHelper;
	
	private ListView mList;
	private FavoriteAdapter mFavoriteAdapter;
	/**
	 * The list the adapter wraps. It must be refilled, never reassigned, or the adapter would keep
	 * showing the old instance.
	 */
	private ArrayList<SingularEntity> favorites;

	private OnLaunchPlaceDetailsActivity onLaunchPlaceDetailsActivity;
	private OnLaunchMapSingularEntitiesFragment onLaunchMapSingularEntitiesFragment;
	private OnLaunchForecastFragment onLaunchForecastFragment;
	
	public FavoritesListFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// All three casts must succeed before any listener can fire. A host missing any one
		// interface fails here with a message naming all three.
		try {
			onLaunchMapSingularEntitiesFragment = (OnLaunchMapSingularEntitiesFragment) activity;
			onLaunchForecastFragment = (OnLaunchForecastFragment) activity;
			onLaunchPlaceDetailsActivity = (OnLaunchPlaceDetailsActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnLaunchPlaceDetailsActivity, OnLaunchMapSingularEntitiesFragment and OnLaunchForecastFragment");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.favoriteslist, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getSherlockActivity().getSupportActionBar().setTitle(R.string.favoritesMain);
		setHasOptionsMenu(true);
		
		dbHelper = new DBHelper(getActivity());
		mList = getListView();
		
	    favorites = getFavorites();
	    
	    // Zero favorites hide the list and show noFavoritesView; one or more favorites do the
	    // reverse.
	    if (favorites.size() > 0) {
	    	getSherlockActivity().findViewById(R.id.noFavoritesView).setVisibility(View.GONE);
	    	getListView().setVisibility(View.VISIBLE);
	    } else {
	    	getSherlockActivity().findViewById(R.id.noFavoritesView).setVisibility(View.VISIBLE);
	    	getListView().setVisibility(View.GONE);
	    }
	
		// An anonymous subclass supplies the listeners so they can reach the host callbacks and
		// the helper held by this fragment.
		mFavoriteAdapter = new FavoriteAdapter(getActivity(), R.layout.favorite_listitem, favorites) {
			
			@Override
			protected View.OnClickListener getOnPlaceDetailsClickListener(final SingularEntity singularEntity) {
				return new View.OnClickListener() {
					public void onClick(View v) {
						onLaunchPlaceDetailsActivity.onLaunchPlaceDetailsActivity(singularEntity);
					}
				};
			}
			
			@Override
			protected View.OnClickListener getOnForecastClickListener(final SingularEntity singularEntity) {
				return new View.OnClickListener() {
					public void onClick(View v) {
						// Reload the stored favorite before opening its forecast
						dbHelper.open();
						// The forecast gets the entry freshly read by coordinates, not the entity
						// the row was bound with, so edits saved since the list was drawn are
						// used.
						SingularEntity favorite = dbHelper.get(singularEntity.getPoint().getLatitude(), singularEntity.getPoint().getLongitude());
						dbHelper.close();
						onLaunchForecastFragment.onLaunchForecastFragment(favorite);
					}
				};
			}
		};
		
		mList.setAdapter(mFavoriteAdapter);
		mFavoriteAdapter.notifyDataSetChanged();
	}
	
	@Override
    public void onResume() {
		super.onResume();
		
		if (GlobalPreferencesActivity.CHANGE_LANG) {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.favoritesMain);
		}
		
		// onResume runs after onActivityCreated, so favorites and the adapter exist here; on first
		// display this means the database is read twice.
		refreshFavorites();
	}
	
	/**
	 * Also called after the edit screen returns, so the empty-state toggle always matches the
	 * newly loaded count.
	 */
	protected void refreshFavorites() {
		favorites.clear();
		favorites.addAll(getFavorites());
		if (favorites.size() > 0) {
	    	getSherlockActivity().findViewById(R.id.noFavoritesView).setVisibility(View.GONE);
	    	getListView().setVisibility(View.VISIBLE);
	    } else {
	    	getSherlockActivity().findViewById(R.id.noFavoritesView).setVisibility(View.VISIBLE);
	    	getListView().setVisibility(View.GONE);
	    }
		mFavoriteAdapter.notifyDataSetChanged();
	}

	/**
	 * Each call opens the helper, fetches every favorite, closes the helper and returns the
	 * fetched list.
	 */
	private ArrayList<SingularEntity> getFavorites() {
		dbHelper.open();
        ArrayList<SingularEntity> theFavorites = dbHelper.fetchAllFavorites();
        dbHelper.close();
		return theFavorites;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    
	    inflater.inflate(R.menu.favorites, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
		    case R.id.favorites_menu_map:
		    	// Returning true marks the map item as handled; any other id returns false so
		    	// other handlers can take it.
		    	onLaunchMapSingularEntitiesFragment.onLaunchMapFavoritesFragment();
		    	return true;
		    default:
		        return false;
	    }
	}
	
	@Override
	public void onActivityResult( int requestCode, int resultCode,
			Intent data) { 
		switch(requestCode){
		// The edit screen's result carries the saved entity under the key singularEntity, and its
		// name fills the favoriteSaved message before the list reloads. Other request codes are
		// ignored.
		case GlobalVars.EDIT_FAVORITE_CODE:
			SingularEntity singularEntity = (SingularEntity) data.getSerializableExtra("singularEntity");
			String result = getString(R.string.favoriteSaved, singularEntity.getName());
			Toast t = Toast.makeText(getActivity(), result, Toast.LENGTH_SHORT);
			t.show();
			refreshFavorites();
			break;
		}
	}
	
}
