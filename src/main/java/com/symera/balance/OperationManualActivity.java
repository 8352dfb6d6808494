/*
 * Shows the bundled user guide in a WebView, picking the Chinese or English asset page by what
 * AppUtil.isChinese reports. onCreate sets the layout, binds views, registers the activity with
 * SystemApplication, keeps the screen on and styles the status bar. onDestroy undoes the
 * registration and asks OkHttpUtils to cancel requests tagged with this activity. Tapping the back
 * image closes the screen.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.RomUtil;

public class OperationManualActivity extends AppCompatActivity {
  private static final String TAG = "OperationManualActivity";

  @BindView(R.id.backImg) ImageView backImg;
  @BindView(R.id.uWebView) WebView uWebView;

  /**
   * The same reference serves as the registration key, the status-bar target and the request tag,
   * so onDestroy removes and cancels exactly what was registered under it.
   */
  private Activity self = this;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_operation_manual);
    // Binding has to follow setContentView, because views are looked up under the window's decor
    // view.
    ButterKnife.bind(this);

    SystemApplication.getInstance().AddActivity(self);
    // The keep-screen-on flag applies only while this window is showing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//大于4.4判断
      setTranslucentStatus(true);
    }
    // ROM types 1-3 get dark status bar icons, type 4 light ones
    switch (RomUtil.getLightStatausBarAvailableRomType()) {
      case 1:
        LightStatusBarUtil.setLightStatusBar(self, true);//白底黑字
        break;
      case 2:
        LightStatusBarUtil.setLightStatusBar(self, true);//白底黑字
        break;
      case 3:
        LightStatusBarUtil.setLightStatusBar(self, true);//白底黑字
        break;
      case 4:
        LightStatusBarUtil.setLightStatusBar(self, false);//白底白字
        break;
    }

    // Both pages load from the app's assets folder as local files.
    boolean isChina = AppUtil.isChinese(self);
    if (isChina) {
      uWebView.loadUrl("file:///android_asset/guide.html");
    } else {
      uWebView.loadUrl("file:///android_asset/guide_en.html");
    }
  }

  /**
   * On Lollipop and later the content is laid out behind the status bar, which is painted solid
   * with colorWhite. On KitKat only the translucent flag is set. The on argument is not read.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT) protected void setTranslucentStatus(boolean on) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      // The translucent flag is cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added, because
      // setStatusBarColor has no visible effect without both steps.
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//大于4.4，小于5.0经典版
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    SystemApplication.getInstance().RemoveActivity(self);
    // Cancelling by this activity's tag keeps late request callbacks from reaching a destroyed
    // screen.
    OkHttpUtils.getInstance().cancelTag(self);
  }

  /**
   * The back image only finishes the activity.
   */
  @OnClick(R.id.backImg) public void onViewClicked() {
    finish();
  }

}
