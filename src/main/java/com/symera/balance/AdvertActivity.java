/*
 * Shows a splash advert for about three seconds, then opens HomeActivity; the skip button does
 * this at once. onCreate loads the image named by the "url" extra, or the bundled background when
 * the extra is null or empty. It then starts a Timer that ticks mHandler once a second. The
 * countdown, the skip button and onDestroy all stop the timer through clearTimer.
 */
package com.symera.balance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.symera.balance.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

//广告页面
public class AdvertActivity extends AppCompatActivity {
    private static final String TAG = "AdvertActivity";
    @BindView(R.id.advertImg)
    ImageView advertImg;
    @BindView(R.id.skipBtn)
    Button skipBtn;
    /**
     * Countdown in milliseconds, reduced by 1000 on each tick. The first tick fires at once, so
     * the value goes 3000, 2000, 1000, 0 and then -1000 on the fourth tick. That is about three
     * seconds in, and it is when the screen is left.
     */
    private long time = 3000;
    private TimerTask tt;
    private Timer t;

    private Activity self = this;
    private ImageLoader mImageLoader;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            time = time - 1000;
            if (time < 0) {
                clearTimer();
                startActivity(new Intent(self, HomeActivity.class));
                finish();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        ButterKnife.bind(self);
        mImageLoader = ImageLoader.getInstance();
        SystemApplication.getInstance().AddActivity(self);
        String advertImgUrl = getIntent().getStringExtra("url");
        if (advertImgUrl != null && !"".equals(advertImgUrl)) {
            String url = "http://app.example//advet/file/" + advertImgUrl;
            // The bundled background shows while the remote image loads, and centerCrop makes the
            // image fill the view.
            Glide.with(self).load(url).centerCrop().placeholder(R.drawable.bg).into(advertImg);
        } else {
            advertImg.setImageDrawable(getResources().getDrawable(R.drawable.bg));
        }
        initTimer();
    }

    private void initTimer() {
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        t.schedule(tt, 0, 1000);//每秒执行一次
    }

    /**
     * Cancels the task and the timer and nulls both fields, so after the first call any later call
     * does nothing.
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
            t = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTimer();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.skipBtn)
    public void onViewClicked() {
        clearTimer();
        startActivity(new Intent(self, HomeActivity.class));
        finish();
    }
}
