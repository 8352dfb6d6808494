/*
 * Shows the launch logo, rebuilds the local region table when the app version or language changed,
 * then decides where to go. With no saved token it opens GuideActivity after two seconds. With a
 * token, it verifies the token on the server, stores the returned user fields on success, looks up
 * an advert URL and opens AdvertActivity with it. Navigation always goes through mHandler's
 * delayed messages, which onDestroy removes along with pending tagged requests.
 */
package com.symera.balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.symera.balance.bean.RegionModel;
import com.symera.balance.constant.AppCst;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.PinyinUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.ScreenUtil;

import java.util.Map;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    @BindView(R.id.logoImg)
    ImageView logoImg;

    /**
     * Delay in milliseconds before each navigation. It starts when the message is posted, so after
     * a network call the splash lasts the request time plus 2000 ms.
     */
    private static final int SPLASH_DISPLAY_LENGTH = 2000;
    private final static int GO_GUIDE = 1;
    private final static int GO_ADVERT = 2;

    private Activity self = SplashActivity.this;
    /**
     * Keeps its initial value unless the advert lookup returns code 8001.
     */
    private String url_advert="";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        ScreenUtil.GetInfo(self);
        AppUtil.GetVersionCode(self);
        AppUtil.GetVersionName(self);
        // A Chinese locale shows logo; any other locale shows logo_e.
        if (AppUtil.isChinese(self)) {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }

        bIsInitData();
        bIsLogined();
    }

    /**
     * Replaces every RegionModel row. Each entry of region_code_list is split on a literal '*'
     * (escaped because split takes a regex), so an entry such as A*1 gives name A and code 1, and
     * the name's pinyin is stored with them. An entry without '*' makes model_arr[1] throw.
     */
    private void InitData() {
        DataSupport.deleteAll(RegionModel.class);
        String[] region_code_list = getResources().getStringArray(R.array.region_code_list);
        for (String model : region_code_list) {
            String[] model_arr = model.split("\\*");
            String model_name = model_arr[0];
            String model_code = model_arr[1];
            String model_pingyin = PinyinUtil.getPingYin(model_name);
            RegionModel regionModel = new RegionModel(model_name, model_code, model_pingyin);
            regionModel.save();
        }
    }

    // Rebuilds the region table after an app update or a language change
    private void bIsInitData() {
        // A missing stored version reads as 0, so any positive versionCode rebuilds on first
        // launch. For example, stored 3 and current 4 rebuilds and stores 4, while equal version
        // and language skip the rebuild. The new values are saved before InitData runs.
        int key_versionCode = PrefUtil.getInt(self, AppCst.VERSION_KEY, 0);
        String key_language = PrefUtil.getString(self, AppCst.LANGUAGE_KEY, "");
        if (AppUtil.versionCode > key_versionCode || !key_language.equals(AppUtil.getLanguage(self))) {
            PrefUtil.putInt(self, AppCst.VERSION_KEY, AppUtil.versionCode);
            PrefUtil.putString(self, AppCst.LANGUAGE_KEY, AppUtil.getLanguage(self));
            InitData();
        }
    }

    private void bIsLogined() {
        // With no saved token there is nothing to verify, so the guide opens after the delay;
        // otherwise toLogin checks the token first.
        if ("".equals(PrefUtil.getString(self, "token", ""))) {
            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DISPLAY_LENGTH);
        } else {
            toLogin();
        }
    }

    /**
     * Created with the activity on the main thread, so GoGuide and GoAdvert run there. Field
     * initialisation completes before onCreate, even though the field is declared after its first
     * use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_GUIDE:
                    GoGuide();
                    break;
                case GO_ADVERT:
                    GoAdvert();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void GoAdvert() {
        Intent intent = new Intent();
        intent.setClass(self, AdvertActivity.class);
        intent.putExtra("url", url_advert);
        startActivity(intent);
        finish();
    }

    public void GoGuide() {
        startActivity(new Intent(self, GuideActivity.class));
        finish();
    }

    private void toSearchAdvert() {
        // Every outcome ends in AdvertActivity after the delay; only a response coded 8001
        // supplies its URL.
        String URL = "https://app.vendor.example/app/searchAdvet/language/" + AppUtil.getLanguage(self);
        OkHttpUtils
                .get()
                .url(URL)
                .tag(self)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessageDelayed(GO_ADVERT, SPLASH_DISPLAY_LENGTH);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        if (JsonUtil.codeResult(response) != 8001) {
                            mHandler.sendEmptyMessageDelayed(GO_ADVERT, SPLASH_DISPLAY_LENGTH);
                        } else {
                            url_advert= JsonUtil.urlResult(response);
                            mHandler.sendEmptyMessageDelayed(GO_ADVERT, SPLASH_DISPLAY_LENGTH);
                        }
                    }

                });
    }

    private void toLogin() {
        // The saved token goes into the request path. On code 8001, the returned user fields
        // replace the stored ones and the advert lookup follows; an error or any other code leads
        // to the guide.
        String URL = "https://app.vendor.example/app/virifyToken/appId/YOUR_APP_ID/token/"
                + PrefUtil.getString(self, "token", "")
                + "/language/" + AppUtil.getLanguage(self);
        OkHttpUtils
                .get()
                .url(URL)
                .tag(self)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DISPLAY_LENGTH);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (JsonUtil.codeResult(response) != 8001) {
                            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DISPLAY_LENGTH);
                        } else {
                            Map<String, String> map = JsonUtil.loginResult(response);
                            PrefUtil.putString(self, "token", map.get("token"));
                            PrefUtil.putString(self, "userid", map.get("id"));
                            PrefUtil.putString(self, "userName", map.get("userName"));
                            PrefUtil.putString(self, "logo", map.get("logo"));
                            PrefUtil.putString(self, "loginType", map.get("loginType"));
                            toSearchAdvert();
                        }
                    }

                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
        // Drops pending GO_GUIDE and GO_ADVERT messages, so no screen is started after this one is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
