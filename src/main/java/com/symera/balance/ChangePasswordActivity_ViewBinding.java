/*
 * Connects ChangePasswordActivity's annotated fields and click handler to its inflated views. The
 * constructor finds each required view under the source view, casts it to the field's type, and
 * wires backImg and submitBtn to onViewClicked through debouncing listeners. unbind later clears
 * both the fields and those listeners, and may run only once.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View view2131296344;

  private View view2131296810;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    // Searches from the window's decor view, so the content view must already be set, as onCreate
    // does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error raised when the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view2131296344 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.currentEt = Utils.findRequiredViewAsType(source, R.id.currentEt, "field 'currentEt'", EditText.class);
    target.newEt = Utils.findRequiredViewAsType(source, R.id.newEt, "field 'newEt'", EditText.class);
    target.confirmEt = Utils.findRequiredViewAsType(source, R.id.confirmEt, "field 'confirmEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    view2131296810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second call throws, since the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.currentEt = null;
    target.newEt = null;
    target.confirmEt = null;
    target.submitBtn = null;
    target.titleTv = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296810.setOnClickListener(null);
    view2131296810 = null;
  }
}
