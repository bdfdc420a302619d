/*
 * Searches places by name and lists the matches, starting from a searchTerm fragment argument or
 * from text submitted in the action-bar SearchView. search runs a GetSingularEntitiesTask whose
 * success callback refills resultPlaces, the list shared with the SingularEntityAdapter. It then
 * calls doAfterSearch, which shows a count and switches between the results and no-results
 * layouts. Taps on a row open the forecast, and taps on its details area open place details, both
 * through the hosting activity, which onAttach requires to implement both interfaces. onDetach
 * cancels the latest task.
 */
package org.renrafen.meteosix.mobile.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchForecastFragment;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchPlaceDetailsActivity;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.renrafen.meteosix.mobile.task.http.GetSingularEntitiesTask;

public class SearchLocationFragment extends SherlockListFragment {
	
	/**
	 * Created with the fragment and never replaced; the adapter and getResultPlaces both use this
	 * same instance, so results are copied into it.
	 */
	private List<SingularEntity> resultPlaces = new ArrayList<SingularEntity>();
	/**
	 * Becomes null when the argument bundle lacks the key; otherwise it holds the last submitted
	 * query, which setupSearchView puts back into the SearchView.
	 */
	private String searchTerm = "";

	private SearchView searchView;	
	
	private ListView mList;
	private SingularEntityAdapter mSingularEntityAdapter;
	private LinearLayout mResultsLayout;
	private RelativeLayout mNoResultsLayout;
	private TextView mMoreThanOneResultsTip;

	private OnLaunchForecastFragment onLaunchForecastFragment;
	private OnLaunchPlaceDetailsActivity onLaunchPlaceDetailsActivity;
	/**
	 * Only the latest task is kept: a new search replaces the reference, and onDetach cancels just
	 * that one.
	 */
	private GetSingularEntitiesTask getSingularEntitiesTask;
	
	public SearchLocationFragment() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			onLaunchForecastFragment = (OnLaunchForecastFragment) activity;
			onLaunchPlaceDetailsActivity = (OnLaunchPlaceDetailsActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnLaunchPlaceDetailsActivity and OnLaunchForecastFragment");
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.searchlocation, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getSherlockActivity().getSupportActionBar().setTitle(R.string.searchMain);
		
		// A term passed as an argument starts a search at once; a null term or an absent bundle
		// leaves the screen waiting for a submit.
		if (getArguments() != null) {
			searchTerm = getArguments().getString("searchTerm");
			if (searchTerm != null) {				
				search(searchTerm);
			}
		}
		
	    setHasOptionsMenu(true);
	    
	    mMoreThanOneResultsTip = (TextView) getView().findViewById(R.id.moreThanOneResultsTip);	    
   
	    mList = getListView();
	    mResultsLayout = (LinearLayout) getView().findViewById(R.id.resultsLayout);
	    mNoResultsLayout = (RelativeLayout) getView().findViewById(R.id.noResultsLayout);
	    
		// Wraps resultPlaces directly. Listeners forward the row's entity unchanged, with no fresh
		// database read before the forecast opens.
		mSingularEntityAdapter = new SingularEntityAdapter(getActivity(), R.layout.singularentity_listitem, resultPlaces) {
			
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
						onLaunchForecastFragment.onLaunchForecastFragment(singularEntity);
					}
				};
			}
		};
		
		mList.setAdapter(mSingularEntityAdapter);
	}
	
	@Override
    public void onResume() {
		super.onResume();
		
		if (GlobalPreferencesActivity.CHANGE_LANG) {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.searchMain);
		}
		
		// The adapter is null until onActivityCreated has run. Refreshing it makes each row redo
		// its favorite lookup, so the icons reflect favorites saved while away.
		if (mSingularEntityAdapter != null) {
			mSingularEntityAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    
	    inflater.inflate(R.menu.search, menu);
	    // The SearchView exists only once the menu is inflated, so its setup happens here rather
	    // than in onActivityCreated.
	    setupSearchView(menu.findItem(R.id.search_menu_action_search));
	}
	
	private void setupSearchView(MenuItem searchItem) {

		searchView = (SearchView) searchItem.getActionView();
		searchView.setQuery(searchTerm, false);
		searchView.setIconified(false);

		if (searchTerm != null && !searchTerm.equals("")) {
			searchView.setQuery(searchTerm, false);
		    searchView.setIconified(false);
		}

		SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
			// Typing does nothing; returning true consumes the change, so searches start only on
			// submit.
			public boolean onQueryTextChange(String newText) {
				return true;
			}

			public boolean onQueryTextSubmit(String query) {
				// Both layouts are hidden while the new search runs, so neither old results nor
				// the empty message appear beside the new query.
				mResultsLayout.setVisibility(View.INVISIBLE);
				mNoResultsLayout.setVisibility(View.INVISIBLE);
				search(query);
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				// Stored once the search has started, so getSearchTerm and a re-created menu show
				// the submitted text.
				searchTerm = query;
				return true;
			}
		};
		searchView.setOnQueryTextListener(queryTextListener);

	}
	
	protected void search(String theText) {
		// An empty string starts no task and keeps the current results. theText must not be null;
		// onActivityCreated checks for null before calling.
		if (!theText.equals("")) {
			getSingularEntitiesTask = new GetSingularEntitiesTask(getActivity(), theText) {
				@Override
				protected void onAfterErrorDelegate(final int message) {
					// On error only the dialog closes, and resultPlaces keeps its previous
					// contents.
					dismissDialog();
				}

				@Override
				protected void onPostExecuteDelegate(ArrayList<SingularEntity> theResult) {
					// Cleared and refilled in place because the adapter holds this same list.
					resultPlaces.clear();
					resultPlaces.addAll(theResult);
					mSingularEntityAdapter.notifyDataSetChanged();
					doAfterSearch();
					dismissDialog();
				}
			};
			getSingularEntitiesTask.execute();
		}
	}

	protected void doAfterSearch() {
		// At 1000 or more rows, moreThan1000ResultsFound is shown, otherwise nResultsFound, each
		// with the count. For example, 1000 rows use the first text with 1000, and 999 rows use
		// nResultsFound with 999. 0 rows use nResultsFound with 0 and also show the no-results
		// layout.
		if (mSingularEntityAdapter.getCount() >= 1000) {
			mMoreThanOneResultsTip.setText(getString(R.string.moreThan1000ResultsFound, mSingularEntityAdapter.getCount()));
		} else {
			mMoreThanOneResultsTip.setText(getString(R.string.nResultsFound, mSingularEntityAdapter.getCount()));
		}							
		if (mSingularEntityAdapter.getCount() > 0) {
			mResultsLayout.setVisibility(View.VISIBLE);
			mNoResultsLayout.setVisibility(View.INVISIBLE);
			mList.requestFocus();
		} else {					
			mResultsLayout.setVisibility(View.GONE);
			mNoResultsLayout.setVisibility(View.VISIBLE);					
		}
	}

	public String getSearchTerm() {
		return searchTerm;
	}

	public List<SingularEntity> getResultPlaces() {
		return resultPlaces;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
				// There is no break here, so after focus is cleared the home item still reaches
				// the superclass handler.
				searchView.clearFocus();
	    }
	    return super.onOptionsItemSelected(item);
	}	
	
	@Override
	public void onDetach() {
		// Stops a pending search from updating the screen after the fragment is gone.
		if (getSingularEntitiesTask != null)
			getSingularEntitiesTask.cancel(true);
		super.onDetach();
	}
}
