/*
 * Shows a WebView loaded with the address page() returns, keeps the screen on, and finishes when
 * the back image is tapped. The activity registers itself with SystemApplication on create. On
 * destroy it unregisters and cancels any OkHttpUtils requests tagged with it.
 */
package com.symera.balance;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.symera.balance.okhttp.OkHttpUtils;

/**
 * A web page screen: the scooter's web page, opened from the side menu and the settings page, and
 * the base of the other page screens that have no title bar of their own.
 */
public class webViewActivity extends AppCompatActivity {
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
        // page() is called from onCreate, so an override must not rely on subclass fields that the
        // subclass sets after calling super.onCreate.
        uWebView.loadUrl(page());
    }

    /** The page this screen shows. */
    protected String page() {
        // Subclasses override this to show another page; the default is a bundled asset.
        return "file:///android_asset/webview.html";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
