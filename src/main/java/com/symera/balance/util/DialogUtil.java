/*
 * Keeps one static instance of each dialog type so that repeated show calls update the open dialog
 * instead of stacking new ones. The loading and alarm dialogs are plain dialogs that are dropped
 * on dismiss and rebuilt next time. The tip and iOS-style dialogs are fragments that are kept and
 * reused, with isAdded checks guarding against adding them twice. Calls should come from the UI
 * thread.
 */
package com.symera.balance.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;

import com.symera.balance.R;
import com.symera.balance.dialog.AlarmDialog;
import com.symera.balance.dialog.IosStyleDialog;
import com.symera.balance.dialog.LoadingDialog;
import com.symera.balance.dialog.OnConfirmedListener;
import com.symera.balance.dialog.TipDialog;

/**
 * 一些概念性的dialog
 */

public class DialogUtil {
    private static LoadingDialog loadDialog;
    private static AlarmDialog alarmDialog;
    private static TipDialog tipDialog;
    private static IosStyleDialog iosStyleDialog;

    /**
     * The alarm dialog is not included and needs dismissAlarmDialog.
     */
    public static void dismissAll(){
        dismissLoadingDialog();
        dismissIosDialog();
        dismissTipDialog();
    }
    public static void showLoadingDialog(final Context context, String msg) {
        // The first call builds the dialog with that context, and later calls only change the
        // message until dismissLoadingDialog clears the field.
        if (loadDialog == null) {
            loadDialog = new LoadingDialog(context, R.style.MyAlertDialogStyle,
                    R.layout.dialog_loading);
            // With both flags off, the user cannot close it by the back key or by touching
            // outside, so code must call dismissLoadingDialog.
            loadDialog.setCancelable(false);
            loadDialog.setCanceledOnTouchOutside(false);
            loadDialog.show();
            loadDialog.setMessage(msg);
        } else {
            loadDialog.setMessage(msg);
        }
    }

    public static void dismissLoadingDialog() {
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    public static void showAlarmDialog(Context context, String msg) {
        if (alarmDialog == null) {
            alarmDialog = new AlarmDialog(context, R.style.MyAlertDialogStyle,
                    R.layout.dialog_alarm);
            // Clearing the field on cancel makes the next showAlarmDialog build a fresh dialog.
            alarmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (alarmDialog != null) {
                        alarmDialog.dismiss();
                        alarmDialog = null;
                    }
                }
            });
            alarmDialog.setCancelable(true);
            alarmDialog.setCanceledOnTouchOutside(true);
            alarmDialog.show();
            alarmDialog.setMessage(msg);
        } else {
            // An existing instance is shown again, so a repeat call also brings back a dialog that
            // was hidden.
            alarmDialog.show();
            alarmDialog.setMessage(msg);
        }
    }

    public static void dismissAlarmDialog() {
        if (alarmDialog != null) {
            alarmDialog.dismiss();
            alarmDialog = null;
        }
    }

    public static void showTipDialog(Activity activity, int res) {
        if (tipDialog == null) {
            // The fragment survives dismissTipDialog, so later calls reuse it with new text.
            tipDialog = new TipDialog();
        }
        tipDialog.setTvRes(res);
        // If it is already added, only the text changes, because showing it again would add the
        // same fragment a second time.
        if (!tipDialog.isAdded()) {
            tipDialog.show(activity.getFragmentManager(), "scoot");
        }
    }

    public static void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isAdded()) {
            tipDialog.dismiss();
        }
    }

    public static void showIosDialog(AppCompatActivity appCompatActivity, int res, OnConfirmedListener onConfirmedListener) {
        if (iosStyleDialog==null){
            iosStyleDialog = new IosStyleDialog();
        }
        iosStyleDialog.setTitleMsg(res).setOnConfirmedListener(onConfirmedListener);
        if (!iosStyleDialog.isAdded()) {
            // This one uses the support fragment manager, while the tip dialog uses the platform
            // manager from a plain Activity.
            iosStyleDialog.show(appCompatActivity.getSupportFragmentManager(), "ios");
        }
    }

    public static void dismissIosDialog() {
        if (iosStyleDialog != null && iosStyleDialog.isAdded()) {
            iosStyleDialog.dismiss();
        }
    }
}
