/*
 * Binds UpgradeSoftwareActivity's view fields to views under a root, checking each exists and has
 * the declared type, and sends clicks on backImg and updateBtn to onViewClicked. The two clickable
 * views are also kept in fields so unbind can remove their listeners after clearing the target's
 * references.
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

public class UpgradeSoftwareActivity_ViewBinding implements Unbinder {
  private UpgradeSoftwareActivity target;

  /**
   * Kept only so unbind can remove the back image's click listener.
   */
  private View view2131296344;

  private View view2131296890;

  /**
   * Uses the window's decor view as the root, so the content view must already be set, as onCreate
   * does before ButterKnife.bind.
   */
  @UiThread
  public UpgradeSoftwareActivity_ViewBinding(UpgradeSoftwareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpgradeSoftwareActivity_ViewBinding(final UpgradeSoftwareActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the layout lacks the id, and castView
    // fails when the view is not the declared type.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    view2131296344 = view;
    // The debouncing listener drops a second quick tap, so one press calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.currentTv = Utils.findRequiredViewAsType(source, R.id.currentTv, "field 'currentTv'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.stateTv, "field 'stateTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.timeTv, "field 'timeTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.updateBtn, "field 'updateBtn' and method 'onViewClicked'");
    target.updateBtn = Utils.castView(view, R.id.updateBtn, "field 'updateBtn'", Button.class);
    view2131296890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.needLy = Utils.findRequiredViewAsType(source, R.id.needLy, "field 'needLy'", LinearLayout.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpgradeSoftwareActivity target = this.target;
    // A second call throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as finished before the fields are reset.
    this.target = null;

    target.backImg = null;
    target.currentTv = null;
    target.stateTv = null;
    target.titleTv = null;
    target.timeTv = null;
    target.contentTv = null;
    target.updateBtn = null;
    target.needLy = null;
    target.logoImg = null;

    // Listeners are removed so the views stop holding references to the activity.
    view2131296344.setOnClickListener(null);
    view2131296344 = null;
    view2131296890.setOnClickListener(null);
    view2131296890 = null;
  }
}
