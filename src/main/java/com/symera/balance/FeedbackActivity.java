/*
 * Collects a feedback report made of a type, a description and a contact value, and posts it to
 * the server. Before sending, toSubmitFeedback checks that the description is present and that the
 * contact is a valid phone number for Chinese locales or a valid email otherwise. On each submit
 * the button goes into a 60-second disabled countdown, driven by handler messages that reschedule
 * themselves once a second. The logo image also depends on the locale.
 */
package com.symera.balance;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.BtnClickUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  意见反馈
 * */
public class FeedbackActivity extends AppCompatActivity {

    private final static String TAG = "FeedbackActivity";
    private Activity self;
    /**
     * Seconds left in the submit-button countdown. It is set to 60 on each submit and lowered once
     * per handler message.
     */
    private int count;
    /**
     * Contact value as typed, untrimmed; for non-Chinese locales it is checked as an email
     * address.
     */
    private String phone;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.exceptionRb)
    RadioButton exceptionRb;
    @BindView(R.id.adviceRb)
    RadioButton adviceRb;
    @BindView(R.id.descriptionEt)
    EditText descriptionEt;
    @BindView(R.id.description_phont_Et)
    EditText etPhone;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.logoImg)
    ImageView logoImg;

    public FeedbackActivity() {
        self = this;
    }

    /**
     * Each message with what == 100 either shows the count, keeps the button disabled and
     * schedules the next message one second later, or, once count reaches 0, restores the button.
     * With count = 60 the label shows 60s after one second and 1s after sixty seconds. The button
     * is enabled again after sixty-one seconds.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                if (count > 0) {
                    submitBtn.setText(count + "s");
                    submitBtn.setBackgroundResource(R.drawable.gray_corner_bg);
                    submitBtn.setEnabled(false);
                    count--;
                    // The countdown goes on only because each message posts the next one; at 0
                    // nothing is posted and the chain ends.
                    startBtnTimeCount();
                } else {
                    submitBtn.setEnabled(true);
                    submitBtn.setText(R.string.submit);
                    submitBtn.setBackgroundResource(R.drawable.blue_corner_bg);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
        }
        //获取可以设置状态栏ROM类型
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
        // Chooses the logo drawable by locale: logo for Chinese, logo_e for all others.
        if (AppUtil.isChinese(self)){
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }
    }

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

    @OnClick({R.id.backImg, R.id.submitBtn})
    public void onViewClicked(View view) {
        // Returns early when BtnClickUtil.IsFastClick reports a click that came too soon after the
        // previous one.
        if (BtnClickUtil.IsFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.submitBtn:
                toSubmitFeedback();
                break;
        }
    }

    /**
     * Checks run in order (description, contact present, contact format) and stop at the first
     * failure with its own toast. Nothing is sent and the countdown does not start unless all of
     * them pass.
     */
    private void toSubmitFeedback() {
        if (TextUtils.isEmpty(descriptionEt.getText().toString().trim())){
            ToastView.ShowText(self, getResources().getString(R.string.please_input_supplementary_description));
            return;
        }

        phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastView.ShowText(self, getResources().getString(R.string.tip_input_phone));
            return;
        }
        // A Chinese locale requires checkPhone to accept the value, and any other locale requires
        // isValidEmail. For example, an email address typed under a Chinese locale is rejected
        // with the contact-error toast.
        if ((AppUtil.isChinese(this) && !AppUtil.checkPhone(phone) ||
                (!AppUtil.isChinese(this) && !AppUtil.isValidEmail(phone)))) {
            ToastView.ShowText(self, getResources().getString(R.string.tip_connect_way_error));
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
            jsonObject.put("token", PrefUtil.getString(self, "token", ""));
            jsonObject.put("userTel", phone);
            // When neither radio button is checked, feebackType is left out. When adviceRb is
            // checked it is written last, so value 2 wins over 1.
            if (exceptionRb.isChecked()) {
                jsonObject.put("feebackType", 1);
            }
            if (adviceRb.isChecked()) {
                jsonObject.put("feebackType", 2);
            }
            jsonObject.put("remark", descriptionEt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://api.example/app/addFeebackInfo");
        // The countdown starts before the request is sent, so the button is locked for the 60
        // seconds whatever the response is.
        count = 60;
        startBtnTimeCount();
        OkHttpUtils
                .postString()
                .url("http://api.example/app/addFeebackInfo")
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
                        // Only code 8001 shows the tip dialog; any other code shows the server's
                        // message as a toast.
                        if (JsonUtil.codeResult(response) == 8001) {
                            DialogUtil.showTipDialog(FeedbackActivity.this, R.string.feedback_success);
                        } else {
                            String message =JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Posts one delayed message; handleMessage keeps the chain going while count is above 0.
     */
    public void startBtnTimeCount() {
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
        // Removing all pending messages stops the countdown chain, so handleMessage does not touch
        // the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }
}
