/*
 * Stand-in for MPAndroidChart's LineChart (not served by any registry here): a View that draws its
 * LineData as lines over a grid with x labels below and y labels beside the chart, on a plain
 * Canvas. Only the calls this app makes; the chart takes no touch input. Every data set is plotted
 * against the left axis range.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one LineData in onDraw: it finds the x and y ranges, lays out the axis labels, draws grid
 * and axis lines, then strokes each data set as a path clipped to the chart area and cut off at
 * the animated x phase. Unlike MPAndroidChart, the description and legend are kept but never
 * drawn, and there is no gesture handling, highlighting or zoom.
 */
public class LineChart extends View {

    private LineData mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    /**
     * This is true by default here, while MPAndroidChart leaves the grid background off unless it
     * is turned on.
     */
    private boolean mDrawGridBackground = true;
    /**
     * The touch, drag friction and highlight settings are stored but never read in this stub,
     * whereas MPAndroidChart uses them to drive its gestures.
     */
    private boolean mTouchEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private boolean mHighlightPerDragEnabled = true;
    /** Share of the x range drawn, from 0 to 1; animateX runs it up. */
    private float mPhaseX = 1f;

    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(dp(1f));
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    /** The data last set, or null. */
    public LineData getData() {
        return mData;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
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

    /** Whether the area behind the grid is filled light grey. */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    /**
     * Draws the lines in from left to right over the given time.
     */
    public void animateX(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing at all is drawn without data, while MPAndroidChart shows its no-data text
        // instead.
        if (mData == null) {
            return;
        }
        // Data ranges: x always from the entries, y from the left axis limits when set.
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
            yMin = 0f;
            yMax = 1f;
        }
        // The y range is the bare data range, whereas MPAndroidChart adds its top and bottom space
        // percentages when the limits are not fixed.
        if (mAxisLeft.isAxisMinCustom()) {
            yMin = mAxisLeft.getAxisMinimum();
        }
        if (mAxisLeft.isAxisMaxCustom()) {
            yMax = mAxisLeft.getAxisMaximum();
        }
        if (xMax == xMin) {
            xMax = xMin + 1f;
        }
        if (yMax == yMin) {
            yMin -= 1f;
            yMax += 1f;
        }

        float[] xValues = axisValues(mXAxis, xMin, xMax);
        float[] yValues = axisValues(mAxisLeft, yMin, yMax);
        float textPad = dp(4f);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + dp(8f);
        float bottom = getHeight() - getPaddingBottom() - dp(8f);
        if (mAxisLeft.isEnabled()) {
            left += labelWidth(mAxisLeft, yValues) + textPad;
        }
        if (mAxisRight.isEnabled()) {
            right -= labelWidth(mAxisRight, yValues) + textPad;
        }
        if (mXAxis.isEnabled()) {
            mLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
            bottom = getHeight() - getPaddingBottom() - mLabelPaint.getFontSpacing() - textPad;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        if (mDrawGridBackground) {
            Paint fill = new Paint();
            fill.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, fill);
        }

        if (mXAxis.isEnabled()) {
            setGridDash(mXAxis);
            mLabelPaint.setTextSize(dp(mXAxis.getTextSize()));
            mLabelPaint.setColor(mXAxis.getTextColor());
            float baseline = bottom + textPad - mLabelPaint.ascent();
            for (int i = 0; i < xValues.length; i++) {
                float x = left + (xValues[i] - xMin) / (xMax - xMin) * (right - left);
                if (mXAxis.isDrawGridLinesEnabled()) {
                    drawLine(canvas, x, top, x, bottom);
                }
                String label = mXAxis.getValueFormatter().getFormattedValue(xValues[i], mXAxis);
                float half = mLabelPaint.measureText(label) / 2f;
                float labelX = x;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    if (i == 0) {
                        labelX = Math.max(x, half);
                    } else if (i == xValues.length - 1) {
                        labelX = Math.min(x, getWidth() - half);
                    }
                }
                mLabelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, labelX, baseline, mLabelPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mGridPaint.setPathEffect(null);
                drawLine(canvas, left, bottom, right, bottom);
            }
        }
        drawYAxis(canvas, mAxisLeft, yValues, yMin, yMax, left, top, right, bottom, true);
        drawYAxis(canvas, mAxisRight, yValues, yMin, yMax, left, top, right, bottom, false);

        float xLimit = xMin + (xMax - xMin) * mPhaseX;
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getLineWidth() <= 0f || set.getValues().isEmpty()) {
                continue;
            }
            mPath.reset();
            boolean first = true;
            for (Entry e : set.getValues()) {
                if (e.getX() > xLimit) {
                    break;
                }
                float x = left + (e.getX() - xMin) / (xMax - xMin) * (right - left);
                float y = bottom - (e.getY() - yMin) / (yMax - yMin) * (bottom - top);
                if (first) {
                    mPath.moveTo(x, y);
                    first = false;
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
            // Only the line is drawn, with no point circles and no value labels, which
            // MPAndroidChart's LineDataSet draws by default.
            canvas.drawPath(mPath, mLinePaint);
        }
        canvas.restore();
    }

    /**
     * Grid lines and labels of one y axis, labels outside the chart on its side.
     */
    private void drawYAxis(Canvas canvas, YAxis axis, float[] values, float min, float max,
                           float left, float top, float right, float bottom, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        setGridDash(axis);
        mLabelPaint.setTextSize(dp(axis.getTextSize()));
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = leftSide ? left - dp(4f) : right + dp(4f);
        float centre = -(mLabelPaint.ascent() + mLabelPaint.descent()) / 2f;
        for (float value : values) {
            float y = bottom - (value - min) / (max - min) * (bottom - top);
            if (axis.isDrawGridLinesEnabled()) {
                drawLine(canvas, left, y, right, y);
            }
            canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis), textX,
                    y + centre, mLabelPaint);
        }
        mGridPaint.setPathEffect(null);
        if (axis.isDrawZeroLineEnabled() && min <= 0f && max >= 0f) {
            float y = bottom - (0f - min) / (max - min) * (bottom - top);
            drawLine(canvas, left, y, right, y);
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = leftSide ? left : right;
            drawLine(canvas, x, top, x, bottom);
        }
    }

    /**
     * The values that get a label: count values evenly from min to max when forced, otherwise
     * multiples of an even step (at least the granularity) inside the range.
     */
    private float[] axisValues(AxisBase axis, float min, float max) {
        // The step is not rounded to a nearby significant value as MPAndroidChart does, so label
        // positions can differ from the library for the same settings.
        int count = Math.max(axis.getLabelCount(), 2);
        float step = (max - min) / (count - 1);
        if (axis.isForceLabelsEnabled()) {
            float[] values = new float[count];
            for (int i = 0; i < count; i++) {
                values[i] = min + step * i;
            }
            return values;
        }
        if (axis.isGranularityEnabled() && step < axis.getGranularity()) {
            step = axis.getGranularity();
        }
        List<Float> values = new ArrayList<>();
        for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-3; v += step) {
            values.add((float) v);
        }
        float[] result = new float[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /** Width of the widest label of the axis, at least the axis' minimum width. */
    private float labelWidth(YAxis axis, float[] values) {
        mLabelPaint.setTextSize(dp(axis.getTextSize()));
        float width = dp(axis.getMinWidth());
        for (float value : values) {
            width = Math.max(width, mLabelPaint.measureText(
                    axis.getValueFormatter().getFormattedValue(value, axis)));
        }
        return width;
    }

    private void setGridDash(AxisBase axis) {
        float[] dash = axis.getGridDash();
        mGridPaint.setPathEffect(dash == null ? null
                : new DashPathEffect(new float[]{dp(dash[0]), dp(dash[1])}, axis.getGridDashPhase()));
    }

    /** A grid line drawn as a path, so that a dash effect also applies with hardware drawing. */
    private void drawLine(Canvas canvas, float x1, float y1, float x2, float y2) {
        mPath.reset();
        mPath.moveTo(x1, y1);
        mPath.lineTo(x2, y2);
        canvas.drawPath(mPath, mGridPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
