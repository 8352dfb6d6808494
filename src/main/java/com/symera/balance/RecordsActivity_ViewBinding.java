/*
 * Connects RecordsActivity's annotated fields and its click handler to the views of its layout.
 * The constructor finds each required view by id under source, casts it into the matching activity
 * field, and installs a debounced listener that calls onViewClicked on backImg, editTv and
 * deleteBtn. unbind reverses this: it nulls the fields and detaches the three listeners. It throws
 * if bindings were already cleared, so each binding can be unbound once.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

/**
 * 历史记录
 */
public class RecordsActivity_ViewBinding implements Unbinder {
  private RecordsActivity target;

  /**
   * Kept so unbind can detach the listeners after the activity's fields are nulled.
   */
  private View backImgView;
  private View editTvView;
  private View deleteBtnView;

  @UiThread
  public RecordsActivity_ViewBinding(RecordsActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordsActivity_ViewBinding(final RecordsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // ButterKnife's debouncing listener drops a second click posted before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.editTv, "field 'editTv' and method 'onViewClicked'");
    target.editTv = Utils.castView(view, R.id.editTv, "field 'editTv'", TextView.class);
    editTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
    target.allSelectCb = Utils.findRequiredViewAsType(source, R.id.allSelectCb, "field 'allSelectCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn' and method 'onViewClicked'");
    target.deleteBtn = Utils.castView(view, R.id.deleteBtn, "field 'deleteBtn'", Button.class);
    deleteBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.bottomLy = Utils.findRequiredViewAsType(source, R.id.bottomLy, "field 'bottomLy'", LinearLayout.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", SwipeToLoadLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call hit the exception above.
    this.target = null;

    target.backImg = null;
    target.editTv = null;
    target.swipeTarget = null;
    target.allSelectCb = null;
    target.deleteBtn = null;
    target.bottomLy = null;
    target.swipeToLoadLayout = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
    editTvView.setOnClickListener(null);
    editTvView = null;
    deleteBtnView.setOnClickListener(null);
    deleteBtnView = null;
  }
}
