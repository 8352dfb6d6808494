/*
 * Binds HomeActivity's views to its fields and sends clicks on the menu and setting images to its
 * onViewClicked handler, passing along the clicked view. The constructor looks up every view from
 * one root and keeps its own reference to each clickable view so that unbind can detach the
 * listener later. unbind clears everything, and a second call throws.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Held only so that unbind can remove the click listener from the menu image.
   */
  private View view7f090164;

  private View view7f0901e8;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the root, so the ids are searched across the whole activity
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView raises an error when the id is absent, so the layout must contain every id
    // looked up here.
    view = Utils.findRequiredView(source, R.id.menuImg, "field 'menuImg' and method 'onViewClicked'");
    target.menuImg = Utils.castView(view, R.id.menuImg, "field 'menuImg'", ImageView.class);
    view7f090164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingImg, "field 'settingImg' and method 'onViewClicked'");
    target.settingImg = Utils.castView(view, R.id.settingImg, "field 'settingImg'", ImageView.class);
    view7f0901e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.homeLy = Utils.findRequiredViewAsType(source, R.id.homeLy, "field 'homeLy'", LinearLayout.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuImg = null;
    target.settingImg = null;
    target.homeLy = null;
    target.container = null;

    view7f090164.setOnClickListener(null);
    view7f090164 = null;
    view7f0901e8.setOnClickListener(null);
    view7f0901e8 = null;
  }
}
