/*
 * Connects SensorSettingActivity's fields to views in its layout. A back image and two calibration
 * labels forward clicks to onViewClicked, while the switch buttons, layouts, range seek bars and a
 * value label are only assigned. The two-argument constructor does every lookup in order and keeps
 * the three clickable views so that unbind can detach their listeners. unbind also nulls every
 * activity field and rejects a second call.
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

import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

public class SensorSettingActivity_ViewBinding implements Unbinder {
  private SensorSettingActivity target;

  /**
   * These three fields exist only so unbind can remove the click listeners; non-clickable views
   * are not kept here.
   */
  private View backImgView;

  private View vehicleSensorCalibrationTvView;

  private View loadSensorCalibrationTvView;

  @UiThread
  public SensorSettingActivity_ViewBinding(SensorSettingActivity target) {
    // The decor view is used as the search root, so setContentView must have run before this
    // constructor.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SensorSettingActivity_ViewBinding(final SensorSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws when the id is absent from the layout. The quoted text names the
    // field, and also the method when a click handler is attached.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // Every clickable view forwards to the same onViewClicked, so that method must tell them apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one call, since no reference to the raw
    // view is needed later.
    target.pitchSensitivitySb = Utils.findRequiredViewAsType(source, R.id.pitchSensitivitySb, "field 'pitchSensitivitySb'", SwitchButton.class);
    target.pitchSensitivityLy = Utils.findRequiredViewAsType(source, R.id.pitchSensitivityLy, "field 'pitchSensitivityLy'", LinearLayout.class);
    target.steeringSensitivitySb = Utils.findRequiredViewAsType(source, R.id.steeringSensitivitySb, "field 'steeringSensitivitySb'", SwitchButton.class);
    target.steeringSensitivityLy = Utils.findRequiredViewAsType(source, R.id.steeringSensitivityLy, "field 'steeringSensitivityLy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.vehicleSensorCalibrationTv, "field 'vehicleSensorCalibrationTv' and method 'onViewClicked'");
    target.vehicleSensorCalibrationTv = Utils.castView(view, R.id.vehicleSensorCalibrationTv, "field 'vehicleSensorCalibrationTv'", TextView.class);
    vehicleSensorCalibrationTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loadSb = Utils.findRequiredViewAsType(source, R.id.loadSb, "field 'loadSb'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.loadSensorCalibrationTv, "field 'loadSensorCalibrationTv' and method 'onViewClicked'");
    target.loadSensorCalibrationTv = Utils.castView(view, R.id.loadSensorCalibrationTv, "field 'loadSensorCalibrationTv'", TextView.class);
    loadSensorCalibrationTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pitchSensitivityRsb = Utils.findRequiredViewAsType(source, R.id.pitchSensitivityRsb, "field 'pitchSensitivityRsb'", RangeSeekBar.class);
    target.steeringSensitivityRsb = Utils.findRequiredViewAsType(source, R.id.steeringSensitivityRsb, "field 'steeringSensitivityRsb'", RangeSeekBar.class);
    target.minimumLoadRsb = Utils.findRequiredViewAsType(source, R.id.minimumLoadRsb, "field 'minimumLoadRsb'", RangeSeekBar.class);
    target.maximumLoadRsb = Utils.findRequiredViewAsType(source, R.id.maximumLoadRsb, "field 'maximumLoadRsb'", RangeSeekBar.class);
    target.loadLy = Utils.findRequiredViewAsType(source, R.id.loadLy, "field 'loadLy'", LinearLayout.class);
    target.loadPaiLy = Utils.findRequiredViewAsType(source, R.id.loadPaiLy, "field 'loadPaiLy'", LinearLayout.class);
    // The field name differs from the id here, and the error text uses the field name, mValueLoad.
    target.mValueLoad = Utils.findRequiredViewAsType(source, R.id.tvValueLoad, "field 'mValueLoad'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensorSettingActivity target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.pitchSensitivitySb = null;
    target.pitchSensitivityLy = null;
    target.steeringSensitivitySb = null;
    target.steeringSensitivityLy = null;
    target.vehicleSensorCalibrationTv = null;
    target.loadSb = null;
    target.loadSensorCalibrationTv = null;
    target.pitchSensitivityRsb = null;
    target.steeringSensitivityRsb = null;
    target.minimumLoadRsb = null;
    target.maximumLoadRsb = null;
    target.loadLy = null;
    target.loadPaiLy = null;
    target.mValueLoad = null;

    // Listeners are removed after the fields are cleared. Each anonymous listener holds the final
    // target, so leaving them attached would keep the activity reachable from its views.
    backImgView.setOnClickListener(null);
    backImgView = null;
    vehicleSensorCalibrationTvView.setOnClickListener(null);
    vehicleSensorCalibrationTvView = null;
    loadSensorCalibrationTvView.setOnClickListener(null);
    loadSensorCalibrationTvView = null;
  }
}
