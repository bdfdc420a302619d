/*
 * Keeps the forecast data last shown for one place in a single process-wide instance that expires
 * after fifteen minutes. Callers obtain it through getInstance and store either a quick bundle
 * (forecast, solar and tides) or a detail bundle (forecast and variables) through one of the set
 * overloads. Every getter except getForecastVariables returns null before any set call, after
 * disableCache, or once getInstance has swapped in a fresh instance.
 */
package org.renrafen.meteosix.mobile.util;

import java.util.Calendar;
import java.util.List;

import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.forecast.ForecastInfo;
import org.renrafen.meteosix.mobile.model.forecast.ForecastVariablesUtils;
import org.renrafen.meteosix.mobile.model.solarinfo.SolarInfo;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;

public class FavouritesForecastCache {

    /** Singleton class instance */
    private static FavouritesForecastCache mInstance = null;
    
    /**
     * Lifetime in seconds: 15 × 60 = 900.
     */
    private static int TIME_FOR_CACHE = (15*60);

    /**
     * Starts true, so a new instance reports no data until one of the set methods runs.
     */
    private boolean mDisableCache = true;

    private List<ForecastInfo> mForecastInfos;

    private List<TidesInfo> mTidesInfos;

    private List<SolarInfo> mSolarInfos;

    private List<ForecastVariablesUtils.Variable> forecastVariables;

    private Calendar mCreationDate;

    private SingularEntity mSingularEntity;

    private String mType;

    private FavouritesForecastCache (Calendar creationDate) {

        this.mCreationDate = creationDate;
    }

    public static FavouritesForecastCache getInstance(){
        
        Calendar now = Calendar.getInstance();
    	
        if (mInstance == null) {
            mInstance = new FavouritesForecastCache(now);
        }
        
        // Age is counted in whole seconds, truncated, and replacement needs strictly more than
        // 900. An instance created at 10:00:00.000 survives a call at 10:15:00.999 (900 s) and is
        // replaced at 10:15:01 (901 s) by an empty, disabled one.
        if(((now.getTimeInMillis()-mInstance.getCreationDate().getTimeInMillis())/1000)>TIME_FOR_CACHE){
            mInstance = new FavouritesForecastCache(now);
        }

        return mInstance;
    }

    public List<ForecastInfo> getForecastInfo(){

        if(mDisableCache){
            return null;
        }
        else{
            return mForecastInfos;
        }
    }

    public List<SolarInfo> getSolarInfo(){

        if(mDisableCache){
            return null;
        }
        else{
            return mSolarInfos;
        }
    }

    public List<TidesInfo> getTidesInfo(){

        if(mDisableCache){
            return null;
        }
        else{
            return mTidesInfos;
        }
    }

    /**
     * Unlike the other data getters, this ignores mDisableCache and returns whatever the last
     * detail set stored.
     */
    public List<ForecastVariablesUtils.Variable> getForecastVariables() {

        return forecastVariables;
    }

    public SingularEntity getSingularEntity() {

        if(mDisableCache){
            return null;
        }
        else{
            return mSingularEntity;
        }
    }

    public Calendar getCreationDate() {

        return mCreationDate;
    }

    public String getType() {

        return mType;
    }

    /**
     * Fields filled only by the other overload, such as forecastVariables, keep their previous
     * values.
     */
    public void set(List<ForecastInfo> forecastInfo, List<SolarInfo> solarInfo, List<TidesInfo> tidesInfo, SingularEntity singularEntity) {

        this.mForecastInfos = forecastInfo;
        this.mSolarInfos = solarInfo;
        this.mTidesInfos = tidesInfo;
        this.mSingularEntity = singularEntity;
        this.mType = "quick";
        mDisableCache = false;
    }

    /**
     * mSolarInfos and mTidesInfos are left as the last quick set stored them.
     */
    public void set(List<ForecastInfo> forecastInfo, List<ForecastVariablesUtils.Variable> forecastVariables, SingularEntity singularEntity) {

        this.mForecastInfos = forecastInfo;
        this.forecastVariables = forecastVariables;
        this.mSingularEntity = singularEntity;
        this.mType = "detail";
        mDisableCache = false;
    }

    public void disableCache(){

        mDisableCache = true;
    }

    public boolean isActive(){

        return !mDisableCache;
    }
}
