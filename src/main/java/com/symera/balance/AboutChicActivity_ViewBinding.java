/*
 * ButterKnife binding for AboutChicActivity: it finds the back image, web view and jump text under
 * the given root and assigns them to the activity's fields. Clicks on the back image go to
 * onViewClicked and clicks on the jump text go to onJumpClicked. unbind reverses every assignment
 * and listener and may run only once.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AboutChicActivity_ViewBinding implements Unbinder {
    private AboutChicActivity target;

    private View view2131296344;
    private View view2131296863;

    @UiThread
    public AboutChicActivity_ViewBinding(AboutChicActivity target) {
        // Uses the window's decor view as the root, so all three ids must exist in the content
        // view set before binding; findRequiredView throws for a missing one.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AboutChicActivity_ViewBinding(final AboutChicActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
        view2131296344 = view;
        // The debouncing listener drops a second click that arrives while the first is still being
        // dispatched, so a double tap finishes the activity or opens the browser only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.tv_jump_web, "field 'tvJumpWeb' and method 'onJumpClicked'");
        target.tvJumpWeb = Utils.castView(view, R.id.tv_jump_web, "field 'tvJumpWeb'", TextView.class);
        view2131296863 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onJumpClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutChicActivity target = this.target;
        // Clearing target first makes a second unbind throw instead of touching the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImg = null;
        target.uWebView = null;
        target.tvJumpWeb = null;

        view2131296344.setOnClickListener(null);
        view2131296344 = null;
        view2131296863.setOnClickListener(null);
        view2131296863 = null;
    }
}
