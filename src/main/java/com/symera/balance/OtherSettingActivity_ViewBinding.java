/*
 * Looks up the settings screen's views in a root view and stores them in the activity's fields. It
 * also routes taps on the back image, unit row, restore button and close button to the activity's
 * onViewClicked. The constructor must run after the layout is set, so that every required id can
 * be found. unbind later reverses this exactly once: it nulls the activity's fields and detaches
 * the four click listeners held in this object's view fields.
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

import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

public class OtherSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value here is how unbind detects a second
   * call.
   */
  private OtherSettingActivity target;

  /**
   * The four view fields keep the views that received click listeners, so unbind can detach them
   * even where the activity has no field for the view.
   */
  private View view2131296340;

  private View view2131296928;

  private View view2131296353;

  private View view2131296315;

  @UiThread
  public OtherSettingActivity_ViewBinding(OtherSettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OtherSettingActivity_ViewBinding(final OtherSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the root; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view2131296340 = view;
    // DebouncingOnClickListener drops clicks that arrive too close together before passing the
    // view on; onViewClicked then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unitSettingLy, "field 'unitSettingLy' and method 'onViewClicked'");
    target.unitSettingLy = Utils.castView(view, R.id.unitSettingLy, "field 'unitSettingLy'", LinearLayout.class);
    view2131296928 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.slidingStartSb = Utils.findRequiredViewAsType(source, R.id.slidingStartSb, "field 'slidingStartSb'", SwitchButton.class);
    target.autoClosedSb = Utils.findRequiredViewAsType(source, R.id.autoClosedSb, "field 'autoClosedSb'", SwitchButton.class);
    target.timeSettingRsb = Utils.findRequiredViewAsType(source, R.id.timeSettingRsb, "field 'timeSettingRsb'", RangeSeekBar.class);
    view = Utils.findRequiredView(source, R.id.restoreBtn, "field 'restoreBtn' and method 'onViewClicked'");
    target.restoreBtn = Utils.castView(view, R.id.restoreBtn, "field 'restoreBtn'", Button.class);
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.unitSettingTv = Utils.findRequiredViewAsType(source, R.id.unitSettingTv, "field 'unitSettingTv'", TextView.class);
    target.timeSettingLy = Utils.findRequiredViewAsType(source, R.id.timeSettingLy, "field 'timeSettingLy'", LinearLayout.class);
    target.slidingStartLy = Utils.findRequiredViewAsType(source, R.id.slidingStartLy, "field 'slidingStartLy'", LinearLayout.class);
    // closedBtn only gets a click listener and has no activity field, so view2131296315 is the
    // only reference to it here.
    view = Utils.findRequiredView(source, R.id.closedBtn, "method 'onViewClicked'");
    view2131296315 = view;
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
    OtherSettingActivity target = this.target;
    // A second unbind fails here rather than reaching the listener views below, which the first
    // call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.unitSettingLy = null;
    target.slidingStartSb = null;
    target.autoClosedSb = null;
    target.timeSettingRsb = null;
    target.restoreBtn = null;
    target.unitSettingTv = null;
    target.timeSettingLy = null;
    target.slidingStartLy = null;

    // Removing the listeners drops their hold on the activity, which they reach through the final
    // target parameter.
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131296928.setOnClickListener(null);
    view2131296928 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
    view2131296315.setOnClickListener(null);
    view2131296315 = null;
  }
}
