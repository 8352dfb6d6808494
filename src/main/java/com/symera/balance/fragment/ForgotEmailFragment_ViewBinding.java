/*
 * Wires a ForgotEmailFragment to its inflated layout through ButterKnife helpers. The constructor
 * looks up each required view by id, casts it into the fragment's fields, and routes both button
 * clicks to the fragment's onViewClicked. unbind later undoes all of this. The constructor must
 * run with the root view before the fields are read, and unbind may run only once.
 */
package com.symera.balance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.R;

public class ForgotEmailFragment_ViewBinding implements Unbinder {
  private ForgotEmailFragment target;

  /**
   * Keeps the getBtn view so unbind can remove the click listener set below.
   */
  private View view2131296477;

  /**
   * Keeps the submitBtn view for the same reason as the getBtn one.
   */
  private View view2131296810;

  @UiThread
  public ForgotEmailFragment_ViewBinding(final ForgotEmailFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing or the view has another type, and names the
    // field in the message.
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", EditText.class);
    target.verifycodeEt = Utils.findRequiredViewAsType(source, R.id.verifycodeEt, "field 'verifycodeEt'", EditText.class);
    // The view is fetched untyped first because the same view is both cast into a field and given
    // a listener.
    view = Utils.findRequiredView(source, R.id.getBtn, "field 'getBtn' and method 'onViewClicked'");
    target.getBtn = Utils.castView(view, R.id.getBtn, "field 'getBtn'", Button.class);
    view2131296477 = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding to
    // onViewClicked, which tells the two buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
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
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotEmailFragment target = this.target;
    // A second unbind throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.verifycodeEt = null;
    target.getBtn = null;
    target.passwordEt = null;
    target.confirmEt = null;
    target.submitBtn = null;

    // Detaching the listeners drops their references to target, so the views no longer reach the
    // fragment.
    view2131296477.setOnClickListener(null);
    view2131296477 = null;
    view2131296810.setOnClickListener(null);
    view2131296810 = null;
  }
}
