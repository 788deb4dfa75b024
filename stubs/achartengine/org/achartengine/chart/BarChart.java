// Stand-in for the charting library (org.achartengine), which no registry here serves: only what
// the app calls, written from those calls.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Bars of the dataset's series, stacked one on another in series order, each in its series
 * renderer's colour, within the renderer's axis ranges.
 */
public class BarChart extends AbstractChart {

    /**
     * The library's BarChart.Type also offers DEFAULT, which sets the series side by side; this
     * stub gives only STACKED.
     */
    public enum Type { STACKED }

    private static final int Y_LABELS = 5;

    private final XYMultipleSeriesDataset mDataset;
    private final XYMultipleSeriesRenderer mRenderer;

    /**
     * The type argument is not kept here, unlike the library, which draws according to it, so
     * every chart is drawn stacked whatever type is passed.
     */
    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        XYMultipleSeriesRenderer r = mRenderer;
        int[] margins = r.getMargins();
        float labelsSize = r.getLabelsTextSize();
        float titleSize = r.getAxisTitleTextSize();
        boolean hasChartTitle = r.getChartTitle() != null;
        float left = x + margins[1] + (r.getYTitle() != null ? titleSize : 0);
        float top = y + margins[0] + (hasChartTitle ? r.getChartTitleTextSize() : 0);
        float right = x + width - margins[3];
        float bottom = y + height - margins[2] - labelsSize - (r.getXTitle() != null ? titleSize : 0);
        double xMin = r.getXAxisMin(), xMax = r.getXAxisMax(), yMin = r.getYAxisMin(), yMax = r.getYAxisMax();
        float xScale = (float) ((right - left) / (xMax - xMin));
        float yScale = (float) ((bottom - top) / (yMax - yMin));

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(r.getMarginsColor());
        canvas.drawRect(x, y, x + width, top, paint);
        canvas.drawRect(x, bottom, x + width, y + height, paint);
        canvas.drawRect(x, top, left, bottom, paint);
        canvas.drawRect(right, top, x + width, bottom, paint);

        // Bar i spans x = i to i + width, its series stacked upwards from the bottom of the range.
        float barWidth = (float) (1 / (1 + r.getBarSpacing())) * xScale;
        int items = mDataset.getSeriesCount() == 0 ? 0 : mDataset.getSeriesAt(0).getItemCount();
        for (int item = 0; item < items; item++) {
            double base = yMin;
            for (int s = 0; s < mDataset.getSeriesCount(); s++) {
                XYSeries series = mDataset.getSeriesAt(s);
                double value = series.getY(item);
                if (value == 0) {
                    continue;
                }
                float barLeft = left + (float) (series.getX(item) - xMin) * xScale;
                paint.setColor(r.getSeriesRendererAt(s).getColor());
                canvas.drawRect(barLeft, Math.max(top, bottom - (float) (base + value - yMin) * yScale),
                        Math.min(right, barLeft + barWidth), bottom - (float) (base - yMin) * yScale, paint);
                base += value;
            }
        }

        paint.setColor(r.getAxesColor());
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        paint.setTextSize(labelsSize);
        paint.setColor(r.getXLabelsColor());
        paint.setTextAlign(r.getXLabelsAlign());
        for (Double labelX : r.getXTextLabelLocations()) {
            float labelLeft = left + (float) (labelX - xMin) * xScale;
            if (r.isShowGridX()) {
                paint.setColor(r.getAxesColor());
                canvas.drawLine(labelLeft, top, labelLeft, bottom, paint);
                paint.setColor(r.getXLabelsColor());
            }
            canvas.drawText(r.getXTextLabel(labelX), labelLeft, bottom + labelsSize, paint);
        }

        paint.setColor(r.getYLabelsColor(0));
        paint.setTextAlign(r.getYLabelsAlign());
        for (int i = 0; i <= Y_LABELS; i++) {
            double value = yMin + (yMax - yMin) * i / Y_LABELS;
            canvas.drawText(String.valueOf(Math.round(value)), left - r.getYLabelsPadding(),
                    bottom - (float) (value - yMin) * yScale, paint);
        }

        paint.setColor(r.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        if (hasChartTitle) {
            paint.setTextSize(r.getChartTitleTextSize());
            canvas.drawText(r.getChartTitle(), x + width / 2f, y + margins[0] + r.getChartTitleTextSize(), paint);
        }
        paint.setTextSize(titleSize);
        if (r.getXTitle() != null) {
            canvas.drawText(r.getXTitle(), (left + right) / 2, y + height - margins[2], paint);
        }
        if (r.getYTitle() != null) {
            canvas.save();
            canvas.rotate(-90, x + titleSize, (top + bottom) / 2);
            canvas.drawText(r.getYTitle(), x + titleSize, (top + bottom) / 2, paint);
            canvas.restore();
        }
    }
}
