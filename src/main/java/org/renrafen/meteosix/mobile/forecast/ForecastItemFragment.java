/*
 * Shows one entity's forecast as a list of daily summary rows and loads that data off the UI
 * thread. onActivityCreated reads the entity from the arguments, adds a footer and a row-click
 * handler, then calls refresh. refresh starts a GetInfoTask, and onResume calls it again while the
 * global language flag is set. The task first shows a loading panel. It then either reuses the
 * favourites cache or downloads and parses solar, tides and forecast JSON, and zips the results
 * into Summary rows. Last, it shows either a message or the filled list with its footer. onDetach
 * cancels the task, and the task writes the fragment's forecastInfos and variables fields.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.Summary;
import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils;
import org.renrafen.meteosix.mobile.model.forecast.parser.ForecastInfoParser;
import org.renrafen.meteosix.mobile.model.solarinfo.SolarInfo;
import org.renrafen.meteosix.mobile.model.solarinfo.parser.SolarInfoParser;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;
import org.renrafen.meteosix.mobile.model.tidesinfo.parser.TidesInfoParser;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.task.http.HttpHelper;
import org.renrafen.meteosix.mobile.util.FavouritesForecastCache;
import org.renrafen.meteosix.mobile.util.Util;

public class ForecastItemFragment extends SherlockListFragment {
	
	/**
	 * Read by the click handler and by the task on its worker thread. An id of -1 makes the task
	 * report a missing location instead of loading anything.
	 */
	private SingularEntity entity;
	private View footer;
    private ForecastArrayAdapter adapter;
    private GetInfoTask task;
    private List<ForecastVariablesUtils.Variable> variables;
    private List<ForecastInfo> forecastInfos;
    private PreferencesUtils preferencesUtils;
    
    public SingularEntity getEntity() {
		return entity;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.summary_list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	
	    this.setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
                
        // The arguments must carry a SingularEntity under the key "entity"; without arguments this
        // line throws before any view setup.
        entity = (SingularEntity) getArguments().get("entity");
        
        preferencesUtils = new PreferencesUtils(getActivity());
        
        // The footer is added here, before any adapter exists, because older Android versions only
        // accept addFooterView before setListAdapter, and the adapter is set later in
        // onPostExecute.
        footer = getLayoutInflater(savedInstanceState).inflate(R.layout.summary_list_footer, null);
        getListView().addFooterView(footer);
        
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), ForecastDetailsActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("entity", entity);
				getActivity().startActivity(intent);
			}
        });
                 
    	refresh();
    }

	@Override
	public void onResume() {
		super.onResume();
        // The flag is static and is only read here, never cleared, so every resume reloads while
        // it stays true.
        if (GlobalPreferencesActivity.CHANGE_LANG)
        	refresh();
	}

	public GetInfoTask getTask() {
		return task;
	}
	
	@Override
	public void onDetach() {
        // A cancelled AsyncTask skips onPostExecute, so no view or getActivity call runs after the
        // fragment leaves its activity.
        cancelTask();
		super.onDetach();
	}

	public void refresh() {
		// Without a view, onPreExecute would have nothing to look up, so no task starts. A new
		// task cancels and replaces an earlier one, so only the stored task can still finish.
		if (getView() != null) {
			cancelTask();
			task = new GetInfoTask();
			task.execute();
		}
	}
	
	public void cancelTask() {
		if (task != null)
			task.cancel(true);
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker. The
	 * summaries field carries the result between them, where null means no location, an empty list
	 * or a row without forecast means failure, and anything else is data.
	 */
	private class GetInfoTask extends AsyncTask<Void, Void, Void> {
				
		private List<Summary> summaries;
		private List<SolarInfo> solarInfos;
		private List<TidesInfo> tidesInfos;

		private View errorView;
		private TextView errorTextView;
		private View loading;

	    @Override
        protected void onPreExecute() {
        	
    		// Views are looked up here, where getView is known to be non-null because refresh
    		// checked it, and kept for onPostExecute.
    		loading = getView().findViewById(R.id.loadingPanel);
			loading.setVisibility(View.VISIBLE);
	    	getListView().setVisibility(View.GONE);
	    	
    		errorView = getView().findViewById(R.id.errorView);
            errorTextView = (TextView) getView().findViewById(R.id.errorTextView);
            errorView.setVisibility(View.GONE);
   	    }

	    @Override
		protected Void doInBackground(Void... params) {
	    	
	    	// The null check comes first because comparing a null id with -1 would unbox it and
	    	// throw.
	    	if (entity.getId() != null && entity.getId() == -1) {
				summaries = null;
				return null;
			} else {
    			FavouritesForecastCache cache = FavouritesForecastCache.getInstance();
    			// A cache hit needs an active cache, an equal entity and the type "quick"; it
    			// skips the network and the preference checks, and uses the three cached lists as
    			// they were stored.
    			if (cache.isActive() && cache.getSingularEntity().equals(entity) && cache.getType().equals("quick")) {
    				forecastInfos = cache.getForecastInfo();
    				solarInfos = cache.getSolarInfo();
    				tidesInfos = cache.getTidesInfo();
    				
    			} else {
    		    	// Any parse failure clears this, so a partial result never replaces what is
    		    	// cached.
    		    	boolean saveCache = true;
    		    	forecastInfos = null;
    		    	HttpHelper helper = new HttpHelper(getActivity()); 
    		    	// All three requests are sent even when solar or tides are hidden; the
    		    	// preferences only decide which responses get parsed.
    		    	String solarInfoJson = helper.requestGetSolarInfo(entity);
    		    	String tidesInfoJson = helper.requestGetTidesInfo(entity);
    				variables = PreferencesUtils.getSummaryForecastVariables();
    				String forecastInfoJson = helper.requestGetForecastInfo(entity, variables);
    				
    				// When solar info is hidden, solarInfos stays null, so the row count falls
    				// back to the whole forecast list and no row gets solar data.
    				if (preferencesUtils.showSolarInfo()) {
    					try {
    		    			solarInfos = new SolarInfoParser().parse(solarInfoJson);
    					} catch (Exception ex) {
    						ex.printStackTrace();
    						saveCache = false;
    					}
    				}
    				if (preferencesUtils.showTidesInfo()) {
    					try {
    		    			tidesInfos = new TidesInfoParser().parse(tidesInfoJson);
    					} catch (Exception ex) {
    						ex.printStackTrace();
    						saveCache = false;
    					}
    				}
    				try {
    	    			forecastInfos = new ForecastInfoParser(getActivity()).parse(forecastInfoJson);
    				} catch (Exception ex) {
    					ex.printStackTrace();
    					saveCache = false;
    				}
                    
    				if (saveCache)
    					cache.set(forecastInfos, solarInfos, tidesInfos, entity);
    			}
    			
    			summaries = new ArrayList<Summary>();
    				            	
    	    	int days = 0;
    	    	if (forecastInfos == null) {
    	    		// A single empty Summary is what onPostExecute treats as a failed download,
    	    		// because its forecast info is null. So is an empty list, when no day parsed.
    	    		summaries.add(new Summary());
    	    		
    	    	} else {
	    	        // The row count is the shorter of the forecast and solar lists. For example, 7
	    	        // forecast days and 5 solar days give 5 rows. Tide data never bounds the count
	    	        // but is read by the same index, and rows past its end get no tides.
	    	        if (solarInfos == null)
	    	        	days = forecastInfos.size();
	    	        else
	    	        	days = (solarInfos.size() > forecastInfos.size() ? forecastInfos.size() : solarInfos.size());
		    	}
		    	
		    	if (days > 0) {
		        	for (int i=0; i<days; i++) {
		        		TidesInfo tidesInfo = null;
		        		if (tidesInfos != null && i < tidesInfos.size())
		        			tidesInfo = tidesInfos.get(i);
		        		SolarInfo solarInfo = null;
		        		// Index i is always below solarInfos.size() here, because days was capped
		        		// by that size.
		        		if (solarInfos != null)
		        			solarInfo = solarInfos.get(i); 
		        	    summaries.add(new Summary(forecastInfos.get(i).getDate(), solarInfo, tidesInfo, forecastInfos.get(i)));
					}
		    	} 
	    	}
	    	return null;
	    }

        @Override
    	protected void onPostExecute(Void result) {
        	
        	if (summaries == null) {
        		getListView().setVisibility(View.GONE);
        		errorView.setVisibility(View.VISIBLE);
    			errorTextView.setText(R.string.noLocalization);
        		
        	} else if (summaries.isEmpty() || (summaries.get(0).getForecastInfo() == null) || (summaries.get(0).getForecastInfo().getSkyState() == null)) {
        		getListView().setVisibility(View.GONE);
        		errorView.setVisibility(View.VISIBLE);
    			if (!Util.haveInternet(getActivity()))
    				errorTextView.setText(R.string.noDataConnectionToast);
	        	else
	        		errorTextView.setText(R.string.summary_error);
        		
            } else {
	        	errorView.setVisibility(View.GONE);
            	getListView().setVisibility(View.VISIBLE);
            	// Each successful run builds a new adapter that replaces the old one.
            	adapter = new ForecastArrayAdapter(getActivity(), summaries);
	            setListAdapter(adapter);
            
	            TextView footerText1 = (TextView) footer.findViewById(R.id.summary_list_footer_text_1);
	            TextView footerText3 = (TextView) footer.findViewById(R.id.summary_list_footer_text_3);
	            // The footer shows the device clock at the moment results are displayed, not the
	            // time the forecast was issued.
	            Calendar now = Calendar.getInstance();
	            footerText1.setText(getString(R.string.summary_forecast_request) +
	            		" " + Util.getDate(now) + " " + 
	            		getString(R.string.summary_forecast_at) + " " + Util.getHour(now));
	            
	            String tz = preferencesUtils.getTimeZone();
	            // Only "Europe/Madrid" gets the fixed regional text; any other zone ID is appended
	            // to a generic label.
	            if (tz.equals("Europe/Madrid"))
	            	footerText3.setText(R.string.summary_forecast_timezone_galicia);
	            else
	            	footerText3.setText(getString(R.string.summary_forecast_timezone_other) +
	            			" " + tz);
            }
            
            // Runs in all three branches, so the spinner from onPreExecute is always hidden.
            loading.setVisibility(View.GONE);
    	}
    }
}
