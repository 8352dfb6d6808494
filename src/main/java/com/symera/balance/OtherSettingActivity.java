/*
 * Shows a settings screen for a self-balancing scooter and sends each change to it over Bluetooth
 * Low Energy, through a bound BluetoothLeService. The settings are sliding start, automatic
 * power-off time, speed unit, remote shutdown and factory restore. Startup runs in this order:
 * onCreate builds the views and the Qkprotocol encoder/parser, then checks the location
 * permission, and only after that are the Bluetooth adapter checked and the service bound. GATT
 * broadcasts registered in onResume feed incoming bytes to qkprotocol, which reports back through
 * the ScooterCall and QkScooterCallback handlers defined here. A disconnect triggers one delayed
 * reconnect to the address stored in preferences.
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
import android.graphics.Color;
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

import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.protocol.ScooterCall;
import com.symera.balance.callback.MySeekBarRangListener;
import com.symera.balance.constant.BleCst;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;
import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherSettingActivity extends AppCompatActivity {

    private final static String TAG = "OtherSettingActivity";

    /**
     * One request code is used both for the runtime permission request and for the
     * enable-Bluetooth intent. The two results arrive in different callbacks
     * (onRequestPermissionsResult and onActivityResult), so they do not collide.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.restoreBtn)
    Button restoreBtn;
    @BindView(R.id.slidingStartSb)
    SwitchButton slidingStartSb;
    @BindView(R.id.autoClosedSb)
    SwitchButton autoClosedSb;
    @BindView(R.id.timeSettingRsb)
    RangeSeekBar timeSettingRsb;
    @BindView(R.id.timeSettingLy)
    LinearLayout timeSettingLy;
    @BindView(R.id.unitSettingTv)
    TextView unitSettingTv;
    @BindView(R.id.unitSettingLy)
    LinearLayout unitSettingLy;
    @BindView(R.id.slidingStartLy)
    LinearLayout slidingStartLy;
    /**
     * Holds the Activity as a Context for the anonymous listeners and runnables below, where a
     * bare this would point at the inner object.
     */
    private Activity self = this;
    /**
     * Written by the GATT receiver and read by lostRunnable, so a reconnect is attempted only
     * while the last broadcast seen was a disconnect.
     */
    private int mConnectionState;

    /**
     * Created when the Activity is constructed, so lostRunnable runs on the main thread after its
     * delay.
     */
    private Handler mHandler = new Handler();

    /**
     * Stays null until onServiceConnected runs, and is reset to null on disconnect. Every command
     * write below checks for null first, so a toggle made before binding finishes is dropped
     * silently.
     */
    private BluetoothLeService mBluetoothLeService;

    /**
     * Loaded from preferences only in initView; a value of 0 there means auto-close is off.
     */
    private int setCloseTime;


    /**
     * Created in onCreate before the receiver is registered in onResume, so parseRecDate never
     * runs before it exists.
     */
    private Qkprotocol qkprotocol;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the service's LocalBinder to reach the service object. If
            // initialize fails, the screen closes because no command could be sent.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnects the GATT link before the reference is dropped, so no connection is left
            // open without an owner.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }

    };

    /**
     * Handles the service's broadcasts by action string: connect and disconnect update
     * mConnectionState, service discovery turns on notifications, data is parsed, and a
     * device-disconnected event asks the user to rescan.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {

                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");

                // Recorded before the runnable is posted, so the runnable's state check sees this
                // disconnect.
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // Closes the old GATT client first, then shows a toast and schedules one
                    // reconnect attempt 500 ms later.
                    mBluetoothLeService.close();
                }

                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                mHandler.postDelayed(lostRunnable, 500);

            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                if (mBluetoothLeService != null) {
                    // Notifications on the TX characteristic must be enabled before the scooter's
                    // replies can arrive as ACTION_DATA_AVAILABLE broadcasts.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] txValue = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                // Logs the raw frame as hex before it is decoded.
                Log.e(TAG,HexUtil.bytesToHexString(txValue));
                parseRecDate(txValue);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {

                // On this action the screen does not retry; it offers the user a dialog that leads
                // back to scanning.
                showDisconnectDialog();

            }
        }
    };
    /**
     * 丢失重连
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again when the runnable runs, because a connect broadcast during the 500 ms
            // delay cancels the need to retry.
            if (mConnectionState == BleCst.STATE_DISCONNECTED) {
                if (mBluetoothLeService == null) {
                    return;
                }
                // Reconnects to the device address saved in preferences under BleCst.CHIC_ADDRESS.
                mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
            }
        }
    };


    /**
     * Hands a received frame to qkprotocol, which was given qkScooterCallback and the ScooterCall
     * set in onCreate.
     */
    public void parseRecDate(byte[] txValue) {
        qkprotocol.parseScooterRespond(txValue);
    }

    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void unBindService() {
        // Unbinds only when a service reference was obtained, then also stops the service.
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_setting);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        // Keeps the screen on while this page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // Sets status bar icon contrast by the ROM type RomUtil reports. Types 1 to 3 set it to
        // true, type 4 sets it to false, and any other value leaves it unchanged.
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
        // Views and their listeners are set up before qkprotocol exists. That order works because
        // the listeners read qkprotocol only when they fire.
        initView();
        qkprotocol = Qkprotocol.getInstance(self,qkScooterCallback);
        qkprotocol.setScooterCall(new ScooterCall() {
            @Override
            public void autoCloseTime(int time) {
                // Turns a reported auto-close time into a slider position. 30 is a special case
                // mapped to 5; every other value is divided by 5 with integer division. For
                // example, 20 gives 4, 5 gives 1, and 1 gives 0, which matches the
                // slider-to-minutes table in initView.
                if (time == 30) {
                    timeSettingRsb.setValue(5);
                } else {
                    timeSettingRsb.setValue(time / 5);
                }
            }

            @Override
            public void autoBalanceCtl(int close) {

            }

            @Override
            public void turnDirEnable(int turnDir) {

            }
        });
        // Runs last, so Bluetooth setup and service binding start only once the views and protocol
        // are ready.
        checkPermissions();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permission, grantResult);
        // The permission and grantResult arrays are parallel, so index i pairs each permission
        // with its own result. Only granted entries are passed on.
        if (requestCode == REQUEST_ENABLE_BT && grantResult.length > 0) {

            for (int i = 0; i < grantResult.length; i++) {
                if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permission[i]);
                }
            }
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
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Already-granted permissions go straight to onPermissionGranted. The rest are collected and
     * requested in a single system prompt, whose result returns in onRequestPermissionsResult.
     */
    private void checkPermissions() {

        String[] permissions = new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);

            } else {
                needRequestPermissionList.add(permission);
            }
        }
        if (!needRequestPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]), REQUEST_ENABLE_BT);
        }
    }

    /**
     * Fine location is the only permission that leads anywhere; granting it starts the Bluetooth
     * adapter check.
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

    private void initBluetoothAdapter() {
        // Warns and finishes the screen if the device has no BLE support.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
        }
        // Initializes a Bluetooth adapter. For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();

        // A missing or disabled adapter triggers the system enable prompt, whose result comes back
        // in onActivityResult. Otherwise the service is bound right away, unless it already is.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // User chose not to enable Bluetooth.
        if (requestCode == REQUEST_ENABLE_BT) {

            // Cancelling the enable prompt only shows a toast and leaves the service unbound. Any
            // other result binds the service if it is not yet bound.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                if (mBluetoothLeService == null) {
                    bindService();
                }
            }
        }
    }


    private void initView() {
        // Restores the auto-close row from the saved minutes, using the same slider mapping as
        // autoCloseTime. For example, a saved 10 checks the switch, shows the row and sets the
        // slider to position 2.
        setCloseTime = PrefUtil.getInt(self, "set_close_time", 0);
        if (setCloseTime != 0) {
            autoClosedSb.setChecked(true);
            timeSettingLy.setVisibility(View.VISIBLE);
            if (setCloseTime == 30) {
                timeSettingRsb.setValue(5);
            } else {
                timeSettingRsb.setValue(setCloseTime / 5);
            }
        }
        // The unit defaults to "km" when nothing is saved. Any stored value other than "km" is
        // shown as miles.
        String unitStr= PrefUtil.getString(self,"unit","km");
        if ("km".equals(unitStr)){
            unitSettingTv.setText(getResources().getString(R.string.kilometre));
        }else {
            unitSettingTv.setText(getResources().getString(R.string.mile));
        }

        // Sends the sliding-start state as 1 or 0 each time the switch changes. isSlidingStart
        // sets the switch without events so that device reports do not echo back here.
        slidingStartSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.slidingStartSwitch(1));
                    }
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.slidingStartSwitch(0));
                    }
                }
            }
        });

        // Only shows or hides the time row. Turning the switch off sends nothing to the scooter.
        autoClosedSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timeSettingLy.setVisibility(View.VISIBLE);
                } else {
                    timeSettingLy.setVisibility(View.GONE);
                }
            }
        });

        // Maps slider positions 0 to 5 to auto-close minutes 1, 5, 10, 15, 20 and 30, and writes
        // the command for that value. Other states send nothing.
        timeSettingRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int state) {
                switch (state) {
                    case 0:
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(1));
                        }
                        break;
                    case 1:
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(5));
                        }
                        break;
                    case 2:
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(10));
                        }
                        break;
                    case 3:
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(15));
                        }
                        break;
                    case 4:
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(20));
                        }
                        break;
                    case 5:
                        if (mBluetoothLeService != null) {
                            mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(30));
                        }
                        break;
                }
            }
        });
    }

    public void showDisconnectDialog() {

        // The dialog shown when the device itself reports a disconnect. Confirm goes to
        // rescanning; cancel just closes the dialog.
        View inflate = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) inflate.findViewById(R.id.contentTv);
        TextView disconnectTv = (TextView) inflate.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) inflate.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        disconnectTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(inflate);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the rescan flow and then dismisses the dialog.
                goScanning();
                builder.dismiss();
            }
        });
        disconnectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    private void goScanning() {
        // Clears the saved device address so the home screen does not reconnect to it. It then
        // calls the application's Exit and opens HomeActivity.
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
    }


    public void showUnitWheelDialog() {
        // The list order matters: index 0 is kilometres and index 1 is miles, matching the
        // unitSwitch codes sent on confirm.
        final List<String> nameStrList = Arrays.asList(
                new String[]{
                        getResources().getString(R.string.kilometre), getResources().getString(R.string.mile)
                }
        );
        View inflate = LayoutInflater.from(self).inflate(R.layout.wheelview_normal, null);
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        Button confirmBtn = (Button) inflate.findViewById(R.id.confirmBtn);
        final WheelView wheelView = (WheelView) inflate.findViewById(R.id.identifyWheel);
        wheelView.setWheelAdapter(new ArrayWheelAdapter(self));
        wheelView.setSkin(WheelView.Skin.None);
        wheelView.setWheelData(nameStrList);  // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#333333");
        style.textColor = Color.parseColor("#999999");
        style.selectedTextSize = 20;
        style.textSize = 14;
        style.holoBorderColor = Color.parseColor("#E2E2E2");
        wheelView.setStyle(style);
        builder.setTitle("");
        builder.setContentView(inflate);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the wheel's current position once the user confirms, updates the label,
                // and saves "km" or "miles" for initView to read on the next launch.
                String text = nameStrList.get(wheelView.getCurrentPosition());
                unitSettingTv.setText(text);
                if (getResources().getString(R.string.kilometre).equals(text)) {
                    PrefUtil.putString(self, "unit", "km");
                } else {
                    PrefUtil.putString(self, "unit", "miles");
                }
                // Sends 0 for metric and 1 for imperial. A position outside 0 or 1 sends nothing.
                if (wheelView.getCurrentPosition() == 0) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(0));//km 公制
                    }
                } else if (wheelView.getCurrentPosition() == 1) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(1));//Mile 英制
                    }
                }
                builder.dismiss();
            }
        });
        // Anchors the dialog to the bottom edge, spans the full screen width, sets the height to
        // wrap its content, and moves it by -20 on y. It also uses a bottom slide animation.
        Window window = builder.getWindow();
        window.setGravity(Gravity.BOTTOM);
        //设置弹出动画
        window.setWindowAnimations(R.style.AnimBottom);
        //设置对话框大小
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        builder.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers the callback with qkprotocol again on each resume, then starts listening for
        // GATT broadcasts. onPause unregisters them, so the two calls must stay paired.
        qkprotocol.setmCallback(qkScooterCallback);
        // 注册接收蓝牙ble的广播
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the receiver so frames are not parsed while the screen is in the background.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the application's list, unbinds and stops the BLE service, and
        // cancels HTTP requests tagged with this Activity.
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }


    /**
     * Decoded scooter reports arrive here. Only sliding start, error messages and scooter model
     * change this screen; every other report is ignored.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterElectricity(int electricity) {

        }

        @Override
        public void scooterRate(double rate) {

        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {

        }

        @Override
        public void scooterMileage(double totalMileage, double currentMileage, int unitType) {

        }

        @Override
        public void deviceInfo(int hardwareVersion, int softwareVersion, int bootloaderVersion, String imuName, String imuVersion, String dvgHeading) {
        }

        @Override
        public void deviceInfo_v2(String hardwareVersion, String softwareVersion, String sn, String imuName, String imuVersion, String dvgHeading) {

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
        public void isLightEffectStart(Boolean start) {

        }

        @Override
        public void customColorEnabled(boolean enabled) {

        }

        @Override
        public void lightMode(int light) {

        }

        @Override
        public void scooterRateLimiting(int limitingRate) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean limitingStart) {

        }

        @Override
        public void workMode(int workMode) {

        }

        @Override
        public void isSlidingStart(Boolean slidingStart) {
            if (slidingStart) {
                // setCheckedNoEvent changes the switch without firing its listener, so the
                // device's reported state is not sent back to it as a new command.
                slidingStartSb.setCheckedNoEvent(true);
            } else {
                slidingStartSb.setCheckedNoEvent(false);
            }
        }


        @Override
        public void errorMsg(String msg) {
            // Shows any error text the protocol reports in an alarm dialog.
            DialogUtil.showAlarmDialog(self, msg);
        }

        @Override
        public void sensitivity(int steepValue, int rapidValue) {

        }

        @Override
        public void loadValue(int commandType) {

        }

        @Override
        public void load(int frontLoad, int rearLoad) {

        }

        @Override
        public void calibration(Boolean isCalibrated) {

        }

        @Override
        public void scooterModel(int modelType, String resource, String path) {
            // Model 2 hides the sliding-start row, while models 1 and 3 show it. Any other model
            // leaves the row as it was.
            switch (modelType) {
                case 1:
                    slidingStartLy.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    slidingStartLy.setVisibility(View.GONE);
                    break;
                case 3:
                    slidingStartLy.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * Asks for confirmation before sending the remote shutdown command. Cancel just closes the
     * dialog.
     */
    public void showClosedScooterDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) inflate.findViewById(R.id.contentTv);
        TextView disconnectTv = (TextView) inflate.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) inflate.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.confirm_to_remote_closed_vehicle));
        confirmTv.setText(getResources().getString(R.string.confirm));
        disconnectTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(inflate);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBluetoothLeService != null) {
                    // Sends closedSetting(1) only if the service is bound; the dialog closes
                    // either way.
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedSetting(1));
                }
                builder.dismiss();
            }
        });
        disconnectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for confirmation before a factory restore. On confirm it sends the restore command and
     * resets the local auto-close setting.
     */
    public void showRestoreDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) inflate.findViewById(R.id.contentTv);
        TextView disconnectTv = (TextView) inflate.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) inflate.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.confirm_to_return_to_factory));
        confirmTv.setText(getResources().getString(R.string.confirm));
        disconnectTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(inflate);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.restoreSetting(1));
                }
                // 恢复默认的关闭时间设置
                PrefUtil.putInt(self, "set_close_time", 5);
                timeSettingRsb.setValue(1);
                builder.dismiss();
            }
        });
        disconnectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }


    /**
     * ButterKnife routes clicks from these four views to this method, which picks the action by
     * view id.
     */
    @OnClick({R.id.backImg, R.id.closedBtn, R.id.restoreBtn,R.id.unitSettingLy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.closedBtn:
                showClosedScooterDialog();
                break;
            case R.id.restoreBtn:
                showRestoreDialog();
                break;
            case R.id.unitSettingLy:
                showUnitWheelDialog();
                break;
        }
    }
}
