/*
 * Lets the signed-in user either change an existing password or set a first one, choosing the mode
 * from the stored "loginType" preference. onCreate registers the activity with SystemApplication
 * and styles the status bar. When loginType is "1" it shows the current-password field and the
 * modify title; otherwise it hides that field. The submit click reads the same preference again
 * and routes to toModifyPassword or toSetPassword. Each validates the fields, shows a loading
 * dialog and sends upper-case MD5 hashes of the passwords with the stored token; the reply either
 * toasts the server message or leads back to LoginActivity, and onDestroy unregisters the activity
 * and cancels its tagged requests.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apache.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {
    private static final String TAG = "ChangePasswordActivity";
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.currentEt)
    EditText currentEt;
    @BindView(R.id.newEt)
    EditText newEt;
    @BindView(R.id.confirmEt)
    EditText confirmEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.titleTv)
    TextView titleTv;

    /**
     * Held once so the anonymous callbacks and listeners below can use this activity as a Context
     * and as the request tag that onDestroy cancels.
     */
    private Activity self = ChangePasswordActivity.this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy, so the activity stays registered exactly as
        // long as it is alive.
        SystemApplication.getInstance().AddActivity(self);
        //绘制前屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setTranslucentStatus is marked for API 19, so it is only called from KITKAT upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Cases 1 to 3 call setLightStatusBar with true and case 4 with false. Any other value
        // from RomUtil leaves the status bar as setTranslucentStatus left it.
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
        // Only the exact string "1" selects modify mode. A missing preference yields "" and so
        // falls to the set-password title, with currentEt hidden.
        if ("1".equals(PrefUtil.getString(self, "loginType", ""))) {
            titleTv.setText(getResources().getString(R.string.modify_password));
            currentEt.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText(getResources().getString(R.string.setting_password));
            currentEt.setVisibility(View.GONE);
        }
    }

    /**
     * From Lollipop on, this drops the translucent flag, lets content lay out behind the status
     * bar and paints the bar white itself. On KitKat it falls back to the translucent status flag
     * instead.
     */
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @OnClick({R.id.backImg, R.id.submitBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.submitBtn:
                // Re-reads loginType with the same test onCreate used, so the validator chosen
                // matches whether currentEt was shown.
                if ("1".equals(PrefUtil.getString(self, "loginType", ""))) {
                    toModifyPassword();
                } else {
                    toSetPassword();
                }
                break;
        }
    }

    /**
     * Validation stops at the first failing check with a toast, in this order: new empty, confirm
     * empty, mismatch, format. All comparisons use trimmed text, so "abc123 " and "abc123" count
     * as matching.
     */
    private void toSetPassword() {
        if ("".equals(newEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_new_password));
            return;
        }
        if ("".equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_confirm_password));
            return;
        }
        if (!newEt.getText().toString().trim().equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.password_not_match));
            return;
        }
        // Accepts 6 to 26 ASCII letters or digits only. For example, "abc12" (5 chars) fails,
        // "abc123" passes, and "abc_123" fails on the underscore.
        if (!newEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(self, getResources().getString(R.string.password_format_error));
            return;
        }
        // The loading dialog is dismissed in both onError and onResponse, so every outcome of the
        // request below closes it.
        DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
        // The new password is sent as the 32-character upper-case hex MD5 of the trimmed text, in
        // the query string together with the stored token and the app language.
        String url = "https://app.scale-service.example/app/loginthree/setPassword?" + "password=" + DigestUtils.md5Hex(
                newEt.getText().toString().trim()).toUpperCase() + "&token=" + PrefUtil.getString(self, "token", "") + "&language=" + AppUtil.getLanguage(self);
        OkHttpUtils.get().url(url).tag(self).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        DialogUtil.dismissLoadingDialog();
                        // An error code of 0 is reported as a connection timeout; any other code
                        // is reported as a response error.
                        if (code != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        DialogUtil.dismissLoadingDialog();
                        int codeResult = JsonUtil.codeResult(response);
                        // A result code of 8001 opens the re-login dialog. Any other code shows
                        // the server's message text as a toast.
                        if (codeResult == 8001) {
                            showLoginDialog();
                        } else {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Builds a cancellable dialog from dialog_normal. Confirm calls SystemApplication.Exit, starts
     * LoginActivity and dismisses the dialog; cancel, a back press or a touch outside only closes
     * it.
     */
    public void showLoginDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialog_view = inflater.inflate(R.layout.dialog_normal, null);
        TextView contentTv = dialog_view.findViewById(R.id.contentTv);
        TextView cancelTv = dialog_view.findViewById(R.id.cancelTv);
        TextView confirmTv = dialog_view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_relogin));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialog_view);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemApplication.getInstance().Exit();
                Intent intent = new Intent();
                intent.setClass(self, LoginActivity.class);
                startActivity(intent);
                builder.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Runs the same checks as toSetPassword, preceded by a required current password. Only the new
     * password is format-checked; the current one just has to be non-empty.
     */
    private void toModifyPassword() {
        if ("".equals(currentEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_current_password));
            return;
        }
        if ("".equals(newEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_new_password));
            return;
        }
        if ("".equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_confirm_password));
            return;
        }
        if (!newEt.getText().toString().trim().equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.password_not_match));
            return;
        }
        if (!newEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(self, getResources().getString(R.string.password_format_error));
            return;
        }
        DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
        // Both old and new passwords go as upper-case hex MD5 of the trimmed input. userid and
        // token come from preferences and default to empty strings.
        JSONObject jsonUserInfo = new JSONObject();
        try {
            jsonUserInfo.put("language", AppUtil.getLanguage(self));
            jsonUserInfo.put("appId", "YOUR_APP_ID");
            jsonUserInfo.put("userId", PrefUtil.getString(self, "userid", ""));
            jsonUserInfo.put("token", PrefUtil.getString(self, "token", ""));
            jsonUserInfo.put("oldPwd", DigestUtils.md5Hex(currentEt.getText().toString().trim()).toUpperCase());
            jsonUserInfo.put("newPwd", DigestUtils.md5Hex(newEt.getText().toString().trim()).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.scale-service.example/app/modifyPwd");
        OkHttpUtils.postString().url("https://app.scale-service.example/app/modifyPwd").tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonUserInfo.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        DialogUtil.dismissLoadingDialog();
                        if (code != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        DialogUtil.dismissLoadingDialog();
                        int codeResult = JsonUtil.codeResult(response);
                        // In this handler 8001 is treated as success. The toast uses the
                        // application context, because Exit and the switch to LoginActivity follow
                        // at once.
                        if (codeResult == 8001) {
                            ToastView.ShowText(getApplicationContext(), getResources().getString(R.string.change_password_success));
                            SystemApplication.getInstance().Exit();
                            Intent intent = new Intent();
                            intent.setClass(self, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Cancels any request started by toSetPassword or toModifyPassword that is still pending when
     * the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
