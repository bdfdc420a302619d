package org.renrafen.meteosix.mobile.model.tidesinfo.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.renrafen.meteosix.mobile.R;
import org.renrafen.meteosix.mobile.model.tidesinfo.TidesInfo;

/**
 * Vista que muestra la evolución de la marea a lo largo del día.
 * 
 */
public class TidesChartView { 	
	private Context context;
	private List<String> hours;
	private List<Double> values;
	private String units;
	private String date;
	
	public TidesChartView(Context context, TidesInfo tidesInfo, String date) {
		this.context = context;
		// Keeps the same list objects the getters return, so later changes to them show in the
		// next chart built.
		this.hours = tidesInfo.getHours();
		this.values = tidesInfo.getValues();
		this.units = tidesInfo.getUnits();
		this.date = date;
	}
	
	/** Obtiene el nombre de la gráfica */
	public String getName() {
		return context.getString(R.string.tides_graph_title);
	}

	/** Obtiene la descripción de la gráfica */
	public String getDesc() {
		return "";
	}
	
	/**
	 * Construye la vista generada con la gráfica de la predicción.
	 * @return La vista generada con la gráfica de la predicción.
	 */
	public GraphicalView execute() {
		// Uses the context given to the constructor.
		return execute(context);
	}

	/** Devuelve la vista generada con la gráfica de la predicción. */
	public GraphicalView execute(Context context) {
		// One series. titles, colors and styles must have the same length, since buildDataset and
		// buildRenderer each loop over one of them.
		String[] titles = new String[] { context.getString(R.string.tides_graph_line) };
		
		List<double[]> x = new ArrayList<double[]>();
		x.add(new double[values.size()]);
		
		List<double[]> y = new ArrayList<double[]>();
		y.add(new double[values.size()]);
		
		double maxValue = -Double.MAX_VALUE;
		double minValue = Double.MAX_VALUE;
		
		for (int i = 0; i < values.size(); i++) {
			// X is the sample index 0..n-1, not a time; hours only supply the labels.
			x.get(0)[i] = i;
			y.get(0)[i] = values.get(i);
			
			if (values.get(i) > maxValue) {
				maxValue = values.get(i);
			}
			if (values.get(i) < minValue) {
				minValue = values.get(i);
			}
		}

		int[] colors = new int[] { Color.BLUE };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);

		setChartSettings(renderer, date, context.getString(R.string.tides_graph_x), 
				context.getString(R.string.tides_graph_y)+" ("+units+")", 
				0, values.size(), minValue-0.5, maxValue+0.5, Color.GRAY, Color.BLACK);
		
		// Turns off the numeric X labels, so only the text labels added below are drawn.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		renderer.setShowGrid(true);

		// Relleno de datos en el eje X
		for (int i = 0; i < values.size(); i++) {
			// Every fourth sample shows its hour; the other even samples get an empty label. With
			// 8 samples, hours show at 0 and 4 and blanks at 2 and 6. hours must reach index n-1
			// rounded down to a multiple of 4.
			if (i%4 == 0) {
				renderer.addXTextLabel(i, hours.get(i));
			} else if (i%2 == 0) {
				renderer.addXTextLabel(i, "");
			}
		}
		
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// Fixed limits, 0 to 40 on X and 0 to 10 on Y, whatever the data range is.
		renderer.setPanLimits(new double[] { 0, 40, 0, 10 });
		renderer.setZoomLimits(new double[] { 0, 40, 0, 10 });
		renderer.setAntialiasing(true);
		renderer.setShowLegend(false);
		
		return ChartFactory.getLineChartView(context, buildDataset(titles, x, y), renderer);
	}
	
	/**
	 * Construye los puntos de datos que aparecerán en la gráfica.
	 * @param titles títulos
	 * @param xValues coordenadas en el eje X
	 * @param yValues coordenadas en el eje Y
	 * @return El conjunto de datos construidos
	 */
	private XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		
		int length = titles.length;
		
		for (int i = 0; i < length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			// Each yValues array must be at least as long as its xValues array.
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Construye la representación de la gráfica de los puntos.
	 * @param colors color de cada serie
	 * @param styles estilo de cada serie
	 * @return La representación de la gráfica de los puntos.
	 */
	private XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		// In the achartengine order top, left, bottom, right; the wider left margin leaves room
		// for the Y labels.
		renderer.setMargins(new int[] { 20, 50, 20, 20 });
		
		int length = colors.length;
		
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			// styles must have at least as many entries as colors.
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		// Runs after every series renderer is added, so filled points apply to all of them.
		for (int i = 0; i < renderer.getSeriesRendererCount(); i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		return renderer;
	}
		
	/**
	 * Configura la gráfica.
	 * @param renderer objeto representación
	 * @param title título de la gráfica
	 * @param xTitle título del eje X
	 * @param yTitle título del eje Y
	 * @param xMin mínimo en el eje X
	 * @param xMax máximo en el eje X
	 * @param yMin mínimo en el eje Y
	 * @param yMax máximo en el eje Y
	 * @param axesColor color de los ejes
	 * @param labelsColor color de las marcas
	 */
	private void setChartSettings(XYMultipleSeriesRenderer renderer, 
			String title, String xTitle, String yTitle, 
			double xMin, double xMax, double yMin, double yMax, 
			int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);
		renderer.setMarginsColor(Color.WHITE);
	}

}
