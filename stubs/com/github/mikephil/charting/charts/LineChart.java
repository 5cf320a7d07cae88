// Stand-in for MPAndroidChart's LineChart, which can't be had here.
// A plain View that keeps its data and axes, draws the data sets as lines with circles over
// the axes' labels and grid lines, and on a tap selects the entry nearest to it and tells the
// OnChartValueSelectedListener (a tap on the selected entry, or where there is none, clears it).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Each draw and each touch first runs layoutData, which recomputes the value ranges and the
 * plotting area that toPixelX and toPixelY share, so every pixel mapping depends on it having run
 * just before. The selection kept in mHighlight is cleared by setData. Unlike MPAndroidChart, the
 * Description is held but never drawn, whatever its enabled state.
 */
public class LineChart extends View {
    private static final int GRID_COLOR = Color.LTGRAY;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private LineData mData;
    private Highlight mHighlight;
    private boolean mTouchEnabled = true;
    private OnChartValueSelectedListener mListener;

    // The plotting area and the value ranges mapped onto it, as last laid out.
    private final RectF mContent = new RectF();
    private float mMinX;
    private float mMaxX;
    private float mMinY;
    private float mMaxY;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
    }

    // The stand-in offers no zooming, so there is nothing to switch.
    public void setScaleEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutData()) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setTextSize(12 * mDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas);
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            drawDataSet(canvas, sets.get(i), i);
        }
        drawLegend(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || !layoutData()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            selectNearest(event.getX(), event.getY());
        }
        return true;
    }

    /**
     * Picks the entry nearest in pixels however far away the tap lands, whereas MPAndroidChart
     * ignores entries beyond its maximum highlight distance. So here a tap clears the selection
     * only when it hits the selected entry again or when no data set allows highlighting.
     */
    private void selectNearest(float touchX, float touchY) {
        Entry nearest = null;
        int nearestSet = -1;
        double nearestDistance = Double.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            if (!sets.get(i).isHighlightEnabled()) {
                continue;
            }
            for (Entry e : sets.get(i).getEntries()) {
                double distance = Math.hypot(toPixelX(e.getX()) - touchX, toPixelY(e.getY()) - touchY);
                if (distance < nearestDistance) {
                    nearest = e;
                    nearestSet = i;
                    nearestDistance = distance;
                }
            }
        }
        boolean sameAsSelected = nearest != null && mHighlight != null && mHighlight.getDataSetIndex() == nearestSet
                && mHighlight.getX() == nearest.getX() && mHighlight.getY() == nearest.getY();
        mHighlight = nearest == null || sameAsSelected ? null : new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        invalidate();
        if (mListener != null) {
            if (mHighlight != null) {
                mListener.onValueSelected(nearest, mHighlight);
            } else {
                mListener.onNothingSelected();
            }
        }
    }

    // Finds the value ranges and the plotting area; false when there is nothing to plot.
    private boolean layoutData() {
        boolean any = false;
        if (mData != null) {
            for (LineDataSet set : mData.getDataSets()) {
                for (Entry e : set.getEntries()) {
                    mMinX = any ? Math.min(mMinX, e.getX()) : e.getX();
                    mMaxX = any ? Math.max(mMaxX, e.getX()) : e.getX();
                    mMinY = any ? Math.min(mMinY, e.getY()) : e.getY();
                    mMaxY = any ? Math.max(mMaxY, e.getY()) : e.getY();
                    any = true;
                }
            }
        }
        if (!any) {
            return false;
        }
        if (mMaxX == mMinX) {
            mMinX -= 1;
            mMaxX += 1;
        }
        float space = mMaxY > mMinY ? (mMaxY - mMinY) * 0.1f : Math.max(Math.abs(mMaxY) * 0.1f, 1f);
        mMinY -= space;
        mMaxY += space;

        float pad = 8 * mDensity;
        mContent.set(pad, pad, getWidth() - pad, getHeight() - pad);
        if (mAxisLeft.isEnabled()) {
            mContent.left += labelWidth(mAxisLeft) + pad;
        }
        if (mAxisRight.isEnabled()) {
            mContent.right -= labelWidth(mAxisRight) + pad;
        }
        if (mXAxis.isEnabled()) {
            float height = usePaintFor(mXAxis) + pad;
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                mContent.bottom -= height;
            } else {
                mContent.top += height;
            }
        }
        if (mLegend.isEnabled()) {
            mContent.bottom -= usePaintFor(mLegend) + pad;
        }
        return true;
    }

    private float toPixelX(float x) {
        return mContent.left + (x - mMinX) / (mMaxX - mMinX) * mContent.width();
    }

    private float toPixelY(float y) {
        return mContent.bottom - (y - mMinY) / (mMaxY - mMinY) * mContent.height();
    }

    /**
     * Spreads the labels evenly from min to max, where MPAndroidChart rounds the interval to a
     * readable step. With the 10% padding, a range of 0 to 10 and 6 labels gives -1, 1.4, 3.8,
     * 6.2, 8.6 and 11.
     */
    private static float labelValue(float min, float max, int count, int i) {
        return count < 2 ? min : min + (max - min) * i / (count - 1);
    }

    // Sets the paint up for the component's text and returns the text size in pixels.
    private float usePaintFor(ComponentBase component) {
        float size = component.getTextSize() * mDensity;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(component.getTextColor());
        mPaint.setTextSize(size);
        return size;
    }

    private float labelWidth(YAxis axis) {
        usePaintFor(axis);
        float width = 0;
        for (int i = 0; i < axis.getLabelCount(); i++) {
            width = Math.max(width, mPaint.measureText(axis.getFormattedLabel(labelValue(mMinY, mMaxY, axis.getLabelCount(), i))));
        }
        return width;
    }

    private void drawGridLine(Canvas canvas, float x1, float y1, float x2, float y2, int color) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
    }

    /**
     * Draws only the grid lines, the labels and the optional zero line; MPAndroidChart also draws
     * the axis line itself by default, which has no counterpart here.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float gap = 4 * mDensity;
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = labelValue(mMinY, mMaxY, count, i);
            float y = toPixelY(value);
            if (axis.isDrawGridLinesEnabled()) {
                drawGridLine(canvas, mContent.left, y, mContent.right, y, GRID_COLOR);
            }
            float size = usePaintFor(axis);
            mPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(axis.getFormattedLabel(value), left ? mContent.left - gap : mContent.right + gap, y + size / 3, mPaint);
        }
        if (axis.isDrawZeroLineEnabled() && mMinY < 0 && mMaxY > 0) {
            drawGridLine(canvas, mContent.left, toPixelY(0), mContent.right, toPixelY(0), Color.GRAY);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float gap = 4 * mDensity;
        int count = mXAxis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = labelValue(mMinX, mMaxX, count, i);
            float x = toPixelX(value);
            if (mXAxis.isDrawGridLinesEnabled()) {
                drawGridLine(canvas, x, mContent.top, x, mContent.bottom, GRID_COLOR);
            }
            float size = usePaintFor(mXAxis);
            String label = mXAxis.getFormattedLabel(value);
            // Keeps the first and last labels inside the view.
            float half = mPaint.measureText(label) / 2;
            x = Math.max(half, Math.min(getWidth() - half, x));
            mPaint.setTextAlign(Paint.Align.CENTER);
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? mContent.bottom + gap + size : mContent.top - gap;
            canvas.drawText(label, x, y, mPaint);
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set, int index) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            float x = toPixelX(entries.get(i).getX());
            float y = toPixelY(entries.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
        mPaint.setColor(set.getColor());
        canvas.drawPath(path, mPaint);

        if (mHighlight != null && mHighlight.getDataSetIndex() == index && set.isDrawHighlightIndicatorsEnabled()) {
            float x = toPixelX(mHighlight.getX());
            float y = toPixelY(mHighlight.getY());
            drawGridLine(canvas, x, mContent.top, x, mContent.bottom, set.getHighLightColor());
            drawGridLine(canvas, mContent.left, y, mContent.right, y, set.getHighLightColor());
        }

        DecimalFormat valueFormat = new DecimalFormat("0.#");
        for (Entry e : entries) {
            float x = toPixelX(e.getX());
            float y = toPixelY(e.getY());
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, set.getCircleRadius() * mDensity, mPaint);
            if (set.getCircleHoleRadius() > 0 && set.getCircleHoleRadius() < set.getCircleRadius()) {
                mPaint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, set.getCircleHoleRadius() * mDensity, mPaint);
            }
            if (set.isDrawValuesEnabled()) {
                mPaint.setColor(set.getValueTextColor());
                mPaint.setTextSize(9 * mDensity);
                mPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(valueFormat.format(e.getY()), x, y - (set.getCircleRadius() + 3) * mDensity, mPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        float pad = 8 * mDensity;
        float x = mContent.left;
        float y = getHeight() - pad;
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            float size = usePaintFor(mLegend);
            mPaint.setColor(set.getColor());
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, mPaint);
            x += size + pad / 2;
            mPaint.setColor(mLegend.getTextColor());
            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), x, y, mPaint);
            x += mPaint.measureText(set.getLabel()) + pad;
        }
    }
}
