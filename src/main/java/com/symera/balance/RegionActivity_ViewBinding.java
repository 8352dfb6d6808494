/*
 * Binds RegionActivity's list, side bar and back image to its layout by id and wires the back
 * image to onViewClicked through a debounced listener. unbind nulls those fields and removes the
 * listener, and it throws if the bindings were already cleared.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symera.balance.view.SideBar;

/**
 * 选择国籍
 */
public class RegionActivity_ViewBinding implements Unbinder {
  private RegionActivity target;

  private View backImgView;

  @UiThread
  public RegionActivity_ViewBinding(RegionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegionActivity_ViewBinding(final RegionActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with its description if the id is missing from the layout.
    target.regionLv = Utils.findRequiredViewAsType(source, R.id.regionLv, "field 'regionLv'", ListView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sideBar, "field 'sideBar'", SideBar.class);
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeat unbind call throw above.
    this.target = null;

    target.regionLv = null;
    target.sideBar = null;
    target.backImg = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
