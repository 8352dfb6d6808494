/*
 * Shows the installed version, asks the server for the newest one and, when its version code is
 * higher, shows that version's name, date and notes under an update button. The button opens a
 * confirm dialog; confirming builds a progress dialog and downloads the package to external
 * storage, feeding progress into the dialog. When the download ends, the work posted through
 * mHandler closes the dialog and opens the installer only if the file's package name and signing
 * certificates match this app; otherwise the file is deleted. mVersionMap carries the server's
 * answer from checkNewVersion to the download step, and onDestroy cancels every request tagged
 * with this activity.
 */
package com.symera.balance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.FileCallBack;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.DateUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.ParseUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeSoftwareActivity extends AppCompatActivity {
    private static final String TAG = UpgradeSoftwareActivity.class.getSimpleName();
    /**
     * Lets the anonymous callbacks and listeners pass the activity as context and as the request
     * tag without writing UpgradeSoftwareActivity.this.
     */
    private Activity self = this;
    /**
     * Starts empty and is replaced by the parsed server reply; its versionCode, versionName,
     * gmtCreate and url keys drive both the screen and the download address.
     */
    private Map<String, String> mVersionMap = new HashMap<>();
    /**
     * Built during construction with no looper argument, so it posts to the looper of the thread
     * that created the activity; down relies on it to close the dialog and start the installer
     * there.
     */
    private Handler mHandler = new Handler();
    /**
     * Created only in the confirm handler of the upgrade dialog; downFile and all of its callbacks
     * use it and assume it already exists.
     */
    private ProgressDialog mProgressDlg;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.currentTv)
    TextView currentTv;
    @BindView(R.id.stateTv)
    TextView stateTv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.updateBtn)
    Button updateBtn;
    @BindView(R.id.needLy)
    LinearLayout needLy;
    @BindView(R.id.logoImg)
    ImageView logoImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_software);
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy so the application's activity list does not keep
        // this screen after it is gone.
        SystemApplication.getInstance().AddActivity(self);
        // Keeps the display awake while this window is showing, which also covers a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        //设置深色字体
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            // Cases 1 to 3 ask for dark status-bar text, case 4 passes false, and any other value
            // leaves the status bar as it is.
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
        //设置版本号
        currentTv.setText("v" + AppUtil.versionName);

        // Chinese locales get the logo drawable and all others get logo_e.
        if (AppUtil.isChinese(self)) {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }

        //获取新版本信息
        checkNewVersion();
    }


    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // From 5.0 the translucent flag is cleared, the layout is drawn behind the status bar and
        // the bar gets a solid white background; on 4.4 only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 获取新版本信息
     */
    private void checkNewVersion() {
        // The body carries the language, the app id and the saved token, sent as one JSON string.
        JSONObject jsonObject = new JSONObject();
        try {
            //这次请求的相应的json串
            jsonObject.put("language", AppUtil.getLanguage(self));
            jsonObject.put("appId", "YOUR_APP_ID");
            // An empty token is sent when none has been saved.
            jsonObject.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://updates.example/app/checkAppVersion";
        Log.e(TAG, url);
        // Tagging with self lets onDestroy cancel the check if the screen closes before the reply
        // arrives.
        OkHttpUtils
                .postString()
                .url(url)
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An id of 0 is shown as a connect timeout and any other id as a response
                        // error.
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // Only result code 8001 leads to reading the version map and remark; any
                        // other code shows the server's message as a toast and leaves the screen
                        // unchanged.
                        if (JsonUtil.codeResult(response) == 8001) {
                            mVersionMap = JsonUtil.versionResult(response);
                            String remark = JsonUtil.versionRemarkResult(response);
                            // A missing or non-numeric versionCode is handled like no newer
                            // version, so the panel is hidden instead of Integer.parseInt
                            // throwing.
                            if (ParseUtil.isNumeric(mVersionMap.get("versionCode"))) {
                                // For example, a server versionCode of 12 against an installed 11
                                // shows the update panel, while 11 against 11 shows the no-update
                                // state.
                                if (Integer.parseInt(mVersionMap.get("versionCode")) > AppUtil.versionCode) {
                                    needLy.setVisibility(View.VISIBLE);
                                    stateTv.setText(getResources().getString(R.string.need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorBlue));
                                    titleTv.setText(getResources().getString(R.string.app_name) + mVersionMap.get("versionName") + getResources().getString(R.string.new_content));
                                    // gmtCreate is parsed as a long and turned into display text
                                    // by DateUtil.stampToUtc.
                                    timeTv.setText(DateUtil.stampToUtc(Long.parseLong(mVersionMap.get("gmtCreate"))));
                                    contentTv.setText(remark);
                                } else {
                                    needLy.setVisibility(View.GONE);
                                    stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                                }
                            } else {
                                needLy.setVisibility(View.GONE);
                                stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                            }
                        } else {
                            String msg = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, msg);
                        }
                    }
                });
    }

    /**
     * Both views share this handler and are told apart by id.
     */
    @OnClick({R.id.backImg, R.id.updateBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.updateBtn:
                //下载并安装新版本软件
                doNewVersionUpdate();
                break;
        }
    }

    /**
     * 下载并安装新版本软件
     */
    private void doNewVersionUpdate() {
        // The local contentTv belongs to the inflated dialog and hides the field of the same name,
        // which keeps showing the release notes.
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) v.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) v.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) v.findViewById(R.id.confirmTv);
        String contentStr = getResources().getString(R.string.confirm_to_upgrade);
        String confirmStr = getResources().getString(R.string.confirm);
        String cancelStr = getResources().getString(R.string.cancel);
        contentTv.setText(contentStr);
        confirmTv.setText(confirmStr);
        cancelTv.setText(cancelStr);
        contentTv.setGravity(Gravity.CENTER);
        // Cancelable with outside touch enabled, so back or a tap outside closes the dialog
        // without downloading.
        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(v);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //点击升级时候弹出进度dialog
                mProgressDlg = new ProgressDialog(self);
                mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDlg.setIndeterminate(false);
                mProgressDlg.setTitle(getResources().getString(R.string.downloading));
                // The address is the fixed prefix joined with the url value from the last version
                // check.
                downFile("https://updates.example/" + mVersionMap.get("url"));
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void downFile(String downloadUrl) {
        // Shown before the request starts so that progress callbacks always have a visible dialog
        // to update.
        mProgressDlg.show();
        // The body is saved as chic.apk in the external storage root, and the request shares the
        // activity tag so onDestroy can cancel it.
        OkHttpUtils
                .get()//GET访问
                .url(downloadUrl)//路径
                .tag(self)
                .build()//创建请求
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "chic.apk")//传入文件目录和文件名
                {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The progress dialog is closed before the toast, so a failed download
                        // leaves the upgrade screen usable.
                        mProgressDlg.cancel();
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        //下载成功后，进行安装
                        down(response);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {//进行中
                        // progress is scaled to a percentage and truncated, so 0.375 becomes 37.
                        mProgressDlg.setProgress((int) (100 * progress));
                    }
                });
    }

    /**
     * Goes through mHandler so that closing the dialog and starting the installer happen on the
     * handler's thread.
     */
    private void down(final File file) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDlg.cancel();
                update(file);
            }
        });
    }

    private void update(File file) {
        // A file that fails the signature check is deleted and reported as a response error, and
        // the installer is not started.
        if (!isSignedLikeThisApp(file)) {
            file.delete();
            ToastView.ShowText(self, getResources().getString(R.string.response_error));
            return;
        }
        // Asks the system to view the file as a package archive; the new-task flag starts the
        // installer in its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, names this app's package, and has a non-empty
     * signature set equal to the installed app's; any missing piece or lookup failure returns
     * false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Set equality ignores order and duplicates, so installed {A} matches archive {A} but
            // not {A, B}.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // Treated as a mismatch if this app's own package info cannot be found.
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels both the version check and any download still running, since both are tagged
        // with this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
