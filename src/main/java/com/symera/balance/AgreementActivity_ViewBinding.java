/*
 * Connects AgreementActivity's back image to its field and to onViewClicked, and its WebView to
 * uWebView; unbind clears both.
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

public class AgreementActivity_ViewBinding implements Unbinder {
  private AgreementActivity target;

  /**
   * Keeps the back image so unbind can detach its click listener.
   */
  private View view2131296344;

  @UiThread
  public AgreementActivity_ViewBinding(AgreementActivity target) {
    // The decor view is used as the root, and it holds the layout only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType throws if the id is missing or the view is not a WebView; the field
    // name is given in the message.
    target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreementActivity target = this.target;
    // Calling unbind a second time throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.uWebView = null;

    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
