/*
 * Wires LoginActivity's views into its fields and routes their clicks. The constructor looks up
 * each required view under a root view, casts it to the declared widget type and assigns it to the
 * activity. Eight of those views also get a debouncing click listener that forwards the clicked
 * View to the activity's single onViewClicked handler, which must tell them apart itself. unbind
 * reverses this: it nulls the activity's fields, detaches the listeners from the eight kept views
 * and drops its references, and it can run only once.
 */
package com.symera.balance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null and treats that null as the already-unbound
   * marker.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can detach click listeners; the activity's own fields hold the same
   * objects but are cleared before the listeners are removed.
   */
  private View backImgClickable;
  private View loginBtnClickable;
  private View forgotTvClickable;
  private View registerTvClickable;
  private View wechatImgClickable;
  private View qqImgClickable;
  private View weiboImgClickable;
  private View facebookImgClickable;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not found under source; the description string is what
    // that error message names.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgClickable = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Passes the clicked view along so the shared handler can branch on its id.
        target.onViewClicked(clicked);
      }
    });
    // The text fields get no listener, so unbind has no listener cleanup for them.
    target.loginNameEt = Utils.findRequiredViewAsType(source, R.id.loginNameEt, "field 'loginNameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginBtnClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotTv, "field 'forgotTv' and method 'onViewClicked'");
    target.forgotTv = Utils.castView(view, R.id.forgotTv, "field 'forgotTv'", TextView.class);
    forgotTvClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerTv, "field 'registerTv' and method 'onViewClicked'");
    target.registerTv = Utils.castView(view, R.id.registerTv, "field 'registerTv'", TextView.class);
    registerTvClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.wechatImg, "field 'wechatImg' and method 'onViewClicked'");
    target.wechatImg = Utils.castView(view, R.id.wechatImg, "field 'wechatImg'", ImageView.class);
    wechatImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.qqImg, "field 'qqImg' and method 'onViewClicked'");
    target.qqImg = Utils.castView(view, R.id.qqImg, "field 'qqImg'", ImageView.class);
    qqImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.weiboImg, "field 'weiboImg' and method 'onViewClicked'");
    target.weiboImg = Utils.castView(view, R.id.weiboImg, "field 'weiboImg'", ImageView.class);
    weiboImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // The chinaLy and abroadLy containers are bound as plain layouts; only the icons inside them
    // receive clicks here.
    target.chinaLy = Utils.findRequiredViewAsType(source, R.id.chinaLy, "field 'chinaLy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.facebookImg, "field 'facebookImg' and method 'onViewClicked'");
    target.facebookImg = Utils.castView(view, R.id.facebookImg, "field 'facebookImg'", ImageView.class);
    facebookImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.abroadLy = Utils.findRequiredViewAsType(source, R.id.abroadLy, "field 'abroadLy'", LinearLayout.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
    target.otherLoginWay = Utils.findRequiredViewAsType(source, R.id.otherLoginWay, "field 'otherLoginWay'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Copies the target and then nulls it first, so a second unbind call throws
    // IllegalStateException instead of clearing twice.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.loginNameEt = null;
    target.passwordEt = null;
    target.loginBtn = null;
    target.forgotTv = null;
    target.registerTv = null;
    target.wechatImg = null;
    target.qqImg = null;
    target.weiboImg = null;
    target.chinaLy = null;
    target.facebookImg = null;
    target.abroadLy = null;
    target.logoImg = null;
    target.otherLoginWay = null;

    // Each anonymous listener captures target, so removing them stops a late click from reaching
    // an unbound activity.
    backImgClickable.setOnClickListener(null);
    backImgClickable = null;
    loginBtnClickable.setOnClickListener(null);
    loginBtnClickable = null;
    forgotTvClickable.setOnClickListener(null);
    forgotTvClickable = null;
    registerTvClickable.setOnClickListener(null);
    registerTvClickable = null;
    wechatImgClickable.setOnClickListener(null);
    wechatImgClickable = null;
    qqImgClickable.setOnClickListener(null);
    qqImgClickable = null;
    weiboImgClickable.setOnClickListener(null);
    weiboImgClickable = null;
    facebookImgClickable.setOnClickListener(null);
    facebookImgClickable = null;
  }
}
