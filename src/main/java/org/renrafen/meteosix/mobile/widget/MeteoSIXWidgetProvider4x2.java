/*
 * Answers each widget update by starting UpdateService with a bare intent; the widget ids passed
 * in are not forwarded.
 */
package org.renrafen.meteosix.mobile.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * Home-screen widget of 4x2 cells. UpdateService builds its views.
 */
public class MeteoSIXWidgetProvider4x2 extends AppWidgetProvider 
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 
	{
		context.startService(new Intent(context, UpdateService.class));
	}
}
