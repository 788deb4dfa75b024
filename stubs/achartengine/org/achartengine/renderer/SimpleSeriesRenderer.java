// Stand-in for the charting library (org.achartengine), which no registry here serves: only what
// the app calls, written from those calls.
package org.achartengine.renderer;

import java.io.Serializable;

/**
 * How one series is drawn.
 */
public class SimpleSeriesRenderer implements Serializable {

    private int mColor;

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    /** The chart draws no legend, so there is nothing to keep. */
    public void setShowLegendItem(boolean showLegendItem) {
    }

    /** The chart draws no values on the bars, so there is nothing to keep. */
    public void setDisplayChartValues(boolean displayChartValues) {
    }
}
