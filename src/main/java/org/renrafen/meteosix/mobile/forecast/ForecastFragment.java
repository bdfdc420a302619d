/*
 * Quick-forecast pager with one ForecastItemFragment page per place. Places come from the
 * "entities" argument or from the favourites database, with a current-location page put at the
 * front. The page that opens first is the favourite given in the arguments or the stored
 * quick-forecast id. The adapter is attached in an AsyncTask's onPostExecute, which onPause
 * cancels. The menu refreshes the current page or passes its place to the host activity.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.app.Activity;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.interfaces.OnLaunchPlaceDetailsActivity;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.task.location.GetLocalityTask;
import org.renrafen.meteosix.mobile.util.ListWrapper;

public class ForecastFragment extends SherlockFragment {
	private ViewPager vp;
	private List<SingularEntity> items;
	private List<ForecastItemFragment> mFragments;
	private SummaryPagerAdapter adapter;
	private MainActivity activity;
	private SetAdapter setAdapter;
	private OnLaunchPlaceDetailsActivity onPlaceDetailsButtonClick;
	private int positionOfQuickForecast;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnLaunchPlaceDetailsActivity; otherwise attaching
			// fails with a ClassCastException.
			onPlaceDetailsButtonClick = (OnLaunchPlaceDetailsActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPlaceDetailsButtonClick");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.summary_view_pager, null);
		getSherlockActivity().getSupportActionBar().setTitle(R.string.quickForecast);
		activity = (MainActivity) getActivity();
		vp = (ViewPager) view.findViewById(R.id.pager);
		items = new ArrayList<SingularEntity>();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		long favoriteId = -1;
		if (getArguments() != null) {
			if (getArguments().containsKey("entities")) {
				items = ((ListWrapper) getArguments().getSerializable("entities")).getItems();
			}
			if (getArguments().containsKey("favouriteId")) {
				favoriteId = getArguments().getLong("favouriteId", -1);
			}
		}
		// A favourite id forces a reload from the database even when entities were passed. In that
		// case the passed list is replaced.
		if (items.isEmpty() || favoriteId > -1) {
			DBHelper dbHelper = new DBHelper(activity);
			dbHelper.open();
			items = dbHelper.fetchAllFavorites();
			dbHelper.close();
			Location myLocation = activity.getLastKnownLocation();
			if (myLocation != null) {
				SingularEntity myLocationEntity = new SingularEntity(
						new Point(myLocation.getLatitude(), myLocation.getLongitude()));
				// Id 0 marks a known device location. Its title is its name, which starts as the
				// current-location text until the locality lookup replaces it.
				myLocationEntity.setId(0L);
				myLocationEntity.setName(getString(R.string.currentLocation));
				myLocationEntity.setType("locality");
				dbHelper.open();
				SingularEntity sE = dbHelper.get(myLocationEntity.getPoint().getLatitude(),
						myLocationEntity.getPoint().getLongitude());
				dbHelper.close();

				// The location page is added only when no stored entity sits at the same
				// coordinates, so the same place does not appear twice.
				if (sE == null) {
					items.add(0, myLocationEntity);
					new GetLocalityTask(activity, true) {

						@Override
						protected void onPostExecuteDelegate(SingularEntity theResult) {
							// The lookup finishes asynchronously and updates the entity already in
							// items. A null result keeps the current-location name.
							if (theResult != null) {
								myLocationEntity.setName(theResult.getName());
								myLocationEntity.setMunicipality(theResult.getMunicipality());
								myLocationEntity.setProvince(theResult.getProvince());
							}
						}
					}.execute(new Point(myLocation.getLatitude(), myLocation.getLongitude()));
				}
			} else {
				SingularEntity sE = new SingularEntity();
				// Id -1 marks a placeholder page for an unknown location. getPageTitle shows the
				// current-location text for it.
				sE.setId(-1L);
				items.add(0, sE);
			}
		}
		PreferencesUtils preferencesUtils = new PreferencesUtils(activity);
		long quickForecast;
		if (favoriteId > -1) {
			quickForecast = favoriteId;
		} else {
			quickForecast = preferencesUtils.getQuickForecastId();
		}
		int count = 0;
		mFragments = new ArrayList<ForecastItemFragment>();
		for (SingularEntity favorite : items) {
			ForecastItemFragment summaryItemFragment = new ForecastItemFragment();
			Bundle args = new Bundle();
			args.putSerializable("entity", favorite);
			summaryItemFragment.setArguments(args);
			mFragments.add(summaryItemFragment);
			// If several entities share the id, the last match wins. With no match the position
			// stays 0. For example, with ids [-1, 5, 9] and quickForecast 9, the pager opens at
			// page 2.
			if (quickForecast != -1 && favorite.getId() != null && favorite.getId().equals(quickForecast)) {
				positionOfQuickForecast = count;
			}
			count++;
		}

		adapter = new SummaryPagerAdapter(activity.getSupportFragmentManager(), mFragments);
		setAdapter = new SetAdapter();
		setAdapter.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (GlobalPreferencesActivity.CHANGE_LANG) {
			getSherlockActivity().getSupportActionBar().setTitle(R.string.quickForecast);
		}
	}

	/**
	 * The empty background step only defers the pager setup to onPostExecute on the main thread.
	 * onPause cancels it, and a cancelled task skips onPostExecute.
	 */
	private class SetAdapter extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			vp.setAdapter(adapter);
			vp.setCurrentItem(positionOfQuickForecast);
			// Keeps every page alive, so swiping never recreates a page's fragment.
			vp.setOffscreenPageLimit(items.size());
			// The view can be gone by the time this runs, so the indicator is only bound when it
			// exists.
			if (getView() != null) {
				TitlePageIndicator indicator = (TitlePageIndicator) getView().findViewById(R.id.indicator);
				indicator.setViewPager(vp);
				indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
			}
		}
	}

	private class SummaryPagerAdapter extends FragmentStatePagerAdapter {
		private List<ForecastItemFragment> fragments;

		public SummaryPagerAdapter(FragmentManager fm, List<ForecastItemFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			SingularEntity sE = fragments.get(position).getEntity();
			return sE.getId() != null && sE.getId() == -1 ? getString(R.string.currentLocation)
					: sE.getName();
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	/**
	 * Valid only after onActivityCreated has built mFragments.
	 */
	public void cancelAllTasks() {
		for (ForecastItemFragment f : mFragments) {
			f.cancelTask();
		}
	}

	public List<SingularEntity> getItems() {
		return items;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.summary, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.summary_menu_refresh:
			// Both actions need at least one page. Place details also skips pages whose entity has
			// no point.
			if (adapter.fragments.size() > 0) {
				ForecastItemFragment f = (ForecastItemFragment) adapter.getItem(vp.getCurrentItem());
				f.refresh();
			}
			break;
		case R.id.summary_menu_place_details:
			if (adapter.fragments.size() > 0 && items.get(vp.getCurrentItem()).getPoint() != null) {
				onPlaceDetailsButtonClick.onLaunchPlaceDetailsActivity(items.get(vp.getCurrentItem()));
			}
			break;
		default:
			// Returning false lets other handlers process the item.
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void onPause() {
		if (setAdapter != null) {
			setAdapter.cancel(true);
		}
		super.onPause();
	}
}
