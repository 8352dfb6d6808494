/*
 * Connects AdvertActivity's image and skip button to its fields and sends skip taps to
 * onViewClicked; unbind undoes both.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AdvertActivity_ViewBinding implements Unbinder {
  private AdvertActivity target;

  /**
   * Holds the skip button so unbind can remove its listener after the activity's fields are
   * cleared.
   */
  private View view2131296755;

  @UiThread
  public AdvertActivity_ViewBinding(AdvertActivity target) {
    // The views are looked up under the window's decor view, so setContentView must run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertActivity_ViewBinding(final AdvertActivity target, View source) {
    this.target = target;

    View view;
    target.advertImg = Utils.findRequiredViewAsType(source, R.id.advertImg, "field 'advertImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.skipBtn, "field 'skipBtn' and method 'onViewClicked'");
    target.skipBtn = Utils.castView(view, R.id.skipBtn, "field 'skipBtn'", Button.class);
    view2131296755 = view;
    // DebouncingOnClickListener merges rapid repeated taps into one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertActivity target = this.target;
    // A second unbind throws instead of working on cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advertImg = null;
    target.skipBtn = null;

    view2131296755.setOnClickListener(null);
    view2131296755 = null;
  }
}
