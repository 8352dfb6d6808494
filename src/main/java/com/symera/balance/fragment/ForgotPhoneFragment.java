/*
 * Lets a user reset a forgotten password by phone. The user enters an 11-digit number, requests a
 * verification code, then submits the code with a new password typed twice. Clicks arrive through
 * onViewClicked, and each branch validates the fields and posts JSON through OkHttpUtils tagged
 * with this fragment. A successful code request starts a Timer whose task posts to mHandler every
 * second, and mHandler counts getBtn down and then re-enables it; activity, time, t and tt are
 * shared between these paths. onAttach must run before any callback reads activity, and
 * onDestroyView stops the timer and cancels the tagged requests.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPhoneFragment extends Fragment {

    private static final String TAG = "ForgotPhoneFragment";
    private Activity activity;
    private Timer t;
    private TimerTask tt;
    /**
     * Milliseconds left on the resend countdown. mHandler lowers it by 1000 per tick and sets it
     * back to 60000 once it falls below zero.
     */
    private long time = 60 * 1000;
    /**
     * The most characters the phone field keeps; the watcher in initView removes any character
     * typed beyond this.
     */
    private static final int NUM_TELEPHONE = 11;
    private static final int NUM_VERIFICATION_CODE = 6;
    @BindView(R.id.phoneEt)
    EditText phoneEt;
    @BindView(R.id.verifycodeEt)
    EditText verifycodeEt;
    @BindView(R.id.getBtn)
    Button getBtn;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.confirmEt)
    EditText confirmEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_phone, container, false);
        // Binding must come before initView, which adds a listener to the bound phoneEt.
        ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        phoneEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the full text after the change so afterTextChanged can check its length.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = phoneEt.getSelectionStart();
                selectionEnd = phoneEt.getSelectionEnd();
                // drop the character just typed once the number is longer than allowed
                if (temp.length() > NUM_TELEPHONE) {
                    // Example: with 11 digits and the cursor at the end, typing a 12th leaves
                    // start and end at 12, so deleting 11 to 12 removes just that digit.
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    phoneEt.setText(s);
                    phoneEt.setSelection(tempSelection);
                }
            }

        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a ForgotActivity; the field keeps
        // the plain Activity type and is used for resources, toasts and finish.
        this.activity = (ForgotActivity) activity;
    }

    // counts down the resend button once per second, then re-enables it
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        // The no-argument Handler is tied to the looper of the thread that built the fragment, so
        // this runs there rather than on the Timer thread that sends the messages, which is what
        // lets it change getBtn.
        @Override
        public void handleMessage(Message msg) {
            // Trace: the first tick shows 60 and leaves 59000, and the tick that shows 0 leaves
            // -1000, which enters the branch below. The label therefore runs from 60 down to 0
            // over 61 ticks, one second apart.
            getBtn.setText(time / 1000 + "(s)");
            time -= 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(activity.getResources().getString(R.string.reget));
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                // Cancelling stops further ticks, and resetting time afterwards makes the next
                // successful request count from 60 again.
                clearTimer();
                time = 60 * 1000;
            }
        }
    };


    @OnClick({R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // When BtnClickUtil.IsFastClickRequest reports true the click is dropped, in addition to
        // the debouncing done in the binding.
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

    private void toGetVerifyCode() {
        // Emptiness is checked before format so that an empty field gets its own message.
        if ("".equals(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_telephone));
            return;
        }
        if (!isValidPhone(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_telephone));
            return;
        }
        String url = "https://api.scale-service.example/app/getVerifyCode";
        Log.e(TAG, url);
        // A JSONException from put is only printed, so the request still goes out with whatever
        // fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerName", phoneEt.getText().toString().trim());
            jsonObject.put("virifyType", 2);
            jsonObject.put("language", AppUtil.getLanguage(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, jsonObject.toString());
        // Tagging the request with this lets onDestroyView cancel it through cancelTag.
        OkHttpUtils.postString()
                .url(url)
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An id of 0 gets the timeout toast and any other id gets the
                        // response-error toast.
                        if (id != 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String string, int id) {
                        Log.e(TAG, string);
                        // Only result code 8001 starts the countdown; any other code shows the
                        // message text taken by JsonUtil.messageResult.
                        if (JsonUtil.codeResult(string) == 8001) {
                            // initTimer must run before t.schedule below. Each countdown needs a
                            // fresh Timer and TimerTask, because a cancelled TimerTask cannot be
                            // scheduled again.
                            initTimer();
                            getBtn.setBackground(activity.getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(activity.getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(String.valueOf(time / 1000) + "(s)");
                            // Disabling getBtn keeps a second request from starting another Timer
                            // while this one counts.
                            getBtn.setEnabled(false);
                            // The zero delay makes the first tick immediate, and later ticks come
                            // every 1000 ms.
                            t.schedule(tt, 0, 1000);
                        } else {
                            String msg = JsonUtil.messageResult(string);
                            ToastView.ShowText(activity, msg);
                        }
                    }
                });
    }

    private void toResetPassword() {
        if ("".equals(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_telephone));
            return;
        }
        if (!isValidPhone(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_telephone));
            return;
        }
        // The checks run in a fixed order and stop at the first failure, so each click shows at
        // most one toast.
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
        // The match check comes before the format check, so mismatched entries are reported even
        // when both are badly formed.
        if (!(passwordEt.getText().toString().trim().equals(confirmEt.getText().toString().trim()))) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_not_match));
            return;
        }
        // Accepts 6 to 26 ASCII letters or digits. "abc123" passes, "abc12" is too short, and
        // "abc-12" fails on the hyphen.
        if (!(passwordEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$"))) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_format_error));
            return;
        }
        // The dialog opened here is closed in both onError and onResponse.
        DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
        // newPwd carries the 32-character uppercase MD5 hex of the trimmed password instead of the
        // typed text.
        String md5Pass = DigestUtils.md5Hex(passwordEt.getText().toString().trim()).toUpperCase();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "YOUR_APP_ID");
            jsonObject.put("language", AppUtil.getLanguage(activity));
            jsonObject.put("loginName", phoneEt.getText().toString().trim());
            jsonObject.put("newPwd", md5Pass);
            jsonObject.put("virifyCode", verifycodeEt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.scale-service.example/app/forgetPwdInland";
        Log.e(TAG, url);
        OkHttpUtils.postString()
                .url(url)
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoadingDialog();
                        if (id != 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String string, int id) {
                        Log.e(TAG, string);
                        DialogUtil.dismissLoadingDialog();
                        if (JsonUtil.codeResult(string) == 8001) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.reset_password_success));
                            // Saves the phone number under "account" before LoginActivity starts;
                            // finish then closes this screen's activity.
                            PrefUtil.putString(activity, "account", phoneEt.getText().toString().trim());
                            startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                        } else {
                            String msg = JsonUtil.messageResult(string);
                            ToastView.ShowText(activity, msg);

                        }
                    }
                });
    }

    /**
     * Builds a new Timer and a task that only posts message 1 to mHandler; the counting itself
     * happens in handleMessage.
     */
    private void initTimer() {
        t = new Timer();
        tt = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    private void clearTimer() {
        // The null checks let clearTimer be called when no countdown is running, as onDestroyView
        // does.
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
            t = null;
        }
    }


    private boolean isValidPhone(String phoneNumber) {
        // Matches exactly 11 digits: a 1, then 3 to 9, then nine more digits. "13912345678"
        // matches, "12912345678" fails on its second digit, and a 10-digit entry fails on length.
        String rule = "^1[3-9][0-9]\\d{8}$";
        Pattern p = Pattern.compile(rule);
        return p.matcher(phoneNumber).matches();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this no new ticks are posted that would change getBtn once the view is gone, and
        // cancelTag stops the requests that both request methods tagged with this.
        clearTimer();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
