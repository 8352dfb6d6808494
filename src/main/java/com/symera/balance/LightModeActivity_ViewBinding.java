/*
 * Binds LightModeActivity's views by id to its fields, connects the back image to the activity's
 * no-argument onViewClicked, and clears all of it in unbind. The constructor resolves every view
 * from one root. A missing id or a view of the wrong type stops binding at that point. Only the
 * back image gets a listener, so it is the only view this object keeps a reference to. After
 * unbind the activity's view fields are null, and a second unbind throws.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.view.CircleView;
import com.symera.balance.view.ColorPicker;
import com.kyleduo.switchbutton.SwitchButton;

public class LightModeActivity_ViewBinding implements Unbinder {
  private LightModeActivity target;

  /**
   * Kept only so that unbind can detach the back image's click listener.
   */
  private View view7f090058;

  @UiThread
  public LightModeActivity_ViewBinding(LightModeActivity target) {
    // Searches the activity's whole window decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LightModeActivity_ViewBinding(final LightModeActivity target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler, and it appears in the error
    // raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view7f090058 = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been fully
    // handled, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The handler is called without the clicked view, so the activity's onViewClicked takes no
        // argument, unlike HomeActivity's.
        target.onViewClicked();
      }
    });
    // findRequiredViewAsType both requires the view and casts it, so a layout view of another
    // class fails here instead of later in the activity.
    target.breathingLightSb = Utils.findRequiredViewAsType(source, R.id.breathingLightSb, "field 'breathingLightSb'", SwitchButton.class);
    target.alarmTv = Utils.findRequiredViewAsType(source, R.id.alarmTv, "field 'alarmTv'", TextView.class);
    target.colorfulTv = Utils.findRequiredViewAsType(source, R.id.colorfulTv, "field 'colorfulTv'", TextView.class);
    target.flowingWaterTv = Utils.findRequiredViewAsType(source, R.id.flowingWaterTv, "field 'flowingWaterTv'", TextView.class);
    target.starTv = Utils.findRequiredViewAsType(source, R.id.starTv, "field 'starTv'", TextView.class);
    target.flashingTv = Utils.findRequiredViewAsType(source, R.id.flashingTv, "field 'flashingTv'", TextView.class);
    target.noneTv = Utils.findRequiredViewAsType(source, R.id.noneTv, "field 'noneTv'", TextView.class);
    target.fixedTv = Utils.findRequiredViewAsType(source, R.id.fixedTv, "field 'fixedTv'", TextView.class);
    target.combineTv = Utils.findRequiredViewAsType(source, R.id.combineTv, "field 'combineTv'", TextView.class);
    target.spreadTv = Utils.findRequiredViewAsType(source, R.id.spreadTv, "field 'spreadTv'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", LinearLayout.class);
    // The field customColorRb is typed SwitchButton and is bound from the customColorSb id, so
    // renaming the field or the id must keep this pairing.
    target.customColorRb = Utils.findRequiredViewAsType(source, R.id.customColorSb, "field 'customColorRb'", SwitchButton.class);
    // The four CircleView, RadioButton and FrameLayout groups are bound in first-to-fourth order,
    // and each index comes from its own id.
    target.viewFirst = Utils.findRequiredViewAsType(source, R.id.view_first, "field 'viewFirst'", CircleView.class);
    target.viewSecond = Utils.findRequiredViewAsType(source, R.id.view_second, "field 'viewSecond'", CircleView.class);
    target.viewThird = Utils.findRequiredViewAsType(source, R.id.view_third, "field 'viewThird'", CircleView.class);
    target.viewFourth = Utils.findRequiredViewAsType(source, R.id.view_fourth, "field 'viewFourth'", CircleView.class);
    target.rbFirst = Utils.findRequiredViewAsType(source, R.id.rb_first, "field 'rbFirst'", RadioButton.class);
    target.rbSecond = Utils.findRequiredViewAsType(source, R.id.rb_second, "field 'rbSecond'", RadioButton.class);
    target.rbThird = Utils.findRequiredViewAsType(source, R.id.rb_third, "field 'rbThird'", RadioButton.class);
    target.rbFourth = Utils.findRequiredViewAsType(source, R.id.rb_fourth, "field 'rbFourth'", RadioButton.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.color_picker_view, "field 'colorPickerView'", ColorPicker.class);
    target.layoutCustomColor = Utils.findRequiredViewAsType(source, R.id.layout_custom_color, "field 'layoutCustomColor'", LinearLayout.class);
    target.layoutFirst = Utils.findRequiredViewAsType(source, R.id.layout_first, "field 'layoutFirst'", FrameLayout.class);
    target.layoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_second, "field 'layoutSecond'", FrameLayout.class);
    target.layoutThird = Utils.findRequiredViewAsType(source, R.id.layout_third, "field 'layoutThird'", FrameLayout.class);
    target.layoutFourth = Utils.findRequiredViewAsType(source, R.id.layout_fourth, "field 'layoutFourth'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LightModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared so the activity holds no views after unbinding. Views without listeners
    // need nothing more.
    target.backImg = null;
    target.breathingLightSb = null;
    target.alarmTv = null;
    target.colorfulTv = null;
    target.flowingWaterTv = null;
    target.starTv = null;
    target.flashingTv = null;
    target.noneTv = null;
    target.fixedTv = null;
    target.combineTv = null;
    target.spreadTv = null;
    target.group = null;
    target.customColorRb = null;
    target.viewFirst = null;
    target.viewSecond = null;
    target.viewThird = null;
    target.viewFourth = null;
    target.rbFirst = null;
    target.rbSecond = null;
    target.rbThird = null;
    target.rbFourth = null;
    target.colorPickerView = null;
    target.layoutCustomColor = null;
    target.layoutFirst = null;
    target.layoutSecond = null;
    target.layoutThird = null;
    target.layoutFourth = null;

    // Only the back image had a listener, so it is the only view detached here.
    view7f090058.setOnClickListener(null);
    view7f090058 = null;
  }
}
