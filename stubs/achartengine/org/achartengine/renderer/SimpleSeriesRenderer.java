// Stand-in for the charting library (org.achartengine), which no registry here serves: only what
// the app calls, written from those calls.
package org.achartengine.renderer;

import java.io.Serializable;

/**
 * How one series is drawn.
 */
public class SimpleSeriesRenderer implements Serializable {

    private int mColor;
    private boolean mShowLegendItem = true;
    private boolean mDisplayChartValues;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setShowLegendItem(boolean showLegendItem) {
        mShowLegendItem = showLegendItem;
    }

    public void setDisplayChartValues(boolean displayChartValues) {
        mDisplayChartValues = displayChartValues;
    }
}
