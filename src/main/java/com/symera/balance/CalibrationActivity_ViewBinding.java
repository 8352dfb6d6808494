/*
 * Connects CalibrationActivity to its layout: looks up the four views by id, casts them into the
 * activity's fields, and sends clicks on backImg and startBtn to onViewClicked through debouncing
 * listeners. The view fields are kept so unbind can remove the listeners and clear every
 * reference.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CalibrationActivity_ViewBinding implements Unbinder {
  private CalibrationActivity target;

  private View backImgView;
  private View startBtnView;

  @UiThread
  public CalibrationActivity_ViewBinding(CalibrationActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalibrationActivity_ViewBinding(final CalibrationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener calls doClick, passing the clicked view so onViewClicked can
    // switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scooterImg = Utils.findRequiredViewAsType(source, R.id.scooterImg, "field 'scooterImg'", ImageView.class);
    target.scooterImgLy = Utils.findRequiredViewAsType(source, R.id.scooterImgLy, "field 'scooterImgLy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.startBtn, "field 'startBtn' and method 'onViewClicked'");
    target.startBtn = Utils.castView(view, R.id.startBtn, "field 'startBtn'", Button.class);
    startBtnView = view;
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
    CalibrationActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.scooterImg = null;
    target.scooterImgLy = null;
    target.startBtn = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
    startBtnView.setOnClickListener(null);
    startBtnView = null;
  }
}
