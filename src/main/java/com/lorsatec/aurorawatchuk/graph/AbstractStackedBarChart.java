/*
 * Builds the AChartEngine parts of a stacked bar chart. The dataset gets one series per title, and
 * the renderer gets one coloured series renderer per colour. It also sets axis ranges, colours and
 * optional titles. Subclasses pair series and renderers by index, so titles and colours must match
 * in length and order.
 */
package com.lorsatec.aurorawatchuk.graph;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public abstract class AbstractStackedBarChart extends AppCompatActivity {

	protected void
	setChartSettings(
			XYMultipleSeriesRenderer renderer
			, String title
			, String xTitle
			, String yTitle
			, double xMin
			, double xMax
			, double yMin
			, double yMax
			, int axesColor
			, int labelsColor
			, boolean hideTitles
	) {
		// Axis ranges and colours are always applied, but the title strings only when
		// hideTitles is false.
		setMinimalChartSettings(renderer, xMin, xMax, yMin, yMax, axesColor, labelsColor);
		if (!hideTitles) {
			renderer.setChartTitle(title);
			renderer.setXTitle(xTitle);
			renderer.setYTitle(yTitle);
		}
	} // end setChartSettings()

	/**
	 * Sets only the axis limits and the axes and label colours, which both the titled and untitled
	 * charts need.
	 */
	private void
	setMinimalChartSettings(
			XYMultipleSeriesRenderer renderer
			, double xMin
			, double xMax
			, double yMin
			, double yMax
			, int axesColor
			, int labelsColor
	) {
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);

		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	} // end setMinimalChartSettings()

	protected XYMultipleSeriesDataset
	buildBarDataset(
			String[] titles
			, List<double[]> values
	) {
		// The loop runs over titles.length, so values needs at least that many arrays, and any
		// extras are ignored. Each array becomes one series whose points follow the array order.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;

		for (int i = 0; i < length; i++)  {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			for (double value : v) {
				series.add(value);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	} // end buildBarDataset()

	/**
	 * Adds series renderers in array order, so colors[i] paints the i-th series added to the
	 * dataset.
	 */
	protected XYMultipleSeriesRenderer
	buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		int length = colors.length;

		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	} // end buildBarRenderer()
}
