/*
 * Shows a tides chart for one date: a TidesInfo object and a date string arrive as intent extras,
 * TidesChartView turns them into a chart view, and that view is added to the layout's mainLayout
 * container. The options menu offers a legend item that opens TidesChartActivityLegend, and any
 * other item is reported as not handled.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import org.achartengine.GraphicalView;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;
import org.renrafen.meteosix.mobile.model.tidesinfo.chart.TidesChartView;

/**
 * Chart activity for Tides Chart
 */
public class TidesChartActivity extends SherlockActivity {
	
	/**
	 * Holds the chart view returned by TidesChartView.execute(); this is the view placed inside
	 * mainLayout.
	 */
	GraphicalView chartView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tides_chart);

        getSupportActionBar().setTitle(R.string.tides_graph_title);
        
        // The extras are read without checks, so the launching intent must carry a serializable
        // TidesInfo under "tidesInfo" and a string under "date".
        TidesInfo tidesInfo = (TidesInfo) getIntent().getExtras().getSerializable("tidesInfo");
        String date = getIntent().getExtras().getString("date");
        		
        chartView = new TidesChartView(this, tidesInfo, date).execute();
        
    	ViewGroup fl = (ViewGroup) findViewById(R.id.mainLayout);
        
        // The layout set above must contain a ViewGroup with id mainLayout, or fl is null here.
        fl.addView(chartView);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.tides_chart, menu);
		return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.legend: {
              	Intent i = new Intent(this, TidesChartActivityLegend.class);
               	startActivity(i);
               	result = true;
            	break;
            }
            // Returning false for unknown items lets normal menu processing continue elsewhere.
            default:
                result = false;
                break;
        }
        
        return result;
    }

    
}
