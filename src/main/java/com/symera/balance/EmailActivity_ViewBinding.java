/*
 * Connects EmailActivity's layout to its fields and click handler. The constructor finds each
 * required view by id, casts it to the field's type and stores it on the activity. The back,
 * get-code and submit views get debounced listeners that all forward to onViewClicked. unbind
 * reverses this by clearing the fields and listeners, and it may run only once.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmailActivity_ViewBinding implements Unbinder {
  private EmailActivity target;

  private View backImgView;
  private View getBtnView;
  private View submitBtnView;

  @UiThread
  public EmailActivity_ViewBinding(EmailActivity target) {
    // Without a separate root view, lookups start from the activity window's decor view, so the
    // layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailActivity_ViewBinding(final EmailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails, using the given description, when the id is missing from the layout.
    // The cast then checks that the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // The view is kept so that unbind can remove its listener after the activity field is nulled.
    backImgView = view;
    // The debouncing listener drops rapid repeat clicks before onViewClicked runs, on top of the
    // activity's own fast-click check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", EditText.class);
    target.verifycodeEt = Utils.findRequiredViewAsType(source, R.id.verifycodeEt, "field 'verifycodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getBtn, "field 'getBtn' and method 'onViewClicked'");
    target.getBtn = Utils.castView(view, R.id.getBtn, "field 'getBtn'", Button.class);
    getBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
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
    EmailActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.emailEt = null;
    target.verifycodeEt = null;
    target.getBtn = null;
    target.submitBtn = null;

    // Removing the listeners breaks the link from the views back to the activity through the
    // anonymous listener classes.
    backImgView.setOnClickListener(null);
    backImgView = null;
    getBtnView.setOnClickListener(null);
    getBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
