/*
 * Links UpgradeFirmwareActivity's image, text, layout and button fields to its layout views. The
 * back image and the update button both send taps to the single onViewClicked(View), which is
 * passed the view that was tapped. unbind sets every field back to null and detaches both
 * listeners, and a second call throws.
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

public class UpgradeFirmwareActivity_ViewBinding implements Unbinder {
  private UpgradeFirmwareActivity target;

  private View backImgClickable;
  private View updateBtnClickable;

  @UiThread
  public UpgradeFirmwareActivity_ViewBinding(UpgradeFirmwareActivity target) {
    // Looks views up from the window's decor view, so it must run after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeFirmwareActivity_ViewBinding(final UpgradeFirmwareActivity target, View source) {
    this.target = target;

    View view;
    // A missing required view makes the lookup throw, with the field and method named in the
    // message.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // Kept so that unbind can remove this listener later.
    backImgClickable = view;
    // The debouncing listener ignores a tap that follows another too quickly, so a double tap on
    // either view calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The tapped view is passed on, so onViewClicked can tell the back image from the update
        // button.
        target.onViewClicked(clicked);
      }
    });
    // findRequiredViewAsType finds and casts in one step and throws if the view is missing or of
    // another type.
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.currentTv = Utils.findRequiredViewAsType(source, R.id.currentTv, "field 'currentTv'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.stateTv, "field 'stateTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    target.needLy = Utils.findRequiredViewAsType(source, R.id.needLy, "field 'needLy'", LinearLayout.class);
    // Reuses the local view variable; the back image's view is already stored in backImgClickable.
    view = Utils.findRequiredView(source, R.id.updateBtn, "field 'updateBtn' and method 'onViewClicked'");
    target.updateBtn = Utils.castView(view, R.id.updateBtn, "field 'updateBtn'", Button.class);
    updateBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeFirmwareActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.logoImg = null;
    target.titleTv = null;
    target.timeTv = null;
    target.currentTv = null;
    target.stateTv = null;
    target.contentTv = null;
    target.needLy = null;
    target.updateBtn = null;

    // Both stored views lose their listeners, so the anonymous listeners holding the activity are
    // no longer reachable from the views.
    backImgClickable.setOnClickListener(null);
    backImgClickable = null;
    updateBtnClickable.setOnClickListener(null);
    updateBtnClickable = null;
  }
}
