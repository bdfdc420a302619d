/*
 * Shows a day-by-day forecast for one place in a swipe-less pager with a title indicator. onCreate
 * takes the place from a shared "lon,lat" text or from serialized extras. It then either asks the
 * user which variables to show or loads the saved choice. Both paths start GetForecastInfoTask.
 * That task fills forecastInfos and mFragments off the main thread, and its onPostExecute either
 * closes the screen on error or calls setAdapter to bind one page per forecast day.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils.Variable;
import org.renrafen.meteosix.mobile.model.forecast.parser.ForecastInfoParser;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;
import org.renrafen.meteosix.mobile.task.http.HttpHelper;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;
import org.renrafen.meteosix.mobile.util.Util;

public class ForecastDetailsActivity extends SherlockFragmentActivity {
	/**
	 * Pager whose touch events are all consumed by the listener set in onCreate, so pages are
	 * changed through the title indicator rather than by swiping the pager.
	 */
	private ViewPager vp;
	/**
	 * Index of the page to open first. It comes from the "position" extra and stays 0 for shared
	 * text.
	 */
	private int position;
	private SingularEntity entity;
	private ArrayList<ForecastDetailsItemFragment> mFragments;
	private DetailsForecastPagerAdapter adapter;
	/**
	 * Checked state for each dialog row, index-aligned with both R.array.variables and
	 * Variable.values().
	 */
	private boolean[] selectedVariables;
	/**
	 * Variables sent with the forecast request and compared against the cached ones to decide
	 * whether the cache can be reused.
	 */
	private List<Variable> variables;
	private AlertDialog alertDialog;
	/**
	 * Written by the background task and read when building pages. It stays null if the request or
	 * parsing threw.
	 */
	private List<ForecastInfo> forecastInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forecast_details_view_pager);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Shared plain text carries coordinates as "lon,lat", with an optional "locationName"
		// extra.
		if (getIntent().getType() != null && getIntent().getType().equals("text/plain")) {
			String lonLatString = getIntent().getStringExtra(Intent.EXTRA_TEXT);
			if (lonLatString != null) {
				String[] lonLatStringArray = lonLatString.split(",");
				// The second field is passed first, matching Point's latitude-then-longitude order
				// used elsewhere. For "-8.5,42.8" this gives latitude 42.8 and longitude -8.5.
				Point p = new Point(Double.parseDouble(lonLatStringArray[1]), Double.parseDouble(lonLatStringArray[0]));
				entity = new SingularEntity(p);
			}
			String locationName = getIntent().getStringExtra("locationName");
			if (locationName != null) {
				entity.setName(locationName);
			}
		} else if (getIntent().getExtras() != null) {
			position = getIntent().getExtras().getInt("position");
			entity = (SingularEntity) getIntent().getExtras().getSerializable("entity");
		}
		getSupportActionBar().setTitle(entity.getName());
		vp = (ViewPager) findViewById(R.id.pager);
		// Repeated in setAdapter, because the pager has no adapter yet at this point.
		vp.setCurrentItem(position);
		
		vp.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
			
		});

		PreferencesUtils preferencesUtils = new PreferencesUtils(this);
		// When the dialog is enabled, the task starts only after the user confirms it. Otherwise
		// the saved variables are used at once.
		if (preferencesUtils.showVariablesDialog()) {
			this.selectedVariables = preferencesUtils.getForecastVariablesForDialog();
			this.showDialog();
		} else {
			variables = preferencesUtils.getForecastVariables();
			new GetForecastInfoTask().execute();
		}
	}

	/**
	 * Runs on the main thread after mFragments is built. An offscreen limit of 2 keeps up to two
	 * pages on each side of the current one alive.
	 */
	private void setAdapter() {
		adapter = new DetailsForecastPagerAdapter(getSupportFragmentManager(), mFragments);
		vp.setAdapter(adapter);
		vp.setOffscreenPageLimit(2);
		vp.setCurrentItem(position);
		TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(vp);
		indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
	}

	/**
	 * Loads the forecast for the entity and chosen variables and turns each day into a page
	 * fragment. Failures are stored in fields so the UI thread can react to them in onPostExecute.
	 */
	private class GetForecastInfoTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pd;
		private APIErrorException apiErrorException;
		private Exception exception;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(ForecastDetailsActivity.this);
			pd.setMessage(getString(R.string.gettingForecastDetails));
			pd.setCanceledOnTouchOutside(false);
			// Cancelling the progress dialog, for example with Back, closes the whole screen.
			pd.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			FavouritesForecastCache cache = FavouritesForecastCache.getInstance();
			// The cached forecast is reused only when the cache is active, holds "detail" data,
			// and matches this exact entity and variable list. Anything else triggers a fresh
			// request.
			if (cache.isActive() && cache.getType().equals("detail") && cache.getForecastVariables() != null && cache.getSingularEntity().equals(entity) && cache.getForecastVariables().equals(variables)) {
				forecastInfos = cache.getForecastInfo();
			} else {
				HttpHelper helper = new HttpHelper(ForecastDetailsActivity.this);
				String forecastInfoJson = helper.requestGetForecastInfo(entity, variables);

				try {
					forecastInfos = new ForecastInfoParser(ForecastDetailsActivity.this).parse(forecastInfoJson);
					// Only reached when parsing succeeded, so failed responses are never cached.
					cache.set(forecastInfos, variables, entity);
				} catch (APIErrorException e) {
					e.printStackTrace();
					apiErrorException = e;
				} catch (Exception e) {
					e.printStackTrace();
					exception = e;
				}
			}
			SingularEntity myLocationEntity = new SingularEntity();
			myLocationEntity.setName(getString(R.string.currentLocation));
			boolean firstElement = true;
			mFragments = new ArrayList<ForecastDetailsItemFragment>();

			// forecastInfos stays null when the request or parsing failed
			if (forecastInfos != null) {
				for (ForecastInfo forecastInfo : forecastInfos) {
					ForecastDetailsItemFragment detailsItemFragment = new ForecastDetailsItemFragment();
					detailsItemFragment.setForecastInfo(forecastInfo);

					boolean sameDay = Util.checkIfCurrentDay(forecastInfo.getDate());

					// Only the first day that is today gets a start hour. At 14:30 it is 15, the
					// next full hour. At exactly 14:00 the override below makes it 14.
					if (firstElement && sameDay) {
						detailsItemFragment.setStartHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1);
						if (Calendar.getInstance().get(Calendar.MINUTE) == 0) {
							detailsItemFragment.setStartHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
						}

						firstElement = false;
					}

					mFragments.add(detailsItemFragment);
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (apiErrorException != null) {
				String msg = getString(R.string.noForecastAvailable);
				// Error code "007" selects the out-of-bounds message instead of the generic one.
				if (apiErrorException.getCode().equals("007")) {
					msg = getString(R.string.outOfBoundsMain);
				}

				Toast.makeText(ForecastDetailsActivity.this, msg, Toast.LENGTH_SHORT).show();
				finish();
			} else if (exception != null) {
				Toast.makeText(ForecastDetailsActivity.this, R.string.noForecastAvailable, Toast.LENGTH_SHORT).show();
				finish();
			} else {
				setAdapter();
			}
			// Dismissed after finish(), in every branch.
			pd.dismiss();
		}

	}

	/**
	 * Multi-choice dialog that edits selectedVariables in place. Confirming persists the choice
	 * and starts the load, while Cancel or Back leaves the screen.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.chooseVariables)
				.setMultiChoiceItems(R.array.variables, selectedVariables, new OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which, boolean isChecked) {
						selectedVariables[which] = isChecked;
					}
				});
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					SharedPreferences.Editor editor = new PreferencesUtils(ForecastDetailsActivity.this).getSharedPreferences().edit();
					variables = new ArrayList<Variable>();

					// Every variable's state is written under its own code, unchecked ones as
					// false, so the saved preferences mirror the dialog exactly. Variables are
					// added in enum order.
					for (int i = 0; i < selectedVariables.length; i++) {
						boolean selected = selectedVariables[i];
						if (selected) {
							variables.add(Variable.values()[i]);
						}
						editor.putBoolean(Variable.values()[i].getCode(), selected);
					}

					editor.commit();
					break;
				default:
					break;
				}
				// This listener is registered only for the positive button, so the load always
				// follows a confirmed choice.
				new GetForecastInfoTask().execute();
			}

		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hides the dialog before leaving so it is not left showing over the closing
				// screen.
				alertDialog.hide();
				onBackPressed();
			}
		});

		// Back leaves the screen as Cancel does.
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				onBackPressed();
			}
		});

		alertDialog = builder.create();
		alertDialog.show();
	}

	private class DetailsForecastPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<ForecastDetailsItemFragment> fragments;

		public DetailsForecastPagerAdapter(FragmentManager fm, ArrayList<ForecastDetailsItemFragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The page title is the date text up to its first "/".
			return fragments.get(position).getForecastInfo().getDate()
					.subSequence(0, fragments.get(position).getForecastInfo().getDate().indexOf("/"));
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

	private class SetAdapter extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			vp.setAdapter(adapter);
			vp.setCurrentItem(position);
			vp.setOffscreenPageLimit(2);
			TitlePageIndicator indicator = (TitlePageIndicator) findViewById(R.id.indicator);
			indicator.setViewPager(vp);
			indicator.setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Underline);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.forecast, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and legend are handled here. Any other item goes to the superclass, whose result is
		// returned.
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.forecast_menu_legend:
			Intent intent = new Intent(this, ForecastLegendActivity.class);
			startActivity(intent);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

}
