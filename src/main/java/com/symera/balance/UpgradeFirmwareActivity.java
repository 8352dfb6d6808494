/*
 * Drives a firmware update for a scooter connected over Bluetooth LE. It asks for location
 * permission, makes sure the adapter is on, binds BluetoothLeService, and routes every GATT
 * broadcast into two protocol parsers whose callbacks update this screen. When the scooter reports
 * its model, the firmware version is checked over HTTP, and the update panel is shown if the
 * server's version number is higher than the one from deviceInfo. Tapping update downloads the
 * binary into app storage and hands it to Otaprotocal, then answers each of that parser's
 * callbacks by writing the next frame to the device. The flags stopUpdate, updateCompate and
 * updateState, plus the saved is_update_cut preference, are shared across lifecycle methods so
 * that leaving the screen halts the flow and a cut-short update is reported as failed on return.
 */
package com.symera.balance;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.dalnovel.self_balancingscooters.protocol.DeviceCommunicat;
import com.dalnovel.self_balancingscooters.protocol.Otaprotocal;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.constant.BleCst;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.FileCallBack;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.DateUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.util.SaveLogUtil;
import com.symera.balance.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固件升级Activity
 */
public class UpgradeFirmwareActivity extends AppCompatActivity {
    /**
     * Views are bound by ButterKnife.bind in onCreate and stay null before that call, so nothing
     * that touches them may run earlier.
     */
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.logoImg)
    ImageView logoImg;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.currentTv)
    TextView currentTv;
    @BindView(R.id.stateTv)
    TextView stateTv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.needLy)
    LinearLayout needLy;
    @BindView(R.id.updateBtn)
    Button updateBtn;
    /**
     * Filled from the server reply in checkNewVersion. The keys read later are versionCode,
     * gmtCreate and url; url is appended to the download base address when the user confirms.
     */
    private Map<String, String> mVersionMap = new HashMap<>();
    /**
     * Holds the digits of the device's version string with the dots stripped, set by deviceInfo:
     * 1.2.3 becomes 123. It stays 0 until deviceInfo arrives, so a check that runs before then
     * compares the server version against 0.
     */
    private int softVersion; //当前软件版本
    private BluetoothLeService mBluetoothLeService;
    /**
     * Parser and command builder for normal scooter packets; its results arrive on
     * qkScooterCallback.
     */
    private Qkprotocol qkprotocol;
    /**
     * Parser and frame builder for the OTA transfer. It drives the update by calling back into
     * otaprotocalCallback. Its page counter is advanced with setmPage after each frame and reset
     * with clearmPage when the flow ends.
     */
    private Otaprotocal otaprotocal;
    /**
     * 连接状态
     * 0-未连接，2-已连接
     */
    private int mConnectionState;
    /**
     * Main-thread handler used for the 500 ms reconnect delay, the 500 ms gap before startUpdate,
     * and for posting the downloaded file back to the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Model data from the scooterModel callback. mFirmwareVersion is what checkNewVersion sends to
     * the server as carType.
     */
    private int mScooterModel = -1;
    private String mScooterModelName = "";
    private String mFirmwareVersion = "";
    /**
     * True only while the last workMode value was 2; the update button refuses to start while it
     * is set.
     */
    private boolean isRiding;
    //固件OTA升级进度展示对话框
    private ProgressDialog mProgressDlg;
    /**
     * Set when the OTA flow reaches stopUpdate, success or failure, and reset in onResume. If it
     * is still false when the screen pauses with a progress dialog open, the update counts as
     * interrupted.
     */
    private boolean updateCompate;
    /**
     * Set by onPause and onStop, and cleared in onResume and by the failure and disconnect
     * dialogs. While it is true, a finished download or loaded file is not turned into a start
     * command and progress updates are dropped.
     */
    private boolean stopUpdate;
    private static final String TAG = UpgradeFirmwareActivity.class.getSimpleName();
    /**
     * Activity reference for use inside anonymous inner classes, where this would point at the
     * inner object.
     */
    private AppCompatActivity self = this;
    /**
     * Request code shared by both permission requests and the enable-Bluetooth activity. They come
     * back through different callbacks, onRequestPermissionsResult and onActivityResult, so they
     * never clash.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    //蓝牙服务类
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The bound service instance is used by every later write. If initialize fails the
            // screen closes, since no command could be sent.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService.disconnect();
            // Dropping the reference lets the null checks in initBluetoothAdapter and
            // onActivityResult bind again when needed.
            mBluetoothLeService = null;
        }
    };
    //蓝牙数据接口
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Receives every broadcast matched by BleCst.getIntentFilter, but only while the
            // screen is resumed: it is registered in onResume and unregistered in onPause. Packets
            // sent while paused are not parsed here.
            final String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************已连接");
                // Records the state that lostRunnable checks before reconnecting.
                mConnectionState = BleCst.STATE_CONNECTED;
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // Closes the GATT link, then schedules lostRunnable 500 ms later. If a
                    // connected broadcast arrives within that time, the state flips and no
                    // reconnect is attempted.
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                mHandler.postDelayed(lostRunnable, 500);
            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                // Enables TX notifications once services are known; the data broadcasts that
                // follow are handled in the next branch.
                mBluetoothLeService.enableTXNotification();
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                // Raw packet bytes from the service are logged in hex, then split between the two
                // protocol parsers by parseRecDate.
                final byte[] rec = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                Log.e(TAG, HexUtil.bytesToHexString(rec));
                parseRecDate(rec);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {
                // Shows a one-button dialog; whether it leads to the failure dialog or back to
                // scanning depends on updateCompate and the progress dialog.
                showDisconnectDialog();
            }
        }
    };

    //断开连接后重连
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            // Reconnects to the address saved under BleCst.CHIC_ADDRESS only if no connected
            // broadcast has arrived since the drop. An empty saved address is passed as it is.
            if (mConnectionState == BleCst.STATE_DISCONNECTED) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
                }
            }
        }
    };

    /***
     * 平衡车命令接收回调
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterModel(int scooterModel, String scooterModelName, String firmwareVersion) {
            // Arrives after a model response is parsed. The firmware string is stored before
            // checkNewVersion runs because that method reads mFirmwareVersion to build its
            // request.
            Log.e(TAG, "==scooterModel===" + scooterModel + "===" + scooterModelName + "===" + firmwareVersion);
            mScooterModel = scooterModel;
            mScooterModelName = scooterModelName;
            mFirmwareVersion = firmwareVersion;
            //检查版本更新情况
            checkNewVersion();
        }

        @Override
        public void deviceInfo(int i, int i1, int i2, String s, String s1, String versionName) {
            // Shows the version with a leading v and keeps its digits as a number for the update
            // check: 2.0.5 shows v2.0.5 and stores 205. Any character other than digits and dots
            // makes parseInt throw NumberFormatException here.
            currentTv.setText("v" + versionName);
            //软件版本号
            softVersion = Integer.parseInt(versionName.replaceAll("\\.",""));
        }

        @Override
        public void errorMsg(String msg) {
            // Device-reported error text is shown in an alarm dialog.
            DialogUtil.showAlarmDialog(self,msg);
        }

        // The callbacks from here down are required by the interface but unused on this screen;
        // only workMode below keeps state.
        @Override
        public void deviceInfo_v2(String s, String s1, String s2, String s3, String s4, String s5) {

        }

        @Override
        public void scooterElectricity(int i) {

        }

        @Override
        public void scooterRate(double v) {

        }

        @Override
        public void scooterMileage(double v, double v1, int i) {

        }

        @Override
        public void firstColor(int i, int i1, int i2) {

        }

        @Override
        public void secondColor(int i, int i1, int i2) {

        }

        @Override
        public void thirdColor(int i, int i1, int i2) {

        }

        @Override
        public void fourthColor(int i, int i1, int i2) {

        }

        @Override
        public void lightMode(int i) {

        }

        @Override
        public void customColorEnabled(boolean b) {

        }

        @Override
        public void calibration(Boolean aBoolean) {

        }

        @Override
        public void load(int i, int i1) {

        }

        @Override
        public void loadValue(int i) {

        }

        @Override
        public void sensitivity(int i, int i1) {

        }

        @Override
        public void isBatteryCharging(Boolean aBoolean) {

        }

        @Override
        public void isSlidingStart(Boolean aBoolean) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean aBoolean) {

        }

        @Override
        public void isLightEffectStart(Boolean aBoolean) {

        }

        @Override
        public void workMode(int i) {
            // Only mode 2 sets isRiding; any other mode clears it, which lets onViewClicked allow
            // the update again.
            isRiding = i == 2;
        }

        @Override
        public void scooterRateLimiting(int i) {

        }
    };

    /**
     * 绑定服务
     */
    private void bindService() {
        // BIND_AUTO_CREATE creates the service if needed. mBluetoothLeService is set later, in
        // onServiceConnected, not when this call returns.
        bindService(new Intent(self, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    private void unBindService() {
        if (mBluetoothLeService != null) {
            // Unbinds and also stops the service. Both steps are skipped when onServiceConnected
            // never ran.
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    //车辆返回数据分类处理
    public void parseRecDate(byte[] rec) {
        // Only 20-byte packets whose second byte is 0xA1, 0xA2 or 0xA3 go to the scooter parser;
        // every other packet goes to the OTA parser, including any of a different length. For
        // example, a 20-byte packet with rec[1] = 0xA2 reaches qkprotocol, while a 6-byte packet
        // always reaches otaprotocal. rec must not be null.
        if (rec.length == 20) {
            if (rec[1] == (byte) 0xA1 || rec[1] == (byte) 0xA2 || rec[1] == (byte) 0xA3) {
                qkprotocol.parseScooterRespond(rec);
            } else {
                otaprotocal.parseOtaRespond(rec);
            }
        } else {
            otaprotocal.parseOtaRespond(rec);
        }
    }

    public void dismissProgressDialog() {
        // Both helpers do nothing when no progress dialog exists, which is the case before a
        // download starts and after onPause or resetProgressDialog has cleared it.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    public void setUpdateProgress(int progress) {
        if (mProgressDlg != null) {
            mProgressDlg.setProgress(progress);
        }
    }

    /**
     * Steps of the OTA transfer as Otaprotocal reports them. After loadFile, the parser calls
     * loadFileSuccess and then asks for frames one at a time. Each send callback writes the frame
     * and calls setmPage. The flow ends in otaSuccess or otaFailure, and both of these clear the
     * page counter.
     */
    private Otaprotocal.OtaprotocalCallback otaprotocalCallback = new Otaprotocal.OtaprotocalCallback() {
        @Override
        public void loadFileSuccess() {
            if (!stopUpdate) {
                // First sends the scooter-side update setting command, then waits 500 ms on the
                // main handler before marking the transfer started and sending startUpdate, so the
                // two writes do not go out back to back.
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.updateFirmwareSetting(1));
                //延迟500ms发送
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        otaprotocal.setbIfStart(true);
                        mBluetoothLeService.writeRXCharacteristic(otaprotocal.startUpdate());
                    }
                }, 500);
            }
        }

        @Override
        public void otaProgressMax(int max) {
            if (!stopUpdate) {
                if (mProgressDlg != null) {
                    // The parser's frame count becomes the dialog's maximum, replacing the 100
                    // used for the download phase, so updateProgress values are counted against
                    // it.
                    mProgressDlg.setMax(max);
                }
            }
        }

        @Override
        public void updateProgress(int percent) {
            if (!stopUpdate) {
                setUpdateProgress(percent);
            }
        }

        @Override
        public void sendFirstFrame() {
            // Each frame is built twice, once for the log and once for sending. First, file and
            // last frames go through DeviceCommunicat.Dsenddata, while stop and EOT frames go
            // straight through writeRXCharacteristic.
            SaveLogUtil.saveLog(TAG + "sendFirstFrame", HexUtil.bytesToHexString(otaprotocal.sendFirstFrame()));
            DeviceCommunicat.Dsenddata(mBluetoothLeService, otaprotocal.sendFirstFrame());
            otaprotocal.setmPage();
        }

        @Override
        public void sendLastFrame() {
            SaveLogUtil.saveLog(TAG + "sendLastFrame", HexUtil.bytesToHexString(otaprotocal.sendLastFrame()));
            DeviceCommunicat.Dsenddata(mBluetoothLeService, otaprotocal.sendLastFrame());
            otaprotocal.setmPage();
        }

        @Override
        public void stopUpdate() {
            // The flow is marked finished before the stop frame goes out, so a pause or disconnect
            // after this point is not treated as an interrupted update.
            updateCompate = true;
            SaveLogUtil.saveLog(TAG + "stopUpdate", HexUtil.bytesToHexString(otaprotocal.stopUpdate()));
            mBluetoothLeService.writeRXCharacteristic(otaprotocal.stopUpdate());
            otaprotocal.setmPage();
        }

        @Override
        public void sendEOT() {
            SaveLogUtil.saveLog(TAG + "sendEOT", HexUtil.bytesToHexString(otaprotocal.sendEOT()));
            mBluetoothLeService.writeRXCharacteristic(otaprotocal.sendEOT());
            otaprotocal.setmPage();
        }

        @Override
        public void otaSuccess() {
            // Fills the bar to its maximum and closes all dialogs. After the success toast it
            // calls goScanning, which clears the saved address and restarts at HomeActivity.
            otaprotocal.clearmPage();
            updateCompate = true;
            setUpdateProgress(mProgressDlg.getMax());
            DialogUtil.dismissLoadingDialog();
            dismissProgressDialog();
            ToastView.ShowText(self, getResources().getString(R.string.firmware_update_success));
            goScanning();
        }

        @Override
        public void otaFailure() {
            // Ends the flow the same way as success but shows the failure dialog, which also
            // clears the is_update_cut flag and resets the progress dialog.
            otaprotocal.clearmPage();
            updateCompate = true;
            DialogUtil.dismissLoadingDialog();
            dismissProgressDialog();
            showFailureDialog();
        }

        @Override
        public void sendFileFrame() {
            SaveLogUtil.saveLog(TAG + "sendFileFrame", HexUtil.bytesToHexString(otaprotocal.sendFileFrame()));
            DeviceCommunicat.Dsenddata(mBluetoothLeService, otaprotocal.sendFileFrame());
            otaprotocal.setmPage();
        }

        @Override
        public void errorMsg(String msg) {
            // Parser errors are logged and then handled exactly as a failed update.
            SaveLogUtil.saveLog(msg);
            otaFailure();
        }
    };

    //更新流程状态，0-无，1-下载，2-升级
    private int updateState = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_firmware);
        ButterKnife.bind(this);
        // Registers with the application's activity list so that the Exit call in goScanning
        // closes this screen together with the others.
        SystemApplication.getInstance().AddActivity(self);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // ROM types 1 to 3 call setLightStatusBar with true and type 4 with false; any other type
        // skips the call.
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
        // Picks the logo according to whether the app language is Chinese.
        if (AppUtil.isChinese(self)) {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }
        // Both protocol objects must exist before onResume registers the receiver, since every
        // incoming packet is passed to one of them.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        otaprotocal = Otaprotocal.getInstance(self, otaprotocalCallback);
        // Starts the chain of permission, then adapter, then service binding; nothing connects
        // until ACCESS_FINE_LOCATION is granted.
        checkPermissions();
        SaveLogUtil.saveLog("===固件更新Activity===");
    }

    //设置半透明状态栏
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the window draws a white status bar with content laid out beneath
        // it; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void checkNewVersion() {
        // Builds the JSON body from the language, the firmware string as carType, and the saved
        // token. A JSONException only skips the remaining fields, and the request is still sent.
        JSONObject param = new JSONObject();
        try {
            param.put("language", AppUtil.getLanguage(self));
            param.put("carType", mFirmwareVersion);
            param.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.scooter-vendor.example/app/checkFirmVersion");
        // Posted with the activity as its tag, so the cancelTag call in onDestroy drops it if the
        // screen closes first.
        OkHttpUtils
                .postString()
                .url("https://app.scooter-vendor.example/app/checkFirmVersion")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(param.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        SaveLogUtil.saveLog("===网络异常===" +e.getMessage());
                        e.printStackTrace();
                        // An id of 0 shows the timeout text; any other id shows the response-error
                        // text.
                        if (id == 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        SaveLogUtil.saveLog("===固件更新检查结果===" + response);
                        int code = JsonUtil.codeResult(response);
                        // Any result code other than 8001 hides the update panel; only 8001
                        // replies are read for version data.
                        if (code != 8001) {
                            needLy.setVisibility(View.GONE);
                            stateTv.setText(getResources().getString(R.string.no_need_to_update));
                            stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                        } else {
                            //获取升级固件版本信息
                            mVersionMap = JsonUtil.versionFirmwareResult(response);
                            //版本更新内容
                            String content = JsonUtil.versionRemarkResult(response);
                            String versionName = mVersionMap.get("versionCode");
                            SaveLogUtil.saveLog("===网络版本号===" + versionName);
                            // A missing versionCode returns early and leaves the screen as it was,
                            // without setting the no-update text.
                            if (TextUtils.isEmpty(versionName)) return;
                            try {
                                // Compares the digit strings as numbers. Server 1.2.4 gives 124
                                // and device 1.2.3 gives 123, so the panel is shown; an equal or
                                // lower number hides it.
                                int currVersion = Integer.parseInt(versionName.replaceAll("\\.", ""));
                                SaveLogUtil.saveLog("==更新条件判断==" + mFirmwareVersion + "==" + versionName + "===" + softVersion + "===" + currVersion);
                                if (!"".equals(versionName) && currVersion > softVersion) {//判断是否有新版本
                                    needLy.setVisibility(View.VISIBLE);
                                    stateTv.setText(getResources().getString(R.string.need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorBlue));
                                    titleTv.setText(getResources().getString(R.string.new_content));
                                    // gmtCreate must be a numeric timestamp. A missing or
                                    // non-numeric value throws and lands in the catch below, which
                                    // shows no update.
                                    timeTv.setText(DateUtil.stampToUtc(Long.parseLong(mVersionMap.get("gmtCreate"))));
                                    contentTv.setText(content);
                                } else {
                                    needLy.setVisibility(View.GONE);
                                    stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                                }
                            } catch (Exception e) {
                                SaveLogUtil.saveLog("==更新条件判断异常==" + e.getMessage() + "==" + mFirmwareVersion + "==" + versionName + "===" + softVersion);
                                e.printStackTrace();
                                needLy.setVisibility(View.GONE);
                                stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.backImg, R.id.updateBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.updateBtn:
                // The update is refused while the last workMode set isRiding.
                if (isRiding) {
                    ToastView.ShowText(self, getResources().getString(R.string.can_not_update_firm));
                    return;
                }
                doNewVersionUpdate();
                break;
        }
    }

    private void doNewVersionUpdate(){
        // Builds a two-button confirmation dialog. Only the confirm button starts the download,
        // using the url from mVersionMap appended to the base address.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        final TextView content = (TextView) contentView.findViewById(R.id.contentTv);
        final TextView cancel = (TextView) contentView.findViewById(R.id.cancelTv);
        final TextView confirm = (TextView) contentView.findViewById(R.id.confirmTv);
        content.setText(getResources().getString(R.string.confirm_to_upgrade_firmware));
        confirm.setText(getResources().getString(R.string.confirm));
        cancel.setText(getResources().getString(R.string.cancel));
        content.setGravity(Gravity.CENTER);
        //设置升级确认对话框
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(contentView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //固件下载
                downFile("https://app.scooter-vendor.example/" + mVersionMap.get("url"));
                builder.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    //固件下载
    private void downFile(String filePath) {
        // Returns without downloading when storage permission is missing. A later grant does not
        // restart the download, so the user has to tap update again.
        if (!checkWritePermisssions()) {
            return;
        }
        // Marks the download phase; from here on, dispatchKeyEvent swallows the back key until
        // onPause sets updateState back to 0.
        updateState = 1;
        // The progress dialog is created once and reused until onPause or resetProgressDialog sets
        // it to null. It is not cancelable, so the user cannot dismiss it mid-update.
        if (mProgressDlg == null) {
            mProgressDlg = new ProgressDialog(self);
            mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDlg.setProgressNumberFormat(null);
            mProgressDlg.setIndeterminate(false);
            mProgressDlg.setCancelable(false);
            mProgressDlg.setCanceledOnTouchOutside(false);
            mProgressDlg.setTitle(getResources().getString(R.string.firmware_updating));
        }
        mProgressDlg.setMax(100);
        mProgressDlg.setProgress(0);
        mProgressDlg.show();
        Log.e(TAG, "==url==" + filePath);
        // The file is saved as BlackTitle.bin in the app's internal files directory. inProgress is
        // empty, so the bar stays at 0 until the OTA phase sets its own maximum.
        OkHttpUtils
                .get()
                .url(filePath)
                .tag(self)
                .build()
                .execute(new FileCallBack(getFilesDir().getAbsolutePath(), "BlackTitle.bin") {

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed download closes the dialogs and shows the failure dialog, which
                        // returns to scanning when confirmed.
                        DialogUtil.dismissLoadingDialog();
                        if (mProgressDlg != null) {
                            mProgressDlg.dismiss();
                        }
                        e.printStackTrace();
                        showFailureDialog();
                        Log.e(TAG, "==下载失败==");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        Log.e(TAG, "==下载成功==" + file);
                        // A download that finishes after the screen paused is dropped.
                        if (!stopUpdate){
                            down(file);
                        }
                    }
                });
    }

    private void down(final File file) {
        // Posts to the main handler and checks stopUpdate again there, because the screen may have
        // paused between the response and this run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopUpdate){
                    update(file);
                }
            }
        });
    }

    private void update(File file) {
        // Moves to the flashing phase; the back key stays blocked.
        updateState = 2;
        // Hands the file to Otaprotocal, which reports back through loadFileSuccess and the frame
        // callbacks.
        otaprotocal.loadFile(file);
    }

    private void checkPermissions() {
        // Only ACCESS_FINE_LOCATION is needed to start. Permissions already granted are handled at
        // once, and the rest are asked for in a single request.
        String[] needPermissions = {
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        //未授予的权限统一申请，结果在onRequestPermissionsResult中处理
        List<String> permissionList = new ArrayList<>();
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            //多权限申请
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_ENABLE_BT);
        }
    }

    private boolean checkWritePermisssions() {
        // Returns true only when both storage permissions are already granted; otherwise it
        // requests the missing ones and returns false. Already granted ones still reach
        // onPermissionGranted, which ignores them.
        String[] needPermissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        //未授予的权限统一申请，结果在onRequestPermissionsResult中处理
        List<String> permissionList = new ArrayList<>();
        for (String permission : needPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            //多权限申请
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_ENABLE_BT);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted permission is passed to onPermissionGranted in turn, and denials are
        // ignored. A denied location permission therefore leaves the screen without a Bluetooth
        // connection.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }

    private void onPermissionGranted(@NonNull String permission) {
        // Only the location grant triggers work; storage grants fall through the switch.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                //蓝牙适配器
                initBluetoothAdapter();
                break;
        }
    }

    private void initBluetoothAdapter() {
        //判断手机是否支持BLE蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        //判断手机蓝牙是否可用并已打开
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (mBluetoothLeService == null) {
                //绑定服务
                bindService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断手机蓝牙是否打开
        if (requestCode == REQUEST_ENABLE_BT) {
            // Cancelling the system dialog leaves the service unbound; the screen stays open and
            // shows only a toast.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                return;
            }
            if (mBluetoothLeService == null) {
                //绑定服务
                bindService();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stop flags and points both protocol objects back at this screen's callbacks
        // before the receiver starts delivering packets.
        updateCompate = false;
        stopUpdate = false;
        qkprotocol.setmCallback(qkScooterCallback);
        otaprotocal.setmCallback(otaprotocalCallback);
        //注册蓝牙广播接口
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
        // onPause sets is_update_cut when an update was in progress and unfinished, so returning
        // to the screen reports that update as failed.
        boolean b = PrefUtil.getBoolean(self, "is_update_cut", false);
        if (b) {
            showFailureDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭蓝牙广播接口
        unregisterReceiver(mGattUpdateReceiver);
        // Halts the flow. Broadcasts stop reaching the receiver, stopUpdate turns pending download
        // and progress callbacks into no-ops, and updateState 0 frees the back key.
        stopUpdate = true;
        updateState = 0;
        // An open progress dialog without a completed flow means an update was cut off; the next
        // onResume checks this flag.
        if (!updateCompate && mProgressDlg != null) {
            PrefUtil.putBoolean(self, "is_update_cut", true);
        }
        if (mProgressDlg != null) {
            // The dialog is cancelled and set to null, so a later download builds a fresh one.
            mProgressDlg.cancel();
            mProgressDlg = null;
        }
        DialogUtil.dismissAll();
    }

    @Override
    public void finish() {
        super.finish();
        // Clears the interrupted-update flag and the OTA page counter so the next visit starts
        // fresh.
        PrefUtil.putBoolean(self, "is_update_cut", false);
        if (otaprotocal != null) {
            otaprotocal.clearmPage();
        }
    }

    public void resetProgressDialog() {
        // Called by showFailureDialog. Afterwards, checks on mProgressDlg, such as the one in the
        // disconnect dialog, treat no update as running.
        if (mProgressDlg != null) {
            mProgressDlg.setProgress(0);
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
    }

    public void showDisconnectDialog() {
        // Clears the interruption flag and OTA state before asking. Confirming shows the failure
        // dialog if an unfinished update still has a progress dialog, and otherwise goes back to
        // scanning.
        PrefUtil.putBoolean(self, "is_update_cut", false);
        stopUpdate = false;
        if (otaprotocal != null) {
            otaprotocal.clearmPage();
        }
        View contentView = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        final TextView content = (TextView) contentView.findViewById(R.id.contentTv);
        final TextView cancel = (TextView) contentView.findViewById(R.id.cancelTv);
        final TextView confirm = (TextView) contentView.findViewById(R.id.confirmTv);
        content.setText(getResources().getString(R.string.ble_disconnect));
        confirm.setText(getResources().getString(R.string.confirm));
        cancel.setText(getResources().getString(R.string.cancel));
        content.setGravity(Gravity.CENTER);
        //设置蓝牙断开对话框
        View line = contentView.findViewById(R.id.normal_btn_line);
        // Hides the cancel button and its divider so that confirm is the only choice.
        cancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(contentView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (!updateCompate && mProgressDlg != null){
                    showFailureDialog();
                }else {
                    goScanning();
                }
            }
        });
        builder.show();
    }

    //显示升级失败对话框
    public void showFailureDialog() {
        // Clears the interruption flag, lets later callbacks run again, and resets OTA paging and
        // the progress dialog. It then shows a confirm-only dialog that leads to goScanning.
        PrefUtil.putBoolean(self, "is_update_cut", false);
        stopUpdate = false;
        if (otaprotocal != null){
            otaprotocal.clearmPage();
        }
        resetProgressDialog();
        View contentView = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        final TextView content = (TextView) contentView.findViewById(R.id.contentTv);
        final TextView cancel = (TextView) contentView.findViewById(R.id.cancelTv);
        final TextView confirm = (TextView) contentView.findViewById(R.id.confirmTv);
        content.setText(getResources().getString(R.string.fireware_update_failure));
        confirm.setText(getResources().getString(R.string.confirm));
        cancel.setText(getResources().getString(R.string.cancel));
        content.setGravity(Gravity.CENTER);
        //设置升级失败对话框
        View line = contentView.findViewById(R.id.normal_btn_line);
        cancel.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(contentView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScanning();
                builder.dismiss();
            }
        });
        builder.show();
    }

    private void goScanning() {
        // Clears the saved device address, closes every activity registered with the application,
        // then opens HomeActivity.
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds and stops the service, and cancels any HTTP request tagged with this activity,
        // such as a pending version check or download.
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also sets stopUpdate so that callbacks arriving after the screen is hidden are ignored.
        stopUpdate = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While updateState is 1 or 2, the back key is consumed so the user cannot leave
        // mid-download or mid-flash. The back arrow in the title bar is not blocked by this.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && updateState != 0) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
