/*
 * Shows the tides chart legend by loading the tides_chart_legend layout; it is opened from the
 * tides chart's legend menu item.
 */
package org.renrafen.meteosix.mobile.forecast;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import org.renrafen.meteosix.mobile.R;

public class TidesChartActivityLegend extends SherlockActivity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tides_chart_legend);
    }
    
}
