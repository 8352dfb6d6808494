/*
 * Binds the views of ForgotActivity's layout to its fields and routes clicks on the back image and
 * both radio buttons to onViewClicked. The constructor looks up each view by id under a root view
 * and fails if one is missing or of the wrong type. unbind reverses this once and throws if it is
 * called again.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotActivity_ViewBinding implements Unbinder {
  private ForgotActivity target;

  private View backImgView;
  private View telephoneRbView;
  private View emailRbView;

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target) {
    // With no root given, the activity window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    // The description string becomes part of the exception thrown when the id is absent from the
    // layout.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // The view is kept so unbind can detach its listener after the activity field has been nulled.
    backImgView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.telephoneRb, "field 'telephoneRb' and method 'onViewClicked'");
    target.telephoneRb = Utils.castView(view, R.id.telephoneRb, "field 'telephoneRb'", RadioButton.class);
    telephoneRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emailRb, "field 'emailRb' and method 'onViewClicked'");
    target.emailRb = Utils.castView(view, R.id.emailRb, "field 'emailRb'", RadioButton.class);
    emailRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.telephoneRb = null;
    target.emailRb = null;
    target.container = null;
    target.logoImg = null;

    // Clearing the listeners removes the views' references back to the activity held by the
    // anonymous listeners.
    backImgView.setOnClickListener(null);
    backImgView = null;
    telephoneRbView.setOnClickListener(null);
    telephoneRbView = null;
    emailRbView.setOnClickListener(null);
    emailRbView = null;
  }
}
