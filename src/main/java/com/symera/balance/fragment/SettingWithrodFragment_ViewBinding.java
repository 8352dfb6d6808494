/*
 * ButterKnife binder for SettingWithrodFragment. It looks up the four rows in the inflated view
 * and assigns them to the fragment. Each row gets a debouncing click listener that calls
 * onViewClicked, and the views are remembered here. unbind nulls the fragment fields, removes the
 * listeners and refuses to run twice.
 */
package com.symera.balance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.R;

public class SettingWithrodFragment_ViewBinding implements Unbinder {
  /**
   * Bound fragment; its null value after unbind marks the bindings as cleared.
   */
  private SettingWithrodFragment target;

  private View limitingRlClickView;
  private View sensorRlClickView;
  private View deviceInfoRlClickView;
  private View otherRlClickView;

  @UiThread
  public SettingWithrodFragment_ViewBinding(final SettingWithrodFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.limitingRl, "field 'limitingRl' and method 'onViewClicked'");
    target.limitingRl = Utils.castView(view, R.id.limitingRl, "field 'limitingRl'", RelativeLayout.class);
    limitingRlClickView = view;
    // Like the others, this debouncing listener skips a click that comes too soon after the
    // previous one and otherwise forwards it to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sensorRl, "field 'sensorRl' and method 'onViewClicked'");
    target.sensorRl = Utils.castView(view, R.id.sensorRl, "field 'sensorRl'", RelativeLayout.class);
    sensorRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deviceInfoRl, "field 'deviceInfoRl' and method 'onViewClicked'");
    target.deviceInfoRl = Utils.castView(view, R.id.deviceInfoRl, "field 'deviceInfoRl'", RelativeLayout.class);
    deviceInfoRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.otherRl, "field 'otherRl' and method 'onViewClicked'");
    target.otherRl = Utils.castView(view, R.id.otherRl, "field 'otherRl'", RelativeLayout.class);
    otherRlClickView = view;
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
    SettingWithrodFragment target = this.target;
    // A repeated unbind throws because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.limitingRl = null;
    target.sensorRl = null;
    target.deviceInfoRl = null;
    target.otherRl = null;

    // Detaching each listener drops the reference to the fragment it captured, and the saved view
    // reference is cleared afterwards.
    limitingRlClickView.setOnClickListener(null);
    limitingRlClickView = null;
    sensorRlClickView.setOnClickListener(null);
    sensorRlClickView = null;
    deviceInfoRlClickView.setOnClickListener(null);
    deviceInfoRlClickView = null;
    otherRlClickView.setOnClickListener(null);
    otherRlClickView = null;
  }
}
