/*
 * Connects GuideActivity's fields to the views in its layout and sends taps on the login and
 * register buttons to onViewClicked. The constructor resolves each id under the given root and
 * fails on a missing or wrongly typed view. unbind clears the fields and the two click listeners
 * exactly once and throws on a second call.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View loginBtnView;
  private View registerBtnView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // The decor view is the search root, so the content view must be set first, as GuideActivity
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the listener, and the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // Debouncing keeps a fast double tap from starting LoginActivity or RegisterActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onViewClicked'");
    target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.guideLy = Utils.findRequiredViewAsType(source, R.id.guideLy, "field 'guideLy'", LinearLayout.class);
    // Views without click handlers are found and type-checked in one call; GuideActivity sets the
    // checkbox's change listener itself.
    target.checkPrivacyBox = Utils.findRequiredViewAsType(source, R.id.check_terms_privacy, "field 'checkPrivacyBox'", CheckBox.class);
    target.termsTv = Utils.findRequiredViewAsType(source, R.id.termsTv, "field 'termsTv'", TextView.class);
    target.privacyTv = Utils.findRequiredViewAsType(source, R.id.privacyTv, "field 'privacyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A null target means this binding has already been unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBtn = null;
    target.registerBtn = null;
    target.guideLy = null;
    target.checkPrivacyBox = null;
    target.termsTv = null;
    target.privacyTv = null;

    // Only the two clickable views are kept, because only they carry listeners to detach.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
