/*
 * ButterKnife binder for SettingPaiFragment. The constructor looks up each required view and casts
 * it into the matching fragment field. Every row except the preset label also gets a debouncing
 * click listener that forwards to onViewClicked. The clicked views are kept in this object's own
 * fields so unbind can later detach those listeners. unbind clears both the fragment's fields and
 * these references, and a second call fails.
 */
package com.symera.balance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.R;

public class SettingPaiFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private SettingPaiFragment target;

  private View lightRlClickView;
  private View limitingRlClickView;
  private View sensorRlClickView;
  private View upgradeRlClickView;
  private View deviceInfoRlClickView;
  private View batteryInfoRlClickView;
  private View otherRlClickView;
  /**
   * These two share names with fragment fields but only hold the clicked views kept for unbind.
   */
  private View Preset_SA;
  private View Preset_webView;

  @UiThread
  public SettingPaiFragment_ViewBinding(final SettingPaiFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.lightRl, "field 'lightRl' and method 'onViewClicked'");
    // castView throws if the found view is not a RelativeLayout. The same view is then saved for
    // unbind and given the click listener.
    target.lightRl = Utils.castView(view, R.id.lightRl, "field 'lightRl'", RelativeLayout.class);
    lightRlClickView = view;
    // The debouncing listener drops clicks that follow too quickly on the heels of one already
    // being handled; otherwise doClick passes the view straight to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.limitingRl, "field 'limitingRl' and method 'onViewClicked'");
    target.limitingRl = Utils.castView(view, R.id.limitingRl, "field 'limitingRl'", RelativeLayout.class);
    limitingRlClickView = view;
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
    view = Utils.findRequiredView(source, R.id.upgradeRl, "field 'upgradeRl' and method 'onViewClicked'");
    target.upgradeRl = Utils.castView(view, R.id.upgradeRl, "field 'upgradeRl'", RelativeLayout.class);
    upgradeRlClickView = view;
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
    view = Utils.findRequiredView(source, R.id.batteryInfoRl, "field 'batteryInfoRl' and method 'onViewClicked'");
    target.batteryInfoRl = Utils.castView(view, R.id.batteryInfoRl, "field 'batteryInfoRl'", RelativeLayout.class);
    batteryInfoRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.otherRl_2, "field 'otherRl' and method 'onViewClicked'");
    target.otherRl = Utils.castView(view, R.id.otherRl_2, "field 'otherRl'", RelativeLayout.class);
    otherRlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Preset_SA, "field 'Preset_SA' and method 'onViewClicked'");
    target.Preset_SA = Utils.castView(view, R.id.Preset_SA, "field 'Preset_SA'", RelativeLayout.class);
    Preset_SA = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The preset label is found and cast in one step and gets no listener, so unbind has no saved
    // view for it.
    target.Preset_SA_Value = Utils.findRequiredViewAsType(source, R.id.Preset_SA_Value, "field 'Preset_SA_Value'", TextView.class);
    view = Utils.findRequiredView(source, R.id.Preset_webView, "field 'Preset_webView' and method 'onViewClicked'");
    target.Preset_webView = Utils.castView(view, R.id.Preset_webView, "field 'Preset_webView'", RelativeLayout.class);
    Preset_webView = view;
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
    SettingPaiFragment target = this.target;
    // Clearing target right after this check makes any later call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the fragment's view fields so they stop pointing into the destroyed view hierarchy.
    target.lightRl = null;
    target.limitingRl = null;
    target.sensorRl = null;
    target.upgradeRl = null;
    target.deviceInfoRl = null;
    target.batteryInfoRl = null;
    target.otherRl = null;
    target.Preset_SA = null;
    target.Preset_SA_Value = null;
    target.Preset_webView = null;

    // Each listener captured the fragment, so removing it drops that reference from the view.
    lightRlClickView.setOnClickListener(null);
    lightRlClickView = null;
    limitingRlClickView.setOnClickListener(null);
    limitingRlClickView = null;
    sensorRlClickView.setOnClickListener(null);
    sensorRlClickView = null;
    upgradeRlClickView.setOnClickListener(null);
    upgradeRlClickView = null;
    deviceInfoRlClickView.setOnClickListener(null);
    deviceInfoRlClickView = null;
    batteryInfoRlClickView.setOnClickListener(null);
    batteryInfoRlClickView = null;
    otherRlClickView.setOnClickListener(null);
    otherRlClickView = null;
    Preset_SA.setOnClickListener(null);
    Preset_SA = null;
    Preset_webView.setOnClickListener(null);
    Preset_webView = null;
  }
}
