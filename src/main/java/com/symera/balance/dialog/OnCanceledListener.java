/*
 * Callback that IosStyleDialog runs after its cancel button dismisses the dialog.
 */
package com.symera.balance.dialog;

public interface OnCanceledListener {
    void onCancel();
}
