/*
 * Fills HomeScanningFragment's view fields with views found by id under the given root, and routes
 * re-scan button clicks through a debouncing listener to onViewClicked. unbind reverses this: it
 * nulls those fields and detaches the listener, and a second call throws IllegalStateException.
 */
package com.symera.balance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.R;

import pl.droidsonroids.gif.GifImageView;

public class HomeScanningFragment_ViewBinding implements Unbinder {
    private HomeScanningFragment target;

    /**
     * Holds the button so unbind can still detach its listener after the target's field has been
     * nulled.
     */
    private View view7f0901ba;

    @UiThread
    public HomeScanningFragment_ViewBinding(final HomeScanningFragment target, View source) {
        this.target = target;

        View view;
        target.scanningTv = Utils.findRequiredViewAsType(source, R.id.scanningTv, "field 'scanningTv'", TextView.class);
        target.scanningGif = Utils.findRequiredViewAsType(source, R.id.scanningGif, "field 'scanningGif'", GifImageView.class);
        target.deviceLv = Utils.findRequiredViewAsType(source, R.id.deviceLv, "field 'deviceLv'", ListView.class);
        // A missing id makes the lookup throw; the description string names the field and the
        // method so that error says what failed to bind.
        view = Utils.findRequiredView(source, R.id.researchBtn, "field 'researchBtn' and method 'onViewClicked'");
        target.researchBtn = Utils.castView(view, R.id.researchBtn, "field 'researchBtn'", Button.class);
        view7f0901ba = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeScanningFragment target = this.target;
        // A null target marks bindings already cleared, so the null assignment below turns any
        // later call into an error.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scanningTv = null;
        target.scanningGif = null;
        target.deviceLv = null;
        target.researchBtn = null;

        view7f0901ba.setOnClickListener(null);
        view7f0901ba = null;
    }
}
