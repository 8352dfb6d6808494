/*
 * Connects a PresetsFunctionActivity to the views of its inflated layout. The constructor looks up
 * each required view by id, casts it to the field's declared type and stores it on the activity.
 * It also sends clicks on the back image and on the four preset buttons to the activity's single
 * onViewClicked(View) handler. unbind() reverses this by nulling every stored field and detaching
 * the five listeners; it may run once per binding, after the constructor has finished.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class PresetsFunctionActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind() sets it to null, and that null also marks the bindings as
   * already cleared.
   */
  private PresetsFunctionActivity target;

  /**
   * The five clickable views are kept here as well as on the activity, so that unbind() can still
   * detach their listeners after the activity's fields are nulled.
   */
  private View backImgView;

  private View presetBtn1View;

  private View presetBtn2View;

  private View presetBtn3View;

  private View presetBtn4View;

  @UiThread
  public PresetsFunctionActivity_ViewBinding(PresetsFunctionActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set;
    // otherwise the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PresetsFunctionActivity_ViewBinding(final PresetsFunctionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException quoting this description if the id is not
    // found under source, so a layout without backImg fails here rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
    // double tap gives one onViewClicked call. The listener captures the final target parameter
    // rather than this.target, which is why unbind() must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The clicked view is passed through, so onViewClicked must tell backImg and the four
        // preset buttons apart itself, for example by id.
        target.onViewClicked(clickedView);
      }
    });
    // findRequiredViewAsType combines lookup and cast: a view whose class is not TextView raises
    // IllegalStateException here instead of a ClassCastException later.
    target.Preset_A = Utils.findRequiredViewAsType(source, R.id.Preset_A, "field 'Preset_A'", TextView.class);
    target.PreSettingLy1 = Utils.findRequiredViewAsType(source, R.id.PreSettingLy1, "field 'PreSettingLy1'", LinearLayout.class);
    target.Preset_B = Utils.findRequiredViewAsType(source, R.id.Preset_B, "field 'Preset_B'", TextView.class);
    target.PresetValue_B = Utils.findRequiredViewAsType(source, R.id.PresetValue_B, "field 'PresetValue_B'", TextView.class);
    target.Preset_C = Utils.findRequiredViewAsType(source, R.id.Preset_C, "field 'Preset_C'", TextView.class);
    target.PresetValue_C = Utils.findRequiredViewAsType(source, R.id.PresetValue_C, "field 'PresetValue_C'", TextView.class);
    // The id is spelled PreSettingLy2 but the field is PresettingLy2, so renaming either one means
    // updating this line.
    target.PresettingLy2 = Utils.findRequiredViewAsType(source, R.id.PreSettingLy2, "field 'PresettingLy2'", LinearLayout.class);
    target.Preset_D = Utils.findRequiredViewAsType(source, R.id.Preset_D, "field 'Preset_D'", TextView.class);
    target.PresetValue_D = Utils.findRequiredViewAsType(source, R.id.PresetValue_D, "field 'PresetValue_D'", TextView.class);
    target.Preset_E = Utils.findRequiredViewAsType(source, R.id.Preset_E, "field 'Preset_E'", TextView.class);
    target.PresetValue_E = Utils.findRequiredViewAsType(source, R.id.PresetValue_E, "field 'PresetValue_E'", TextView.class);
    target.PresetStartLy1 = Utils.findRequiredViewAsType(source, R.id.PresetStartLy1, "field 'PresetStartLy1'", LinearLayout.class);
    target.Preset_F = Utils.findRequiredViewAsType(source, R.id.Preset_F, "field 'Preset_F'", TextView.class);
    target.PresetSb_F = Utils.findRequiredViewAsType(source, R.id.PresetSb_F, "field 'PresetSb_F'", SwitchButton.class);
    target.Preset_G = Utils.findRequiredViewAsType(source, R.id.Preset_G, "field 'Preset_G'", TextView.class);
    target.PresetSb_G = Utils.findRequiredViewAsType(source, R.id.PresetSb_G, "field 'PresetSb_G'", SwitchButton.class);
    target.PresetStartLy2 = Utils.findRequiredViewAsType(source, R.id.PresetStartLy2, "field 'PresetStartLy2'", LinearLayout.class);
    target.Preset_H = Utils.findRequiredViewAsType(source, R.id.Preset_H, "field 'Preset_H'", TextView.class);
    target.PresetSb_H = Utils.findRequiredViewAsType(source, R.id.PresetSb_H, "field 'PresetSb_H'", SwitchButton.class);
    // Preset buttons 1 to 4 each repeat the backImg pattern of find, cast, remember and attach a
    // listener, and all of them share the same handler.
    view = Utils.findRequiredView(source, R.id.PresetBtn1, "field 'PresetBtn1' and method 'onViewClicked'");
    target.PresetBtn1 = Utils.castView(view, R.id.PresetBtn1, "field 'PresetBtn1'", Button.class);
    presetBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.PresetBtn2, "field 'PresetBtn2' and method 'onViewClicked'");
    target.PresetBtn2 = Utils.castView(view, R.id.PresetBtn2, "field 'PresetBtn2'", Button.class);
    presetBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.PresetBtn3, "field 'PresetBtn3' and method 'onViewClicked'");
    target.PresetBtn3 = Utils.castView(view, R.id.PresetBtn3, "field 'PresetBtn3'", Button.class);
    presetBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.PresetBtn4, "field 'PresetBtn4' and method 'onViewClicked'");
    target.PresetBtn4 = Utils.castView(view, R.id.PresetBtn4, "field 'PresetBtn4'", Button.class);
    presetBtn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Each lookup is independent of the others, so the order of these bindings does not matter as
    // long as every id exists in the layout.
    target.layout_B = Utils.findRequiredViewAsType(source, R.id.layout_B, "field 'layout_B'", LinearLayout.class);
    target.layout_C = Utils.findRequiredViewAsType(source, R.id.layout_C, "field 'layout_C'", LinearLayout.class);
    target.layout_D = Utils.findRequiredViewAsType(source, R.id.layout_D, "field 'layout_D'", LinearLayout.class);
    target.layout_E = Utils.findRequiredViewAsType(source, R.id.layout_E, "field 'layout_E'", LinearLayout.class);
    target.layout_G = Utils.findRequiredViewAsType(source, R.id.layout_G, "field 'layout_G'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying the field to a local before nulling it lets the rest of the method clear the
    // activity, while any second call finds null and throws at the check below.
    PresetsFunctionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these fields are null, code in the activity that touches any bound view after unbind()
    // gets a NullPointerException.
    target.backImg = null;
    target.Preset_A = null;
    target.PreSettingLy1 = null;
    target.Preset_B = null;
    target.PresetValue_B = null;
    target.Preset_C = null;
    target.PresetValue_C = null;
    target.PresettingLy2 = null;
    target.Preset_D = null;
    target.PresetValue_D = null;
    target.Preset_E = null;
    target.PresetValue_E = null;
    target.PresetStartLy1 = null;
    target.Preset_F = null;
    target.PresetSb_F = null;
    target.Preset_G = null;
    target.PresetSb_G = null;
    target.PresetStartLy2 = null;
    target.Preset_H = null;
    target.PresetSb_H = null;
    target.PresetBtn1 = null;
    target.PresetBtn2 = null;
    target.PresetBtn3 = null;
    target.PresetBtn4 = null;
    target.layout_B = null;
    target.layout_C = null;
    target.layout_D = null;
    target.layout_E = null;
    target.layout_G = null;

    // Detaching each listener removes the path from the view through the anonymous listener to the
    // activity, and then the saved view is released. These calls rely on the constructor having
    // completed, since a view left null would throw here.
    backImgView.setOnClickListener(null);
    backImgView = null;
    presetBtn1View.setOnClickListener(null);
    presetBtn1View = null;
    presetBtn2View.setOnClickListener(null);
    presetBtn2View = null;
    presetBtn3View.setOnClickListener(null);
    presetBtn3View = null;
    presetBtn4View.setOnClickListener(null);
    presetBtn4View = null;
  }
}
