/*
 * Binds a RateLimitingActivity to the switches, radio group and radio buttons, range seek bars,
 * layouts and text view of its inflated layout. Each view is found by id, type-checked and stored
 * on the activity. Only the back image gets a click listener, and that listener calls the
 * activity's no-argument onViewClicked(). unbind() nulls every stored field and detaches that
 * listener, and it may be called only once.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

public class RateLimitingActivity_ViewBinding implements Unbinder {
  private RateLimitingActivity target;

  /**
   * Kept so that unbind() can detach the back image's listener after target.backImg has been
   * nulled.
   */
  private View backImgView;

  @UiThread
  public RateLimitingActivity_ViewBinding(RateLimitingActivity target) {
    // Looks views up under the window's decor view, so the content view must already be in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RateLimitingActivity_ViewBinding(final RateLimitingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view that is not a SwitchButton, throws IllegalStateException here with
    // the field named in the message.
    target.autoBalanceSb = Utils.findRequiredViewAsType(source, R.id.autoBalanceSb, "field 'autoBalanceSb'", SwitchButton.class);
    target.turnDirEnableSb = Utils.findRequiredViewAsType(source, R.id.turnDirEnableSb, "field 'turnDirEnableSb'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // No view is passed to the handler, since this listener serves only the back image.
        target.onViewClicked();
      }
    });
    target.soundEffectEnableSb = Utils.findRequiredViewAsType(source, R.id.soundEffectEnableSb, "field 'soundEffectEnableSb'", SwitchButton.class);
    target.soundEffectLy = Utils.findRequiredViewAsType(source, R.id.soundEffectLy, "field 'soundEffectLy'", LinearLayout.class);
    target.soundEffectRG = Utils.findRequiredViewAsType(source, R.id.soundEffectRG, "field 'soundEffectRG'", RadioGroup.class);
    target.soundEffectRbtn1 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn1, "field 'soundEffectRbtn1'", RadioButton.class);
    target.soundEffectRbtn2 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn2, "field 'soundEffectRbtn2'", RadioButton.class);
    target.soundEffectRbtn3 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn3, "field 'soundEffectRbtn3'", RadioButton.class);
    target.soundEffectRbtn4 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn4, "field 'soundEffectRbtn4'", RadioButton.class);
    target.soundEffectRbtn5 = Utils.findRequiredViewAsType(source, R.id.soundEffectRbtn5, "field 'soundEffectRbtn5'", RadioButton.class);
    target.rateLimitingSb = Utils.findRequiredViewAsType(source, R.id.rateLimitingSb, "field 'rateLimitingSb'", SwitchButton.class);
    // The two seek bars are typed as RangeSeekBar from the imported com.jaygoo.widget package, so
    // the layout must use that class at these ids or the cast check fails.
    target.rateLimitingRsb = Utils.findRequiredViewAsType(source, R.id.rateLimitingRsb, "field 'rateLimitingRsb'", RangeSeekBar.class);
    target.rateLimitingLy = Utils.findRequiredViewAsType(source, R.id.rateLimitingLy, "field 'rateLimitingLy'", LinearLayout.class);
    target.rateLimitingTv = Utils.findRequiredViewAsType(source, R.id.rateLimitingTv, "field 'rateLimitingTv'", TextView.class);
    target.platformAngleSettingRsb = Utils.findRequiredViewAsType(source, R.id.platformAngleSettingRsb, "field 'platformAngleSettingRsb'", RangeSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RateLimitingActivity target = this.target;
    // A second unbind() finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, so the activity's code must not use them
    // once unbinding has happened.
    target.autoBalanceSb = null;
    target.turnDirEnableSb = null;
    target.backImg = null;
    target.soundEffectEnableSb = null;
    target.soundEffectLy = null;
    target.soundEffectRG = null;
    target.soundEffectRbtn1 = null;
    target.soundEffectRbtn2 = null;
    target.soundEffectRbtn3 = null;
    target.soundEffectRbtn4 = null;
    target.soundEffectRbtn5 = null;
    target.rateLimitingSb = null;
    target.rateLimitingRsb = null;
    target.rateLimitingLy = null;
    target.rateLimitingTv = null;
    target.platformAngleSettingRsb = null;

    // Detaching the listener breaks the reference from the view to the activity, because the
    // listener holds the final constructor parameter and not this.target.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
