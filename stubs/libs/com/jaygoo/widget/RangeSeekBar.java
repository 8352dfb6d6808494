/*
 * Stand-in for jaygoo's RangeSeekBar (v1.1.0 form; not served here), with the members the app
 * calls: a one-thumb bar over [min, max] split into cells, reporting value changes to its
 * listener. XML attributes rsb_min, rsb_max and rsb_cells set the range.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.symera.balance.R;

public class RangeSeekBar extends View {
    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float min;
    private float max;
    private int cellsCount;
    private float value;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        min = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0f);
        max = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100f);
        cellsCount = a.getInt(R.styleable.RangeSeekBar_rsb_cells, 0);
        a.recycle();
        value = min;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setRange(float min, float max) {
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public void setCellsCount(int cellsCount) {
        this.cellsCount = cellsCount;
        invalidate();
    }

    public float getMin() {
        return min;
    }

    public float getMax() {
        return max;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        change(value, false);
    }

    private void change(float newValue, boolean fromUser) {
        value = Math.max(min, Math.min(max, newValue));
        if (cellsCount > 0 && max > min) {
            float step = (max - min) / cellsCount;
            value = min + Math.round((value - min) / step) * step;
        }
        invalidate();
        if (listener != null) {
            // Reports the one value as both min and max, where jaygoo's bar reports its left and
            // right thumbs' values.
            listener.onRangeChanged(this, value, value, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return false;
        }
        float fraction = (event.getX() - getPaddingLeft()) / width;
        change(min + fraction * (max - min), true);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = getPaddingLeft() + y;
        float right = getWidth() - getPaddingRight() - y;
        paint.setStrokeWidth(y / 4);
        paint.setColor(0xFFCCCCCC);
        canvas.drawLine(left, y, right, y, paint);
        float x = max > min ? left + (value - min) / (max - min) * (right - left) : left;
        paint.setColor(0xFF1E88E5);
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, y / 2, paint);
    }
}
