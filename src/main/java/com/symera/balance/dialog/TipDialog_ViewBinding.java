/*
 * Wires TipDialog's three annotated views and its close-click handler to the inflated layout. The
 * constructor looks up each view id in the source view and casts it to the field's type. The
 * cancel view is kept in a field so its listener can be removed later. unbind nulls every
 * reference and may run only once.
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

public class TipDialog_ViewBinding implements Unbinder {
    private TipDialog target;

    /**
     * This is held only so unbind can detach the click listener it registers.
     */
    private View iosDialogCancelTvView;

    @UiThread
    public TipDialog_ViewBinding(final TipDialog target, View source) {
        this.target = target;

        View view;
        target.dialogIosImg = Utils.findRequiredViewAsType(source, R.id.dialog_ios_img, "field 'dialogIosImg'", ImageView.class);
        target.iosDialogMsgTv = Utils.findRequiredViewAsType(source, R.id.ios_dialog_msg_tv, "field 'iosDialogMsgTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ios_dialog_cancel_tv, "field 'iosDialogCancelTv' and method 'onViewClicked'");
        target.iosDialogCancelTv = Utils.castView(view, R.id.ios_dialog_cancel_tv, "field 'iosDialogCancelTv'", TextView.class);
        iosDialogCancelTvView = view;
        // A debouncing listener is used so rapid repeated taps do not all reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TipDialog target = this.target;
        // A null target means unbind already ran, so a second call fails instead of silently doing
        // nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so any later unbind call takes the failure path above.
        this.target = null;

        target.dialogIosImg = null;
        target.iosDialogMsgTv = null;
        target.iosDialogCancelTv = null;

        iosDialogCancelTvView.setOnClickListener(null);
        iosDialogCancelTvView = null;


    }
}
