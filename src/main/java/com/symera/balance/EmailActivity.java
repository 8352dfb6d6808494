/*
 * Binds an email address to the signed-in account in two steps: request a verification code for
 * the typed address, then submit the code together with the address. Both steps run the same local
 * checks (address not blank and matching isValidEmail) before posting JSON to the server. A
 * java.util.Timer posts a message each second to mHandler, which runs the 60-second countdown on
 * the "get code" button and resets the timer state when the countdown ends. On a successful bind
 * the address is returned to the caller through setResult before the activity finishes.
 */
package com.symera.balance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.BtnClickUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  邮箱绑定
 * */
public class EmailActivity extends AppCompatActivity {

    private final static String TAG = "EmailActivity";
    private final int EMAIL_INTENT_REQUEST = 2003;
    /**
     * Result code passed to setResult after a successful bind, with the bound address under the
     * "email" extra.
     */
    private final int EMAIL_INTENT_RESULT = 3003;
    private Activity self;
    /**
     * Milliseconds left in the code-request countdown; mHandler lowers it by 1000 on each tick and
     * puts it back to 60000 once it goes negative.
     */
    private long time = 60000;
    /**
     * Created by initTimer and set back to null by clearTimer, so they are non-null only while a
     * countdown is running.
     */
    private Timer t;
    private TimerTask tt;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.emailEt)
    EditText emailEt;
    @BindView(R.id.verifycodeEt)
    EditText verifycodeEt;
    @BindView(R.id.getBtn)
    Button getBtn;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    public EmailActivity() {
        self = this;
    }

    /**
     * Runs each tick on the main thread, because the timer thread cannot touch views. It shows the
     * current seconds and then decrements, so starting from 60000 the button reads 60, 59 … 0. On
     * the tick after 0, time is -1000 and the button is restored.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            getBtn.setText(time / 1000 + "(s)");
            time = time - 1000;
            // Re-enables and restyles the button, stops the timer and resets time, so the next
            // request starts again from 60 seconds.
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(getResources().getString(R.string.reget));
                getBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(getResources().getColor(R.color.colorWhite));
                clearTimer();
                time = 60000;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        // Must follow setContentView, because the bindings look views up in the window's decor
        // view and would find none before the layout is set.
        ButterKnife.bind(this);
        // Registers with the application-wide activity list; onDestroy removes the entry.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
        }
        //获取可以设置状态栏ROM类型
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            // ROM types 1 to 3 get a light status bar set with true and type 4 with false. Any
            // other value leaves the status bar unchanged.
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
    }

    /**
     * On Lollipop and newer, drops the translucent flag and instead lays content out behind the
     * status bar and paints the bar white. On KitKat only, it falls back to the translucent-status
     * flag. The on parameter is not read.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @OnClick({R.id.backImg, R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // Returns early when BtnClickUtil reports a click that came too soon after the previous
        // one, so a quick double tap cannot send two requests.
        if (BtnClickUtil.IsFastClickRequest()){
            return;
        }
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.getBtn:
                toGetVerifyCode();
                break;
            case R.id.submitBtn:
                toBoundEmail();
                break;
        }
    }

    //获取邮箱验证码
    private void toGetVerifyCode() {
        // Checks the trimmed address for blank first and then for format, showing a different
        // toast for each, before any request is sent. A blank address never reaches isValidEmail.
        if ("".equals(emailEt.getText().toString().trim())){
            ToastView.ShowText(self, getResources().getString(R.string.please_input_email));
            return;
        }
        if (!isValidEmail(emailEt.getText().toString().trim())){
            ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_email));
            return;
        }
        Log.e(TAG, "https://api.example/app/getEmailVerifyCode");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerName", emailEt.getText().toString().trim());
            jsonObject.put("virifyType", 3);
            jsonObject.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, jsonObject.toString());
        // The request is tagged with this activity so that onDestroy can cancel it through
        // cancelTag.
        OkHttpUtils
                .postString()
                .url("https://api.example/app/getEmailVerifyCode")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An id of 0 is reported as a connection timeout; any other id is reported
                        // as a response error.
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        //调用获取验证码接口
                        if (JsonUtil.codeResult(response) == 8001) {
                            // A new Timer and TimerTask are made for every countdown, because
                            // clearTimer cancels and drops the previous ones and a cancelled
                            // java.util.Timer cannot schedule again.
                            initTimer();
                            getBtn.setBackground(getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(time / 1000 + "(s)");
                            // Disabling the button keeps a second request from being sent while
                            // the countdown runs.
                            getBtn.setEnabled(false);
                            // A delay of 0 makes the first tick fire at once, showing 60 again,
                            // and later ticks follow every 1000 ms.
                            t.schedule(tt, 0, 1000);//循环一秒执行一次
                        } else {
                            // Any code other than 8001 shows the server's own message and starts
                            // no countdown.
                            String message =JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    //绑定邮箱
    private void toBoundEmail() {
        // Runs the same address checks as toGetVerifyCode and also requires a non-blank code. The
        // address is read from the field again here, so it may differ from the one the code was
        // sent to.
        if ("".equals(emailEt.getText().toString().trim())){
            ToastView.ShowText(self, getResources().getString(R.string.please_input_email));
            return;
        }
        if (!isValidEmail(emailEt.getText().toString().trim())){
            ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_email));
            return;
        }
        if ("".equals(verifycodeEt.getText().toString().trim())){
            ToastView.ShowText(self, getResources().getString(R.string.please_input_verifycode));
            return;
        }
        Log.e(TAG, "https://api.example/app/motifyUserEmail");
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the stored login token, or an empty string when none is saved.
            jsonObject.put("token", PrefUtil.getString(self, "token", ""));
            jsonObject.put("virifyCode", verifycodeEt.getText().toString().trim());
            jsonObject.put("userEmail", emailEt.getText().toString().trim());
            jsonObject.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://api.example/app/motifyUserEmail")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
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
                        if (JsonUtil.codeResult(response) == 8001) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("email", emailEt.getText().toString().trim());
                            intent.putExtras(bundle);
                            // The bound address goes back to the calling activity in the "email"
                            // extra, and finish() closes this screen.
                            setResult(EMAIL_INTENT_RESULT, intent);
                            finish();
                        } else {
                            String message =JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Builds a new timer pair that only posts an empty message to mHandler, so every view change
     * happens on the main thread.
     */
    private void initTimer() {
        t = new Timer();
        tt = new TimerTask(){
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Cancels the task before the timer and nulls both. It is safe to call more than once, which
     * onDestroy relies on when no countdown is running.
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

    private boolean isValidEmail(String email) {
        String regex = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Stops any running countdown so that no ticks reach mHandler after destroy, unregisters the
     * activity, and cancels requests still tagged with it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearTimer();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
