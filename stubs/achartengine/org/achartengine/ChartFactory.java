// Stand-in for the charting library (org.achartengine), which no registry here serves: only what
// the app calls, written from those calls.
package org.achartengine;

import android.content.Context;
import android.content.Intent;

import org.achartengine.chart.BarChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes bar charts as a view, or as an intent for GraphicalActivity.
 */
public class ChartFactory {

    public static final String CHART = "chart";
    public static final String TITLE = "title";

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }

    /**
     * The chart goes as the extra "chart" and its title as "title"; the caller sets the class.
     */
    public static Intent getBarChartIntent(Context context, XYMultipleSeriesDataset dataset,
            XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        Intent intent = new Intent();
        intent.putExtra(CHART, new BarChart(dataset, renderer, type));
        intent.putExtra(TITLE, renderer.getChartTitle());
        return intent;
    }
}
