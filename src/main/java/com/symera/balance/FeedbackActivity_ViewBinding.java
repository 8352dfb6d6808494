/*
 * Connects FeedbackActivity's layout to its fields and click handler. The constructor finds each
 * required view by id, checks its type and assigns it to the activity. The back and submit views
 * get debounced listeners that forward to onViewClicked. unbind nulls every field and listener and
 * throws if it is called a second time.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View backImgView;
  private View submitBtnView;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // Lookups start from the window's decor view, so the activity must already have set its
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // Views that take a click listener are looked up and cast in two steps so that the raw view
    // can be stored for unbind.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType fails with the given description when the id is missing or the view
    // has a different type.
    target.exceptionRb = Utils.findRequiredViewAsType(source, R.id.exceptionRb, "field 'exceptionRb'", RadioButton.class);
    target.adviceRb = Utils.findRequiredViewAsType(source, R.id.adviceRb, "field 'adviceRb'", RadioButton.class);
    target.descriptionEt = Utils.findRequiredViewAsType(source, R.id.descriptionEt, "field 'descriptionEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
    // The field etPhone is bound to the layout id description_phont_Et. Each names only its own
    // side, so a rename on either side must be matched here.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.description_phont_Et, "field 'etPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.exceptionRb = null;
    target.adviceRb = null;
    target.descriptionEt = null;
    target.submitBtn = null;
    target.logoImg = null;
    target.etPhone = null;

    // Only the two views given listeners are kept and cleared here; the other views need nothing
    // beyond the field nulling above.
    backImgView.setOnClickListener(null);
    backImgView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
