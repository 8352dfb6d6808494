/*
 * Abstract base for the sign-up screens. A subclass supplies the layout, the account field, the
 * account check and its messages, and the two endpoints, and it may add fields and checks of its
 * own. The code button and the submit button share one click listener, and both paths check the
 * account first. Each path then sends a JSON body through post(), which runs the given step only
 * when the server's answer carries code 8001. A sent code starts a Timer whose ticks reach
 * mHandler, which counts the button down and restores it at the end. clearTimer() and the request
 * tag tie both the timer and the requests to the view's lifetime.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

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

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;

/**
 * Sign-up with a code sent to the account (a phone number or an e-mail address), in the form of the
 * Forgot fragments: the code button counts down 60 s, the submit checks the fields in order and
 * registers; success keeps the account and opens Login.
 */
public abstract class RegisterFragment extends Fragment {
    /**
     * Set in onAttach and used by every callback for resources, toasts, dialogs and navigation, so
     * those callbacks assume the fragment has been attached.
     */
    protected Activity activity;
    private Timer t;
    private TimerTask tt;
    /**
     * Milliseconds left on the code button: starts at 60000, mHandler takes 1000 off per tick, and
     * it is set back to 60000 once the countdown ends.
     */
    private long time = 60 * 1000;
    EditText accountEt;
    EditText verifycodeEt;
    EditText passwordEt;
    EditText confirmEt;
    Button getBtn;

    /** The layout, with the account field under accountId(). */
    abstract int layout();

    /**
     * View id of the account EditText inside layout(); every later read of the account goes
     * through the field found here.
     */
    abstract int accountId();

    /**
     * String resource shown by checkAccount when the trimmed account is empty.
     */
    abstract int emptyAccount();

    /**
     * String resource shown by checkAccount when isValid rejects the account.
     */
    abstract int wrongAccount();

    /**
     * Called only with trimmed, non-empty text; false stops both the code request and the submit.
     */
    abstract boolean isValid(String account);

    /**
     * Endpoint posted to by toGetVerifyCode.
     */
    abstract String codeUrl();

    /**
     * Endpoint posted to by toRegister.
     */
    abstract String registerUrl();

    /** Adds what this form sends beside the account, code and password. */
    void addFields(JSONObject jsonObject) throws JSONException {
    }

    /** Checks what this form asks beside the common fields; false stops the submit. */
    boolean checkFields() {
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(layout(), container, false);
        accountEt = view.findViewById(accountId());
        verifycodeEt = view.findViewById(R.id.verifycodeEt);
        passwordEt = view.findViewById(R.id.passwordEt);
        confirmEt = view.findViewById(R.id.confirmEt);
        getBtn = view.findViewById(R.id.getBtn);
        // One listener for both buttons: a click on getBtn asks for a code, and any other view, in
        // practice submitBtn, submits.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that BtnClickUtil reports as too fast is dropped before either action
                // starts.
                if (BtnClickUtil.IsFastClickRequest()) {
                    return;
                }
                if (v.getId() == R.id.getBtn) {
                    toGetVerifyCode();
                } else {
                    toRegister();
                }
            }
        };
        getBtn.setOnClickListener(click);
        view.findViewById(R.id.submitBtn).setOnClickListener(click);
        return view;
    }

    /**
     * The Timer ticks on its own thread, so it only sends messages here, and the views are changed
     * on the looper this no-argument Handler was bound to when the fragment was built.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The text is shown before the decrement. After the tick that shows 1(s), time is 0,
            // which is not below 0. The next tick shows 0(s), drops time to -1000 and restores the
            // button, so 61 ticks run about 60 s apart from the first.
            getBtn.setText(time / 1000 + "(s)");
            time -= 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(activity.getResources().getString(R.string.reget));
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                clearTimer();
                time = 60 * 1000;
            }
        }
    };

    /**
     * Works on the trimmed text. An empty account and a rejected account get separate messages,
     * and both return false after the toast.
     */
    private boolean checkAccount() {
        String account = accountEt.getText().toString().trim();
        if ("".equals(account)) {
            ToastView.ShowText(activity, activity.getResources().getString(emptyAccount()));
            return false;
        }
        if (!isValid(account)) {
            ToastView.ShowText(activity, activity.getResources().getString(wrongAccount()));
            return false;
        }
        return true;
    }

    private void toGetVerifyCode() {
        if (!checkAccount()) {
            return;
        }
        // Body of the code request: the trimmed account under registerName, virifyType 1 and the
        // app language.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerName", accountEt.getText().toString().trim());
            jsonObject.put("virifyType", 1);
            jsonObject.put("language", AppUtil.getLanguage(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(codeUrl(), jsonObject, new Runnable() {
            @Override
            public void run() {
                // Runs only after a successful answer. A fresh Timer is made each time because
                // clearTimer cancels and drops the old one. The button is disabled below, so a
                // second countdown cannot start while one runs.
                t = new Timer();
                tt = new TimerTask() {
                    @Override
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                };
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.stroke_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.textcolorLighterGrey));
                // Shows 60(s) at once; the first tick, at delay 0, shows the same value before
                // counting down.
                getBtn.setText(String.valueOf(time / 1000) + "(s)");
                getBtn.setEnabled(false);
                t.schedule(tt, 0, 1000);
            }
        });
    }

    private void toRegister() {
        if (!checkAccount()) {
            return;
        }
        String password = passwordEt.getText().toString().trim();
        // 0 means every check passed; only the first failing check in the chain sets a message.
        int error = 0;
        if ("".equals(verifycodeEt.getText().toString().trim())) {
            error = R.string.please_input_verifycode;
        } else if ("".equals(password)) {
            error = R.string.please_input_password;
        } else if ("".equals(confirmEt.getText().toString().trim())) {
            error = R.string.please_confirm_password;
        } else if (!password.equals(confirmEt.getText().toString().trim())) {
            error = R.string.password_not_match;
        } else if (!password.matches("^[0-9A-Za-z]{6,26}$")) {
            error = R.string.password_format_error;
        }
        if (error != 0) {
            ToastView.ShowText(activity, activity.getResources().getString(error));
            return;
        }
        // The subclass check runs only once the common fields are filled and match, and it shows
        // its own message when it fails.
        if (!checkFields()) {
            return;
        }
        // Shown only for the submit; both callbacks in post() dismiss it.
        DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appId", "YOUR_APP_ID");
            jsonObject.put("language", AppUtil.getLanguage(activity));
            jsonObject.put("loginName", accountEt.getText().toString().trim());
            // The password is sent as the 32-character upper-case hex MD5 of its trimmed text.
            jsonObject.put("userPwd", DigestUtils.md5Hex(password).toUpperCase());
            jsonObject.put("virifyCode", verifycodeEt.getText().toString().trim());
            // Called last, and JSONObject.put replaces an existing key, so a subclass can also
            // overwrite a common field of the same name.
            addFields(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(registerUrl(), jsonObject, new Runnable() {
            @Override
            public void run() {
                // The trimmed account is saved under "account" before Login opens, and the host
                // activity is finished so Back does not return to the form.
                PrefUtil.putString(activity, "account", accountEt.getText().toString().trim());
                startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            }
        });
    }

    /**
     * Shared by both requests. The body is sent as UTF-8 JSON, and onSuccess runs on the main
     * thread only for answer code 8001. Any other code shows the server's message.
     */
    private void post(String url, JSONObject jsonObject, final Runnable onSuccess) {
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
                        // OkHttpUtils passes 0 when no answer came and the HTTP status otherwise,
                        // so any nonzero id counts as a bad answer rather than a timeout.
                        if (id != 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String string, int id) {
                        DialogUtil.dismissLoadingDialog();
                        if (JsonUtil.codeResult(string) == 8001) {
                            onSuccess.run();
                        } else {
                            ToastView.ShowText(activity, JsonUtil.messageResult(string));
                        }
                    }
                });
    }

    /**
     * Cancels the task and the timer and nulls both, so calling it again, as onDestroyView does
     * after a finished countdown, does nothing.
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

    /**
     * Stops further countdown ticks and cancels this fragment's requests once the views they touch
     * are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearTimer();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
