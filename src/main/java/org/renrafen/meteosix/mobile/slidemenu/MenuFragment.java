/*
 * Sliding menu list that swaps the main content or opens other screens when an option is tapped.
 * The host activity must implement both launch interfaces, which handle the map and search
 * options. Those launches receive the search term and results carried over between the map and
 * search views. Other options create a fragment and pass it, with its position, to
 * MainActivity.switchContent. The header is inflated in onCreateView and attached in
 * onActivityCreated, and onResume reloads the option labels when a language change is flagged.
 */
package org.renrafen.meteosix.mobile.slidemenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.forecast.ForecastFragment;
import org.renrafen.meteosix.mobile.howto.AboutFragment;
import org.renrafen.meteosix.mobile.howto.HowToFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchMapSingularEntitiesFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchSearchLocationFragment;
import org.renrafen.meteosix.mobile.list.FavoritesListFragment;
import org.renrafen.meteosix.mobile.list.SearchLocationFragment;
import org.renrafen.meteosix.mobile.map.MapSingularEntitiesFragment;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.renrafen.meteosix.mobile.util.SlidingMenuListAdapter;

public class MenuFragment extends ListFragment {

	private View headerView;
	private OnLaunchMapSingularEntitiesFragment onMapButtonClickListener;
	private OnLaunchSearchLocationFragment onListButtonClickListener;

	/**
	 * Fails fast with a ClassCastException if the host activity lacks either launch interface.
	 */
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		try {
			onMapButtonClickListener = (OnLaunchMapSingularEntitiesFragment) act;
			onListButtonClickListener = (OnLaunchSearchLocationFragment) act;
		} catch (ClassCastException e) {
			throw new ClassCastException(act.toString() + " must implement OnMapButtonClickListener and OnListButtonClickListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept in a field because it can only be attached once the list view exists, which happens
		// in onActivityCreated.
		this.headerView = inflater.inflate(R.layout.sliding_menu_list_header, null);
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		String[] options = getResources().getStringArray(R.array.slide_menu_options);
		SlidingMenuListAdapter adapter = new SlidingMenuListAdapter(getActivity(), R.layout.sliding_menu_list_item, Arrays.asList(options));
		// The header is added before the adapter is set and is not selectable. Click positions
		// include the header, and they are compared against MainActivity's index constants.
		getListView().addHeaderView(headerView, null, false);
		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Fragment newContent = null;
		// Assumes the host is a MainActivity. A running forecast has its tasks cancelled before
		// any option replaces it.
		Fragment oldContent = ((MainActivity) getActivity()).getContent();

		if (oldContent instanceof ForecastFragment) {
			((ForecastFragment) oldContent).cancelAllTasks();
		}

		switch (position) {
		case MainActivity.SUMMARY_INDEX:
			newContent = new ForecastFragment();
			break;
		case MainActivity.FAVORITES_INDEX:
			newContent = new FavoritesListFragment();
			break;
		// Map and search return without calling switchFragment because the launch listeners handle
		// them. When coming from the opposite view, the current search term and results are passed
		// along so the search is kept.
		case MainActivity.MAP_INDEX:
			if (oldContent instanceof SearchLocationFragment) {
				String searchTerm = ((SearchLocationFragment) oldContent).getSearchTerm();
				List<SingularEntity> resultPlaces = ((SearchLocationFragment) oldContent).getResultPlaces();
				onMapButtonClickListener.onLaunchMapSingularEntitiesFragment(searchTerm, resultPlaces);
			} else {
				onMapButtonClickListener.onLaunchMapSingularEntitiesFragment();
			}

			return;
		case MainActivity.SEARCH_INDEX:
			if (oldContent instanceof MapSingularEntitiesFragment) {
				String searchTerm = ((MapSingularEntitiesFragment) oldContent).getSearchTerm();
				List<SingularEntity> resultPlaces = ((MapSingularEntitiesFragment) oldContent).getResultPlaces();
				onListButtonClickListener.onLaunchSearchLocationFragment(searchTerm, resultPlaces);
			} else {
				onListButtonClickListener.onLaunchSearchLocationFragment();
			}
			return;
		// Settings open as a separate activity, and newContent stays null, so no fragment is
		// swapped.
		case MainActivity.PREFERENCES_INDEX:
			Intent settings = new Intent(getActivity(), GlobalPreferencesActivity.class);
			getActivity().startActivity(settings);
			onPause();
			break;
		case MainActivity.HOWTO_INDEX:
			newContent = new HowToFragment();
			break;
		case MainActivity.ABOUT_INDEX:
			newContent = new AboutFragment();
			break;
		default:
			break;

		}
		// Null for settings and for unmatched positions, which leaves the current content in
		// place.
		if (newContent != null) {
			switchFragment(newContent, position);

		}
	}

	private void switchFragment(Fragment fragment, int fragmentIndex) {
		// A click that arrives after the fragment is detached has no activity to switch content
		// in, so it is ignored.
		if (getActivity() == null) {
			return;
		}

		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(fragment, fragmentIndex);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// CHANGE_LANG is a static flag on the preferences activity. Only when it is set and a
		// language is stored are the option strings and the title re-read from resources and a new
		// adapter installed.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
		String langDefault = prefs.getString("language", null);
		boolean stateChangeLang = GlobalPreferencesActivity.CHANGE_LANG;
		if (stateChangeLang && langDefault != null) {
			TextView titleMenu = (TextView) getView().findViewById(R.id.title_menu);

			String[] options = getResources().getStringArray(R.array.slide_menu_options);
			SlidingMenuListAdapter adapter = new SlidingMenuListAdapter(getActivity(), R.layout.sliding_menu_list_item, Arrays.asList(options));
			setListAdapter(adapter);
			titleMenu.setText(getText(R.string.sliding_menu_title));
		}
	}
}
