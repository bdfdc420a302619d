/*
 * Static helpers for a weather forecast app. They map sky states and icon URLs to drawable
 * resources, cut forecast data into the coming hourly values, and parse and format fixed-position
 * "yyyy-mm-dd" date strings. They also format numbers for display, apply the stored language, and
 * read package info and preference flags. The icon getters take the URL's last path segment, drop
 * a four-character extension, lowercase it, add a prefix and resolve it through
 * getDrawableResourceId. The value formatters either swap the decimal separator, based on the
 * default Locale that changeLocale sets, or round through getRoundedDoubleValue.
 */
package org.renrafen.meteosix.mobile.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.SingularEntity;
import org.renrafen.meteosix.mobile.model.forecast.SkyStateValues;
import org.renrafen.meteosix.mobile.model.weather.ForecastHourValue;
import org.renrafen.meteosix.mobile.model.weather.ForecastPoint;
import org.renrafen.meteosix.mobile.model.weather.ForecastVariable;

public class Util 
{
	/**
	 * Threshold below which a positive precipitation amount is shown as "<0.5" instead of being
	 * rounded. The field is not final, so getPrecipitationAmountValue uses whatever value it holds
	 * at call time.
	 */
	public static double ROUND_LOWER_LIMIT = 0.5;

	/**
	 * Preference key read by getDataWarningShow; an absent key counts as true.
	 */
	public static final String DATA_WARNING = "data_warning";
	
	/**
	 * Second key read by getDataWarningShow; both must be true for the warning to show.
	 */
	public static final String DATA_WARNING_SESSION = "data_warning_session";
	
	/**
	 * Comparisons are exact and case-sensitive. Any value not listed, including unknown ones,
	 * keeps the stormy background set just below.
	 */
	public static int getCurrentBackgroundNoRadius(SkyStateValues theSkyState)
	{
		int backgroundImage;
		
		backgroundImage = R.drawable.widget_background_stormy_no_radius;
		
		String value = theSkyState.getValue();
		if (value.equals("SUNNY")) 
		{
			backgroundImage = R.drawable.widget_background_sunny_no_radius;
		} 
		else if (value.equals("CLOUDY")) 
		{
			backgroundImage = R.drawable.widget_background_cloudy_no_radius;
		} 
		else if (value.equals("STORMS") || value.equals("STORM_THEN_CLOUDY")) 
		{
			backgroundImage = R.drawable.widget_background_stormy_no_radius;
		} 
		else if (value.equals("MID_CLOUDS")
				|| value.equals("HIGH_CLOUDS")
				|| value.equals("PARTLY_CLOUDY")
				|| value.equals("OVERCAST")) 
		{
			backgroundImage = R.drawable.widget_background_light_cloudy_no_radius;
		} 
		else if (value.equals("FOG") || value.equals("MIST")
				|| value.equals("FOG_BANK")) 
		{
			backgroundImage = R.drawable.widget_background_foggy_no_radius;
		} 
		else if (value.equals("SHOWERS")
				|| value.equals("OVERCAST_AND_SHOWERS")
				|| value.equals("DRIZZLE") || value.equals("RAIN")
				|| value.equals("RAIN_HALL") || value.equals("WEAK_RAIN")
				|| value.equals("WEAK_SHOWERS")) 
		{
			backgroundImage = R.drawable.widget_background_rainy_no_radius;
		} 
		else if (value.equals("INTERMITENT_SNOW") || value.equals("SNOW")
				|| value.equals("MELTED_SNOW")) 
		{
			backgroundImage = R.drawable.widget_background_snowy_no_radius;
		}
		
		return backgroundImage;
	}
	
	/**
	 * Only the first hourly value's icon URL is used. For example, ".../SUNNY.png" becomes
	 * "sunny", and "n_sunny" when theHour is 21–23 or 0–7. Hours 8 to 20 count as day.
	 */
	public static String getCurrentIconName(ForecastVariable skyState, int theHour)
	{
		String currentIcon = null;
		
		String temp1 = skyState.getValues().get(0).getIconURL();

		String splitTmp[] = temp1.split("/");

		currentIcon = splitTmp[splitTmp.length - 1];

		// Drops the last four characters, which covers a dot plus a three-letter extension such as
		// ".png".
		String tmpCurrentIcon = currentIcon
				.substring(0, currentIcon.length() - 4);
		String iconName = tmpCurrentIcon.toLowerCase();
		
		if ((theHour > 20) || (theHour < 8))
		{
			iconName = "n_"+iconName;
		}
		
		return iconName;
	}
	
	/**
	 * Returns {max, min} as the original strings, so their formatting is kept. Strict comparisons
	 * keep the first of equal values. For example, "12.5", "9", "15" gives {"15", "9"}. An empty
	 * list gives {null, null}.
	 */
	public static String[] getMaxMinTempValue(ForecastVariable temp)
	{
		String ans[] = new String[2];
		String max = null;
		String min = null;
		// Starts at -Double.MAX_VALUE because Double.MIN_VALUE is the smallest positive double,
		// and starting there would never record an all-negative maximum.
		double maxD = -Double.MAX_VALUE;
		double minD = Double.MAX_VALUE;
		double tempD;
		
		for(ForecastHourValue hourValue : temp.getValues())
		{
			tempD = Double.parseDouble(hourValue.getValue());
			
			if (tempD < minD)
			{
				min = hourValue.getValue();
				minD = tempD;
			}
			
			if (tempD > maxD)
			{
				max = hourValue.getValue();
				maxD = tempD;
			}
		}
		
		ans[0] = max;
		ans[1] = min;
		return ans;
	}
	
	/**
	 * Builds two new variables that copy the metadata of the current day's first two variables. It
	 * fills them with the current day's values from the next hour to 23, then the following day's
	 * values up to that same hour, stepping by hourlyBasis. The returned list always holds exactly
	 * these two variables.
	 */
	public static ArrayList<ForecastVariable> getNextQuickVariables(ForecastPoint theResult, int hourlyBasis) 
	{
		ArrayList<ForecastVariable> ans = new ArrayList<ForecastVariable>();

		Calendar today = Calendar.getInstance();

		// Begins at the next hour: at 14:30 currentHour is 15.
		int currentHour = today.get(Calendar.HOUR_OF_DAY) + 1;
		
		// Index of today in getForecastDays(): whole days from the first forecast day's midnight
		// to now. It is clamped to 0 below when the first forecast day lies in the future.
		int dayDifferent = getDaysOfDifference(
				Util.getCalendar(theResult.getForecastDays().get(0).getDay()),
				today);
		
		if (dayDifferent < 0)
		{
			dayDifferent = 0;
		}
		
		// At 23:xx the next hour is 0 of the next day, so the index moves on to the following
		// forecast day.
		if(currentHour == 24)
		{
			currentHour = 0;
			dayDifferent += 1;
		}
		
		ForecastVariable temp = theResult.getForecastDays()
				.get(dayDifferent).getForecastVariables().get(0);
		ForecastVariable tempVar = new ForecastVariable();
		tempVar.setName(temp.getName());
		tempVar.setModel(temp.getModel());
		tempVar.setGrid(temp.getGrid());
		tempVar.setModelRun(temp.getModelRun());
		tempVar.setModuleUnits(temp.getModuleUnits());
		tempVar.setDirectionUnits(temp.getDirectionUnits());
		tempVar.setUnits(temp.getUnits());
		tempVar.setValues(new ArrayList<ForecastHourValue>());

		ForecastVariable temp2 = theResult.getForecastDays()
				.get(dayDifferent).getForecastVariables().get(1);
		ForecastVariable tempVar2 = new ForecastVariable();
		tempVar2.setName(temp2.getName());
		tempVar2.setModel(temp2.getModel());
		tempVar2.setGrid(temp2.getGrid());
		tempVar2.setModelRun(temp2.getModelRun());
		tempVar2.setModuleUnits(temp2.getModuleUnits());
		tempVar2.setDirectionUnits(temp2.getDirectionUnits());
		tempVar2.setUnits(temp2.getUnits());
		tempVar2.setValues(new ArrayList<ForecastHourValue>());

		// Hour of the day's first value, read from characters 11–12 of its timestamp. The loop
		// below finds hour i at list position i - initH.
		int initH = Integer.parseInt(temp.getValues().get(0).getHour().substring(11, 13));

		// A request before the first available hour starts at that first hour instead.
		if (currentHour < initH)
		{
			currentHour = initH;
		}

		// Only forecast-day indexes 0–2 are filled; from index 3 on, both variables come back with
		// empty value lists. For example, initH 0, currentHour 15 and hourlyBasis 3 take hours 15,
		// 18 and 21.
		if (dayDifferent < 3) 
		{
			for (int i = currentHour; i <= 23; i+=hourlyBasis)
			{
				tempVar.getValues().add(
						theResult.getForecastDays()
								.get(dayDifferent).getForecastVariables()
								.get(0).getValues()
								.get(i - initH));

				tempVar2.getValues().add(
						theResult.getForecastDays()
								.get(dayDifferent).getForecastVariables()
								.get(1).getValues()
								.get(i - initH));
			}

			// The next-day part runs only while index dayDifferent + 1 is at most 2. It starts at
			// currentHour % hourlyBasis so it stays on the same step grid: with 15 and 3, i runs
			// 0, 3, … 15. It uses list position i directly, without the initH offset used above.
			if (dayDifferent < 2) 
			{
				for (int i = currentHour % hourlyBasis; i <= currentHour; i+=hourlyBasis)
				{
					tempVar.getValues()
							.add(theResult
									.getForecastDays()
									.get(dayDifferent + 1)
									.getForecastVariables().get(0)
									.getValues().get(i));

					tempVar2.getValues()
							.add(theResult
									.getForecastDays()
									.get(dayDifferent + 1)
									.getForecastVariables().get(1)
									.getValues().get(i));
				}
			}
		}
		
		ans.add(tempVar);
		ans.add(tempVar2);

		return ans;
	}
	
	/**
	 * Integer division truncates toward zero: 30 hours apart gives 1, and date1 12 hours after
	 * date2 gives 0.
	 */
	public static int getDaysOfDifference(Calendar date1, Calendar date2)
	{
		 long date1Timestamp = date1.getTimeInMillis();   
		 long date2Timestamp = date2.getTimeInMillis();   

		 // Whole days from date1 to date2; negative when date1 is later
		 return (int) ((date2Timestamp - date1Timestamp) / 86400000L);
	}
	
	/**
	 * 
	 * @param theDay in yyyy-mm-dd
	 * @return
	 */
	public static Calendar getCalendar(String theDay)
	{
		// Reads fixed positions, so the input must be zero-padded "yyyy-mm-dd"; characters after
		// position 10 are ignored.
		Calendar day = Calendar.getInstance();
		
		int year = Integer.parseInt(theDay.substring(0, 4));
		int month = Integer.parseInt(theDay.substring(5, 7));
		int myDay = Integer.parseInt(theDay.substring(8,10));
		
		day.set(Calendar.DAY_OF_MONTH, myDay);
		day.set(Calendar.MONTH, month-1);
		day.set(Calendar.YEAR, year);
		
		// Clearing the time fields makes the result midnight in the default time zone, which
		// getNextQuickVariables relies on to count days from the start of the first forecast day.
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		
		return day;
	}
	
	/**
	 * Returns the string resource id of the weekday, abbreviated when small is true, or 0 if no
	 * case matches.
	 */
	public static int getDayOfWeek(Calendar theDay, boolean small)
	{
		int id = 0;
		switch(theDay.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY: id = (!small)?R.string.sunday:R.string.sundayAbbr; break;
			case Calendar.MONDAY: id = (!small)?R.string.monday:R.string.mondayAbbr; break;
			case Calendar.TUESDAY: id = (!small)?R.string.tuesday:R.string.tuesdayAbbr; break;
			case Calendar.WEDNESDAY: id = (!small)?R.string.wednesday:R.string.wednesdayAbbr; break;
			case Calendar.THURSDAY: id = (!small)?R.string.thursday:R.string.thursdayAbbr; break;
			case Calendar.FRIDAY: id = (!small)?R.string.friday:R.string.fridayAbbr; break;
			case Calendar.SATURDAY: id = (!small)?R.string.saturday:R.string.saturdayAbbr; break;
		}
		return id;
	}
	
	/**
	 * Same lookup from a "yyyy-mm-dd" string. The time of day stays at the current time, which
	 * does not change the weekday.
	 */
	public static int getDayOfWeek(String day, boolean small)
	{
		Calendar theDay = Calendar.getInstance();

		int year = Integer.parseInt(day.substring(0, 4));
		int month = Integer.parseInt(day.substring(5, 7));
		int myDay = Integer.parseInt(day.substring(8, 10));

		theDay.set(Calendar.DAY_OF_MONTH, myDay);
		theDay.set(Calendar.MONTH, month - 1);
		theDay.set(Calendar.YEAR, year);
		
		int id = 0;
		switch(theDay.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY: id = (!small)?R.string.sunday:R.string.sundayAbbr; break;
			case Calendar.MONDAY: id = (!small)?R.string.monday:R.string.mondayAbbr; break;
			case Calendar.TUESDAY: id = (!small)?R.string.tuesday:R.string.tuesdayAbbr; break;
			case Calendar.WEDNESDAY: id = (!small)?R.string.wednesday:R.string.wednesdayAbbr; break;
			case Calendar.THURSDAY: id = (!small)?R.string.thursday:R.string.thursdayAbbr; break;
			case Calendar.FRIDAY: id = (!small)?R.string.friday:R.string.fridayAbbr; break;
			case Calendar.SATURDAY: id = (!small)?R.string.saturday:R.string.saturdayAbbr; break;
		}
		return id;
	}
	
	/**
	 * Reorders "yyyy-mm-dd" into "dd/mm/yyyy" by slicing alone; nothing is validated.
	 */
	public static String getDate(String theDate)
	{
		String year = theDate.substring(0, 4);
		String month = theDate.substring(5, 7);
		String day = theDate.substring(8, 10);
		
		return day+"/"+month+"/"+year;
	}
	
	/**
	 * Produces "<weekday> dd/mm/yyyy" with the localized full weekday name. checkIfCurrentDay
	 * parses this layout by taking the second space-separated token.
	 */
	public static String getDate(Context context, String theDate)
	{
		String year = theDate.substring(0, 4);
		String month = theDate.substring(5, 7);
		String day = theDate.substring(8, 10);
		
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
		cal.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		cal.set(Calendar.YEAR, Integer.parseInt(year));
		
		String dayStr = "";
		switch (cal.get(Calendar.DAY_OF_WEEK)) 
		{
			case Calendar.SUNDAY:
				dayStr = context.getResources().getString(R.string.sunday);
				break;
			case Calendar.MONDAY:
				dayStr = context.getResources().getString(R.string.monday);
				break;
			case Calendar.TUESDAY:
				dayStr = context.getResources().getString(R.string.tuesday);
				break;
			case Calendar.WEDNESDAY:
				dayStr = context.getResources().getString(R.string.wednesday);
				break;
			case Calendar.THURSDAY:
				dayStr = context.getResources().getString(R.string.thursday);
				break;
			case Calendar.FRIDAY:
				dayStr = context.getResources().getString(R.string.friday);
				break;
			case Calendar.SATURDAY:
				dayStr = context.getResources().getString(R.string.saturday);
				break;
			default:
				break;
		}
		return dayStr + " " + day + "/" + month + "/" + year;
		
	}
	
	/**
	 * Characters 11–15, the "HH:mm" part after the date and its separator.
	 */
	public static String getHour(String theDate)
	{
		return theDate.substring(11, 16);
	}
	
	/**
	 * Formats with the pattern "dd/MM/yyyy", so day and month are zero-padded.
	 */
	public static String getDate(Calendar theDate)
	{
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
		return sdf.format(theDate.getTime());
	}
	
	/**
	 * Only the minutes are padded: 9:05 gives "9:05" and 14:30 gives "14:30". The hour is never
	 * padded.
	 */
	public static String getHour(Calendar theDate)
	{
		String min = ""+theDate.get(Calendar.MINUTE);
		
		if (min.length() == 1)
		{
			min = "0"+min;
		}
		return theDate.get(Calendar.HOUR_OF_DAY)+":"+min;
	}
	
	/**
	 * True when the active network is connected or connecting, whatever its type; both flags are
	 * always set together.
	 */
	public static boolean haveInternet(Context context) 
	{
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting())
		{
			haveConnectedWifi = true;
			haveConnectedMobile = true;
		}

		return haveConnectedWifi || haveConnectedMobile;
	}
	
	/**
	 * Looks the name up as a field of R.drawable. Returns -1 when no field matches; the icon
	 * getters then return no drawable.
	 */
	public static int getDrawableResourceId(String resourceName)
    {
    	int ans = -1;
    	
    	try {
			// getInt(null) works because R.drawable fields are static. A missing name raises an
			// exception, which is printed here and leaves ans at -1.
			ans = R.drawable.class.getField(resourceName).getInt(null);
		} catch (Exception e) 
    	{
			e.printStackTrace();
		}
    	
    	return ans;
    }
	
	// The drawable of that name, or null when R.drawable has none.
	private static Drawable getDrawable(Context context, String resourceName)
	{
		int id = getDrawableResourceId(resourceName);
		return id == -1 ? null : context.getResources().getDrawable(id);
	}
	
	/**
	 * The "n_" prefix is added unless the segment before the file name is "day". For example,
	 * ".../night/RAIN.png" resolves "n_rain". A null or empty icon string returns null without a
	 * lookup.
	 */
	public final static Drawable getSkyStateIcon(Context context, String theIcon)
	{
		Drawable d = null;
		
		if (theIcon != null && !theIcon.equals(""))
		{
			String split[] = theIcon.split("/");

			String icon = split[split.length-1];
			icon = icon.substring(0, icon.length() - 4);
			icon = icon.toLowerCase();

			boolean day = (split[split.length - 2].equals("day"));
			
			if (!day)
			{
				icon = "n_" + icon;
			}

			d = getDrawable(context, icon);
		}
		
		return d;
	}
	
	/**
	 * Wind icons use a "w_" prefix on the lowercased file name without its extension: ".../N.png"
	 * resolves "w_n".
	 */
	public final static Drawable getWindIcon(Context context, String theIcon)
	{
		Drawable d = null;
		
		if (theIcon != null && !theIcon.equals(""))
		{
			String split[] = theIcon.split("/");

			String icon = split[split.length-1];
			icon = icon.substring(0, icon.length() - 4);
			icon = icon.toLowerCase();

			icon = "w_" + icon;

			d = getDrawable(context, icon);
		}
		
		return d;
	}
	
	/**
	 * No prefix is added, so the lowercased file name without its extension must itself be a
	 * drawable name.
	 */
	public final static Drawable getSignificativeWaveHeightIcon(Context context, String theIcon)
	{
		Drawable d = null;
		
		if (theIcon != null && !theIcon.equals(""))
		{
			String split[] = theIcon.split("/");

			String icon = split[split.length-1];
			icon = icon.substring(0, icon.length() - 4);
			icon = icon.toLowerCase();
			
			d = getDrawable(context, icon);
		}
		
		return d;
	}
	
	/**
	 * Same resolution as the wave height icon: the lowercased file name without its extension, no
	 * prefix.
	 */
	public final static Drawable getMeanWaveDirectionIcon(Context context, String theIcon)
	{
		Drawable d = null;
		
		if (theIcon != null && !theIcon.equals(""))
		{
			String split[] = theIcon.split("/");

			String icon = split[split.length-1];
			icon = icon.substring(0, icon.length() - 4);
			icon = icon.toLowerCase();

			d = getDrawable(context, icon);
		}
		
		return d;
	}
	
	/**
	 * Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2. The input must use '.', since
	 * Double.parseDouble does not accept a decimal comma.
	 */
	private final static String getRoundedDoubleValue (String theValue)
	{
		// Returns the whole-number string, for example "12.6" gives "13".
		String ans = theValue;
		
		double tempD = Double.parseDouble(ans);
		
		ans = String.valueOf(Math.round(tempD));
		
		return ans;
	}
	
	/**
	 * With decimals the string keeps its digits and only its separator is swapped; otherwise it is
	 * rounded to a whole number.
	 */
	public final static String getSignificantWaveHeightValue(String theValue, boolean decimals)
	{
		String ans = theValue;
		
		if (decimals)
		{
			ans = getInternationalizedDecimalValues(ans);
		}
		else
		{
			ans = getRoundedDoubleValue(ans);
		}
		
		return ans;
	}
	
	/**
	 * Without decimals, a small positive amount stays visible: 0.3 gives "<0.5" ("<0,5" outside
	 * English), 0 gives "0", and 0.7 gives "1".
	 */
	public final static String getPrecipitationAmountValue(String theValue, boolean decimals)
	{
		String ans = theValue;

		if (decimals) 
		{
			ans = getInternationalizedDecimalValues(ans);
		} 
		else 
		{
			double tempD = Double.parseDouble(ans);
			if (tempD > 0 && tempD < ROUND_LOWER_LIMIT) 
			{
				// The string concatenation gives "<0.5", and the separator swap then localizes it.
				ans = getInternationalizedDecimalValues("<" + ROUND_LOWER_LIMIT);
			} 
			else 
			{
				ans = getRoundedDoubleValue(ans);
			}
		}

		return ans;
	}
	
	public final static String getWindValue(String theValue, boolean decimals)
	{
		String ans = theValue;
		
		if (decimals)
		{
			ans = getInternationalizedDecimalValues(ans);
		}
		else
		{
			ans = getRoundedDoubleValue(ans);
		}
		
		return ans;
	}
	
	public final static String getCloudsValue(String theValue, boolean decimals)
	{
		String ans = theValue;
		
		if (decimals)
		{
			ans = getInternationalizedDecimalValues(ans);
		}
		else
		{
			ans = getRoundedDoubleValue(ans);
		}
		
		return ans;
	}
	
	public final static String getRelativeHumidityValue(String theValue, boolean decimals)
	{
		String ans = theValue;
		
		if (decimals)
		{
			ans = getInternationalizedDecimalValues(ans);
		}
		else
		{
			ans = getRoundedDoubleValue(ans);
		}
		
		return ans;
	}
	
	public final static String getSeaWaterSalinityValue(String theValue, boolean decimals)
	{
		String ans = theValue;
		
		if (decimals)
		{
			ans = getInternationalizedDecimalValues(ans);
		}
		else
		{
			ans = getRoundedDoubleValue(ans);
		}
		
		return ans;
	}
	
	/**
	 * Only the default language "en" gets '.'; every other language gets ','. All occurrences are
	 * replaced, so "1.25" becomes "1,25" under "gl".
	 */
	private static String getInternationalizedDecimalValues(String toParse)
	{
		String ans = toParse;
		
		if (Locale.getDefault().getLanguage().equals("en")) 
		{
			ans = ans.replace(",", ".");
		}
		else
		{
			ans = ans.replace(".", ",");
		}
		
		return ans;
	}
	
	/**
	 * Reads "language", defaulting to "gl". It sets the JVM default Locale, which the decimal
	 * formatting above reads, and updates the base context's resources. Writing the value back
	 * stores "gl" when nothing was set.
	 */
	public static void changeLocale(ContextWrapper context)
	{
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);

        String langOpt = pref.getString("language", "gl");
        Locale locale = new Locale(langOpt);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getBaseContext().getResources().updateConfiguration(config,
        		context.getBaseContext().getResources().getDisplayMetrics());

        SharedPreferences.Editor prefsEditor = pref.edit();
        prefsEditor.putString("language", langOpt);
        prefsEditor.commit();
	}
	
	/**
	 * Picks three later hours for summary columns: for example 10 gives 12, 16, 20, and 20–22 give
	 * 21, 22, 23. At 23 it returns 6, 12, 18, the same as 0–3. Values below 0 fall into the first
	 * branch, and values above 23 into the last.
	 */
	public static int[] setSummaryIndex(int currentHour) 
	{
		int index[] = new int[3];

		if (currentHour <= 3) 
		{
			index[0] = 6;
			index[1] = 12;
			index[2] = 18;
		} 
		else if (currentHour <= 7) 
		{
			index[0] = 9;
			index[1] = 14;
			index[2] = 19;
		} 
		else if (currentHour <= 11) 
		{
			index[0] = 12;
			index[1] = 16;
			index[2] = 20;
		} 
		else if (currentHour <= 14) 
		{
			index[0] = 15;
			index[1] = 18;
			index[2] = 21;
		} 
		else if (currentHour <= 17) 
		{
			index[0] = 18;
			index[1] = 20;
			index[2] = 22;
		} 
		else if (currentHour == 18) 
		{
			index[0] = 19;
			index[1] = 21;
			index[2] = 23;
		} 
		else if (currentHour == 19) 
		{
			index[0] = 20;
			index[1] = 22;
			index[2] = 23;
		} 
		else if (currentHour == 23) 
		{
			index[0] = 6;
			index[1] = 12;
			index[2] = 18;
		} 
		else 
		{
			index[0] = 21;
			index[1] = 22;
			index[2] = 23;
		}

		return index;
	}
	
	/**
	 * A favorite always gets the favorite marker, whatever its type. For other entities, a type
	 * other than "locality" or "beach" returns null.
	 */
	public static BitmapDescriptor getMarkerIcon(SingularEntity sE, boolean isFavorite)
	{
		BitmapDescriptor ans = null;

		if (isFavorite)
		{
			ans = BitmapDescriptorFactory.fromResource(R.drawable.marker_favorite_map);
		} 
		else 
		{
			if (sE.getType().equals("locality")) 
			{
				ans = BitmapDescriptorFactory.fromResource(R.drawable.marker_eesspp_map);
			} 
			else if (sE.getType().equals("beach")) 
			{
				ans = BitmapDescriptorFactory.fromResource(R.drawable.marker_beach_map);
			}
		}

		return ans;
	}
	
	public static double knotsToKMH(double knots) 
	{
		// One knot is 1.852 km/h.
		return 1.852 * knots;
	}

	public static double knotsToMS(double knots) 
	{
		// One knot is about 0.514444 m/s, which is 1.852 / 3.6.
		return 0.514444 * knots;
	}

	public static double knotsToMPH(double knots)
	{
		// One knot is about 1.15078 statute miles per hour.
		return 1.15077945054 * knots;
	}
	
	/**
	 * Prefixes "ms_" to the version name; if the package lookup fails the result stays "ms_0".
	 */
	public final static String getPackageVersionName(Context context)
	{
		String versionName = "ms_0";
		PackageInfo pinfo;
		try
		{
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionName = "ms_"+pinfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		return versionName;
	}
	
	/**
	 * Returns 0 when the package lookup fails.
	 */
	public final static int getPackageVersionCode(Context context)
	{
		int versionCode = 0;
		PackageInfo pinfo;
		try
		{
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionCode = pinfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}
		
		return versionCode;
	}
	
	/**
	 * The warning shows only while both flags are true; either one set to false hides it.
	 */
	public static final boolean getDataWarningShow(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean ans1 = preferences.getBoolean(DATA_WARNING, true);
		boolean ans2 = preferences.getBoolean(DATA_WARNING_SESSION, true);

		return ans1&&ans2;
	}
    
    /**
     * Expects "<word> dd/mm/yyyy", as produced by getDate(Context, String). The parts are compared
     * as numbers, so "05" matches day 5.
     */
    public static boolean checkIfCurrentDay(String dateText){
        int dayNumber = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int monthNumber = Calendar.getInstance().get(Calendar.MONTH)+1;
        int yearNumber = Calendar.getInstance().get(Calendar.YEAR);
        String date = dateText.split(" ")[1];
        if (dayNumber == Integer.parseInt(date.split("/")[0])) {
            if (monthNumber == Integer.parseInt(date.split("/")[1])) {
                if (yearNumber == Integer.parseInt(date.split("/")[2])) {
                    return true;
                }
            }
        }
        return false;
    }
}
