/*
 * Connects DeviceInfoActivity's annotated fields to views found under a root view and wires the
 * back image's click to onViewClicked; unbind reverses both steps. The one-argument constructor
 * uses the activity's own window as the root, and each lookup fails at bind time if an id is
 * missing. The binder keeps the target and the clickable view, so unbind can null the fields and
 * drop the listener, and it may run only once.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  /**
   * Keeps the back view so unbind can remove its click listener.
   */
  private View view2131296344;

  @UiThread
  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // Uses the activity's decor view as the root in which every id is looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the message names both the
    // field and the click method tied to it.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view2131296344 = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, then calls
    // onViewClicked, which finishes the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Each lookup also checks the found view against the field's class before assigning it.
    target.batteryTypeTv = Utils.findRequiredViewAsType(source, R.id.batteryTypeTv, "field 'batteryTypeTv'", TextView.class);
    target.leftMotorTypeTv = Utils.findRequiredViewAsType(source, R.id.leftMotorTypeTv, "field 'leftMotorTypeTv'", TextView.class);
    target.leftMotorTemperatureTv = Utils.findRequiredViewAsType(source, R.id.leftMotorTemperatureTv, "field 'leftMotorTemperatureTv'", TextView.class);
    target.leftMotorLy = Utils.findRequiredViewAsType(source, R.id.leftMotorLy, "field 'leftMotorLy'", LinearLayout.class);
    target.rightMotorTypeTv = Utils.findRequiredViewAsType(source, R.id.rightMotorTypeTv, "field 'rightMotorTypeTv'", TextView.class);
    target.rightMotorTemperatureTv = Utils.findRequiredViewAsType(source, R.id.rightMotorTemperatureTv, "field 'rightMotorTemperatureTv'", TextView.class);
    target.rightMotorLy = Utils.findRequiredViewAsType(source, R.id.rightMotorLy, "field 'rightMotorLy'", LinearLayout.class);
    target.hardwareVersionTv = Utils.findRequiredViewAsType(source, R.id.hardwareVersionTv, "field 'hardwareVersionTv'", TextView.class);
    target.softwareVersionTv = Utils.findRequiredViewAsType(source, R.id.softwareVersionTv, "field 'softwareVersionTv'", TextView.class);
    target.versionLy = Utils.findRequiredViewAsType(source, R.id.versionLy, "field 'versionLy'", LinearLayout.class);
    target.scooterImg = Utils.findRequiredViewAsType(source, R.id.scooterImg, "field 'scooterImg'", ImageView.class);
    target.scooterImgLy = Utils.findRequiredViewAsType(source, R.id.scooterImgLy, "field 'scooterImgLy'", LinearLayout.class);
    target.tvPiTit = Utils.findRequiredViewAsType(source, R.id.tv_pi_series_tit, "field 'tvPiTit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected even if the activity object lives on.
    target.backImg = null;
    target.batteryTypeTv = null;
    target.leftMotorTypeTv = null;
    target.leftMotorTemperatureTv = null;
    target.leftMotorLy = null;
    target.rightMotorTypeTv = null;
    target.rightMotorTemperatureTv = null;
    target.rightMotorLy = null;
    target.hardwareVersionTv = null;
    target.softwareVersionTv = null;
    target.versionLy = null;
    target.scooterImg = null;
    target.scooterImgLy = null;
    target.tvPiTit = null;

    // Removing the listener stops the view from holding a reference to the activity.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
  }
}
