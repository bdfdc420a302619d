/*
 * Stand-in for AChartEngine's point styles: the one style the app draws.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
