/*
 * Binds UserActivity's profile views under a root, checking that each id exists and has the
 * declared type. Twelve views, the back image, the avatar, the name, telephone, email, gender,
 * age, store and serial-number rows, the change-password row, logout and revoke, get debounced
 * click listeners that all call onViewClicked with the tapped view. Each of these is also kept in
 * one of the view fields so unbind can detach its listener after clearing every target field. The
 * remaining text views, storeAndSerialNumberLy and modifyPasswordTv are bound with no listener.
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

import com.symera.balance.view.roundedimageview.RoundedImageView;

public class UserActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the binding has been cleared.
   */
  private UserActivity target;

  /**
   * Each view field holds one clickable view, kept only so unbind can call
   * setOnClickListener(null) on it.
   */
  private View view2131296344;

  private View view2131296541;

  private View view2131296627;

  private View view2131296822;

  private View view2131296452;

  private View view2131296475;

  private View view2131296320;

  private View view2131296805;

  private View view2131296742;

  private View view2131296620;

  private View view2131296606;

  private View view2131296702;

  /**
   * Uses the window's decor view as the root, so the content view must be set before binding.
   */
  @UiThread
  public UserActivity_ViewBinding(UserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActivity_ViewBinding(final UserActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description when the id is missing, and castView
    // fails when the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view2131296344 = view;
    // The debouncing listener ignores a quick second tap, so a double tap reaches onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.countryTv = Utils.findRequiredViewAsType(source, R.id.countryTv, "field 'countryTv'", TextView.class);
    // The avatar must be a RoundedImageView or the cast fails.
    view = Utils.findRequiredView(source, R.id.headImg, "field 'headImg' and method 'onViewClicked'");
    target.headImg = Utils.castView(view, R.id.headImg, "field 'headImg'", RoundedImageView.class);
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.accountTv, "field 'accountTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    // The row layouts receive the clicks, not their text views, so a tap anywhere on a row reaches
    // onViewClicked with the row's id.
    view = Utils.findRequiredView(source, R.id.nameLy, "field 'nameLy' and method 'onViewClicked'");
    target.nameLy = Utils.castView(view, R.id.nameLy, "field 'nameLy'", LinearLayout.class);
    view2131296627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.telephoneTv = Utils.findRequiredViewAsType(source, R.id.telephoneTv, "field 'telephoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.telephoneLy, "field 'telephoneLy' and method 'onViewClicked'");
    target.telephoneLy = Utils.castView(view, R.id.telephoneLy, "field 'telephoneLy'", LinearLayout.class);
    view2131296822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.emailTv, "field 'emailTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.emailLy, "field 'emailLy' and method 'onViewClicked'");
    target.emailLy = Utils.castView(view, R.id.emailLy, "field 'emailLy'", LinearLayout.class);
    view2131296452 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.genderLy, "field 'genderLy' and method 'onViewClicked'");
    target.genderLy = Utils.castView(view, R.id.genderLy, "field 'genderLy'", LinearLayout.class);
    view2131296475 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ageLy, "field 'ageLy' and method 'onViewClicked'");
    target.ageLy = Utils.castView(view, R.id.ageLy, "field 'ageLy'", LinearLayout.class);
    view2131296320 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.storeTv = Utils.findRequiredViewAsType(source, R.id.storeTv, "field 'storeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.storeLy, "field 'storeLy' and method 'onViewClicked'");
    target.storeLy = Utils.castView(view, R.id.storeLy, "field 'storeLy'", LinearLayout.class);
    view2131296805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.serialNumberTv = Utils.findRequiredViewAsType(source, R.id.serialNumberTv, "field 'serialNumberTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.serialNumberLy, "field 'serialNumberLy' and method 'onViewClicked'");
    target.serialNumberLy = Utils.castView(view, R.id.serialNumberLy, "field 'serialNumberLy'", LinearLayout.class);
    view2131296742 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The password row is clickable while modifyPasswordTv, bound near the end, has no listener.
    view = Utils.findRequiredView(source, R.id.modifyPasswordLy, "field 'modifyPasswordLy' and method 'onViewClicked'");
    target.modifyPasswordLy = Utils.castView(view, R.id.modifyPasswordLy, "field 'modifyPasswordLy'", LinearLayout.class);
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "field 'logout' and method 'onViewClicked'");
    target.logout = Utils.castView(view, R.id.logout, "field 'logout'", TextView.class);
    view2131296606 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field name differs from the id, so onViewClicked receives a view whose id is
    // R.id.revoke.
    view = Utils.findRequiredView(source, R.id.revoke, "field 'revokeButton' and method 'onViewClicked'");
    target.revokeButton = Utils.castView(view, R.id.revoke, "field 'revokeButton'", TextView.class);
    view2131296702 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views are bound last and get no click listener, so they have no matching view
    // field.
    target.storeAndSerialNumberLy = Utils.findRequiredViewAsType(source, R.id.storeAndSerialNumberLy, "field 'storeAndSerialNumberLy'", LinearLayout.class);
    target.modifyPasswordTv = Utils.findRequiredViewAsType(source, R.id.modifyPasswordTv, "field 'modifyPasswordTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActivity target = this.target;
    // A second call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null so the activity keeps no references to its old views.
    target.backImg = null;
    target.countryTv = null;
    target.headImg = null;
    target.accountTv = null;
    target.nameTv = null;
    target.nameLy = null;
    target.telephoneTv = null;
    target.telephoneLy = null;
    target.emailTv = null;
    target.emailLy = null;
    target.genderTv = null;
    target.genderLy = null;
    target.ageTv = null;
    target.ageLy = null;
    target.storeTv = null;
    target.storeLy = null;
    target.serialNumberTv = null;
    target.serialNumberLy = null;
    target.modifyPasswordLy = null;
    target.logout = null;
    target.revokeButton = null;
    target.storeAndSerialNumberLy = null;
    target.modifyPasswordTv = null;

    // Each listener is detached and its field cleared, matching the twelve views given listeners
    // in the constructor.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
    view2131296627.setOnClickListener(null);
    view2131296627 = null;
    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    view2131296452.setOnClickListener(null);
    view2131296452 = null;
    view2131296475.setOnClickListener(null);
    view2131296475 = null;
    view2131296320.setOnClickListener(null);
    view2131296320 = null;
    view2131296805.setOnClickListener(null);
    view2131296805 = null;
    view2131296742.setOnClickListener(null);
    view2131296742 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296606.setOnClickListener(null);
    view2131296606 = null;
    view2131296702.setOnClickListener(null);
    view2131296702 = null;
  }
}
