// Stand-in for the MPAndroidChart class of the same name, which no reachable registry serves;
// only the members this app calls.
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

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A pie filling the largest circle that fits inside the padding, centred. Slice i takes the share
 * of entry i's value in the sum of the finite positive values (NaN, infinite and non-positive
 * values get no slice), starting at the rotation angle, 0 being 3 o'clock, and going clockwise.
 * A tap on a slice reports its entry; a tap outside the pie or in its hole reports nothing.
 */
public class PieChart extends View {

    private PieData data;
    private OnChartValueSelectedListener listener;
    /**
     * Kept but never drawn: unlike in MPAndroidChart, a selected slice is not pushed out by the
     * selection shift.
     */
    private Highlight[] highlighted;
    private boolean usePercentValues;
    private boolean drawHole = true;
    private boolean holeTransparent;
    private float holeRadius = 50f;
    /**
     * Stored only. This stub draws no transparent circle around the hole, as MPAndroidChart does.
     */
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    /**
     * Stored only. A drag never turns this pie, while MPAndroidChart rotates it when this is true.
     */
    private boolean rotationEnabled = true;

    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Path holePath = new Path();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the given values; null clears the selection. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    /** Labels show each slice's share of the sum in percent rather than its value. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** A transparent hole shows what lies behind the chart; otherwise it is painted white. */
    public void setHoleColorTransparent(boolean enabled) {
        holeTransparent = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /** In degrees clockwise from 3 o'clock, where the first slice starts. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] sweeps = sweeps();
        float r = radius();
        if (sweeps == null || r <= 0)
            return;
        float cx = centreX(), cy = centreY(), hole = holeRadiusPx(r);
        oval.set(cx - r, cy - r, cx + r, cy + r);

        canvas.save();
        if (hole > 0) {
            holePath.reset();
            holePath.addCircle(cx, cy, hole, Path.Direction.CW);
            canvas.clipOutPath(holePath);
        }
        float start = rotationAngle;
        // Slices meet with no gap and no x labels are drawn, unlike MPAndroidChart, which honours
        // slice space and draws them.
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0) {
                slicePaint.setColor(data.getColor(i));
                canvas.drawArc(oval, start, sweeps[i], true, slicePaint);
            }
            start += sweeps[i];
        }
        canvas.restore();
        if (hole > 0 && !holeTransparent) {
            holePaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, holePaint);
        }

        valuePaint.setColor(data.getValueTextColor());
        valuePaint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().density);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        float labelRadius = hole + (r - hole) * 0.6f;
        float sum = sum();
        List<Entry> entries = data.getEntries();
        start = rotationAngle;
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0) {
                double mid = Math.toRadians(start + sweeps[i] / 2);
                float value = entries.get(i).getVal();
                String text = data.formatValue(usePercentValues ? value / sum * 100f : value);
                float x = cx + (float) Math.cos(mid) * labelRadius;
                float y = cy + (float) Math.sin(mid) * labelRadius
                        - (valuePaint.ascent() + valuePaint.descent()) / 2;
                canvas.drawText(text, x, y, valuePaint);
            }
            start += sweeps[i];
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP)
            return super.onTouchEvent(event);

        int i = sliceAt(event.getX(), event.getY());
        if (i < 0) {
            highlighted = null;
            if (listener != null)
                listener.onNothingSelected();
        } else {
            Entry e = data.getEntries().get(i);
            Highlight h = new Highlight(e.getXIndex(), 0);
            highlighted = new Highlight[] { h };
            if (listener != null)
                listener.onValueSelected(e, 0, h);
        }
        invalidate();
        performClick();
        return true;
    }

    /** The index of the slice under (x, y), or -1. */
    private int sliceAt(float x, float y) {
        float[] sweeps = sweeps();
        float r = radius();
        if (sweeps == null || r <= 0)
            return -1;
        float dx = x - centreX(), dy = y - centreY();
        double distance = Math.hypot(dx, dy);
        if (distance > r || distance < holeRadiusPx(r))
            return -1;

        double angle = Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360) + 360) % 360;
        float end = 0;
        int last = -1;
        for (int i = 0; i < sweeps.length; i++) {
            if (sweeps[i] > 0) {
                end += sweeps[i];
                last = i;
                if (angle < end)
                    return i;
            }
        }
        return last;
    }

    /** Each entry's sweep in degrees, or null when no entry has a finite positive value. */
    private float[] sweeps() {
        float sum = sum();
        if (sum <= 0)
            return null;
        List<Entry> entries = data.getEntries();
        float[] sweeps = new float[entries.size()];
        for (int i = 0; i < sweeps.length; i++) {
            float v = entries.get(i).getVal();
            sweeps[i] = counts(v) ? v / sum * 360f : 0f;
        }
        return sweeps;
    }

    private float sum() {
        float sum = 0;
        if (data != null)
            for (Entry e : data.getEntries())
                if (counts(e.getVal()))
                    sum += e.getVal();
        return sum;
    }

    private static boolean counts(float v) {
        return !Float.isNaN(v) && !Float.isInfinite(v) && v > 0;
    }

    private float radius() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(w, h) / 2f;
    }

    private float centreX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centreY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float holeRadiusPx(float r) {
        return drawHole ? r * holeRadius / 100f : 0f;
    }
}
