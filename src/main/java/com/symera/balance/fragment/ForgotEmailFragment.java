/*
 * Handles a password reset by email inside ForgotActivity. The get button checks the email and
 * posts a request for a verification code. On a success code it starts a 60-second countdown on
 * that button. The submit button checks all fields and posts the email, the code and an MD5 hash
 * of the new password. On success it stores the account and opens LoginActivity. A java.util.Timer
 * ticks on a background thread and posts to a Handler, which updates the button on the main
 * thread. onDestroyView stops the timer and cancels this fragment's tagged requests.
 */
package com.symera.balance.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.ForgotActivity;
import com.symera.balance.LoginActivity;
import com.symera.balance.R;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.BtnClickUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotEmailFragment extends Fragment {

    private static final String TAG = "ForgotEmailFragment";
    @BindView(R.id.emailEt)
    EditText emailEt;
    @BindView(R.id.getBtn)
    Button getBtn;
    @BindView(R.id.verifycodeEt)
    EditText verifycodeEt;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.confirmEt)
    EditText confirmEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    /**
     * Set in onAttach and used by every toast, resource lookup and navigation call. The host must
     * therefore be a ForgotActivity.
     */
    private ForgotActivity activity;

    @Override
    public void onAttach(Activity mactivity) {
        super.onAttach(mactivity);
        // Throws ClassCastException if the fragment is attached to any other activity type.
        activity = (ForgotActivity) mactivity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_email, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so no tick tries to update a button whose view is gone. Both
        // requests are tagged with this fragment, so cancelTag targets exactly them.
        clearTimer();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @OnClick({R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // The tap is ignored whenever BtnClickUtil reports a fast click, so both buttons share one
        // throttle.
        if (BtnClickUtil.IsFastClickRequest()) {
            return;
        }
        switch (view.getId()) {
            case R.id.getBtn:
                toGetVerifyCode();
                break;
            case R.id.submitBtn:
                toResetPassword();
                break;
        }

    }

    /**
     * The email is checked for blank first, then for format, with a separate toast for each. No
     * request is sent unless both checks pass.
     */
    private void toGetVerifyCode() {
        if ("".equals(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_email));
            return;
        }
        if (!isValidEmail(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_email));
            return;
        }

        Log.e(TAG, "https://app.scooter-service.example/app/getEmailVerifyCode");

        // A JSONException while building the body is only printed, so the request still goes out
        // with whatever keys were added.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("registerName", emailEt.getText().toString().trim());
            jsonObject.put("virifyType", 2);
            jsonObject.put("language", AppUtil.getLanguage(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, jsonObject.toString());
        OkHttpUtils
                .postString()
                .url("https://app.scooter-service.example/app/getEmailVerifyCode")
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A callback id of 0 is shown as a connection timeout; any other id is
                        // shown as a response error.
                        if (id == 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // Any code other than 8001 shows the server's message and leaves the
                        // button enabled, so the user can retry.
                        if (JsonUtil.codeResult(response) != 8001) {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(activity, message);
                        } else {
                            // A new timer and task are created on each success, because a
                            // cancelled Timer or TimerTask cannot be scheduled again. The button
                            // is disabled and shows "60(s)" before the first tick, which fires
                            // with no delay.
                            initTimer();
                            getBtn.setBackground(activity.getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(activity.getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(String.valueOf(time / 1000) + "(s)");
                            getBtn.setEnabled(false);
                            t.schedule(tt, 0, 1000);
                        }
                    }
                });

    }

    /**
     * Checks run in a fixed order: email blank, email format, code, password, confirmation, match,
     * then format. Only the first failure is toasted.
     */
    private void toResetPassword() {

        if ("".equals(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_email));
            return;
        }
        if (!isValidEmail(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_email));
            return;
        }
        if ("".equals(verifycodeEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_verifycode));
            return;
        }
        if ("".equals(passwordEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_password));
            return;
        }
        if ("".equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_confirm_password));
            return;
        }
        if (!passwordEt.getText().toString().trim().equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_not_match));
            return;
        }
        // The password must be 6 to 26 ASCII letters or digits. For example, "abc12" fails on
        // length and "abc12!" fails on the symbol.
        if (!passwordEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_format_error));
            return;
        }

        // The loading dialog is dismissed in both onError and onResponse, so every request path
        // closes it.
        DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("appId", "YOUR_APP_ID");
            jsonObject.put("language", AppUtil.getLanguage(activity));
            jsonObject.put("loginName", emailEt.getText().toString().trim());
            // The trimmed password is sent as upper-case MD5 hex, never as plain text.
            jsonObject.put("newPwd", DigestUtils.md5Hex(passwordEt.getText().toString().trim()).toUpperCase());
            jsonObject.put("virifyCode", verifycodeEt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.scooter-service.example/app/forgetPwd");

        OkHttpUtils
                .postString()
                .url("https://app.scooter-service.example/app/forgetPwd")
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoadingDialog();
                        if (id == 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        DialogUtil.dismissLoadingDialog();
                        if (JsonUtil.codeResult(response) != 8001) {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(activity, message);
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.reset_password_success));
                            // The email is saved under the "account" key before LoginActivity
                            // starts.
                            PrefUtil.putString(activity, "account", emailEt.getText().toString().trim());
                            startActivity(new Intent(activity, LoginActivity.class));
                            // The forgot flow's activity is finished, so going back from login
                            // does not return to it.
                            activity.finish();
                        }
                    }
                });
    }

    /**
     * These are null whenever no countdown is running. clearTimer resets them and initTimer
     * recreates them.
     */
    private Timer t;
    private TimerTask tt;
    /**
     * The countdown in milliseconds. It is reduced by 1000 per tick and reset to 60000 when the
     * countdown ends.
     */
    private long time = 60 * 1000;

    private void initTimer() {
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only sends a message and leaves
                // the view work to the Handler.
                mHandler.sendEmptyMessage(1);
            }
        };
    }


    /**
     * Cancels both the task and the timer, then nulls them, so calling it twice or with no
     * countdown running is harmless.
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

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The label is shown before the decrement. Starting at 60000, the first tick shows 60
            // and leaves 59000. The 61st tick shows 0 and leaves -1000, which ends the countdown.
            getBtn.setText((time / 1000) + "(s)");
            time = time - 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(activity.getResources().getString(R.string.reget));
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                clearTimer();
                // Restoring 60000 lets the next successful request start a full countdown again.
                time = 60 * 1000;

            }
        }

    };

    /**
     * 判断邮箱是否合法
     */
    private boolean isValidEmail(String email) {
        String regex = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }
}
