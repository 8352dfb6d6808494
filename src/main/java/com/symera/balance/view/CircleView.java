/*
 * Draws one anti-aliased filled circle centred in the view. It is white until setColor gives it an
 * opaque RGB colour.
 */
package com.symera.balance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled with one colour.
 */
public class CircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setColor(int r, int g, int b) {
        paint.setColor(Color.rgb(r, g, b));
        // Requests a redraw so the new colour shows.
        invalidate();
    }

    public int getColor() {
        // Returns the colour as packed ARGB, with full alpha after setColor.
        return paint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so the circle fits a non-square view and touches its two nearer
        // edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
