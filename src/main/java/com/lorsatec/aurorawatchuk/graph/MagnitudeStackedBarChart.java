/*
 * Turns stored status readings into a stacked bar chart with one bar per reading, coloured by
 * alert level. Readings come from the JSON string held by SettingsActivity and are parsed by
 * StatusHelper, then reversed so the oldest comes first. getValues splits each reading into four
 * parallel green, yellow, amber and red arrays, and getRenderer sets ranges, hour labels and
 * styling. execute returns an intent for GraphicalActivity with titles shown, while
 * getGraphicalView returns a view with titles hidden inside a GraphicalFrameLayout.
 */
package com.lorsatec.aurorawatchuk.graph;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.lorsatec.aurorawatchuk.AuroraWatchMainActivity;
import com.lorsatec.aurorawatchuk.R;
import com.lorsatec.aurorawatchuk.SettingsActivity;
import com.lorsatec.aurorawatchuk.core.Status;
import com.lorsatec.aurorawatchuk.core.StatusHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONException;

public class MagnitudeStackedBarChart extends AbstractStackedBarChart {
	private static final String TAG = "MagnitudeStackedBarChart";

	public
	MagnitudeStackedBarChart() {
	}

	public String
	getName() {
		return "Stacked bar chart";
	}

	/**
	 * Returns null when building the chart throws a ParseException or when no values could be
	 * built.
	 */
	public Intent
	execute(Context context) {
		Intent returnValue = null;
		try {
			returnValue = execute(context, getStatuses(context));
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Returns null if the stored string fails to parse as JSON. Otherwise the readings run oldest
	 * first, so bars go left to right in time.
	 */
	public List<Status>
	getStatuses(Context context) {
		String statusStrings = SettingsActivity.getStatuses(context);
		List<Status> statuses = null;
		try {
			statuses = StatusHelper.getStatusesFromString(statusStrings);
			statuses = GraphHelper.sortfromDescendingtoAscendingDateOrder(statuses);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		return statuses;
	} // end getStatuses()

	/**
	 * Builds the intent that shows the stacked bar chart.
	 *
	 * @param context the application context
	 * @return the chart intent, or null when there are no values
	 */
	private Intent
	execute(Context context, List<Status> statuses) throws ParseException {
		List<String> colours = GraphHelper.getColours(context);
		String[] titles = getTitles(colours);
		List<double[]> value = getValues(statuses, colours);

		// getValues returns an empty list only when some value fails to parse, so one bad reading
		// means no chart at all.
		if (!value.isEmpty()) {
			XYMultipleSeriesRenderer renderer = getRenderer(context, statuses, false);
			Intent intent = ChartFactory.getBarChartIntent(
					context
					, buildBarDataset(titles, value)
					, renderer
					, BarChart.Type.STACKED
			);
			// Sends the library's chart intent to GraphicalActivity, which reads the chart back
			// from the extras.
			intent.setClass(context, com.lorsatec.aurorawatchuk.graph.GraphicalActivity.class);
			return intent;
		}
		return null;
	}

	public XYMultipleSeriesRenderer
	getRenderer(Context context, List<Status> statuses, boolean hideTitles) {
		//Not used if hideTitles==true, except minimum necessary values
		String chartTitle = context.getString(R.string.graphTitle);
		String xTitle = context.getString(R.string.xAxisTitle);
		String yTitle = context.getString(R.string.yAxisTitle);

		XYMultipleSeriesRenderer renderer = buildBarRenderer(getColorsForBars(context));
		// The x axis leaves one spare slot past the last bar, so 24 readings give a range of 0 to
		// 25. The y axis tops out one above the highest value, so a highest value of 180 gives
		// 181.
		setChartSettings(
				renderer
				, chartTitle
				, xTitle
				, yTitle
				, 0
				, statuses.size() + 1
				, 0.0
				, GraphHelper.getHighestValue(statuses) + 1
				, Color.GRAY
				, Color.LTGRAY
				, hideTitles
		);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			seriesRenderer.setShowLegendItem(false);
			seriesRenderer.setDisplayChartValues(false);
		}
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		float mainTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics);
		float axesTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, displayMetrics);
		try {
			int xTextLabelCount = 0;
			// Labels every fourth bar (0, 4, 8 ...) with the first two characters of its time
			// string. setXLabels(0) turns off the automatic numeric x labels, so only these labels
			// show. A ParseException stops the labelling but keeps any labels already added.
			for (Status status : statuses) {
				if ((xTextLabelCount % 4) == 0) {//One label every 4 bars
					renderer.addXTextLabel(
							xTextLabelCount
							, StatusHelper.getTime(status).substring(0, 2)
					);
					renderer.setXLabels(0);
				}
				renderer.setYLabelsPadding(30f);
				xTextLabelCount++;
			}
		}
		catch (ParseException e) {
			e.printStackTrace();
		}
		renderer.setLabelsTextSize(axesTextSize);
		renderer.setAxisTitleTextSize(mainTextSize);
		renderer.setChartTitleTextSize(mainTextSize);
		int[] margins=new int[]{
				20  //top
				, 80	//left
				, 15	//bottom
				, 30	//right
		};
		renderer.setMargins(margins);
		renderer.setShowGridX(true);
		// Panning is allowed along x only, so the time range can scroll while the y range stays
		// fixed.
		renderer.setPanEnabled(true, false);
		renderer.setZoomRate(1.1f);
		renderer.setBarSpacing(0.5);
		// Reads the static night-mode flag. Alpha 0 makes the margins transparent.
		if (!AuroraWatchMainActivity.isNightMode) {
			// Outside night mode, all labels take the primary colour. In night mode they keep the
			// light grey set by setChartSettings.
			int primaryColor = context.getResources().getColor(R.color.colorPrimary);
			renderer.setMarginsColor(Color.argb(0, 0xff, 0, 0));
			renderer.setXLabelsColor(primaryColor);
			renderer.setYLabelsColor(0, primaryColor);
			renderer.setLabelsColor(primaryColor);
		}
		return renderer;
	} // end getRenderer()

	/**
	 * Gets the alert colours used for the bars.
	 *
	 * @param context the context
	 * @return an array of colors
	 */
	private int[]
	getColorsForBars(Context context) {
		// This order must match GraphHelper.getColours and getValues (green, yellow, amber, red)
		// so each series is painted in its own alert colour.
		return new int[] {
				context.getResources().getColor(R.color.alert_green)
				, context.getResources().getColor(R.color.alert_yellow)
				, context.getResources().getColor(R.color.alert_amber)
				, context.getResources().getColor(R.color.alert_red)
		};
	}

	private String[]
	getTitles(List<String> colours) {
		String[] returnValue = new String[colours.size()];
		int index = 0;
		for (String colour : colours)  {
			returnValue[index] = colour;
			index++;
		}
		return returnValue;
	} // end getTitles()

	/**
	 * For each reading, puts its value at the same index in exactly one array and zero in the
	 * other three, so each stacked bar has a single segment. Yellow and amber need a
	 * case-insensitive exact match with colours.get(1) or colours.get(2). Red needs a
	 * case-insensitive substring match with colours.get(3), and any other name falls to green. For
	 * example, a name equal to colours.get(2) with value 120 gives 0, 0, 120, 0.
	 */
	public List<double[]>
	getValues(
			List<Status> statuses
			, List<String> colours
	) {
		List<double[]> returnValue = new ArrayList<double[]>();

		double greenValue[];
		double yellowValue[];
		double amberValue[];
		double redValue[];
		String statusText;
		Double value;

		try {
			greenValue = new double[statuses.size()];//Default is 0, so not necessary to initialise
			yellowValue = new double[statuses.size()];
			amberValue = new double[statuses.size()];
			redValue = new double[statuses.size()];

			int index = 0;
			for (Status status : statuses) {
				statusText = status.getName();
				value = Double.parseDouble(status.getValue());
				if (statusText.equalsIgnoreCase(colours.get(1))) {
					greenValue[index] = 0.0;
					yellowValue[index] = value;
					amberValue[index] = 0.0;
					redValue[index] = 0.0;
				}
				else if (statusText.equalsIgnoreCase(colours.get(2))) {
					greenValue[index] = 0.0;
					yellowValue[index] = 0.0;
					amberValue[index] = value;
					redValue[index] = 0.0;
				}
				else if (statusText.toLowerCase(Locale.getDefault()).contains(colours.get(3).toLowerCase(Locale.getDefault()))) {
					greenValue[index] = 0.0;
					yellowValue[index] = 0.0;
					amberValue[index] = 0.0;
					redValue[index] = value;
				}
				else {
					greenValue[index] = value;
					yellowValue[index] = 0.0;
					amberValue[index] = 0.0;
					redValue[index] = 0.0;
				}
				index++;
			}

			// Arrays go in green, yellow, amber, red order to line up with getTitles and
			// getColorsForBars.
			returnValue.add(greenValue);
			returnValue.add(yellowValue);
			returnValue.add(amberValue);
			returnValue.add(redValue);
		}
		catch (NumberFormatException e) {
			Log.e(TAG,"getValues() caught NumberFormatException with message=" + e.getMessage());
		}
		return returnValue;
	} // end getValues()

	/**
	 * Unlike execute, this builds the view even when getValues returns an empty list.
	 */
	public View
	getGraphicalView(Context context) {
		List<Status> statuses = getStatuses(context);
		List<String> colours = GraphHelper.getColours(context);
		String[] titles = getTitles(colours);
		List<double[]> values = getValues(statuses, colours);
		XYMultipleSeriesRenderer renderer = getRenderer(context, statuses, true);
		GraphicalView graphView = ChartFactory.getBarChartView(
				context
				, buildBarDataset(titles, values)
				, renderer
				, BarChart.Type.STACKED
		);
		GraphicalFrameLayout layout = new GraphicalFrameLayout(context);
		layout.addView(graphView);
		return layout;
	} // end getGraphicalView()

	/**
	 * Parses the stored string without reordering it. If parsing throws, the empty list set
	 * beforehand is kept and false is returned.
	 */
	public boolean
	areThereAnyStatuses(Context context) {
		String statusStrings = SettingsActivity.getStatuses(context);
		List<Status> statuses = new ArrayList<Status>();
		try {
			statuses = StatusHelper.getStatusesFromString(statusStrings);
		}
		catch (JSONException e) {
			Log.e(TAG,"areThereAnyStatuses() checking for statuses caught JSONException with message=" + e.getMessage());
			e.printStackTrace();
		}

		return !statuses.isEmpty();
	}
}
