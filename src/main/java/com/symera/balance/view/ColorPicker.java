/*
 * Paints a horizontal strip with a hue gradient that runs from red back to red. A touch maps its x
 * position to the matching fully saturated, full-brightness colour and passes it to the listener.
 */
package com.symera.balance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue strip: touching it picks the fully saturated colour under the finger.
 */
public class ColorPicker extends View {
    /**
     * Seven evenly spaced stops, one every 60 degrees of hue, so the drawn strip matches what
     * colorAt returns.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekColorListener listener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekColorListener(OnSeekColorListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at a fraction 0..1 of the strip.
     */
    public static int colorAt(float fraction) {
        // Out-of-range fractions are clamped, so a finger dragged past either end gives red; a
        // fraction of 0.5 gives hue 180, cyan.
        float hue = Math.max(0f, Math.min(1f, fraction)) * 360f;
        // Hue 360 is folded to 0, which is the same red.
        return Color.HSVToColor(new float[]{hue == 360f ? 0f : hue, 1f, 1f});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch action reports a colour: down, move and up. A zero width would divide by
        // zero, so that case is skipped.
        if (getWidth() > 0 && listener != null) {
            listener.onSeekColorListener(colorAt(event.getX() / getWidth()));
        }
        // Returning true keeps the move events coming after the down.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shader is rebuilt on each draw so it follows the current width.
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
