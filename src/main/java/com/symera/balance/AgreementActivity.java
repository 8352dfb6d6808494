/*
 * Shows the user agreement as a packaged HTML page in a WebView, with a back image that closes the
 * screen. onCreate keeps the screen on and makes the status bar draw over the content. It then
 * calls LightStatusBarUtil with a flag chosen by RomUtil's ROM type. Last, it loads the Chinese or
 * the English page, depending on AppUtil.isChinese.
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

public class AgreementActivity extends AppCompatActivity {
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.uWebView)
    WebView uWebView;
    private Activity self = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(self);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // Types 1 to 3 pass true and type 4 passes false; any other value leaves the status bar
        // style as it is.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case 1:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;

            case 2:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;

            case 3:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;

            case 4:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }
        // Both pages are assets inside the package, so loading them needs no network.
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl("file:///android_asset/xieyi.html");
        } else {
            uWebView.loadUrl("file:///android_asset/xieyi_en.html");
        }

    }


    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the translucent flag is cleared. The layout is drawn full screen
        // under the status bar, and that bar's own background is painted white. LAYOUT_STABLE
        // keeps the content insets fixed while the system bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        this.finish();
    }
}
