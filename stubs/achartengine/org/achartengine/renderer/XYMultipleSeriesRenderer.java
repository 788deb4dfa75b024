// Stand-in for the charting library (org.achartengine), which no registry here serves: only what
// the app calls, written from those calls.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * How a chart is drawn: a renderer a series, the axis ranges, titles, labels, colours and sizes.
 */
public class XYMultipleSeriesRenderer implements Serializable {

    private final List<SimpleSeriesRenderer> mSeriesRenderers = new ArrayList<>();
    private final TreeMap<Double, String> mXTextLabels = new TreeMap<>();
    private String mChartTitle;
    private String mXTitle;
    private String mYTitle;
    private double mXAxisMin;
    private double mXAxisMax = 1;
    private double mYAxisMin;
    private double mYAxisMax = 1;
    private int mAxesColor = Color.LTGRAY;
    private int mLabelsColor = Color.LTGRAY;
    private int mXLabelsColor = Color.LTGRAY;
    private int mYLabelsColor = Color.LTGRAY;
    private int mMarginsColor = Color.TRANSPARENT;
    private Paint.Align mXLabelsAlign = Paint.Align.CENTER;
    private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
    private float mYLabelsPadding;
    private float mLabelsTextSize = 10;
    private float mAxisTitleTextSize = 12;
    private float mChartTitleTextSize = 15;
    private int[] mMargins = {20, 30, 10, 20};
    private boolean mShowGridX;
    private double mBarSpacing;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mSeriesRenderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return mSeriesRenderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mSeriesRenderers.get(index);
    }

    public void setChartTitle(String title) { mChartTitle = title; }
    public String getChartTitle() { return mChartTitle; }
    public void setXTitle(String title) { mXTitle = title; }
    public String getXTitle() { return mXTitle; }
    public void setYTitle(String title) { mYTitle = title; }
    public String getYTitle() { return mYTitle; }

    public void setXAxisMin(double min) { mXAxisMin = min; }
    public double getXAxisMin() { return mXAxisMin; }
    public void setXAxisMax(double max) { mXAxisMax = max; }
    public double getXAxisMax() { return mXAxisMax; }
    public void setYAxisMin(double min) { mYAxisMin = min; }
    public double getYAxisMin() { return mYAxisMin; }
    public void setYAxisMax(double max) { mYAxisMax = max; }
    public double getYAxisMax() { return mYAxisMax; }

    public void setAxesColor(int color) { mAxesColor = color; }
    public int getAxesColor() { return mAxesColor; }
    /** The colour of the titles; the label colours follow it until they are set. */
    public void setLabelsColor(int color) {
        mLabelsColor = color;
        mXLabelsColor = color;
        mYLabelsColor = color;
    }
    public int getLabelsColor() { return mLabelsColor; }
    public void setXLabelsColor(int color) { mXLabelsColor = color; }
    public int getXLabelsColor() { return mXLabelsColor; }
    /** One scale only, so the scale index is not used. */
    public void setYLabelsColor(int scale, int color) { mYLabelsColor = color; }
    public int getYLabelsColor(int scale) { return mYLabelsColor; }
    public void setMarginsColor(int color) { mMarginsColor = color; }
    public int getMarginsColor() { return mMarginsColor; }

    public void setXLabelsAlign(Paint.Align align) { mXLabelsAlign = align; }
    public Paint.Align getXLabelsAlign() { return mXLabelsAlign; }
    public void setYLabelsAlign(Paint.Align align) { mYLabelsAlign = align; }
    public Paint.Align getYLabelsAlign() { return mYLabelsAlign; }
    public void addXTextLabel(double x, String text) { mXTextLabels.put(x, text); }
    public Set<Double> getXTextLabelLocations() { return mXTextLabels.keySet(); }
    public String getXTextLabel(Double x) { return mXTextLabels.get(x); }
    /** The number of numeric x labels; only the text labels are drawn, so nothing is kept. */
    public void setXLabels(int xLabels) { }
    public void setYLabelsPadding(float padding) { mYLabelsPadding = padding; }
    public float getYLabelsPadding() { return mYLabelsPadding; }

    public void setLabelsTextSize(float size) { mLabelsTextSize = size; }
    public float getLabelsTextSize() { return mLabelsTextSize; }
    public void setAxisTitleTextSize(float size) { mAxisTitleTextSize = size; }
    public float getAxisTitleTextSize() { return mAxisTitleTextSize; }
    public void setChartTitleTextSize(float size) { mChartTitleTextSize = size; }
    public float getChartTitleTextSize() { return mChartTitleTextSize; }
    /** Top, left, bottom and right, in pixels. */
    public void setMargins(int[] margins) { mMargins = margins; }
    public int[] getMargins() { return mMargins; }

    public void setShowGridX(boolean showGrid) { mShowGridX = showGrid; }
    public boolean isShowGridX() { return mShowGridX; }
    /** GraphicalView neither pans nor zooms, so nothing is kept. */
    public void setPanEnabled(boolean enabledX, boolean enabledY) { }
    public void setZoomRate(float rate) { }
    /** Space between bars, as a share of a bar's width. */
    public void setBarSpacing(double spacing) { mBarSpacing = spacing; }
    public double getBarSpacing() { return mBarSpacing; }
}
