/*
 * Shows a help page from the app's assets in a WebView, choosing Chinese or English content and
 * logo from AppUtil.isChinese. onCreate binds the views, registers with the SystemApplication
 * registry and styles the status bar. Tapping backImg finishes the screen. onDestroy unregisters
 * the activity and cancels requests tagged with it.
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

public class HelpActivity extends AppCompatActivity {
    private Activity self = this;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.logoImg)
    ImageView logoImg;
    @BindView(R.id.uWebView)
    WebView uWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        // Keeps the display on while this help screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // ROM 类型 1、2、3 使用深色状态栏图标，4 不使用
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            // Types 3, 1 and 2 all ask for dark icons; a value outside 1 to 4 matches no case and
            // leaves the icon style unchanged.
            case 3:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 1:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 2:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 4:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;

        }
        // JavaScript is enabled before loadUrl so the page's scripts run from the first load.
        uWebView.getSettings().setJavaScriptEnabled(true);
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl("file:///android_asset/help.html");
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            uWebView.loadUrl("file:///android_asset/help_en.html");
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }
    }

    /**
     * The Lollipop branch returns early, so the translucent flag is set only on API 19 and 20;
     * from 21 up the bar is opaque white with content laid out behind it.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // 5.0以上将状态栏设为白色背景
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
            return;
        }
        // 4.4以上状态栏透明
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels pending OkHttpUtils requests whose tag is this activity, after it has left the
        // registry.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }
}
