/*
 * Lets a signed-in user delete their account after confirming by phone. The activity shows a local
 * HTML page. Tapping the cancel button fetches the user profile, and only on success does it open
 * a dialog where the user enters a phone number, requests a verification code and submits it. A
 * code request starts a 60-second countdown: a Timer posts ticks to a Handler that lives on the
 * dialog's listener, and the activity fields t, tt and time hold that countdown across dialog
 * openings. A successful revocation removes social logins, clears the stored token, calls
 * SystemApplication.Exit and opens LoginActivity.
 */
package com.symera.balance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.entity.User;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCancellationActivity extends AppCompatActivity {
    private static final String TAG = AccountCancellationActivity.class.getSimpleName();
    /**
     * Used as context, toast owner and OkHttp tag; onDestroy cancels requests by this same tag.
     */
    private Activity self = AccountCancellationActivity.this;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.uWebView)
    WebView uWebView;
    @BindView(R.id.accountCancel)
    Button accountCancel;
    // 定时任务
    private Timer t;
    /**
     * t and tt are rebuilt by initTimer after every successful code request and set to null by the
     * handler when the countdown ends; onDestroy cancels only t.
     */
    private TimerTask tt;
    /**
     * Milliseconds left in the countdown. The handler shows time/1000, subtracts 1000 on each tick
     * and resets the value to 60000 once it drops below zero. Because it is an activity field,
     * every dialog this activity opens shares it.
     */
    private long time = 60 * 1000;// 60(s)获取验证码倒计时
    private UMShareAPI umShareAPI;
    /**
     * Set to an empty User on each tap and then replaced by the profile from the server; the
     * dialog compares the entered phone with getUserTel and sends getLoginName on revocation.
     */
    private User user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Obtained once here because deleteAuth reuses it after a successful revocation.
        umShareAPI = UMShareAPI.get(self);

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
            uWebView.loadUrl("file:///android_asset/zhuxiao.html");
        } else {
            uWebView.loadUrl("file:///android_asset/zhuxiao.html");
        }
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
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
        OkHttpUtils.getInstance().cancelTag(self);
        // t is null before the first successful code request and after a countdown finishes, hence
        // the check; cancelling drops any ticks still scheduled once the activity is gone.
        if (t != null) {
            t.cancel();
        }
    }

    @OnClick({R.id.backImg, R.id.accountCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.accountCancel:
                // Reset before the fetch so that a failed fetch leaves no earlier profile in
                // place.
                user = new User();
                toGetUser();
                break;
        }
    }

    private void toGetUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://app.vendor.example/app/me";
        Log.e(TAG, url);
        Log.e(TAG, jsonObject.toString());

        // Sends language and token as query parameters; the token falls back to an empty string
        // when none is stored.
        OkHttpUtils.get().url(url).tag(self)
                .addParams("language", AppUtil.getLanguage(self))
                .addParams("token", PrefUtil.getString(self, "token", ""))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An id of 0 is shown as a connection timeout and any other id as a response
                // error; the two requests in the dialog use the same mapping.
                if (id != 0) {
                    ToastView.ShowText(self, getResources().getString(R.string.response_error));
                } else {
                    ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                // Only code 8001 continues: the profile is parsed and the confirmation dialog
                // opens. Any other code shows the server's message, and no dialog appears.
                if (JsonUtil.codeResult(response) == 8001) {
                    user = JsonUtil.userResult(response);
                    showAccountCancelDialog();
                } else {
                    String message = JsonUtil.messageResult(response);
                    ToastView.ShowText(self, message);
                }
            }
        });
    }

    /**
     * 注销账号对话框
     */
    private void showAccountCancelDialog() {
        // Each call inflates a new dialog with its own views and listeners, while the countdown
        // state stays in activity fields.
        final View accountCancellationView = LayoutInflater.from(this).inflate(R.layout.dialog_input_account, null);
        final EditText phoneEtTV = accountCancellationView.findViewById(R.id.phoneEt);
        final EditText verifycodeEtTV = accountCancellationView.findViewById(R.id.verifycodeEt);
        final Button getBtnTV = accountCancellationView.findViewById(R.id.getBtn);
        final TextView cancelTextView = accountCancellationView.findViewById(R.id.cancelTv);
        final TextView confirmTextView = accountCancellationView.findViewById(R.id.confirmTv);

        confirmTextView.setText(getResources().getString(R.string.confirm));
        cancelTextView.setText(getResources().getString(R.string.cancel));
        phoneEtTV.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(AccountCancellationActivity.this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(accountCancellationView);
        builder.setCancelable(true);
        // Only the last setCanceledOnTouchOutside call counts, so the back key dismisses the
        // dialog but a touch outside it does not.
        builder.setCanceledOnTouchOutside(true);
        builder.setCanceledOnTouchOutside(false);
        getBtnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetVerifyCode();
            }

            /**
             * 获取验证码
             */
            private void toGetVerifyCode() {
                // Three checks run in order on the trimmed input: not empty, matching the 11-digit
                // pattern, and equal to the phone on the fetched profile. The last two show the
                // same message.
                if ("".equals(phoneEtTV.getText().toString().trim())) {
                    ToastView.ShowText(self, getResources().getString(R.string.please_input_telephone));
                    return;
                }
                if (!isValidPhone(phoneEtTV.getText().toString().trim())) {
                    ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
                    return;
                }
                if (!user.getUserTel().equals(phoneEtTV.getText().toString().trim())) {
                    ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
                    return;
                }

                // The phone field is locked before the request is sent and stays locked for the
                // life of this dialog, even if the request fails, so the number validated above
                // cannot change afterwards.
                phoneEtTV.setEnabled(false);
                phoneEtTV.setFocusable(false);
                phoneEtTV.setKeyListener(null);
                phoneEtTV.setClickable(false);
                String url = "https://app.vendor.example/app/getVerifyCode";
                Log.e(TAG, url);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("registerName", phoneEtTV.getText().toString().trim());
                    jsonObject.put("virifyType", 3);
                    jsonObject.put("language", AppUtil.getLanguage(self));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, jsonObject.toString());

                OkHttpUtils.postString()  // 异步请求
                        .url(url).tag(self)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(jsonObject.toString())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // On success a new Timer is built, the button is greyed out and disabled
                        // with the remaining seconds shown, and tt is scheduled with no delay and
                        // a 1000 ms period. initTimer must run first because schedule uses the t
                        // and tt it creates.
                        if (JsonUtil.codeResult(response) == 8001) {
                            initTimer();
                            getBtnTV.setBackground(getResources().getDrawable(R.drawable.stroke_bg));
                            getBtnTV.setTextColor(getResources().getColor(R.color.textcolorLighterGrey));
                            getBtnTV.setText(String.valueOf(time / 1000) + "(s)");
                            getBtnTV.setEnabled(false);
                            t.schedule(tt, 0, 1000); // 每1S执行tt
                        } else {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
            }

            /**
             * 初始化定时器
             */
            private void initTimer() {
                // 定时任务
                if (t != null) {
                    // If a countdown started from an earlier dialog is still running, its Timer is
                    // cancelled here so that only one Timer decrements the shared time. The new
                    // countdown then continues from the remaining time rather than from 60.
                    t.cancel();
                }
                t = new Timer();
                tt = new TimerTask() {
                    @Override
                    public void run() {
                        // The task runs on the Timer's own thread, so it only posts message 1 and
                        // leaves every view change to mHandler.
                        mHandler.sendEmptyMessage(1);
                    }
                };
            }

            @SuppressLint("HandlerLeak")
            Handler mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    getBtnTV.setText(time / 1000 + "(s)");
                    time -= 1000;
                    if (time < 0) {
                        getBtnTV.setEnabled(true);
                        getBtnTV.setText(getResources().getString(R.string.reget));
                        getBtnTV.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                        getBtnTV.setTextColor(getResources().getColor(R.color.colorWhite));
                        if (tt != null) {
                            tt.cancel();
                            tt = null;
                        }
                        if (t != null) {
                            t.cancel();
                            t = null;
                        }
                        time = 60 * 1000;
                    }
                }
            };

            /**
             * 手机号格式校验
             */
            private boolean isValidPhone(String phone) {
                // Accepts exactly 11 digits: a leading 1, a second digit from 3 to 9, then nine
                // more digits. For example, 13812345678 matches, while 12812345678 and 1381234567
                // do not.
                String pattern = "^1[3-9][0-9]\\d{8}$";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(phone);
                return m.matches();
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAccountCancel();
            }

            /**
             * 注销
             */
            private void toAccountCancel() {
                // Only checks that a code was entered; whether the code is correct is left to the
                // server's response.
                if ("".equals(verifycodeEtTV.getText().toString().trim())) {
                    ToastView.ShowText(self, getResources().getString(R.string.please_input_verifycode));
                    return;
                }
                String url = "https://app.vendor.example/app/revokeUser";
                Log.e(TAG, url);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("token", PrefUtil.getString(self, "token", ""));
                    jsonObject.put("appId", "YOUR_APP_ID");
                    // loginName comes from the profile fetched in toGetUser, not from the phone
                    // typed in the dialog.
                    jsonObject.put("loginName", user.getLoginName());
                    jsonObject.put("virifyCode", verifycodeEtTV.getText().toString().trim());
                    jsonObject.put("language", AppUtil.getLanguage(self));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                OkHttpUtils.postString()  // 异步请求
                        .url(url).tag(self)
                        .mediaType(MediaType.parse("application/json; charset=utf-8"))
                        .content(jsonObject.toString())
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // On success, deleteAuth revokes the linked social logins without waiting
                        // for the listener, the stored token is overwritten with an empty string,
                        // SystemApplication.Exit runs and LoginActivity is started from this
                        // activity.
                        if (JsonUtil.codeResult(response) == 8001) {
                            deleteAuth();
                            PrefUtil.putString(self, "token", "");
                            ToastView.ShowText(self, "用户已注销");
                            SystemApplication.getInstance().Exit();// 退出APP
                            Intent loginIntent = new Intent(self, LoginActivity.class);
                            startActivity(loginIntent);
                        } else {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing does not stop a running countdown; its Timer keeps ticking until it
                // finishes or onDestroy cancels it.
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 删除授权
     */
    private void deleteAuth() {
        //解除微信授权
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.WEIXIN)) {
            // Each platform is revoked only if UMShareAPI reports it as authorized, so platforms
            // that were never linked are skipped.
            umShareAPI.deleteOauth(self, SHARE_MEDIA.WEIXIN, umAuthListener);
        }
        //解除FACEBOOK授权
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.FACEBOOK)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.FACEBOOK, umAuthListener);
        }
        //解除QQ授权
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.QQ)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.QQ, umAuthListener);
        }
        //解除SINA授权
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.SINA)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.SINA, umAuthListener);
        }
    }

    /**
     * Every callback is empty, so the result of a revocation, including failure or cancellation,
     * is never shown to the user.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

}
