/*
 * Runs the sign-in screen: account-and-password login against a server, and social login through
 * UMShareAPI for WeChat, Weibo, QQ and Facebook. onCreate binds views, styles the status bar,
 * chooses the Chinese or overseas login options and prefills the saved account. A click either
 * validates the fields and posts credentials from toLogin, or records loginType and asks
 * UMShareAPI for the platform's user info, which umAuthListener forwards to toLoginOther. Both
 * requests handle the response the same way: on success they post a GuideEvent, store the returned
 * session fields in preferences and open HomeActivity.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.event.GuideEvent;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apache.commons.codec.digest.DigestUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.loginNameEt)
    EditText loginNameEt;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.forgotTv)
    TextView forgotTv;
    @BindView(R.id.otherLoginWay)
    TextView otherLoginWay;
    @BindView(R.id.wechatImg)
    ImageView wechatImg;
    @BindView(R.id.qqImg)
    ImageView qqImg;
    @BindView(R.id.weiboImg)
    ImageView weiboImg;
    @BindView(R.id.facebookImg)
    ImageView facebookImg;
    @BindView(R.id.registerTv)
    TextView registerTv;
    @BindView(R.id.chinaLy)
    LinearLayout chinaLy;
    @BindView(R.id.abroadLy)
    LinearLayout abroadLy;
    @BindView(R.id.logoImg)
    ImageView logoImg;
    /**
     * Each social button sets this before authorization starts, and toLoginOther reads it later,
     * so the value sent is the platform last clicked. Account login never changes it.
     */
    private int loginType = 1;//登录方式：1邮箱、2微信、3微博、4qq、5facebook
    /**
     * Points at this activity and serves as Context, request tag and registry key, so onDestroy
     * can cancel and remove exactly what was added.
     */
    private Activity self = LoginActivity.this;
    private UMShareAPI umShareAPI;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must follow setContentView so the annotated fields find their views in the inflated
        // layout.
        ButterKnife.bind(this);
        // Registers with the application's activity list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        //禁止屏幕锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上，实现沉浸式状态栏
            setTranslucentStatus(true);
        }


        //Android状态栏黑色字体：
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            // Cases 1 to 3 pass true and case 4 passes false. Any other value leaves the status
            // bar text as it was.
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

        // Fetched once and reused by every social button click.
        umShareAPI = UMShareAPI.get(self);

        // For Chinese, the Chinese layout shows, but its WeChat and Weibo icons are removed, the
        // other-login heading becomes invisible while keeping its space, and the overseas layout
        // is dropped. Otherwise only the overseas layout shows. The logo image switches with the
        // language.
        if (AppUtil.isChinese(self)) {//中文
            chinaLy.setVisibility(View.VISIBLE);
            otherLoginWay.setVisibility(View.INVISIBLE);
            weiboImg.setVisibility(View.GONE);
            abroadLy.setVisibility(View.GONE);
            wechatImg.setVisibility(View.GONE);
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            chinaLy.setVisibility(View.GONE);
            abroadLy.setVisibility(View.VISIBLE);
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }

        // Prefills the last saved account, or empty text when none is stored.
        loginNameEt.setText(PrefUtil.getString(self, "account", ""));
    }

    /**
     * Stores the flag in its own preferences file under a key of the same name. apply writes in
     * the background and returns at once.
     */
    private void saveCheckBox(Boolean chkValue) {
        SharedPreferences sharedPreferences = getSharedPreferences("term_privacy", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("term_privacy", chkValue);
        editor.apply();//apply比commit更高效
    }

    /**
     * Returns false when the key has never been written, and otherwise the stored value. The true
     * default is never used because contains is checked first.
     */
    private Boolean getCheckBox() {
        SharedPreferences sharedPreferences = getSharedPreferences("term_privacy", MODE_PRIVATE);
        if (sharedPreferences.contains("term_privacy")) {
            return sharedPreferences.getBoolean("term_privacy", true);
        } else {
            return false;
        }
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the translucent flag is cleared, the layout extends under the
        // status bar, and the bar is drawn solid white. On KitKat only the translucent flag is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //透明状态栏
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Every id listed gets this one handler, and the switch tells them apart. Social buttons set
     * loginType before authorization starts because umAuthListener's path reads it later.
     */
    @OnClick({R.id.facebookImg, R.id.registerTv, R.id.forgotTv, R.id.loginBtn, R.id.wechatImg, R.id.qqImg, R.id.weiboImg, R.id.backImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg://返回
                LoginActivity.this.finish();
                break;
            case R.id.loginBtn://登录
                toLogin();
                break;
            case R.id.registerTv://注册
                startActivity(new Intent(self, RegisterActivity.class));
                break;
            case R.id.forgotTv://忘记密码
                startActivity(new Intent(self, ForgotActivity.class));
                break;
            case R.id.wechatImg://微信
                loginType = 2;
                umShareAPI.getPlatformInfo(self, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.weiboImg://微博
                loginType = 3;
                umShareAPI.getPlatformInfo(self, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.qqImg://QQ
                loginType = 4;
                umShareAPI.getPlatformInfo(self, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.facebookImg://facebook
                loginType = 5;
                umShareAPI.getPlatformInfo(self, SHARE_MEDIA.FACEBOOK, umAuthListener);
                break;
        }
    }

    /**
     * 登录
     */
    private void toLogin() {
        // Both fields are checked after trimming, so input of only spaces counts as empty and
        // stops with a toast before the loading dialog appears.
        if ("".equals(loginNameEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_loginname));
            return;
        }
        if ("".equals(passwordEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_password));
            return;
        }

        // Both callbacks below dismiss this dialog, so every request started here closes it.
        DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
            jsonObject.put("loginName", loginNameEt.getText().toString().trim());
            // The trimmed password is sent as the upper-case hex of its MD5 hash, not as typed.
            // For example, "abc " and "abc" produce the same hash.
            jsonObject.put("userPwd", DigestUtils.md5Hex(passwordEt.getText().toString().trim()).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.vendor.example/app/login/appId/YOUR_APP_ID");

        // Tagging the request with this activity lets onDestroy cancel it through cancelTag.
        OkHttpUtils
                .postString()
                .url("https://app.vendor.example/app/login/appId/YOUR_APP_ID")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoadingDialog();
                        // A non-zero id is reported as a response error, and id 0 as a connection
                        // timeout.
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissLoadingDialog();
                        // Only code 8001 takes the success path. Any other code shows the message
                        // returned by the server.
                        if (8001 == JsonUtil.codeResult(response)) {//成功
                            //登陆成功告知
                            EventBus.getDefault().post(new GuideEvent());
                            // 保存登录信息
                            Map<String, String> map = JsonUtil.loginResult(response);
                            // The returned fields are saved under fixed preference keys, and the
                            // server's id is stored as userid.
                            PrefUtil.putString(self, "token", map.get("token"));
                            PrefUtil.putString(self, "userid", map.get("id"));
                            PrefUtil.putString(self, "userName", map.get("userName"));
                            PrefUtil.putString(self, "logo", map.get("logo"));
                            PrefUtil.putString(self, "loginType", map.get("loginType"));

                            //跳转
                            Intent intent = new Intent();
                            intent.setClass(self, HomeActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so going back from HomeActivity
                            // does not return to it.
                            finish();
                        } else {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * 第三方登录
     *
     * @param map
     */
    private void toLoginOther(Map<String, String> map) {
        // Builds the request from the UMShareAPI user map: uid becomes openId, iconurl becomes
        // logo, and loginType supplies the platform code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
            jsonObject.put("openId", map.get("uid"));
            jsonObject.put("loginType", loginType);
            jsonObject.put("name", map.get("name"));
            jsonObject.put("logo", map.get("iconurl"));
            // If gender equals the localized male string, sex is 0. Any other value, including a
            // missing gender, gives 1.
            if (getResources().getString(R.string.male).equals(map.get("gender"))) {
                jsonObject.put("sex", 0);
            } else {
                jsonObject.put("sex", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.vendor.example/app/loginthree");
        Log.e(TAG, jsonObject.toString());

        // Same request setup and response handling as toLogin, posted to the third-party login
        // endpoint.
        OkHttpUtils
                .postString()
                .url("https://app.vendor.example/app/loginthree")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoadingDialog();
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        DialogUtil.dismissLoadingDialog();
                        if (8001 == JsonUtil.codeResult(response)) {//成功
                            //登陆成功告知
                            EventBus.getDefault().post(new GuideEvent());
                            // 保存登录信息
                            Map<String, String> map = JsonUtil.loginResult(response);
                            PrefUtil.putString(self, "token", map.get("token"));
                            PrefUtil.putString(self, "userid", map.get("id"));
                            PrefUtil.putString(self, "userName", map.get("userName"));
                            PrefUtil.putString(self, "logo", map.get("logo"));
                            PrefUtil.putString(self, "loginType", map.get("loginType"));

                            //跳转
                            Intent intent = new Intent();
                            intent.setClass(self, HomeActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * 第三方登录授权的回调
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        // 开始授权
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e(TAG, "===开始授权回调===");
        }

        // 授权成功
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Log.e(TAG, "===三方登录成功===");

            // Only a successful authorization reaches the server. Errors and cancellations just
            // show a toast.
            toLoginOther(map);
        }

        // 授权失败
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // When getMessage returns null, the log line ends with the text null.
            Log.e(TAG, "===三方登录失败===" + throwable.getMessage());
            ToastView.ShowText(self, getResources().getString(R.string.authorize_fail));
        }

        // 取消授权
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.e(TAG, "===三方登录取消===");
            ToastView.ShowText(self, getResources().getString(R.string.authorize_cancel));
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI needs the result of the platform's authorization screen forwarded here to
        // finish and call umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Refills the account when the activity is reused with a new intent, because onCreate does
        // not run again.
        loginNameEt.setText(PrefUtil.getString(self, "account", ""));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate and cancels any pending request tagged with this
        // activity.
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }

}
