/*
 * Keeps two home-screen weather widget sizes showing a forecast for either a saved favourite place
 * or the device's last known location. onStart runs each time the service is started, including
 * from the widget's reload button. It resolves the place, pushes a loading panel, then starts
 * GetForecastPointTask, which downloads and parses the forecast and solar data off the main
 * thread. Its onPostExecute then either shows an error panel through fillPanelOnError or builds
 * the forecast panel through print. Fields such as forecastInfo, lastWidgetQuickForecastId and
 * hasBackground outlive a single onStart call, so later runs in the same service instance build on
 * earlier results.
 */
package org.renrafen.meteosix.mobile.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.renrafen.meteosix.mobile.MainActivity;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.Point;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.db.DBHelper;
import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.forecast.SkyState;
import org.renrafen.meteosix.mobile.model.forecast.Temperature;
import org.renrafen.meteosix.mobile.model.forecast.parser.ForecastInfoParser;
import org.renrafen.meteosix.mobile.model.solarinfo.SolarInfo;
import org.renrafen.meteosix.mobile.model.solarinfo.parser.SolarInfoParser;
import org.renrafen.meteosix.mobile.preferences.PreferencesUtils;
import org.renrafen.meteosix.mobile.task.exceptions.APIErrorException;
import org.renrafen.meteosix.mobile.task.http.HttpHelper;
import org.renrafen.meteosix.mobile.task.location.GetLocalityTask;
import org.renrafen.meteosix.mobile.util.CoordinateFormat;
import org.renrafen.meteosix.mobile.util.GlobalVars;
import org.renrafen.meteosix.mobile.util.Util;

public class UpdateService extends Service 
{
	static final int HOURLY_BASIS = 6;
	
    /**
     * Both widget sizes share these views and handles, and every method updates the 4x2 and 4x1
     * layouts as a pair.
     */
    AppWidgetManager manager;
    HttpHelper httpHelper;
    LocationManager locationManager;
    /**
     * Holds today's forecast, or the first day in the list when today is missing. It is written on
     * the background thread in doInBackground and read on the main thread after the task
     * completes, and it survives into later runs, so an old forecast can be shown again after a
     * failed reload.
     */
    private ForecastInfo forecastInfo;
    /**
     * Holds the day after the matched day, and is used at 23:xx for hour 0 and as the fallback
     * when forecastInfo is null.
     */
    private ForecastInfo nextDayForecastInfo;
    /**
     * Either the favourite loaded from the database or a point-only entity built from the last
     * known location.
     */
    private SingularEntity singularEntity;
    /**
     * The solar record whose sunrise date matches today; print falls back to fixed hours when it
     * is null.
     */
    private SolarInfo solarInfo;
    RemoteViews remoteViews4x2;
    RemoteViews remoteViews4x1;
    ComponentName widget4x2;
    ComponentName widget4x1;
    private PreferencesUtils preferencesUtils;
    /**
     * -1 means no favourite is attached to the widget, so the device location is used instead.
     */
    long widgetQuickForecastId;
    /**
     * Set only by print on a successful build, so it records the place of the last forecast
     * actually shown.
     */
    long lastWidgetQuickForecastId;
    /**
     * Set by UpdateTimeOnFailTask just before it calls print, and cleared inside print after it is
     * read once.
     */
    boolean forecastFail;
    boolean sameLocation;
    /**
     * Once any background image has been set, later onStart and error calls leave it as is, so a
     * sky-state background chosen by print stays visible.
     */
    boolean hasBackground = false;

    @Override
    public void onStart(Intent intent, int startId) 
    {
    	preferencesUtils = new PreferencesUtils(this);
    	
    	manager = AppWidgetManager.getInstance(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        httpHelper = new HttpHelper(this);
        
        //Reestablezo o idioma da aplicación.
        Util.changeLocale(this);
        
        // The preference may still name a favourite that has since been deleted, which the null
        // check below catches.
        widgetQuickForecastId = preferencesUtils.getWidgetQuickForecastId();
        
        if(widgetQuickForecastId != -1)
        {
        	DBHelper db = new DBHelper(this);
        	db.open();
        	singularEntity = db.get(widgetQuickForecastId);
        	db.close();
        	
        	/**
        	 * Este caso realízase si se elimina un favorito que estaba asociado ao widget.
        	 */
        	if(singularEntity == null)
        	{
        		widgetQuickForecastId = -1;
        		SharedPreferences.Editor editor = preferencesUtils.getSharedPreferences().edit();
        		// The value is written as a string, and resetting it to -1 makes later runs skip
        		// the database lookup and use the location.
        		editor.putString("widgetQuickForecastId", "-1");
        		editor.commit();
        	}
        }
        else
        {
        	singularEntity = null;
        }
        
        // Compares the id read in this run with the one print() last recorded. onPostExecute uses
        // it to decide whether the old forecast may stay visible after an error.
        sameLocation = widgetQuickForecastId == lastWidgetQuickForecastId;
        
        // Get references to the widget's components
        
        remoteViews4x2 = new RemoteViews(getPackageName(), R.layout.widget_layout_4x2);
        remoteViews4x1 = new RemoteViews(getPackageName(), R.layout.widget_layout_4x1);
        
        widget4x2 = new ComponentName(this, MeteoSIXWidgetProvider4x2.class);
        widget4x1 = new ComponentName(this, MeteoSIXWidgetProvider4x1.class);
        
                
        // Tapping the settings button opens the configuration activity. Request code 0 is shared
        // with the app intent, but the two target different components, so they stay distinct
        // PendingIntents.
        Intent configIntent = new Intent(this, MeteoSIXWidgetConfigure.class);   
        configIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
        PendingIntent pendingConfigIntent = PendingIntent.getActivity(this, 0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);        
        remoteViews4x2.setOnClickPendingIntent(R.id.settingsButton, pendingConfigIntent);
        remoteViews4x1.setOnClickPendingIntent(R.id.settingsButton, pendingConfigIntent);
        
        Intent appIntent = new Intent(this, MainActivity.class);
        appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_UPDATE_CURRENT, each run replaces the extra, so opening the app always passes
        // the id chosen in this run.
        appIntent.putExtra("widgetQuickForecastId", widgetQuickForecastId);
        PendingIntent pendingAppIntent = PendingIntent.getActivity(this, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews4x2.setOnClickPendingIntent(R.id.successLayout, pendingAppIntent);
        remoteViews4x1.setOnClickPendingIntent(R.id.successLayout, pendingAppIntent);
        
        remoteViews4x2.setTextViewText(R.id.loadingMessage, getString(R.string.gettingForecast));
        remoteViews4x1.setTextViewText(R.id.loadingMessage, getString(R.string.gettingForecast));
        
        // The reload button restarts this same service, which runs onStart again from the top.
        Intent updateIntent = new Intent(this, UpdateService.class);
        PendingIntent pendingUpdateIntent = PendingIntent.getService(this, 0, updateIntent, 0); 
        remoteViews4x2.setOnClickPendingIntent(R.id.reloadButton, pendingUpdateIntent);
        remoteViews4x1.setOnClickPendingIntent(R.id.reloadButton, pendingUpdateIntent);
        
        // Each run starts from the loading panel and hides any error left by the previous run.
        remoteViews4x2.setViewVisibility(R.id.errorLayout, View.GONE);
        remoteViews4x2.setViewVisibility(R.id.loadingLayout, View.VISIBLE);
        
        remoteViews4x1.setViewVisibility(R.id.errorLayout, View.GONE);
        remoteViews4x1.setViewVisibility(R.id.loadingLayout, View.VISIBLE);
        
        if(!hasBackground)
        {
        	remoteViews4x2.setImageViewResource(R.id.background, R.drawable.widget_background_sunny_no_radius);
        	remoteViews4x1.setImageViewResource(R.id.background, R.drawable.widget_background_sunny_no_radius);
        	hasBackground = true;
        }
        
        /**
         * Ao inicio deixo amosando o panel de carga ata que aparezan os datos.
         */        
        manager.updateAppWidget(widget4x2, remoteViews4x2); // Push update for this widget to the home screen
        manager.updateAppWidget(widget4x1, remoteViews4x1);
        
        //Hai algunha localidade favorita seleccionada ou localizo a usuario?
        if(singularEntity == null)
        {
        	// Without a favourite, the widget forecasts for wherever the device was last located.
        	Location myLocation = getLastKnownLocation();
			
        	/**
        	 * Non tes a localización activada ou non ten datos de localización.
        	 */
			if(myLocation == null)
			{
				// With no location there is nothing to ask for, so the run ends here without
				// starting either task.
				fillPanelOnError(R.string.noLocalizationWidget);
				manager.updateAppWidget(widget4x2, remoteViews4x2); // Push update for this widget to the home screen
				manager.updateAppWidget(widget4x1, remoteViews4x1);
				return;
			}

			// This entity carries only the point at first. Its id, name and municipality arrive
			// later from the locality callback, which may run before or after the forecast task.
			singularEntity = new SingularEntity();
			singularEntity.setPoint(new Point(myLocation.getLatitude(), myLocation.getLongitude()));
			
        	// The callback labels the widget "near <municipality>" when a locality is found, and
        	// otherwise falls back to the plain current-location label.
        	GetLocalityTask getLocalityTask = new GetLocalityTask(this, true) 
        	{
        		@Override
        		protected void onPostExecuteDelegate(SingularEntity theResult) 
				{
        			if(theResult != null)
        			{
            			singularEntity.setId(theResult.getId());
            			singularEntity.setName(getString(R.string.currentLocation));
            			singularEntity.setMunicipality(theResult.getMunicipality());
            			singularEntity.setProvince(theResult.getProvince());
            			
            			remoteViews4x2.setTextViewText(R.id.favoriteName, getString(R.string.near) + " " + singularEntity.getMunicipality());
                    	manager.updateAppWidget(widget4x2, remoteViews4x2);
                    	
                    	remoteViews4x1.setTextViewText(R.id.favoriteName, getString(R.string.near) + " " + singularEntity.getMunicipality());
                    	manager.updateAppWidget(widget4x1, remoteViews4x1);
        			}
        			else
        			{
        				remoteViews4x2.setTextViewText(R.id.favoriteName, getString(R.string.currentLocation));
                    	manager.updateAppWidget(widget4x2, remoteViews4x2);
                    	
                    	remoteViews4x1.setTextViewText(R.id.favoriteName, getString(R.string.currentLocation));
                    	manager.updateAppWidget(widget4x1, remoteViews4x1);	
        			}
				}
        	};
        	
        	getLocalityTask.execute(new Point(myLocation.getLatitude(), myLocation.getLongitude()));
        }
        else
        {
        	remoteViews4x2.setTextViewText(R.id.favoriteName, singularEntity.getName());
        	remoteViews4x1.setTextViewText(R.id.favoriteName, singularEntity.getName());
        }
        
        // The coordinates are split over two views: the opening parenthesis is attached to the
        // longitude and the closing one to the latitude.
        DecimalFormat df = CoordinateFormat.getInstance();
        remoteViews4x2.setTextViewText(R.id.lon, "(" + df.format(singularEntity.getPoint().getLongitude()));
        remoteViews4x2.setTextViewText(R.id.lat, df.format(singularEntity.getPoint().getLatitude()) + ")");
        
        remoteViews4x1.setTextViewText(R.id.lon, "(" + df.format(singularEntity.getPoint().getLongitude()));
        remoteViews4x1.setTextViewText(R.id.lat, df.format(singularEntity.getPoint().getLatitude()) + ")");
        
                    	
		// The fetch is started last so that every view it may change already has its click targets
		// and labels set.
		GetForecastPointTask getForecastTask = new GetForecastPointTask();
		getForecastTask.execute(singularEntity);
    }
    
    /**
     * Switches both widgets to the error panel with the given string resource, pushes them at
     * once, and schedules the retry display below.
     */
    private void fillPanelOnError(int message)
    {
        remoteViews4x2.setViewVisibility(R.id.errorLayout, View.VISIBLE);
        remoteViews4x2.setViewVisibility(R.id.loadingLayout, View.GONE);
        remoteViews4x2.setTextViewText(R.id.errorMessage, getString(message));
        
        remoteViews4x1.setViewVisibility(R.id.errorLayout, View.VISIBLE);
        remoteViews4x1.setViewVisibility(R.id.loadingLayout, View.GONE);
        remoteViews4x1.setTextViewText(R.id.errorMessage, getString(message));
        
        if(!hasBackground)
        {
        	// These are the rounded-corner variants, while onStart and print use the no-radius
        	// drawables.
        	remoteViews4x2.setImageViewResource(R.id.background, R.drawable.widget_background_sunny);
        	remoteViews4x1.setImageViewResource(R.id.background, R.drawable.widget_background_sunny);
        	hasBackground = true;
        }
        
    	manager.updateAppWidget(widget4x2, remoteViews4x2);
    	manager.updateAppWidget(widget4x1, remoteViews4x1);
		
    	// Four seconds after an error, UpdateTimeOnFailTask shows the success panel again if a
    	// forecast from an earlier run is still held. It runs on the main thread, like the reload
    	// and the fetch's result, so it never works on the fields at the same time as they do.
    	new Handler(Looper.getMainLooper()).postDelayed(new UpdateTimeOnFailTask(), 4000);
    }
    
    /**
     * If a forecast from an earlier run is still held, it brings back the success panel and
     * rebuilds it through print. The forecastFail flag set here lets print hide the values when
     * the place has changed since they were last shown.
     */
    private class UpdateTimeOnFailTask implements Runnable 
    {
        public void run() 
        {
        	if(forecastInfo != null)
        	{
	            remoteViews4x2.setViewVisibility(R.id.successLayout, View.VISIBLE);
	            remoteViews4x2.setViewVisibility(R.id.errorLayout, View.GONE);
	            remoteViews4x2.setViewVisibility(R.id.loadingLayout, View.GONE);
	            manager.updateAppWidget(widget4x2, remoteViews4x2);
	            
	            remoteViews4x1.setViewVisibility(R.id.successLayout, View.VISIBLE);
	            remoteViews4x1.setViewVisibility(R.id.errorLayout, View.GONE);
	            remoteViews4x1.setViewVisibility(R.id.loadingLayout, View.GONE);
	            manager.updateAppWidget(widget4x1, remoteViews4x1);
	            
	            forecastFail = true;
	            
        		print();
        	}
        }
    }
    
    /**
     * Fills both success panels from forecastInfo, nextDayForecastInfo and solarInfo. It sets
     * views but only pushes them itself on error, so callers must call updateAppWidget afterwards.
     */
    private void print()
    {  	
    	try
    	{    		
    		// When today's forecast is missing, the next day's forecast is used in its place.
    		if(forecastInfo == null)
    		{
    			forecastInfo = nextDayForecastInfo;
    		}
    		
        	if(forecastInfo == null)
        	{
        		fillPanelOnError(R.string.noDataConnectionPing);
        	}
        	else
        	{
            	if(GlobalVars.HIDE_WIDGET_FORECAST)
            	{
            		GlobalVars.HIDE_WIDGET_FORECAST = forecastFail;
            	}  
            	
            	// The hide flag is true only when a retry after failure would show a forecast
            	// recorded for a different place than the one last shown. In that case every
            	// forecast value below is made invisible rather than showing the old place's
            	// numbers.
            	GlobalVars.HIDE_WIDGET_FORECAST = widgetQuickForecastId != lastWidgetQuickForecastId && forecastFail;
            	// The flag set by UpdateTimeOnFailTask counts for this print only.
            	forecastFail = false;
            	lastWidgetQuickForecastId = widgetQuickForecastId;     	
        		
            	remoteViews4x2.setViewVisibility(R.id.successLayout, View.VISIBLE);
                remoteViews4x2.setViewVisibility(R.id.errorLayout, View.GONE);
                remoteViews4x2.setViewVisibility(R.id.loadingLayout, View.GONE);
                
                remoteViews4x1.setViewVisibility(R.id.successLayout, View.VISIBLE);
                remoteViews4x1.setViewVisibility(R.id.errorLayout, View.GONE);
                remoteViews4x1.setViewVisibility(R.id.loadingLayout, View.GONE);
                
                // Without solar data, hours from 8 to 20 count as daytime for choosing icons.
                int sunriseHours = 8;   
                int sunsetHours = 20;  
                
                if(solarInfo != null)
                {
                	// The hours are read from "HH:MM" strings. A sunrise at 07:45 gives 7, and
                	// because its minutes are above 0 it rounds up to 8, the first full daylight
                	// hour. A sunset at 21:00 gives 21, and because its minutes are 0 it drops to
                	// 20, the last full daylight hour.
                	sunriseHours = Integer.parseInt(solarInfo.getSunriseHour().substring(0, 2));
                	sunsetHours = Integer.parseInt(solarInfo.getSunsetHour().substring(0, 2));
                	
                	if(Integer.parseInt(solarInfo.getSunriseHour().substring(3, 5)) > 0)
                	{
                		sunriseHours++;
                	}
                	
                	if(Integer.parseInt(solarInfo.getSunsetHour().substring(3, 5)) == 0)
                	{
                		sunsetHours--;
                	}
                }
                
                // At 23:xx the widget shows hour 0 and the summary of the next day, so their
                // values come from the next day's forecast when it is held.
                ForecastInfo shownInfo = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 23 && nextDayForecastInfo != null ? nextDayForecastInfo : forecastInfo;
        		SkyState skyState = shownInfo.getSkyState();
        		Temperature temperature = shownInfo.getTemperature();
        		
        		if(GlobalVars.HIDE_WIDGET_FORECAST)
        		{
        			remoteViews4x2.setViewVisibility(R.id.forecastDateMessage, View.INVISIBLE);
        		}
        		else
        		{
        			remoteViews4x2.setViewVisibility(R.id.forecastDateMessage, View.VISIBLE);
        		}
        		
            	// The day's maximum and minimum are always written and are only hidden through
            	// visibility, so a later print can show them again.
            	remoteViews4x2.setTextViewText(R.id.currentForecastMaxTemperature, temperature.getMaxTemperature() + "º");
            	remoteViews4x2.setTextViewText(R.id.currentForecastMinTemperature, temperature.getMinTemperature() + "º");
            	
            	if(GlobalVars.HIDE_WIDGET_FORECAST)
        		{
            		remoteViews4x2.setViewVisibility(R.id.currentForecastMaxTemperature, View.INVISIBLE);
                	remoteViews4x2.setViewVisibility(R.id.currentForecastMinTemperature, View.INVISIBLE);
        		}
            	else
            	{
            		remoteViews4x2.setViewVisibility(R.id.currentForecastMaxTemperature, View.VISIBLE);
                	remoteViews4x2.setViewVisibility(R.id.currentForecastMinTemperature, View.VISIBLE);
            	}

                Calendar currentCalendar = Calendar.getInstance();
                // The widget shows the next full hour, not the current one. At 23:40 HOUR_OF_DAY
                // is 23, so correctHour wraps from 24 to 0. It is then used directly as an index
                // into the hourly skyState and temperature values of the shown day.
                int correctHour = currentCalendar.get(Calendar.HOUR_OF_DAY) + 1;            
                if(correctHour == 24)
                {
                    correctHour = 0;
                }

                /**
                 * Amosar a data (nome do día da semana e hora) correspondente ao día actual.
                 */
                Calendar dayCalendar = Calendar.getInstance();
                // The calendar is moved one hour ahead so the weekday matches correctHour. At
                // 23:40 it names the next day with 0h.
                dayCalendar.add(Calendar.HOUR_OF_DAY, 1);
                
                // The label is the weekday name followed by the hour, for example "<day> 14h" at
                // 13:20.
                remoteViews4x2.setTextViewText(R.id.currentForecastDate, getString(Util.getDayOfWeek(dayCalendar, false)) + " " + correctHour + "h");
                remoteViews4x1.setTextViewText(R.id.currentForecastDate, getString(Util.getDayOfWeek(dayCalendar, false)) + " " + correctHour + "h");
                
                // The background is chosen from the sky state of the shown hour, which replaces
                // the default image set in onStart.
                remoteViews4x2.setImageViewResource(R.id.background, Util.getCurrentBackgroundNoRadius(skyState.getValue(correctHour)));
                remoteViews4x1.setImageViewResource(R.id.background, Util.getCurrentBackgroundNoRadius(skyState.getValue(correctHour)));
                
                hasBackground = true;
                
                if(GlobalVars.HIDE_WIDGET_FORECAST)
        		{
                	 remoteViews4x2.setViewVisibility(R.id.currentSkyState, View.INVISIBLE);
                     remoteViews4x2.setViewVisibility(R.id.currentTemperature, View.INVISIBLE);
                     remoteViews4x1.setViewVisibility(R.id.currentSkyState, View.INVISIBLE);
                     remoteViews4x1.setViewVisibility(R.id.currentTemperature, View.INVISIBLE);
        		}
                else
                {
                	remoteViews4x2.setViewVisibility(R.id.currentSkyState, View.VISIBLE);
                	remoteViews4x2.setViewVisibility(R.id.currentTemperature, View.VISIBLE);
                	remoteViews4x1.setViewVisibility(R.id.currentSkyState, View.VISIBLE);
                    remoteViews4x1.setViewVisibility(R.id.currentTemperature, View.VISIBLE);
                }
                
                /**
                 * Na parte actual da view amósase obligatoriamente un elemento do día actual, polo que directamente
                 * asignamos os valores correspondentes a este día.
                 */
                
                String iconName = skyState.getValue(correctHour).getIconURL();
                // The icon name is the last path segment of the icon URL, with its last four
                // characters (the extension) removed and the rest lower-cased. For example
                // "a/b/X12.png" becomes "x12", which is then looked up as a drawable resource.
                String splitIconName[] = iconName.split("/");
                
                iconName = splitIconName[splitIconName.length - 1];
                iconName = iconName.substring(0, iconName.length() - 4).toLowerCase(Locale.getDefault());
                
                // With the default daytime of 8 to 20, hour 21 and hour 7 get the "n_" night icon,
                // while hours 8 and 20 keep the day icon.
                if(correctHour > sunsetHours || correctHour < sunriseHours)
                {
                	iconName = "n_" + iconName;
                }
                
                remoteViews4x2.setImageViewResource(R.id.currentSkyState, Util.getDrawableResourceId(iconName));
                remoteViews4x2.setTextViewText(R.id.currentTemperature, temperature.getValue(correctHour).getValue() + "º");
                
                remoteViews4x1.setImageViewResource(R.id.currentSkyState, Util.getDrawableResourceId(iconName));
                remoteViews4x1.setTextViewText(R.id.currentTemperature, temperature.getValue(correctHour).getValue() + "º");
                
            	if(GlobalVars.HIDE_WIDGET_FORECAST)
        		{
                	remoteViews4x2.setViewVisibility(R.id.reloadDateMessage, View.INVISIBLE);
        		}
            	else
            	{
            		remoteViews4x2.setViewVisibility(R.id.reloadDateMessage, View.VISIBLE);
            	}
                // The reload time is shown only on the 4x2 layout and uses the time of this print,
                // not the time of the forecast.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM - HH:mm", Locale.getDefault());
                remoteViews4x2.setTextViewText(R.id.reloadDateMessage, formatter.format(currentCalendar.getTime()));
                
                /**
                 * Calcular que horas se amosarán no resumo.
                 */
                int indexHour[] = Util.setSummaryIndex(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
                // Util.setSummaryIndex turns the current hour into hour indices for the summary
                // row. Loop position 0 fills slot 1, position 1 fills slot 2, and every later
                // position writes into slot 3.
                int skyStateId = -1;
                int temperatureId = -1;
                int hourId = -1;
                int dayId = -1;
                
                for(int i = 0; i < indexHour.length; i++)
                {
                	if(i == 0)
                	{
                		skyStateId = R.id.skyState1;
                		temperatureId = R.id.temperature1;
                		hourId = R.id.hour1;
                		dayId = R.id.day1;
                	}
                	else if(i == 1)
                	{
                		skyStateId = R.id.skyState2;
                		temperatureId = R.id.temperature2;
                		hourId = R.id.hour2;
                		dayId = R.id.day2;
                	}
                	else
                	{
                		skyStateId = R.id.skyState3;
                		temperatureId = R.id.temperature3;
                		hourId = R.id.hour3;
                		dayId = R.id.day3;
                	}
                	
                	
                	// A summary slot is filled only when its hour index is not earlier than
                	// correctHour. Slots for hours already passed take the else branch and are
                	// hidden, as are all slots while the hide flag is set.
                	if(indexHour[i] >= correctHour || GlobalVars.HIDE_WIDGET_FORECAST)
                	{
                		if(GlobalVars.HIDE_WIDGET_FORECAST)
                		{
                			remoteViews4x2.setViewVisibility(skyStateId, View.INVISIBLE);
                			remoteViews4x2.setViewVisibility(temperatureId, View.INVISIBLE);
                			remoteViews4x2.setViewVisibility(hourId, View.INVISIBLE);
                			remoteViews4x2.setViewVisibility(dayId, View.INVISIBLE);
                			
                			remoteViews4x1.setViewVisibility(skyStateId, View.INVISIBLE);
                			remoteViews4x1.setViewVisibility(temperatureId, View.INVISIBLE);
                			remoteViews4x1.setViewVisibility(hourId, View.INVISIBLE);
                			remoteViews4x1.setViewVisibility(dayId, View.INVISIBLE);
                		}
                		else
                		{                			
	                		remoteViews4x2.setViewVisibility(skyStateId, View.VISIBLE);
	                		remoteViews4x2.setViewVisibility(temperatureId, View.VISIBLE);
	                		remoteViews4x2.setViewVisibility(hourId, View.VISIBLE);
	                		remoteViews4x2.setViewVisibility(dayId, View.VISIBLE);
	                		
	                		remoteViews4x1.setViewVisibility(skyStateId, View.VISIBLE);
	                		remoteViews4x1.setViewVisibility(temperatureId, View.VISIBLE);
	                		remoteViews4x1.setViewVisibility(hourId, View.VISIBLE);
	                		remoteViews4x1.setViewVisibility(dayId, View.VISIBLE);
                		
	                		// theIndex indexes both the sky-state and temperature series, so the
	                		// two must have entries at the same hours.
	                		int theIndex = indexHour[i];
	                		
	                		
	                		remoteViews4x2.setTextViewText(dayId, getString(Util.getDayOfWeek(skyState.getValue(theIndex).getTimeInstant(), true)));                		
	                		remoteViews4x1.setTextViewText(dayId, getString(Util.getDayOfWeek(skyState.getValue(theIndex).getTimeInstant(), true)));
	                		
				            // Characters 11 and 12 of the time instant hold the hour of the day,
				            // which is parsed to choose the label and the night icon for that
				            // slot.
				            int numericHour = Integer.parseInt(skyState.getValue(theIndex).getTimeInstant().substring(11, 13));
				            iconName = skyState.getValue(theIndex).getIconURL();
				            splitIconName = iconName.split("/");
				            
				            iconName = splitIconName[splitIconName.length - 1];
				            iconName = iconName.substring(0, iconName.length() - 4).toLowerCase(Locale.getDefault());
				            
				            if(numericHour > sunsetHours || numericHour < sunriseHours)
				            {
				            	iconName = "n_" + iconName;
				            }	
				            
					        String value = temperature.getValue(theIndex).getValue();
					        String textHour = numericHour + "h";
					            
					        remoteViews4x2.setTextViewText(hourId, textHour);
					        
					        // A missing or empty temperature shows "-" in place of a number.
					        if(value != null && !value.equals(""))
					        {
					        	remoteViews4x2.setTextViewText(temperatureId, value + "º");
					        }
					        else
					        {
					        	remoteViews4x2.setTextViewText(temperatureId, "-");
					        }
					            
					        remoteViews4x2.setImageViewResource(skyStateId, Util.getDrawableResourceId(iconName));
					        	
					        // The 4x1 layout repeats the same derivation from the same index, so
					        // it gets the same hour, icon and temperature as the 4x2 layout.
					        numericHour = Integer.parseInt(skyState.getValue(theIndex).getTimeInstant().substring(11, 13));
				            iconName = skyState.getValue(theIndex).getIconURL();
				            splitIconName = iconName.split("/");
				            
				            iconName = splitIconName[splitIconName.length - 1];
				            iconName = iconName.substring(0, iconName.length() - 4).toLowerCase(Locale.getDefault());

				            if(numericHour > sunsetHours || numericHour < sunriseHours)
				            {
				            	iconName = "n_" + iconName;
				            }	
				            
					        value = temperature.getValue(theIndex).getValue();
					        textHour = numericHour + "h";
					            
					        remoteViews4x1.setTextViewText(hourId, textHour);
					        
					        if(value != null && !value.equals(""))
					        {
					        	remoteViews4x1.setTextViewText(temperatureId, value + "º");
					        }
					        else
					        {
					        	remoteViews4x1.setTextViewText(temperatureId, "-");
					        }
					            
					        remoteViews4x1.setImageViewResource(skyStateId, Util.getDrawableResourceId(iconName));
				        }
                	}
                	else
                	{
                		remoteViews4x2.setViewVisibility(skyStateId, View.INVISIBLE);
            			remoteViews4x2.setViewVisibility(temperatureId, View.INVISIBLE);
            			remoteViews4x2.setViewVisibility(hourId, View.INVISIBLE);
            			remoteViews4x2.setViewVisibility(dayId, View.INVISIBLE);
            			
            			remoteViews4x1.setViewVisibility(skyStateId, View.INVISIBLE);
            			remoteViews4x1.setViewVisibility(temperatureId, View.INVISIBLE);
            			remoteViews4x1.setViewVisibility(hourId, View.INVISIBLE);
            			remoteViews4x1.setViewVisibility(dayId, View.INVISIBLE);
                	}
                }
        	}
    	}
		catch(Exception e)
		{
			// Any parse or index error while building the panel ends here and is shown as a server
			// error. The forecast that could not be shown is dropped, so UpdateTimeOnFailTask does
			// not print it again.
			e.printStackTrace();
			forecastInfo = null;
			fillPanelOnError(R.string.serverErrorMessage);
		}
    }
    
    /**
     * Fetches and parses the forecast and solar data in the background, writes the service's
     * shared fields, and then picks an outcome on the main thread. A new instance is made for each
     * run, so forecastParsed starts false every time.
     */
    public class GetForecastPointTask extends AsyncTask<SingularEntity, Void, Void>
    {
    	private HttpHelper helper;
    	/**
    	 * True only once the forecast parser has returned without throwing, which tells
    	 * onPostExecute whether this response was a forecast at all.
    	 */
    	private boolean forecastParsed;
    	
    	@Override
    	protected void onPreExecute() 
    	{
    		// This helper is created on the main thread before the background work, and it is used
    		// only for the forecast request.
    		this.helper = new HttpHelper(UpdateService.this);
    	}

    	@Override
    	protected Void doInBackground(SingularEntity... params) 
    	{
    		// params[0] is the same object as singularEntity, since onStart passes that field to
    		// execute.
    		String forecastResponse = this.helper.requestGetForecastInfo(params[0], preferencesUtils.getForecastVariables());
    		
    		// The solar request goes through the service's own httpHelper, so the status code that
    		// onPostExecute checks comes from this request.
    		String solarResponse = httpHelper.requestGetSolarInfo(singularEntity);
    		
    		try 
    		{
    			Calendar currentCalendar = Calendar.getInstance();
    			int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
    			// Calendar.MONTH counts from 0, so 1 is added to compare with the month parsed
    			// from the forecast dates.
    			int currentMonth = currentCalendar.get(Calendar.MONTH) + 1;
    			int currentYear = currentCalendar.get(Calendar.YEAR);
    			
    			List<ForecastInfo> forecastInfos = new ForecastInfoParser(UpdateService.this).parse(forecastResponse);
    			forecastParsed = true;
    			
    			if(forecastInfos.size() > 0) 
    			{
    				forecastInfo = null;
    				
    				for(ForecastInfo info : forecastInfos)
    				{
    					// The date is read as "<word> DD/MM/YYYY": the part before the first slash
    					// is split on a space to get the day, and the month and year come from the
    					// next two parts.
    					String[] splitedDate = info.getDate().split("/");
    					
    					String dayWithHours = splitedDate[0];
    					
    					String day = dayWithHours.split(" ")[1];
    					
    					int theDay = Integer.parseInt(day);
    					int theMonth = Integer.parseInt(splitedDate[1]);
    					int theYear = Integer.parseInt(splitedDate[2]);
    					
    					if(theDay == currentDay && theMonth == currentMonth && theYear == currentYear)
    					{
    						forecastInfo = info;
    						
    						// Posicion do dia actual na lista.
    						int apartado = forecastInfos.indexOf(info);
    						// A next day is stored only when the matched day is not the last entry
    						// in the list.
    						if (apartado < forecastInfos.size()-1)
    						{
    							// Gardar o dia seguinte ao actual.
    							nextDayForecastInfo = forecastInfos.get(apartado + 1);
    						}
    						
    						break;
    					}
    				}
    				// When no entry matches today, the first day returned is shown.
    				if(forecastInfo == null)
    				{
    					forecastInfo = forecastInfos.get(0);
    				}
    			}
    			List<SolarInfo> solarInfos = new SolarInfoParser().parse(solarResponse);
    			if(solarInfos.size() > 0) 
    			{
    				solarInfo = null;
    			
    					for(SolarInfo info : solarInfos)
    					{
    						// The sunrise is read as "YYYY-MM-DD..." split on hyphens. The day is
    						// the first two characters of the third part.
    						String sunriseWithHours = info.getSunrise();
    						String[] splitedDate = sunriseWithHours.split("-");
    						int day = Integer.parseInt(splitedDate[2].substring(0,2));
    						int theMonth = Integer.parseInt(splitedDate[1]);
    						int theYear = Integer.parseInt(splitedDate[0]);
    						
        					if(day == currentDay && theMonth == currentMonth && theYear == currentYear)
        					{
        						solarInfo = info;
        						break;
        					}
    					}
    				
    			}
    		} 
			catch (APIErrorException e) 
    		{
				// Errors are only logged. Whatever fields were already set stay set, and
				// onPostExecute decides from forecastParsed and the fields what to show.
				e.printStackTrace();
			} 
    		catch (JSONException e) 
    		{
    			e.printStackTrace();
			}
    		catch (Exception e) 
    		{
				e.printStackTrace();
			}
			
    		return null;
    	}
    	
    	@Override
		protected void onPostExecute(Void result) 
		{
    		// Connection problems are checked first. When one is found, the error panel is shown
    		// and the parsed data is not printed.
    		boolean cleanPanel = false;
    		
    		if(!Util.haveInternet(UpdateService.this))
    		{
    			fillPanelOnError(R.string.noDataConnectionWidget);
    			cleanPanel = true;
    		}
    		else
    		{
    			// This status code leads to the ping error message, just like a missing connection
    			// does.
    			if(httpHelper.getStatusCode() == 1090)
    			{
    				fillPanelOnError(R.string.noDataConnectionPing);
    				cleanPanel = true;
    			}
    		}

    		if(cleanPanel)
    		{
    			// Forecast values from an earlier run stay under the error panel only when this
    			// run is for the same place and nothing is being hidden; otherwise they are
    			// cleared.
    			if(!sameLocation || GlobalVars.HIDE_WIDGET_FORECAST)
            	{
            		clearForecastPanel();
            	}
    		}
    		else
    		{
    			// An answer that is not a forecast, such as the API's error, drops the forecast held
    			// from an earlier run, which does not answer this request.
    			if(!forecastParsed)
    			{
    				forecastInfo = null;
    				nextDayForecastInfo = null;
    			}
    			// Nothing usable was parsed, so the place is reported as out of bounds or as an
    			// error.
    			if(forecastInfo == null && nextDayForecastInfo == null)
    			{
    				fillPanelOnError(R.string.outOfBoundsOrError);
    			}
    			else
    			{        	
		    		print();
	
					// print only sets the views, so these calls push the finished panels to both
					// widgets.
					manager.updateAppWidget(widget4x2, remoteViews4x2); // Push update for this widget to the home screen
					manager.updateAppWidget(widget4x1, remoteViews4x1); // Push update for this widget to the home screen
    			}
    		}
		}
    }
    
    /**
     * Limpa o panel de predicións no caso de erro.
     */
    private void clearForecastPanel()
    {
    	// The header items are hidden only on the 4x2 layout, while the summary slots are hidden
    	// on both layouts.
    	remoteViews4x2.setViewVisibility(R.id.currentForecastMaxTemperature, View.INVISIBLE);
    	remoteViews4x2.setViewVisibility(R.id.currentForecastMinTemperature, View.INVISIBLE);
    	remoteViews4x2.setViewVisibility(R.id.forecastDateMessage, View.INVISIBLE);
    	remoteViews4x2.setViewVisibility(R.id.reloadDateMessage, View.INVISIBLE);
    	remoteViews4x2.setViewVisibility(R.id.currentSkyState, View.INVISIBLE);
    	remoteViews4x2.setViewVisibility(R.id.currentTemperature, View.INVISIBLE);
    	
    	int skyStateId = -1;
        int temperatureId = -1;
        int hourId = -1;
        int dayId = -1;
    	
    	// Passes 1 and 2 hide slots 1 and 2, and every pass from 3 on hides slot 3.
    	for(int i = 1; i < 5; i++)
        {
        	if(i == 1)
        	{
        		skyStateId = R.id.skyState1;
        		temperatureId = R.id.temperature1;
        		hourId = R.id.hour1;
        		dayId = R.id.day1;
        	}
        	else if(i == 2)
        	{
        		skyStateId = R.id.skyState2;
        		temperatureId = R.id.temperature2;
        		hourId = R.id.hour2;
        		dayId = R.id.day2;
        	}
        	else
        	{
        		skyStateId = R.id.skyState3;
        		temperatureId = R.id.temperature3;
        		hourId = R.id.hour3;
        		dayId = R.id.day3;
        	}
    		
    		remoteViews4x2.setViewVisibility(skyStateId, View.INVISIBLE);
    		remoteViews4x2.setViewVisibility(temperatureId, View.INVISIBLE);
    		remoteViews4x2.setViewVisibility(hourId, View.INVISIBLE);
    		remoteViews4x2.setViewVisibility(dayId, View.INVISIBLE);
    		
    		remoteViews4x1.setViewVisibility(skyStateId, View.INVISIBLE);
    		remoteViews4x1.setViewVisibility(temperatureId, View.INVISIBLE);
    		remoteViews4x1.setViewVisibility(hourId, View.INVISIBLE);
    		remoteViews4x1.setViewVisibility(dayId, View.INVISIBLE);
        }
    }

    
    @Override
	public IBinder onBind(Intent intent) 
    {
		// The service is only ever started, never bound, so no binder is returned.
		return null;
	}
    
    private Location getLastKnownLocation() 
    {    

        // Returns the first non-null last-known fix in provider-list order, not the most recent or
        // most accurate one. It returns null when no provider has a fix.
        List<String> providers = locationManager.getAllProviders();

        Location bestLocation = null;
        
        for (String provider : providers) 
        {

            Location l = locationManager.getLastKnownLocation(provider);

            if (l != null) 
            {
            	bestLocation = l;
            	break;
            }
        }
        return bestLocation;
    }
}
