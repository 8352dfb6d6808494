/*
 * Callback that IosStyleDialog runs after its confirm button dismisses the dialog.
 */
package com.symera.balance.dialog;

public interface OnConfirmedListener {
    void onConfirm();
}
