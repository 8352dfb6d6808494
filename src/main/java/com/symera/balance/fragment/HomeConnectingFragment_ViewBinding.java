/*
 * Connects HomeConnectingFragment to its inflated layout. The constructor fills the text and GIF
 * fields and routes retry-button clicks to onViewClicked, and unbind undoes all of this exactly
 * once.
 */
package com.symera.balance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.R;

import pl.droidsonroids.gif.GifImageView;

public class HomeConnectingFragment_ViewBinding implements Unbinder {
    private HomeConnectingFragment target;

    /**
     * Kept so unbind can take the click listener off the retry button.
     */
    private View view2131296362;

    @UiThread
    public HomeConnectingFragment_ViewBinding(final HomeConnectingFragment target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException if the layout lacks the id or the view has another type.
        target.connectingTv = Utils.findRequiredViewAsType(source, R.id.connectingTv, "field 'connectingTv'", TextView.class);
        target.connectingGif = Utils.findRequiredViewAsType(source, R.id.connectingGif, "field 'connectingGif'", GifImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_retry_connect, "method 'onViewClicked'");
        view2131296362 = view;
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
        HomeConnectingFragment target = this.target;
        // target doubles as the bound flag, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.connectingTv = null;
        target.connectingGif = null;

        view2131296362.setOnClickListener(null);
        view2131296362 = null;
    }
}
