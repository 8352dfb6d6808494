/*
 * Callback interface that a ColorPicker calls with each picked colour, as packed ARGB.
 */
package com.symera.balance.view;

/**
 * Told of the colour the user picks on a ColorPicker.
 */
public interface OnSeekColorListener {
    void onSeekColorListener(int color);
}
