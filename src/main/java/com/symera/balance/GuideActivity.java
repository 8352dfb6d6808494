/*
 * Runs the entry screen that gates login and registration behind agreement to the terms and
 * privacy policy. Two SharedPreferences files carry state between launches. first_launch marks
 * that the privacy dialog was accepted, and term_privacy mirrors the checkbox and triggers
 * UMConfigure.init whenever it is saved as true. On each onStart, a first launch shows the privacy
 * dialog, while later launches go straight to requesting READ_PHONE_STATE. A GuideEvent posted on
 * EventBus closes the screen.
 */
package com.symera.balance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.clickablespan.PrivacyClickableSpan;
import com.symera.balance.clickablespan.UserClickableSpan;
import com.symera.balance.dialog.PrivateDialog;
import com.symera.balance.event.GuideEvent;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.util.AppUtil;
import com.symera.balance.view.ToastView;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideActivity extends AppCompatActivity {
    private Activity self = this;

    private static final String TAG = "GuideActivity";

    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.registerBtn)
    Button registerBtn;
    @BindView(R.id.guideLy)
    LinearLayout guideLy;
    @BindView(R.id.check_terms_privacy)
    CheckBox checkPrivacyBox;
    @BindView(R.id.termsTv)
    TextView termsTv;
    @BindView(R.id.privacyTv)
    TextView privacyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        // Registration is undone in onDestroy; onEvent receives a GuideEvent only while this
        // registration is active.
        EventBus.getDefault().register(self);
        // Only Chinese locales get the separate privacy link; other locales set just the English
        // terms text and leave privacyTv as the layout defines it.
        if (AppUtil.isChinese(this)) {
            InitAgreementZh();
            InitPrivacyZh();
        } else {
            InitAgreementEn();
        }
        // Restores the last saved choice before the listener is attached, so this initial
        // setChecked neither writes the preference back nor runs the init.
        checkPrivacyBox.setChecked(getCheckBox());
        checkPrivacyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle persists the new state; a tick also runs UMConfigure.init inside
                // saveCheckBox.
                saveCheckBox(isChecked);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so until the dialog is accepted it is offered each time the screen
        // comes to the foreground; after that, each start repeats the permission check.
        shouldShowPrivacyBox();
    }

    /**
     * 第一次启动APP，显示隐私政策，用户点击同意才计入下一步操作
     */
    private void shouldShowPrivacyBox() {
        if (isFirstLaunch()) {
            PrivateDialog.getInstace().message("").sure("同意").cancle("退出应用")
                    .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                        @Override
                        public void cancleClick() {
                            // Declining closes every activity in this task's affinity and records
                            // the box as unchecked. first_launch stays unset, so the dialog
                            // returns at the next start.
                            finishAffinity();
                            saveCheckBox(false);
                        }

                        @Override
                        public void sureClick() {
                            // Accepting stores the agreement, ticks the box (its listener saves
                            // true once more) and marks the first launch done; only then does it
                            // ask for permissions.
                            saveCheckBox(true);
                            checkPrivacyBox.setChecked(true);
                            saveFirstLaunch();
                            checkPermissions();
                        }

                        @Override
                        public void userClick() {
                            toActivity(AgreementActivity.class);
                        }

                        @Override
                        public void termsClick() {
                            toActivity(UserPrivacyActivity.class);
                        }
                    }).create(this);
        } else {
            checkPermissions();//申请权限
        }
    }

    /**
     * 申请权限
     */
    private void checkPermissions() {
        // Only permissions not yet granted are requested, so once READ_PHONE_STATE is granted no
        // system prompt appears.
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        List<String> needApplyList = new ArrayList<>();
        for (String permission :
                permissions) {
            if (ActivityCompat.checkSelfPermission(self, permission) != PackageManager.PERMISSION_GRANTED) {
                needApplyList.add(permission);
                Log.i(TAG, "用户未授权此权限");
                // The rationale check only chooses a log message; both branches have already added
                // the permission to the request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(self, permission)) {
                    Log.i(TAG, "用户申请过权限，但是被拒绝了");
                } else {
                    Log.i(TAG, "申请过权限，但是被用户彻底决绝了或是手机不允许有此权限（依然可以在此再申请权限）");
                }
            }
        }
        if (!needApplyList.isEmpty()) {
            String[] deniedPermissions = needApplyList.toArray(new String[needApplyList.size()]);
            // Request code 1 is the value onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(self, deniedPermissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each entry not granted opens the warning, so with the one permission requested at most
        // one warning appears per request. An empty result array, as when the request is
        // interrupted, shows none.
        if (requestCode == 1) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //如果有权限被拒绝了
                    showWaringDialog();
                }
            }
        }
    }

    /**
     * 警告，未允许权限
     */
    private void showWaringDialog() {
        new AlertDialog.Builder(self)
                .setTitle("警告！无法获取设备信息")
                .setMessage("请前往设置->应用设置->授权管理->应用权限管理->打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming the warning unticks the box, and its listener saves false, so
                        // login and register stay blocked until the user ticks it again.
                        checkPrivacyBox.setChecked(false);
                    }
                })
                .show();

    }

    private void toActivity(Class cls) {
        Intent intent = new Intent();
        intent.setClass(GuideActivity.this, cls);
        intent.putExtra("key", "value");
        startActivity(intent);
    }

    private void saveCheckBox(Boolean isChecked) {
        SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences("term_privacy", Context.MODE_PRIVATE).edit();
        editor.putBoolean("term_privacy", isChecked);
        // Only a true value initialises UMConfigure; saving false just writes the preference.
        if (isChecked) {
            //点击相当于同意隐私政策
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a read right after already sees the value.
        editor.apply();
    }

    private void saveFirstLaunch() {
        SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences("first_launch", Context.MODE_PRIVATE).edit();
        editor.putBoolean("first_launch", false);
        editor.apply();
    }


    private Boolean isFirstLaunch() {
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("first_launch", Context.MODE_PRIVATE);
        // The presence of the key, not its value, marks a later launch; saveFirstLaunch stores
        // false, which still counts as present.
        return !sharedPreferences.contains("first_launch");
    }

    private Boolean getCheckBox() {
        SharedPreferences sharedPreferences = this.getApplicationContext().getSharedPreferences("term_privacy", Context.MODE_PRIVATE);
        // A missing key yields false, so the box starts unchecked until a choice is saved;
        // contains is checked first, so getBoolean's default true is never returned.
        return sharedPreferences.contains("term_privacy") ? sharedPreferences.getBoolean("term_privacy", true) : false;
    }

    private void InitAgreementZh() {
        SpannableString spString = new SpannableString("《用户协议》");
        // The span runs from 0 to the string's length, making the whole bracketed title clickable;
        // LinkMovementMethod below lets the TextView pass touches to it.
        spString.setSpan(new UserClickableSpan("《用户协议》", self), 0, "《用户协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        termsTv.setText("请选择同意");
        termsTv.append(spString);
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());
        termsTv.setHighlightColor(getResources().getColor(android.R.color.darker_gray));
    }

    private void InitPrivacyZh() {
        SpannableString spString = new SpannableString("《隐私协议》");
        spString.setSpan(new PrivacyClickableSpan("《隐私协议》", self), 0, "《隐私协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The text is reset to the joining word, then the clickable title handled by
        // PrivacyClickableSpan is appended.
        privacyTv.setText("和");
        privacyTv.append(spString);
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setHighlightColor(getResources().getColor(android.R.color.darker_gray));
    }

    private void InitAgreementEn() {
        SpannableString spString = new SpannableString("Terms and Conditions of Use Agreement");
        spString.setSpan(new UserClickableSpan("Terms and Conditions of Use Agreement", self), 0, "Terms and Conditions of Use Agreement".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Same pattern as the Chinese version: plain lead-in text followed by a span covering all
        // of the appended English title.
        termsTv.setText("I have agree to the ");
        termsTv.append(spString);
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());
        termsTv.setHighlightColor(getResources().getColor(android.R.color.darker_gray));
    }

    @OnClick({R.id.loginBtn, R.id.registerBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginBtn:
                // Both buttons pass through the same gate: with the box unchecked a toast is shown
                // and no activity starts.
                if (checkPrivacyTerms()) {
                    startActivity(new Intent(self, LoginActivity.class));
                }
                break;
            case R.id.registerBtn:
                if (checkPrivacyTerms()) {
                    startActivity(new Intent(self, RegisterActivity.class));
                }
                break;
        }
    }

    private boolean checkPrivacyTerms() {
        if (!checkPrivacyBox.isChecked()) {
            ToastView.ShowText(self, getResources().getString(R.string.please_check_term_privacy));
            return false;
        } else {
            return true;
        }
    }

    @Subscribe
    public void onEvent(GuideEvent event) {
        // Any non-null GuideEvent closes this screen; its contents are not read.
        if (event != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        EventBus.getDefault().unregister(self);
        // Cancels pending OkHttpUtils requests whose tag is this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
