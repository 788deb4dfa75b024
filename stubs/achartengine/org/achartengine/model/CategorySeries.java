// Stand-in for the charting library (org.achartengine), which no registry here serves: only what
// the app calls, written from those calls.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of values, one a category.
 */
public class CategorySeries implements Serializable {

    private final String mTitle;
    private final List<Double> mValues = new ArrayList<>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public void add(double value) {
        mValues.add(value);
    }

    /**
     * Value i becomes the point (i, value).
     */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(mTitle);
        for (int i = 0; i < mValues.size(); i++) {
            series.add(i, mValues.get(i));
        }
        return series;
    }
}
