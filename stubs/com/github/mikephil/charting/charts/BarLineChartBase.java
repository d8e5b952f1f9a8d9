// Stand-in for MPAndroidChart's BarLineChartBase (a small working replacement).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws the visible line sets as polylines and the range sets as low-high bars inside the axis
 * ranges, with axis labels, grid lines and a legend where enabled. notifyDataSetChanged()
 * recalculates data and axes.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    public T data;
    public final XAxis xAxis = new XAxis();
    public final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT), axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * The description is only kept here and never drawn, while the library chart draws its
     * description text when it is enabled.
     */
    public final ComponentBase description = new ComponentBase();
    public final Legend legend = new Legend();
    public float minOffset = 15f;
    /**
     * touchEnabled is only stored, since this stub handles no touch events, so dragging, zooming
     * and highlighting never happen, unlike the library chart; gridBackground also starts true
     * here, while the library leaves the grid background off by default.
     */
    public boolean touchEnabled = true, gridBackground = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /** In dp. */
    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDrawGridBackground(boolean draw) {
        gridBackground = draw;
    }

    /** Recalculates the data, then each axis's bounds (a side without data uses the other side's). */
    public void notifyDataSetChanged() {
        if (data == null) return;
        data.calcMinMax();
        xAxis.calculate(data.xMin <= data.xMax ? data.xMin : 0f, data.xMin <= data.xMax ? data.xMax : 0f);
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            int s = axis.mAxisDependency.ordinal();
            if (data.yMin[s] > data.yMax[s]) s = 1 - s;
            boolean none = data.yMin[s] > data.yMax[s];
            axis.calculate(none ? 0f : data.yMin[s], none ? 0f : data.yMax[s]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this stub draws nothing, whereas the library chart shows its no-data text.
        if (data == null) return;
        float dp = getResources().getDisplayMetrics().density, pad = minOffset * dp;
        paint.setTextSize(10 * dp);
        float line = paint.getTextSize() * 1.5f;
        box.set(pad, pad, getWidth() - pad, getHeight() - pad);
        if (xAxis.mEnabled) box.bottom -= line;
        if (legend.mEnabled) box.bottom -= line;
        if (axisLeft.mEnabled) box.left += labelWidth(axisLeft);
        if (axisRight.mEnabled) box.right -= labelWidth(axisRight);
        if (gridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(box, paint);
        }
        paint.setStrokeWidth(dp);
        drawAxis(canvas, xAxis, null);
        drawAxis(canvas, axisLeft, axisLeft);
        drawAxis(canvas, axisRight, axisRight);

        canvas.save();
        canvas.clipRect(box);
        // Entry values are never drawn here, even when mDrawValues is set, unlike the library,
        // which draws them by default.
        for (BaseDataSet set : data.mDataSets) {
            if (set.mVisible && set instanceof CandleDataSet) drawRanges(canvas, (CandleDataSet) set, axisOf(set));
        }
        for (BaseDataSet set : data.mDataSets) {
            if (set.mVisible && set instanceof LineDataSet) drawLine(canvas, (LineDataSet) set, axisOf(set), dp);
        }
        canvas.restore();

        if (legend.mEnabled) {
            float x = box.left, y = getHeight() - pad, size = paint.getTextSize();
            paint.setStyle(Paint.Style.FILL);
            for (BaseDataSet set : data.mDataSets) {
                if (set.mForm == Legend.LegendForm.NONE || set.mLabel == null || set.mLabel.isEmpty()) continue;
                paint.setColor(set.color);
                canvas.drawRect(x, y - size, x + size, y, paint);
                x += size * 1.5f;
                paint.setColor(legend.mTextColor);
                canvas.drawText(set.mLabel, x, y, paint);
                x += paint.measureText(set.mLabel) + size;
            }
        }
    }

    private YAxis axisOf(BaseDataSet set) {
        return set.mAxisDependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    private float px(float x) {
        return box.left + (x - xAxis.mAxisMinimum) / xAxis.mAxisRange * box.width();
    }

    private float py(YAxis axis, float y) {
        return box.bottom - (y - axis.mAxisMinimum) / axis.mAxisRange * box.height();
    }

    private float labelWidth(YAxis axis) {
        return Math.max(paint.measureText(axis.mAxisValueFormatter.getFormattedValue(axis.mAxisMaximum)), paint.measureText(axis.mAxisValueFormatter.getFormattedValue(axis.mAxisMinimum)))
                + paint.getTextSize();
    }

    // Label step: about five labels, a 1-2-5 multiple of the granularity (or of a power of ten).
    private float step(AxisBase axis) {
        float want = axis.mAxisRange / 5f;
        float unit = axis.mGranularity > 0 ? axis.mGranularity : (float) Math.pow(10, Math.floor(Math.log10(want)));
        float step = unit;
        for (int k = 0; step < want; k++) step *= k % 3 == 1 ? 2.5f : 2f;
        return step;
    }

    // Grid lines (mDrawGridLines) and labels of an enabled axis; y is null for the x axis.
    private void drawAxis(Canvas canvas, AxisBase axis, YAxis y) {
        if (!axis.mEnabled || !(axis.mAxisRange > 0) || Float.isInfinite(axis.mAxisRange)) return;
        float step = step(axis), size = paint.getTextSize();
        for (int k = (int) Math.ceil(axis.mAxisMinimum / step); k * step <= axis.mAxisMaximum; k++) {
            float v = k * step, at = y == null ? px(v) : py(y, v);
            if (axis.mDrawGridLines) {
                paint.setColor(Color.argb(90, 160, 160, 160));
                if (y == null) canvas.drawLine(at, box.top, at, box.bottom, paint);
                else canvas.drawLine(box.left, at, box.right, at, paint);
            }
            String text = axis.mAxisValueFormatter.getFormattedValue(v);
            paint.setColor(axis.mTextColor);
            if (y == null) {
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, at, box.bottom + size * 1.2f, paint);
            } else {
                boolean left = y.mAxisDependency == YAxis.AxisDependency.LEFT;
                paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
                canvas.drawText(text, left ? box.left - size / 2 : box.right + size / 2, at + size / 3, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    // Each range: a low-high bar mShadowWidth px wide in mShadowColor, and the open-close body in
    // mNeutralColor.
    private void drawRanges(Canvas canvas, CandleDataSet set, YAxis axis) {
        float half = Math.max(set.mShadowWidth, 1f) / 2, body = Math.max((1 - 2 * set.mBarSpace) * box.width() / xAxis.mAxisRange, 1f) / 2;
        paint.setStyle(Paint.Style.FILL);
        for (int k = 0; k < set.getEntryCount(); k++) {
            CandleEntry e = set.getEntryForIndex(k);
            float x = px(e.getX()), top = py(axis, Math.max(e.open, e.close));
            paint.setColor(set.mShadowColor);
            canvas.drawRect(x - half, py(axis, e.high), x + half, py(axis, e.low), paint);
            // Every body takes mNeutralColor here, whereas the library colours rising and falling
            // bodies apart and keeps the neutral colour for open equal to close.
            paint.setColor(set.mNeutralColor);
            canvas.drawRect(x - body, top, x + body, Math.max(py(axis, Math.min(e.open, e.close)), top + 1), paint);
        }
    }

    // The polyline (cubic between points for CUBIC_BEZIER), its fill below (mDrawFilled) and its
    // circles (mDrawCircles).
    private void drawLine(Canvas canvas, LineDataSet set, YAxis axis, float dp) {
        if (set.getEntryCount() == 0) return;
        Path path = new Path();
        float lastX = 0, lastY = 0;
        for (int k = 0; k < set.getEntryCount(); k++) {
            Entry e = set.getEntryForIndex(k);
            float x = px(e.getX()), y = py(axis, e.getY());
            if (k == 0) path.moveTo(x, y);
            else if (set.mMode == LineDataSet.Mode.CUBIC_BEZIER) path.cubicTo((lastX + x) / 2, lastY, (lastX + x) / 2, y, x, y);
            else path.lineTo(x, y);
            lastX = x;
            lastY = y;
        }
        paint.setColor(set.color);
        if (set.mDrawFilled) {
            Path fill = new Path(path);
            fill.lineTo(lastX, box.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), box.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        if (set.mDrawCircles) {
            paint.setStyle(Paint.Style.FILL);
            for (int k = 0; k < set.getEntryCount(); k++) {
                Entry e = set.getEntryForIndex(k);
                canvas.drawCircle(px(e.getX()), py(axis, e.getY()), 3 * dp, paint);
            }
        }
    }
}
