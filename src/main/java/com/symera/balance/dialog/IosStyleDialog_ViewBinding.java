/*
 * Connects IosStyleDialog's annotated fields and click handlers to views in its inflated layout,
 * and undoes this in unbind. The constructor looks up each required view by id and assigns it into
 * the dialog. The confirm and cancel views also get click listeners that call confirm() and
 * cancel().
 */
package com.symera.balance.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.R;

public class IosStyleDialog_ViewBinding implements Unbinder {
    private IosStyleDialog target;

    private View view2131296562;
    private View view2131296561;

    @UiThread
    public IosStyleDialog_ViewBinding(final IosStyleDialog target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with the quoted description when the id is missing from the
        // layout, so layout ids and field names must stay in step.
        target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.ios_dialog_msg_tv, "field 'mMsgTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ios_dialog_confirm_tv, "field 'mConfirmTv' and method 'confirm'");
        target.mConfirmTv = Utils.castView(view, R.id.ios_dialog_confirm_tv, "field 'mConfirmTv'", TextView.class);
        // Keeps the clickable views so that unbind can detach their listeners.
        view2131296562 = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap calls confirm() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.ios_dialog_cancel_tv, "field 'mCancelTv' and method 'cancel'");
        target.mCancelTv = Utils.castView(view, R.id.ios_dialog_cancel_tv, "field 'mCancelTv'", TextView.class);
        view2131296561 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.cancel();
            }
        });
        target.imgDialog = Utils.findRequiredViewAsType(source, R.id.dialog_ios_img, "field 'imgDialog'", ImageView.class);
        target.iosDialogMsgTip = Utils.findRequiredViewAsType(source, R.id.ios_dialog_msg_tip, "field 'iosDialogMsgTip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IosStyleDialog target = this.target;
        // Clearing target makes a second unbind throw instead of acting on a released dialog.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMsgTv = null;
        target.mConfirmTv = null;
        target.mCancelTv = null;
        target.imgDialog = null;
        target.iosDialogMsgTip = null;

        view2131296562.setOnClickListener(null);
        view2131296562 = null;
        view2131296561.setOnClickListener(null);
        view2131296561 = null;
    }
}
