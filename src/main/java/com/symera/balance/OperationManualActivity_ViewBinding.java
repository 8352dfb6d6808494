/*
 * Binds OperationManualActivity's back image and WebView to its fields. The constructor finds both
 * required views under the root view and assigns them. It also attaches a debouncing click
 * listener to the back image that calls the activity's no-argument onViewClicked. unbind nulls
 * both fields, removes that listener, and refuses a second call by checking whether target is
 * already null.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OperationManualActivity_ViewBinding implements Unbinder {
  private OperationManualActivity target;

  private View backImgClickable;

  @UiThread
  public OperationManualActivity_ViewBinding(OperationManualActivity target) {
    // The decor view is the root, so setContentView must have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OperationManualActivity_ViewBinding(final OperationManualActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The handler takes no argument because the back image is the only clickable view here.
        target.onViewClicked();
      }
    });
    target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    OperationManualActivity target = this.target;
    // target is nulled right after this check, so calling unbind twice throws instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.uWebView = null;

    // Removing the listener drops its captured reference to the activity.
    backImgClickable.setOnClickListener(null);
    backImgClickable = null;
  }
}
