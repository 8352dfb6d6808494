/*
 * Lets the user rename their account and hands the new name back to the caller. onCreate registers
 * the activity, keeps the screen on and styles the status bar. The submit button runs
 * toChangeUsername, which rejects an empty name and posts the trimmed name with the stored token
 * and language as JSON. On result code 8001 it saves the name under the "userName" preference and
 * finishes with result code 3001 and a "username" extra; any other code shows the server message
 * and leaves the screen open. onDestroy unregisters the activity and cancels its tagged requests.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeUsernameActivity extends AppCompatActivity {
    private static final String TAG = "ChangeUsernameActivity";
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.usernameEt)
    EditText usernameEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    /**
     * Used by the callbacks below as the Context and as the tag that onDestroy cancels.
     */
    private Activity self = ChangeUsernameActivity.this;
    private final int USERNAME_INTENT_REQUEST = 2001;
    /**
     * This is the result code passed to setResult on success. Because it is 3001 rather than
     * RESULT_OK, the caller has to check for this value.
     */
    private final int USERNAME_INTENT_RESULT = 3001;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy.
        SystemApplication.getInstance().AddActivity(self);
        //绘制前屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Cases 1 to 3 pass true to setLightStatusBar and case 4 passes false. Other values leave
        // the bar unchanged.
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
    }

    /**
     * From Lollipop on, this draws a white status bar behind laid-out content; on KitKat it only
     * sets the translucent status flag.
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
                toChangeUsername();
                break;
        }
    }

    private void toChangeUsername() {
        // Only emptiness after trimming is checked, so "   " is rejected. There is no length or
        // character rule for the name.
        if ("".equals(usernameEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_new_username));
            return;
        }
        // Both callbacks dismiss this dialog, whatever the outcome.
        DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
        JSONObject jsonUserInfo = new JSONObject();
        try {
            jsonUserInfo.put("language", AppUtil.getLanguage(self));
            jsonUserInfo.put("userName", usernameEt.getText().toString().trim());
            jsonUserInfo.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.scale-service.example/app/motifyUserName");
        OkHttpUtils.postString().url("https://app.scale-service.example/app/motifyUserName").tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonUserInfo.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        DialogUtil.dismissLoadingDialog();
                        // A code of 0 is shown as a connection timeout; any other code is shown as
                        // a response error.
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
                        // On 8001 the name is saved to preferences before finishing, so screens
                        // that read "userName" see it even without handling the result.
                        if (codeResult == 8001) {
                            PrefUtil.putString(self, "userName", usernameEt.getText().toString().trim());
                            Intent intent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("username", usernameEt.getText().toString().trim());
                            intent.putExtras(mBundle);
                            // The caller receives result code 3001 with the trimmed name under
                            // "username" in the extras.
                            setResult(USERNAME_INTENT_RESULT, intent);
                            finish();
                        } else {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Cancels a rename request that is still pending when the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
