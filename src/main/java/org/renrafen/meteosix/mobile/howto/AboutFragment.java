/*
 * Shows the about screen. It sets the action bar title to the app name followed by the installed
 * version name, then wires three buttons: two open external web pages in a browser, each with a
 * language parameter chosen from the device locale, and one starts LicensesActivity. Views are
 * looked up in onActivityCreated, after onCreateView has supplied the layout. When
 * GlobalPreferencesActivity.CHANGE_LANG is set, onResume re-reads every label from resources so
 * the screen follows a newly chosen language.
 */
package org.renrafen.meteosix.mobile.howto;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.Locale;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.preferences.GlobalPreferencesActivity;

public class AboutFragment extends SherlockFragment {

	private Button meteoSIXWebButton, raiaWebButton, licensesButton;
	private TextView title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.about, null); 
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Resources rs = getResources();
		
		// Stays empty if the package lookup fails, so the title is then just the app name followed
		// by a space.
		String versionName = "";
		
        try {
            // Reads this app's own package entry to get its versionName.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        	
        }
        
        getSherlockActivity().getSupportActionBar().setTitle(rs.getString(R.string.app_name)+" "+versionName);
        
        
		
		meteoSIXWebButton = (Button) getView().findViewById(R.id.meteosix_web_button);
		raiaWebButton = (Button) getView().findViewById(R.id.raia_web_button);
		licensesButton = (Button) getView().findViewById(R.id.licenses_button);
		
        // Read once here and captured by the click listeners, so they keep this language until
        // onActivityCreated runs again.
        final String locale = Locale.getDefault().getLanguage();
		
		meteoSIXWebButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent j = new Intent(Intent.ACTION_VIEW);
				String url =  "http://www.weather-service.example/web/proxectos/project.action";
				
				// Only Galician keeps the base address unchanged; any other language, e.g. "en" or
				// "pt", gets request_locale=es appended.
				if (!locale.equals("gl")){
					
					url += "?request_locale=es";
					
				}
				j.setData(Uri.parse(url));
				startActivity(j);
				
			}
		
		});
		
		raiaWebButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent j = new Intent(Intent.ACTION_VIEW);
				String url =  "http://www.observatory.example/web-portal/index.action";
				
				// Maps the device language to request_locale: "gl", "es" and "pt" pass through,
				// and anything else, e.g. "fr", falls back to "en".
				if (locale.equals("gl")){
					
					url += "?request_locale=gl";
					
				}else if (locale.equals("es")){
					
					url += "?request_locale=es";
					
				}else if (locale.equals("pt")){
					
					url += "?request_locale=pt";
					
				}else{ 
					
					url += "?request_locale=en";
					
				}
				
				j.setData(Uri.parse(url));
				startActivity(j);
				
			}
		
		});
		
		licensesButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				startActivity(new Intent(getActivity(), LicensesActivity.class));
				
			}
		
		});


    }

    @Override
    public void onResume() {
        super.onResume();

        // Static flag from the preferences screen; when set, each text and button label below is
        // reloaded from its string resource.
        if (GlobalPreferencesActivity.CHANGE_LANG) {
            TextView aboutDevelopedBy = (TextView) getView().findViewById(R.id.aboutDevelopedBy);
            TextView meteosix_project = (TextView) getView().findViewById(R.id.meteosix_project);
            TextView licencesAbout = (TextView) getView().findViewById(R.id.licencesAbout);
            TextView infoObtainedFrom = (TextView) getView().findViewById(R.id.info_obtained_from);
            TextView raia_project = (TextView) getView().findViewById(R.id.raia_project);
            Button meteosixWebButton = (Button) getView().findViewById(R.id.meteosix_web_button);
            Button raiaWebButton = (Button) getView().findViewById(R.id.raia_web_button);
            Button licensesButton = (Button) getView().findViewById(R.id.licenses_button);

            aboutDevelopedBy.setText(R.string.aboutDevelopedBy);
            meteosix_project.setText(R.string.meteosix_project);
            licencesAbout.setText(R.string.licenses_about);
            infoObtainedFrom.setText(R.string.info_obtained_from);
            raia_project.setText(R.string.raia_project);
            meteosixWebButton.setText(R.string.visit_site);
            raiaWebButton.setText(R.string.visit_site);
            licensesButton.setText(R.string.licenses_see);
        }
    }
}
