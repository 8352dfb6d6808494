/*
 * Draws a 270-degree ring gauge with three parts: a full background track, an arc filled in
 * proportion to the speed up to a full scale of 30, and a short marker at the speed limit when one
 * is set. Both setters redraw at once.
 */
package com.symera.balance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The speed gauge: an arc filled up to the speed, with a mark at the speed limit.
 */
public class MeasureDashboardView extends View {
    private static final float MAX_SPEED = 30f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int limitedValue;
    private float value;

    public MeasureDashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setLimitedValue(int limitedValue) {
        this.limitedValue = limitedValue;
        invalidate();
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    public float getValue() {
        return value;
    }

    public int getLimitedValue() {
        return limitedValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side. The oval is inset by half a stroke on each
        // side so the thick line stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        // Angles run clockwise from three o'clock. The arc starts lower left, passes over the top
        // and ends lower right, leaving the bottom open.
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(0xFF1E88E5);
        // Any speed above 30 fills the whole arc; a speed of 15 sweeps 135 degrees.
        canvas.drawArc(oval, 135, 270 * Math.min(value, MAX_SPEED) / MAX_SPEED, false, paint);
        if (limitedValue > 0) {
            paint.setColor(0xFFE53935);
            // A 4-degree marker centred on the limit; a limit of 15 starts at 135 + 135 − 2 = 268
            // degrees. A limit of 0 or less draws no marker.
            canvas.drawArc(oval, 135 + 270 * Math.min(limitedValue, MAX_SPEED) / MAX_SPEED - 2, 4, false, paint);
        }
    }
}
