/*
 * Stand-in for AChartEngine's chart renderer: the settings of a line chart and a plain drawing of
 * it (titles, Y labels, X text labels, grid, axes, and each series' line and points within the
 * axis ranges). Text sizes and margins are in pixels; there is no legend, pan or zoom.
 */
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

public class XYMultipleSeriesRenderer {

	private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	private String chartTitle = "";
	private String xTitle = "";
	private String yTitle = "";
	private float chartTitleTextSize = 15;
	private float axisTitleTextSize = 12;
	private float labelsTextSize = 10;
	private float pointSize = 3;
	private int[] margins = { 20, 30, 10, 20 };
	/**
	 * Unset axis limits stay at 0 to 1 here, while AChartEngine fits any limit that is not set to
	 * the series data.
	 */
	private double xAxisMin;
	private double xAxisMax = 1;
	private double yAxisMin;
	private double yAxisMax = 1;
	private int yLabels = 5;
	private int axesColor = Color.LTGRAY;
	private int labelsColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private int marginsColor = Color.BLACK;
	private boolean showGrid;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private boolean antialiasing = true;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setChartTitle(String chartTitle) {
		this.chartTitle = chartTitle;
	}

	public void setXTitle(String xTitle) {
		this.xTitle = xTitle;
	}

	public void setYTitle(String yTitle) {
		this.yTitle = yTitle;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	/** No legend is drawn. */
	public void setLegendTextSize(float size) {
	}

	/** No legend is drawn. */
	public void setShowLegend(boolean showLegend) {
	}

	public void setPointSize(float pointSize) {
		this.pointSize = pointSize;
	}

	/** Top, left, bottom, right. */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	/** Only the X text labels are drawn on the X axis. */
	public void setXLabels(int xLabels) {
	}

	/** The number of steps between the Y labels. */
	public void setYLabels(int yLabels) {
		this.yLabels = yLabels;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	/** The chart does not pan. */
	public void setPanLimits(double[] panLimits) {
	}

	/** The chart does not zoom. */
	public void setZoomLimits(double[] zoomLimits) {
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	/** Draws the chart: titles and labels around the plot, which holds grid, axes and series. */
	public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset) {
		Paint paint = new Paint();
		paint.setAntiAlias(antialiasing);
		canvas.drawColor(marginsColor);

		float left = margins[1] + axisTitleTextSize * 1.5f;
		float top = margins[0] + chartTitleTextSize * 1.5f;
		float right = width - margins[3];
		float bottom = height - margins[2] - (axisTitleTextSize + labelsTextSize) * 1.5f;
		float xScale = (float) ((right - left) / (xAxisMax - xAxisMin));
		float yScale = (float) ((bottom - top) / (yAxisMax - yAxisMin));
		if (applyBackgroundColor) {
			paint.setColor(backgroundColor);
			canvas.drawRect(left, top, right, bottom, paint);
		}

		paint.setColor(labelsColor);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(chartTitleTextSize);
		canvas.drawText(chartTitle, width / 2f, margins[0] + chartTitleTextSize, paint);
		paint.setTextSize(axisTitleTextSize);
		canvas.drawText(xTitle, (left + right) / 2, height - margins[2], paint);
		canvas.save();
		canvas.rotate(-90, axisTitleTextSize, (top + bottom) / 2);
		canvas.drawText(yTitle, axisTitleTextSize, (top + bottom) / 2, paint);
		canvas.restore();

		// Labels, with a grid line at each
		paint.setTextSize(labelsTextSize);
		paint.setTextAlign(xLabelsAlign);
		for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
			float x = left + (float) (label.getKey() - xAxisMin) * xScale;
			paint.setColor(labelsColor);
			canvas.drawText(label.getValue(), x, bottom + labelsTextSize * 1.2f, paint);
			if (showGrid) {
				paint.setColor(axesColor);
				canvas.drawLine(x, top, x, bottom, paint);
			}
		}
		paint.setTextAlign(yLabelsAlign);
		// Gives yLabels + 1 labels spaced evenly from min to max, each printed to one decimal. For
		// example, min 0, max 10 and yLabels 5 give 0.0, 2.0, 4.0, 6.0, 8.0 and 10.0. AChartEngine
		// instead treats the count as approximate and picks rounded steps near it.
		for (int i = 0; i <= yLabels; i++) {
			double value = yAxisMin + i * (yAxisMax - yAxisMin) / yLabels;
			float y = bottom - (float) (value - yAxisMin) * yScale;
			paint.setColor(labelsColor);
			canvas.drawText(String.format("%.1f", value), left - 4, y + labelsTextSize / 3, paint);
			if (showGrid) {
				paint.setColor(axesColor);
				canvas.drawLine(left, y, right, y, paint);
			}
		}
		paint.setColor(axesColor);
		canvas.drawLine(left, top, left, bottom, paint);
		canvas.drawLine(left, bottom, right, bottom, paint);

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		paint.setStrokeWidth(2);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer renderer = seriesRenderers.get(s);
			paint.setColor(renderer.color);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) (series.getX(i) - xAxisMin) * xScale;
				float y = bottom - (float) (series.getY(i) - yAxisMin) * yScale;
				if (i == 0) {
					path.moveTo(x, y);
				} else {
					path.lineTo(x, y);
				}
				if (renderer.pointStyle == PointStyle.CIRCLE) {
					paint.setStyle(renderer.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, pointSize, paint);
				}
			}
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(path, paint);
		}
		canvas.restore();
	}
}
