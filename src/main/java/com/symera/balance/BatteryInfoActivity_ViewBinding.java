/*
 * Connects BatteryInfoActivity's views to its fields and sends back-arrow clicks to onViewClicked,
 * and unbind undoes both.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BatteryInfoActivity_ViewBinding implements Unbinder {
  private BatteryInfoActivity target;

  private View viewBackImg;

  @UiThread
  public BatteryInfoActivity_ViewBinding(BatteryInfoActivity target) {
    // Looks views up from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatteryInfoActivity_ViewBinding(final BatteryInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the quoted field and method, if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    viewBackImg = view;
    // DebouncingOnClickListener filters rapid repeat clicks, so a quick double tap calls finish
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.residualCapacityTv = Utils.findRequiredViewAsType(source, R.id.residualCapacityTv, "field 'residualCapacityTv'", TextView.class);
    target.totalCapacityTv = Utils.findRequiredViewAsType(source, R.id.totalCapacityTv, "field 'totalCapacityTv'", TextView.class);
    target.electricCurrentTv = Utils.findRequiredViewAsType(source, R.id.electricCurrentTv, "field 'electricCurrentTv'", TextView.class);
    target.batteryTemperatureTv = Utils.findRequiredViewAsType(source, R.id.batteryTemperatureTv, "field 'batteryTemperatureTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryInfoActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.residualCapacityTv = null;
    target.totalCapacityTv = null;
    target.electricCurrentTv = null;
    target.batteryTemperatureTv = null;

    // Removing the listener stops the view from keeping a reference back to the activity.
    viewBackImg.setOnClickListener(null);
    viewBackImg = null;
  }
}
