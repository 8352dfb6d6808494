/*
 * Turns RangeSeekBar changes into onRangChange calls with the left value truncated to int, only
 * for user moves that change that int.
 */
package com.symera.balance.callback;

import com.jaygoo.widget.RangeSeekBar;

public abstract class MySeekBarRangListener implements RangeSeekBar.OnRangeChangedListener {
    /**
     * Starts at 0, so a first user move that truncates to 0 (e.g. 0.7) is not reported.
     */
    int lastValue;
    @Override
    public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
        if((isFromUser) && (this.lastValue != (int)leftValue)){
            this.lastValue = (int)leftValue;
            onRangChange(this.lastValue);
        }
    }

    public abstract void onRangChange(int progress);
}
