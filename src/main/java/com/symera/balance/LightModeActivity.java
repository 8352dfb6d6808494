/*
 * Lets the user pick a tail-light mode, switch a breathing light effect and set up to four custom
 * colors on a Bluetooth LE scooter, and shows the state the device reports back. A tap becomes
 * command bytes from the qkprotocol object, which are written through BluetoothLeService. Bytes
 * from the device arrive as broadcasts in mGattUpdateReceiver, go to qkprotocol for parsing, and
 * come back through qkScooterCallback, which updates the views. Startup runs in order: location
 * permission check, BLE support and adapter check, an optional enable-Bluetooth request, then
 * service binding. Each write is skipped while the service is unbound, and a lost link schedules
 * one delayed reconnect to the saved address.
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
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.constant.BleCst;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.CircleView;
import com.symera.balance.view.ColorPicker;
import com.symera.balance.view.OnSeekColorListener;
import com.symera.balance.view.ToastView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class LightModeActivity extends AppCompatActivity {

    private final static String TAG = LightModeActivity.class.getSimpleName();

    /**
     * ButterKnife fills these view fields when onCreate calls ButterKnife.bind after
     * setContentView, so none of them may be touched before that call.
     */
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.noneTv)
    TextView noneTv;
    @BindView(R.id.colorfulTv)
    TextView colorfulTv;
    @BindView(R.id.flowingWaterTv)
    TextView flowingWaterTv;
    @BindView(R.id.starTv)
    TextView starTv;
    @BindView(R.id.flashingTv)
    TextView flashingTv;
    @BindView(R.id.alarmTv)
    TextView alarmTv;
    @BindView(R.id.fixedTv)
    TextView fixedTv;
    @BindView(R.id.spreadTv)
    TextView spreadTv;
    @BindView(R.id.combineTv)
    TextView combineTv;
    @BindView(R.id.breathingLightSb)
    SwitchButton breathingLightSb;
    @BindView(R.id.customColorSb)
    SwitchButton customColorRb;
    /**
     * The four color slots each use a frame, a CircleView and a RadioButton with matching
     * suffixes; the firstColor to fourthColor callbacks show or hide all three together, and the
     * checked RadioButton picks which slot a color-picker change is written to.
     */
    @BindView(R.id.layout_first)
    FrameLayout layoutFirst;
    @BindView(R.id.layout_second)
    FrameLayout layoutSecond;
    @BindView(R.id.layout_third)
    FrameLayout layoutThird;
    @BindView(R.id.layout_fourth)
    FrameLayout layoutFourth;
    @BindView(R.id.view_first)
    CircleView viewFirst;
    @BindView(R.id.view_second)
    CircleView viewSecond;
    @BindView(R.id.view_third)
    CircleView viewThird;
    @BindView(R.id.view_fourth)
    CircleView viewFourth;
    @BindView(R.id.rb_first)
    RadioButton rbFirst;
    @BindView(R.id.rb_second)
    RadioButton rbSecond;
    @BindView(R.id.rb_third)
    RadioButton rbThird;
    @BindView(R.id.rb_fourth)
    RadioButton rbFourth;
    @BindView(R.id.color_picker_view)
    ColorPicker colorPickerView;

    @BindView(R.id.group)
    LinearLayout group;
    @BindView(R.id.layout_custom_color)
    LinearLayout layoutCustomColor;

    /**
     * Stays null until onServiceConnected runs and is set back to null on disconnect; every
     * command write checks it, so taps made before binding finishes are silently dropped.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Created while the activity is being constructed on the main thread, so lostRunnable runs on
     * the main thread and can read mConnectionState without extra synchronization.
     */
    private Handler mHandler = new Handler();
    /**
     * Written only by mGattUpdateReceiver and read by lostRunnable to decide whether a reconnect
     * is still needed when the delay expires.
     */
    private int mConnectionState;

    /**
     * Alias of the activity that the anonymous listeners, callbacks and runnables below use as
     * their Context.
     */
    private Activity self = this;

    private Qkprotocol qkprotocol;

    /**
     * Serves both as the permission request code and as the enable-Bluetooth activity request
     * code; the two are told apart by which callback receives them, onRequestPermissionsResult or
     * onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    //绑定服务
    private void bindService() {
        // BIND_AUTO_CREATE creates the service if it is not running; the binder arrives later and
        // asynchronously in mServiceConnection.
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    //解绑服务
    private void unBindService() {
        // The null check keeps unbinding and stopping to the case where a connection has actually
        // been made; if the service was never connected, nothing is unbound here.
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast holds only for the LocalBinder returned by BluetoothLeService when bound
            // in-process; if initialize reports failure, the screen closes because no command
            // could be sent.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Tells the service to disconnect before the reference is dropped, so later taps see
            // null and skip their writes.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    //接收Intent广播
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action string; an action matching none of the five checks is
            // ignored.
            String action = intent.getAction();
            //connected
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                // Re-runs initialize on each connect; a failure is only logged and the state stays
                // connected.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            }
            //disconnected
            else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");
                // Records the disconnect before the delayed runnable is posted, so the runnable
                // sees STATE_DISCONNECTED unless a connect broadcast arrives within the 500 ms.
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                // Waits 500 ms, giving the closed connection time to settle and letting a
                // reconnect that happens in that window cancel the retry through mConnectionState.
                mHandler.postDelayed(lostRunnable, 500);
            }
            //discover services
            else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "*********************发现服务");
                // enableTXNotification is called only after services have been discovered, because
                // GATT characteristics are not available on the link before discovery completes.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.enableTXNotification();
                }
            }
            //data received from the device
            else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                // The payload under EXTRA_DATA is logged as hex and then handed to the protocol
                // parser; the parsed values come back through qkScooterCallback rather than as a
                // return value.
                byte[] data = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                Log.e(TAG, HexUtil.bytesToHexString(data));
                parseRecDate(data);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {
                // A separate disconnect action that, unlike ACTION_GATT_DISCONNECTED, asks the
                // user through a dialog whether to go back and scan instead of retrying on its
                // own.
                showDisconnectDialog();
            }
        }
    };

    /**
     * Performs a single reconnect attempt per disconnect broadcast; if the connect fails and no
     * new disconnect broadcast arrives, no further retry is scheduled.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BleCst.STATE_DISCONNECTED) {
                //重新连接
                if (mBluetoothLeService != null) {
                    // Reconnects to the device address saved in preferences under
                    // BleCst.CHIC_ADDRESS, with an empty string as the fallback when no address
                    // was saved.
                    mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
                }
            }
        }
    };

    /**
     * Needs qkprotocol, which onCreate sets; broadcasts are only received after onResume registers
     * the receiver, and that runs after onCreate.
     */
    public void parseRecDate(byte[] data) {
        qkprotocol.parseScooterRespond(data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_mode);
        ButterKnife.bind(this);

        // Registers this activity with the application object; onDestroy removes it again, so the
        // two calls must stay paired.
        SystemApplication.getInstance().AddActivity(self);

        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // Dark status bar text on ROM types 1-3, light text otherwise
        switch (RomUtil.getLightStatausBarAvailableRomType()) {

            // Values other than 1 through 4 match no case, so no status-bar text call is made for
            // them and the system default stays.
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

        // Listeners are wired before qkprotocol is assigned below; this is harmless because a tap
        // can only reach qkprotocol after onCreate returns.
        initView();

        // The callback is passed to getInstance and also set explicitly, so it is attached even if
        // getInstance returns an object made earlier with another callback.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        qkprotocol.setmCallback(qkScooterCallback);

        // Kicks off the startup chain; binding to the service happens only after permission is
        // granted and Bluetooth is enabled.
        checkPermissions();
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {

        // On Lollipop and later the layout extends under a white status bar the window draws
        // itself; on KitKat only the translucent flag is available, so the system draws a
        // translucent bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    private void initView() {

        // Each mode view sends its own code to tailLightSetting: none 0, alarm 1, colorful 2,
        // flowing water 3, star 4, flashing 5, fixed 6, spread 7, combine 8. lightMode below uses
        // the same numbers when the device reports its mode, so both places must change together.
        alarmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    // The selected state is not changed on tap; the highlight moves only when the
                    // device reports the mode back through lightMode.
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(1));
                }
            }
        });

        colorfulTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(2));
                }
            }
        });

        flowingWaterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(3));
                }
            }
        });

        starTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(4));
                }
            }
        });

        flashingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(5));
                }
            }
        });

        noneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(0));
                }
            }
        });

        fixedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(6));
                }
            }
        });

        spreadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(7));
                }
            }
        });

        combineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(8));
                }
            }
        });

        // Turning the breathing switch on sends lightEffectSetting(1) and shows the mode group,
        // turning it off sends 0 and hides it; the UI changes even when no service is bound and
        // nothing was sent.
        breathingLightSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(1));
                    }
                    group.setVisibility(View.VISIBLE);
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(0));
                    }
                    group.setVisibility(View.GONE);
                }
            }
        });

        // Same pattern for custom colors: 1 or 0 goes to customColorSwitch and the color layout is
        // shown or hidden to match.
        customColorRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.customColorSwitch(1));
                    }
                    layoutCustomColor.setVisibility(View.VISIBLE);
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.customColorSwitch(0));
                    }
                    layoutCustomColor.setVisibility(View.GONE);
                }
            }
        });

        // Fires as the picker moves, so one drag can write many color commands in quick
        // succession.
        colorPickerView.setOnSeekColorListener(new OnSeekColorListener() {
            @Override
            public void onSeekColorListener(int color) {
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

                // Pure black is never sent, matching the incoming callbacks, where (0,0,0) marks
                // an empty slot; for example picking 0xFF000000 returns here with no write.
                if (red == 0 && green == 0 && blue == 0) {
                    return;
                }

                // Only the first checked slot in this order receives the color, and if no slot
                // button is checked nothing is written; the setters receive the channels in green,
                // red, blue order.
                if (rbFirst.isChecked()) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.setFirstColor(green, red, blue));
                    }
                } else if (rbSecond.isChecked()) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.setSecondColor(green, red, blue));
                    }
                } else if (rbThird.isChecked()) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.setThirdColor(green, red, blue));
                    }
                } else if (rbFourth.isChecked()) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.setFourthColor(green, red, blue));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-attaches this activity's callback on every resume, so parsed responses come back here
        // even if the protocol object's callback was replaced while the activity was in the
        // background.
        qkprotocol.setmCallback(qkScooterCallback);
        // Registered here and unregistered in onPause, so broadcasts, including disconnects and
        // device data, are handled only while the activity is in the foreground.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    //取消广播
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted permission is handled on its own; a denied permission does nothing, so the
        // chain stops and the service is never bound.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // 同意具体权限操作
                    onPermissionGranted(permissions[i]);
                }
            }

        }
    }

    private void checkPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> mPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            // A permission that is already granted goes straight to onPermissionGranted; only the
            // missing ones are collected and requested together.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                // 如果有权限，就走onPermissionGranted方法，这里由用户决定具体操作
                onPermissionGranted(permission);
            } else {
                mPermissionList.add(permission);
            }
        }

        if (!mPermissionList.isEmpty()) {
            // The result comes back in onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_ENABLE_BT);
        }
    }

    private void onPermissionGranted(String permission) {
        // Only the fine-location permission leads anywhere; it is the step the Bluetooth setup
        // waits on.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
        }
    }

    private void initBluetoothAdapter() {

        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE hardware the activity shows a message and closes, since every feature
            // here needs it.
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        // Checks if Bluetooth is supported and enabled on the device.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else if (mBluetoothLeService == null) {
            bindService();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // User chose not to enable Bluetooth.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                return;
            } else if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Unbinds and stops the service if it was connected, then cancels OkHttp requests tagged
        // with this activity.
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterModel(int i, String s, String s1) {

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
        public void scooterRateLimiting(int i) {

        }

        @Override
        public void isSlidingStart(Boolean aBoolean) {

        }

        // setCheckedNoEvent changes the switch without calling its listener, so showing the
        // reported state does not send a lightEffectSetting command back to the device.
        @Override
        public void isLightEffectStart(Boolean aBoolean) {
            if (aBoolean) {
                breathingLightSb.setCheckedNoEvent(true);
                group.setVisibility(View.VISIBLE);
            } else {
                breathingLightSb.setCheckedNoEvent(false);
                group.setVisibility(View.GONE);
            }
        }

        @Override
        public void customColorEnabled(boolean b) {
            if (b) {
                customColorRb.setCheckedNoEvent(true);
                layoutCustomColor.setVisibility(View.VISIBLE);
            } else {
                customColorRb.setCheckedNoEvent(false);
                layoutCustomColor.setVisibility(View.GONE);
            }
        }

        @Override
        public void firstColor(int r, int g, int b) {
            // A reported color of (0,0,0) hides the slot's frame and radio button; any other value
            // shows them and paints the circle, for example (255,0,0) makes the first circle red.
            if (r == 0 && g == 0 && b == 0) {
                layoutFirst.setVisibility(View.GONE);
                rbFirst.setVisibility(View.GONE);
            } else {
                layoutFirst.setVisibility(View.VISIBLE);
                rbFirst.setVisibility(View.VISIBLE);
                viewFirst.setColor(r, g, b);
            }
        }

        @Override
        public void secondColor(int r, int g, int b) {
            if (r == 0 && g == 0 && b == 0) {
                layoutSecond.setVisibility(View.GONE);
                rbSecond.setVisibility(View.GONE);
            } else {
                layoutSecond.setVisibility(View.VISIBLE);
                rbSecond.setVisibility(View.VISIBLE);
                viewSecond.setColor(r, g, b);
            }
        }

        @Override
        public void thirdColor(int r, int g, int b) {
            if (r == 0 && g == 0 && b == 0) {
                layoutThird.setVisibility(View.GONE);
                rbThird.setVisibility(View.GONE);
            } else {
                layoutThird.setVisibility(View.VISIBLE);
                rbThird.setVisibility(View.VISIBLE);
                viewThird.setColor(r, g, b);
            }
        }

        @Override
        public void fourthColor(int r, int g, int b) {
            if (r == 0 && g == 0 && b == 0) {
                layoutFourth.setVisibility(View.GONE);
                rbFourth.setVisibility(View.GONE);
            } else {
                layoutFourth.setVisibility(View.VISIBLE);
                rbFourth.setVisibility(View.VISIBLE);
                viewFourth.setColor(r, g, b);
            }
        }

        @Override
        public void lightMode(int tailLightStatus) {
            switch (tailLightStatus) {
                case 0:
                    noneTv.setSelected(true);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;
                case 1:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(true);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;
                case 2:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(true);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;
                case 3:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(true);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;
                case 4:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(true);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;
                case 5:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(true);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;
                case 6:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(true);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;
                case 7:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(true);
                    combineTv.setSelected(false);
                    break;
                case 8:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(true);
                    break;
            }
        }

        @Override
        public void errorMsg(String s) {
            // Any error text parsed from the device is shown in an alarm dialog without further
            // checks.
            DialogUtil.showAlarmDialog(self, s);
        }

        @Override
        public void workMode(int i) {

        }

        @Override
        public void loadValue(int i) {

        }

        @Override
        public void load(int i, int i1) {

        }

        @Override
        public void isBatteryCharging(Boolean aBoolean) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean aBoolean) {

        }

        @Override
        public void calibration(Boolean aBoolean) {

        }

        @Override
        public void sensitivity(int i, int i1) {

        }

        @Override
        public void deviceInfo(int i, int i1, int i2, String s, String s1, String s2) {

        }

        @Override
        public void deviceInfo_v2(String s, String s1, String s2, String s3, String s4, String s5) {

        }
    };

    /**
     * Builds a cancelable two-button dialog from dialog_normal; cancel or a tap outside only
     * closes it and the activity stays as it was.
     */
    public void showDisconnectDialog() {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        final TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        final TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        final TextView confirmTv = (TextView) view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the rescan flow before dismissing, so the dialog is closed as part of the
                // same tap.
                goScanning();
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void goScanning() {
        // Clears the saved device address first, so lostRunnable and later startups have no stored
        // device to reconnect to, then calls the application object's Exit and opens HomeActivity.
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
    }
}
