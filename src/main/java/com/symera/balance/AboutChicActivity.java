/*
 * Shows an about page in an embedded WebView and offers to open the same site in another app,
 * choosing the localized or English URL with AppUtil.isChinese at each use. onCreate binds the
 * views through ButterKnife, registers the activity with SystemApplication, styles the status bar
 * and then loads the page. onDestroy reverses the registration and cancels OkHttp requests tagged
 * with this activity.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.RomUtil;

public class AboutChicActivity extends AppCompatActivity {
    public static final String WEB_URL = "http://www.vendor.example";
    public static final String WEB_URL_EN = "http://en.vendor.example";
    /**
     * The same reference goes to SystemApplication.AddActivity and RemoveActivity and serves as
     * the OkHttp tag, so onCreate and onDestroy must both use it.
     */
    private Activity self = AboutChicActivity.this;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.uWebView)
    WebView uWebView;
    @BindView(R.id.tv_jump_web)
    TextView tvJumpWeb;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_chic);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // 根据ROM类型设置状态栏亮色模式
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case 1:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 2:
            case 3:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 4:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl(WEB_URL);
        } else {
            uWebView.loadUrl(WEB_URL_EN);
        }
        // Cancelling the handler refuses the load whenever the certificate check fails, so such a
        // page stays blank. Setting the client after loadUrl still works because the load reports
        // back on this thread only after onCreate returns.
        uWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // From API 21 the translucent flag is cleared, and the bar background is drawn directly
        // instead: the layout flags let content extend under the bar, which is painted white. API
        // 19 and 20 only get the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Pairs with the .tag(self) used when requests are built, cancelling any still pending for
        // this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    @OnClick(R.id.tv_jump_web)
    public void onJumpClicked() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The language is checked again at click time, and the URL goes to whatever app handles
        // ACTION_VIEW; startActivity throws if no app does.
        Uri content_url = AppUtil.isChinese(self) ? Uri.parse(WEB_URL) : Uri.parse(WEB_URL_EN);
        intent.setData(content_url);
        startActivity(intent);
    }
}
