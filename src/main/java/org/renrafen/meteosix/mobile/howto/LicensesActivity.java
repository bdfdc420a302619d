/*
 * Shows the licenses screen: it loads the licenses layout and titles the action bar with the
 * licenses string. It is started from the about screen's licenses button.
 */
package org.renrafen.meteosix.mobile.howto;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

import org.renrafen.meteosix.mobile.R;

public class LicensesActivity extends SherlockActivity{
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.licenses);
        getSupportActionBar().setTitle(R.string.licenses);

        
    }
    
}
