/*
 * ButterKnife binding for AccountCancellationActivity: it finds the back image, web view and
 * cancel button under the given root and assigns them to the activity. Clicks on both clickable
 * views go to the single onViewClicked(View), which tells them apart by id. unbind clears the
 * fields and listeners and throws if called a second time.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountCancellationActivity_ViewBinding implements Unbinder {
    private AccountCancellationActivity target;

    private View view2131296344;
    private View view2131296296;

    @UiThread
    public AccountCancellationActivity_ViewBinding(AccountCancellationActivity target) {
        // The decor view root means every bound id must exist in the content view set in onCreate
        // before ButterKnife.bind runs; a missing id makes findRequiredView throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountCancellationActivity_ViewBinding(final AccountCancellationActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
        view2131296344 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view through so onViewClicked can switch on its id; the
                // debouncing listener keeps a fast double tap on the cancel button from starting
                // two profile fetches.
                target.onViewClicked(p0);
            }
        });
        target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.accountCancel, "field 'accountCancel' and method 'onViewClicked'");
        target.accountCancel = Utils.castView(view, R.id.accountCancel, "field 'accountCancel'", Button.class);
        view2131296296 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountCancellationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImg = null;
        target.uWebView = null;
        target.accountCancel = null;

        // Removing the listeners ends the link from the views back to the activity once unbind has
        // run.
        view2131296344.setOnClickListener(null);
        view2131296344 = null;
        view2131296296.setOnClickListener(null);
        view2131296296 = null;
    }
}
