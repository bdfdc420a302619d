package org.renrafen.meteosix.mobile.widget;

/**
 * Home-screen widget of 4x1 cells. It updates as the 4x2 one does: UpdateService builds both.
 */
public class MeteoSIXWidgetProvider4x1 extends MeteoSIXWidgetProvider4x2 
{
}
