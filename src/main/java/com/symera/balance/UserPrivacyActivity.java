package com.symera.balance;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.AppUtil;

/**
 * The privacy policy, in the device's language.
 */
public class UserPrivacyActivity extends AppCompatActivity {
    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView uWebView = findViewById(R.id.uWebView);
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl("file:///android_asset/privacy.html");
        } else {
            uWebView.loadUrl("file:///android_asset/privacy_en.html");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
