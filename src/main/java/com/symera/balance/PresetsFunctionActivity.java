/*
 * Screen that shows a scooter's preset functions and sends preset commands to it over Bluetooth
 * LE. onCreate binds the views and hands a PresetsCallBack to the shared Qkprotocol instance; that
 * callback fills in names, values and switch states whenever parseScooterRespond decodes a reply.
 * checkPermissions leads to initBluetoothAdapter, which binds BluetoothLeService, either directly
 * or after the user turns Bluetooth on. While the screen is resumed, mGattUpdateReceiver tracks
 * the connection, schedules a reconnect 500 ms after a drop, and feeds incoming bytes to the
 * protocol parser. Switch toggles and confirmed button dialogs encode commands through qkprotocol
 * and write them with writeRXCharacteristic, and only once the service is bound.
 */
package com.symera.balance;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.protocol.PresetsCallBack;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.constant.BleCst;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * All listeners below share one BluetoothLeService reference and one Qkprotocol; every outgoing
 * write checks mBluetoothLeService for null first and is silently skipped while it is unbound.
 */
public class PresetsFunctionActivity extends AppCompatActivity {
    private static final String TAG = OtherSettingActivity.class.getSimpleName();
    /**
     * Used as the request code both for the location-permission request and for the
     * enable-Bluetooth activity; the two answers arrive through different callbacks
     * (onRequestPermissionsResult and onActivityResult), so sharing the value does not mix them
     * up.
     */
    private static final int REQUEST_ENABLE_BT = 0x0c;
    @BindView(R.id.Preset_A)
    TextView Preset_A;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.Preset_B)
    TextView Preset_B;
    @BindView(R.id.PresetValue_B)
    TextView PresetValue_B;
    @BindView(R.id.Preset_C)
    TextView Preset_C;
    @BindView(R.id.PresetValue_C)
    TextView PresetValue_C;
    @BindView(R.id.Preset_D)
    TextView Preset_D;
    @BindView(R.id.PresetValue_D)
    TextView PresetValue_D;
    @BindView(R.id.Preset_E)
    TextView Preset_E;
    @BindView(R.id.PresetValue_E)
    TextView PresetValue_E;
    @BindView(R.id.Preset_F)
    TextView Preset_F;
    /**
     * The three SwitchButtons both display and send state: device reports set them with
     * setCheckedNoEvent, and only user toggles reach the listeners in initView.
     */
    @BindView(R.id.PresetSb_F)
    SwitchButton PresetSb_F;
    @BindView(R.id.Preset_G)
    TextView Preset_G;
    @BindView(R.id.PresetSb_G)
    SwitchButton PresetSb_G;
    @BindView(R.id.Preset_H)
    TextView Preset_H;
    @BindView(R.id.PreSettingLy1)
    LinearLayout PreSettingLy1;
    @BindView(R.id.PresetBtn1)
    Button PresetBtn1;
    @BindView(R.id.PresetStartLy1)
    LinearLayout PresetStartLy1;
    @BindView(R.id.PresetBtn2)
    Button PresetBtn2;
    @BindView(R.id.PresetStartLy2)
    LinearLayout PresetStartLy2;
    @BindView(R.id.PresetBtn3)
    Button PresetBtn3;
    @BindView(R.id.PresetBtn4)
    Button PresetBtn4;
    @BindView(R.id.PresetSb_H)
    SwitchButton PresetSb_H;
    @BindView(R.id.layout_B)
    LinearLayout layout_B;
    @BindView(R.id.layout_C)
    LinearLayout layout_C;

    @BindView(R.id.layout_D)
    LinearLayout layout_D;
    @BindView(R.id.layout_E)
    LinearLayout layout_E;

    @BindView(R.id.layout_G)
    LinearLayout layout_G;

    @BindView(R.id.PreSettingLy2)
    LinearLayout PresettingLy2;


    /**
     * Created on the main thread with the activity, so lostRunnable runs on the UI thread;
     * onDestroy removes any pending post.
     */
    private Handler mHandler = new Handler();
    /**
     * Null until onServiceConnected delivers the bound service, and reset to null in
     * onServiceDisconnected.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Assigned in onCreate from Qkprotocol.getInstance; it both decodes replies
     * (parseScooterRespond) and builds outgoing command bytes (PresetsSwitchF/G/H,
     * PresetBtnSwitchFunction).
     */
    private Qkprotocol qkprotocol;
    /**
     * Alias for the activity, used as the Context inside anonymous classes where "this" would mean
     * the inner object.
     */
    private Activity self = this;

    /**
     * On connect, takes the service from its LocalBinder and closes the screen if initialize()
     * fails. On disconnect, drops the reference so later writes are skipped and
     * initBluetoothAdapter or onActivityResult will bind again.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast assumes the binder comes from the in-process BluetoothLeService bound in
            // bindService().
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService = null;
        }
    };
    //判断是否连接上设备
    private int mConnectionState;
    /**
     * BIND_AUTO_CREATE starts the service if needed; the result comes back asynchronously through
     * mServiceConnection, so mBluetoothLeService stays null right after this call.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Acts only once the service has connected; besides ending this binding, stopSelf() asks the
     * service itself to stop.
     */
    private void unBindService(){
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }
    /**
     * Shown on a DEVICE_DISCONNECTED broadcast. Confirm leaves for the scan screen through
     * goScanning; cancel, back or a touch outside just closes the dialog.
     */
    private void showDisconnectDialog() {

        View dialogView = LayoutInflater.from(self)
                .inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) dialogView.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出蓝牙扫描界面
                goScanning();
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
     * Posted 500 ms after a GATT disconnect. Because it re-checks mConnectionState at run time, a
     * CONNECTED broadcast arriving within that delay cancels the reconnect; otherwise it
     * reconnects to the address saved under CHIC_ADDRESS.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {

            if (mConnectionState == BleCst.STATE_DISCONNECTED) { //断开状态

                if (mBluetoothLeService != null) {
                    mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
                }
            }
        }
    };

    /**
     * Clears the saved device address before leaving, so later reads of CHIC_ADDRESS no longer
     * return this device; then calls Exit() on the application object and opens HomeActivity.
     */
    private void goScanning(){
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        Intent intent = new Intent(self, HomeActivity.class);
        startActivity(intent);
    }


    /**
     * Returns nothing: decoded results reach the screen only through the callbacks registered on
     * qkprotocol (qkScooterCallback and the PresetsCallBack set in onCreate).
     */
    private void parseRecDate(byte[] date_str) {
        qkprotocol.parseScooterRespond(date_str);
    }

    /**
     * Passed to getInstance and again to setmCallback in onResume. Every method is empty, so
     * general scooter reports are ignored here and only the presets callback changes the UI.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterRate(double value) {

        }

        @Override
        public void workMode(int value) {

        }

        @Override
        public void calibration(Boolean value) {

        }

        @Override
        public void customColorEnabled(boolean enable) {

        }

        @Override
        public void firstColor(int red, int green, int blue) {

        }

        @Override
        public void secondColor(int red, int green, int blue) {

        }

        @Override
        public void thirdColor(int red, int green, int blue) {

        }

        @Override
        public void fourthColor(int red, int green, int blue) {

        }

        @Override
        public void load(int value1, int value2) {

        }

        @Override
        public void lightMode(int mode) {

        }

        @Override
        public void loadValue(int value) {

        }

        @Override
        public void sensitivity(int value1, int value2) {

        }

        @Override
        public void errorMsg(String str) {

        }

        @Override
        public void scooterModel(int modeNum, String modeStr, String version) {

        }

        @Override
        public void scooterRateLimiting(int rateNum) {

        }

        @Override
        public void scooterMileage(double curr, double residue, int total) {

        }

        @Override
        public void scooterElectricity(int value) {

        }

        @Override
        public void isSlidingStart(Boolean is) {

        }

        @Override
        public void isBatteryCharging(Boolean is) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean is) {

        }

        @Override
        public void isLightEffectStart(Boolean is) {

        }

        @Override
        public void deviceInfo(int lightMode, int loadSw, int sensitivity, String hardwareVersion, String softwareVersion, String scooterCode) {

        }

        @Override
        public void deviceInfo_v2(String lightMode, String sensitivity, String hardwareVersion, String softwareVersion, String sideNum, String scooterCode) {

        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts sent while the screen is
     * paused, a disconnect included, are never seen here and no reconnect is scheduled for them.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                //初始化蓝牙连接
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");
                // The state is stored before lostRunnable is posted, so the runnable sees
                // DISCONNECTED unless a later CONNECTED broadcast overwrites it within the 500 ms.
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // Releases the old GATT connection before lostRunnable asks for a new one.
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                mHandler.postDelayed(lostRunnable, 500);

            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "********************发现服务");
                //初始化蓝牙连接
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "unable to initialize Bluetooth");
                }
                if (mBluetoothLeService != null) {
                    // Characteristics exist only after service discovery, so notifications are
                    // switched on here and not on the CONNECTED broadcast.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {

                //接收数据
                byte[] array = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                // Every received frame is logged as hex before parsing.
                Log.e(TAG, HexUtil.bytesToHexString(array));
                parseRecDate(array);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {

                showDisconnectDialog();
            }
        }
    };

    /**
     * Order matters: views are bound before initView and the callbacks use them, qkprotocol is
     * created before any switch can be toggled, and checkPermissions runs last because it may bind
     * the service straight away.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presets_function);
        ButterKnife.bind(this);

        // Registers the screen with the application's activity list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        // 常亮(保持屏幕唤醒)
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The status bar is styled only on KitKat and newer; see setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // ROM types 1, 2 and 3 pass true to setLightStatusBar and type 4 passes false; any other
        // value leaves the status bar as it is.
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

        initView();
        // Returns the shared protocol object and hands it this screen's scooter callback.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        qkprotocol.setPresetsCallBack(new PresetsCallBack() {
            @Override
            public void presetName(String[] presetsNum) {
                // The array must hold exactly 12 names, or the whole update is dropped. Index 0
                // goes to A, 1–4 to rows B–E, 5 to F, 6 to G, 7 to H and 8–11 to PresetBtn1–4. For
                // example, {"X", "", "Y", …} sets A to X, leaves B untouched and shows C as Y. An
                // empty name never hides a row that is already visible.
                if (presetsNum == null || presetsNum.length != 12) return;
                Preset_A.setText(presetsNum[0]);

                if (!"".equals(presetsNum[1])) {
                    layout_B.setVisibility(View.VISIBLE);
                    Preset_B.setText(presetsNum[1]);
                }
                if (!"".equals(presetsNum[2])) {
                    layout_C.setVisibility(View.VISIBLE);
                    Preset_C.setText(presetsNum[2]);
                }
                if (!"".equals(presetsNum[3])) {
                    layout_D.setVisibility(View.VISIBLE);
                    Preset_D.setText(presetsNum[3]);
                }
                if (!"".equals(presetsNum[4])) {
                    layout_E.setVisibility(View.VISIBLE);
                    Preset_E.setText(presetsNum[4]);
                }

                // Slot F has no layout_F; showing the F name means revealing the start row
                // PresetStartLy1 that holds the label and switch.
                if (!"".equals(presetsNum[5])) {
                    PresetStartLy1.setVisibility(View.VISIBLE);
                    Preset_F.setText(presetsNum[5]);
                }
                if (!"".equals(presetsNum[6])) {
                    layout_G.setVisibility(View.VISIBLE);
                    Preset_G.setText(presetsNum[6]);
                }
                // Slot H likewise reveals PresetStartLy2 rather than a row of its own.
                if (!"".equals(presetsNum[7])) {
                    PresetStartLy2.setVisibility(View.VISIBLE);
                    Preset_H.setText(presetsNum[7]);
                }


                if (!"".equals(presetsNum[8])) {
                    PresetBtn1.setVisibility(View.VISIBLE);
                    PresetBtn1.setText(presetsNum[8]);
                }
                if (!"".equals(presetsNum[9])) {
                    PresetBtn2.setVisibility(View.VISIBLE);
                    PresetBtn2.setText(presetsNum[9]);
                }
                if (!"".equals(presetsNum[10])) {
                    PresetBtn3.setVisibility(View.VISIBLE);
                    PresetBtn3.setText(presetsNum[10]);
                }
                if (!"".equals(presetsNum[11])) {
                    PresetBtn4.setVisibility(View.VISIBLE);
                    PresetBtn4.setText(presetsNum[11]);
                }
            }

            @Override
            public void presetShowB(String value) {

                // The value strings arrive already formatted by the protocol and are shown
                // unchanged.
                PresetValue_B.setText(value);
            }

            @Override
            public void presetShowC(String value) {
                PresetValue_C.setText(value);
            }

            @Override
            public void presetShowD(String value) {
                PresetValue_D.setText(value);
            }

            @Override
            public void presetShowE(String value) {
                PresetValue_E.setText(value);
            }

            @Override
            public void presetIsSwitchF(Boolean flag) {
                // setCheckedNoEvent changes the switch without calling its
                // OnCheckedChangeListener, so a state reported by the device is not written back
                // to it as a PresetsSwitchF command.
                if (flag)
                    PresetSb_F.setCheckedNoEvent(true);
                else
                    PresetSb_F.setCheckedNoEvent(false);
            }

            @Override
            public void presetIsSwitchG(Boolean flag) {
                if (flag)
                    PresetSb_G.setCheckedNoEvent(true);
                else
                    PresetSb_G.setCheckedNoEvent(false);
            }

            @Override
            public void PresetIsSwitchH(Boolean flag) {
                if (flag)
                    PresetSb_H.setCheckedNoEvent(true);
                else
                    PresetSb_H.setCheckedNoEvent(false);
            }
        });

        checkPermissions();
    }

    /**
     * Each listener maps the switch state to 1 (on) or 0 (off) for the protocol encoder. If the
     * service is not yet bound, nothing is sent, although the switch still shows the new position.
     */
    private void initView() {

        PresetSb_F.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean flag) {
                if (flag) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchF(1));
                    }
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchF(0));
                    }
                }
            }
        });

        PresetSb_G.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean flag) {
                if (flag) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchG(1));
                    }
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchG(0));
                    }
                }
            }
        });

        PresetSb_H.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton switchButton, boolean flag) {
                if (flag) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchH(1));
                    }
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchH(0));
                    }
                }
            }
        });
    }

    /**
     * 运行时权限检查
     */
    private void checkPermissions() {
        // Only fine location is checked; on Android 6 and newer BLE scanning needs it. A
        // permission already granted goes straight to onPermissionGranted, and missing ones are
        // requested together, with the answer arriving in onRequestPermissionsResult.
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> permissionList = new ArrayList<>();

        for (String permisson : permissions) {
            if (ContextCompat.checkSelfPermission(this, permisson) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permisson);
            } else {
                permissionList.add(permisson);
            }
        }

        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(self, permissionList.toArray(new String[permissionList.size()]), REQUEST_ENABLE_BT);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION leads to Bluetooth setup; any other permission name is ignored.
     */
    private void onPermissionGranted(String permission) {

        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
            default:
                break;
        }
    }

    /**
     * Three outcomes: with no BLE feature it shows a toast and closes the screen; with no adapter
     * or Bluetooth off it asks the user to enable it and continues in onActivityResult; otherwise
     * it binds the service unless already bound.
     */
    private void initBluetoothAdapter() {
        // 检查设备上是否支持蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }

        // 初始化蓝牙适配器
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // 检查蓝牙是否开启
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else{
            // The null check keeps a second bind from happening when the service is already
            // connected.
            if(mBluetoothLeService == null){
                bindService();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions[i] pairs with grantResults[i]; an empty result array, as when the request is
        // interrupted, is skipped entirely.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // If the user refuses to enable Bluetooth, only a toast is shown and the service
                // stays unbound; nothing asks again until initBluetoothAdapter runs once more.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                    return;
                }else{
                    if(mBluetoothLeService == null){
                        bindService();
                    }
                }
                break;
        }
    }

    /**
     * On Lollipop and newer, clears the translucent flag, lays the content out behind the status
     * bar and paints that bar white; on KitKat only the translucent-status flag is set.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * Hands qkScooterCallback to the protocol again and registers the GATT receiver with BleCst's
     * filter; paired with the unregister in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        qkprotocol.setmCallback(qkScooterCallback);
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Removes the screen from the application's list, unbinds and stops the service, cancels
     * OkHttp requests tagged with this activity, and drops any pending lostRunnable so no
     * reconnect fires after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
        mHandler.removeCallbacks(lostRunnable);
    }


    /**
     * ButterKnife routes clicks on the back image and the four preset buttons here; each button
     * opens its own confirmation dialog.
     */
    @OnClick({R.id.backImg, R.id.PresetBtn1, R.id.PresetBtn2, R.id.PresetBtn3, R.id.PresetBtn4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.PresetBtn1:
                showPresetBtn1Dialog();
                break;
            case R.id.PresetBtn2:
                showPresetBtn2Dialog();
                break;
            case R.id.PresetBtn3:
                showPresetBtn3Dialog();
                break;
            case R.id.PresetBtn4:
                showPresetBtn4Dialog();
                break;
        }
    }

    /**
     * The confirm action sends PresetBtnSwitchFunction(1, 1). Across the four dialogs the first
     * argument is the button number 1 to 4 and the second is always 1. If the service is unbound,
     * the dialog closes without sending anything.
     */
    private void showPresetBtn1Dialog() {

        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) dialogView.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_remote_closed_vehicle));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(1, 1));
                }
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
     * Same flow as button 1, but the prompt is a fixed literal instead of a string resource, and
     * confirm sends PresetBtnSwitchFunction(2, 1).
     */
    private void showPresetBtn2Dialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) dialogView.findViewById(R.id.confirmTv);
        contentTv.setText("确定执行此功能吗");
        cancelTv.setText(getResources().getString(R.string.cancel));
        confirmTv.setText(getResources().getString(R.string.confirm));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(2, 1));
                }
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
     * Same flow; confirm sends PresetBtnSwitchFunction(3, 1).
     */
    private void showPresetBtn3Dialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.contentTv);
        TextView confirmTv = (TextView) dialogView.findViewById(R.id.confirmTv);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.cancelTv);
        contentTv.setText("确定要执行此功能吗");
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(3, 1));
                }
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
     * Same flow; confirm sends PresetBtnSwitchFunction(4, 1).
     */
    private void showPresetBtn4Dialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) dialogView.findViewById(R.id.contentTv);
        TextView confirmTv = (TextView) dialogView.findViewById(R.id.confirmTv);
        TextView cancelTv = (TextView) dialogView.findViewById(R.id.cancelTv);
        contentTv.setText("确认执行此功能吗");
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(4, 1));
                }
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
}
