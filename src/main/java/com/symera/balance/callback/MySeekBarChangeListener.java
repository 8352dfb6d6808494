/*
 * Adapts BubbleSeekBar callbacks so subclasses only receive onProgressChange, which fires when the
 * finger lifts and only if the value differs from the last one reported.
 */
package com.symera.balance.callback;

import com.xw.repo.BubbleSeekBar;

public abstract class MySeekBarChangeListener implements BubbleSeekBar.OnProgressChangedListener {
    /**
     * Starts at -1 so the first release is always reported, e.g. lifting at 0 fires
     * onProgressChange(0).
     */
    private int lastProgress = -1;
    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    @Override
    public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
        if(this.lastProgress!=progress){
            this.lastProgress = progress;
            onProgressChange(progress);
        }
    }

    @Override
    public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

    }

    public abstract void onProgressChange(int progress);
}
