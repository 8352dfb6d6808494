/*
 * Shows the scooter's sensor settings and sends changes to it over Bluetooth LE. Three switches
 * show or hide slider panels for pitch sensitivity, steering sensitivity and minimum/maximum load,
 * and each slider change is turned by qkprotocol into a command written through the bound
 * BluetoothLeService. Startup runs onCreate, then checkPermissions, then initBluetoothAdapter,
 * then bindService; onActivityResult picks the chain up again when the user had to turn Bluetooth
 * on. GATT broadcasts, received only between onResume and onPause, set the connection state,
 * schedule reconnects and pass incoming bytes to qkprotocol, whose callback updates the sliders,
 * the load reading and calibration progress. mBluetoothLeService and mConnectionState are shared
 * by the receiver, the listeners and the delayed runnables.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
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

import java.util.ArrayList;
import java.util.List;

public class SensorSettingActivity extends AppCompatActivity {

    private static final String TAG = SensorSettingActivity.class.getSimpleName();
    /**
     * Serves as the request code both for the location permission request and for the
     * enable-Bluetooth activity, so onRequestPermissionsResult and onActivityResult each filter on
     * it.
     */
    private final static int REQUEST_ENABLE_BT = 12;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.vehicleSensorCalibrationTv)
    TextView vehicleSensorCalibrationTv;
    @BindView(R.id.loadSb)
    SwitchButton loadSb;
    @BindView(R.id.loadLy)
    LinearLayout loadLy;
    @BindView(R.id.pitchSensitivitySb)
    SwitchButton pitchSensitivitySb;
    @BindView(R.id.pitchSensitivityLy)
    LinearLayout pitchSensitivityLy;
    @BindView(R.id.steeringSensitivitySb)
    SwitchButton steeringSensitivitySb;
    @BindView(R.id.steeringSensitivityLy)
    LinearLayout steeringSensitivityLy;
    @BindView(R.id.minimumLoadRsb)
    RangeSeekBar minimumLoadRsb;
    @BindView(R.id.maximumLoadRsb)
    RangeSeekBar maximumLoadRsb;
    @BindView(R.id.loadSensorCalibrationTv)
    TextView loadSensorCalibrationTv;
    @BindView(R.id.loadPaiLy)
    LinearLayout loadPaiLy;
    @BindView(R.id.pitchSensitivityRsb)
    RangeSeekBar pitchSensitivityRsb;
    @BindView(R.id.steeringSensitivityRsb)
    RangeSeekBar steeringSensitivityRsb;
    @BindView(R.id.tvValueLoad)
    TextView mValueLoad;
    /**
     * Runs the delayed calibration timeout and the reconnect attempt; onDestroy removes pending
     * timeRunnable posts.
     */
    private Handler mHandler = new Handler();
    /**
     * Used inside anonymous listeners, where this would refer to the listener instead of the
     * activity.
     */
    private Activity self = this;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every command write
     * checks it, so a write made before binding completes is silently dropped.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Set by the GATT receiver; lostRunnable reads it 500 ms after a disconnect to decide whether
     * to reconnect.
     */
    private int mConnectionState;
    /**
     * Obtained in onCreate with qkScooterCallback as its callback; it builds the outgoing command
     * bytes and parses the incoming notification bytes.
     */
    private Qkprotocol qkprotocol;//协议解析类
    /**
     * Takes the service from its local binder; if initialize() reports failure the screen closes,
     * because no command could be sent.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the field after disconnecting makes later writes and lostRunnable skip the
            // service until it is bound again.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };
    /**
     * Branches on the action of broadcasts matched by BleCst.getIntentFilter(); it is registered
     * in onResume and unregistered in onPause, so events that arrive while the screen is paused
     * are not seen here.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                // initialize() runs again on connect; a failure is only logged, and the state
                // stays marked connected.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");
                // Closes the service's link and tells the user, then after 500 ms lets
                // lostRunnable try the saved address if no connect broadcast has changed the state
                // in between.
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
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
                    // Runs only after ACTION_GATT_SERVICES_DISCOVERED, so the service's
                    // notification setup happens once GATT services exist.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                // Raw reply bytes are logged in hex and handed to qkprotocol, which is the only
                // path by which device data reaches this screen.
                byte[] bytes = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                Log.e(TAG, HexUtil.bytesToHexString(bytes));
                parseRecDate(bytes);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {
                // A separate action from ACTION_GATT_DISCONNECTED: it asks the user whether to
                // rescan instead of reconnecting automatically.
                showDisconnectDialog();
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if needed; the field is filled later, in
     * onServiceConnected, not here.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Guarded by the field, so nothing happens if the service never connected; after unbinding,
     * stopSelf is also called on the service.
     */
    private void unBindService() {
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    /**
     * Entry point for every notification payload; decoding is left entirely to qkprotocol.
     */
    public void parseRecDate(byte[] bytes) {
        qkprotocol.parseScooterRespond(bytes);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_setting);
        // Views must be bound before initView touches the switches and sliders.
        ButterKnife.bind(this);
        // Adds this screen to the application-wide activity list; onDestroy removes it, and
        // goScanning's Exit() acts on that list.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持亮屏状态
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // 根据系统类型设置状态栏字体颜色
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
        // The listeners set in initView use qkprotocol only when they fire, after it has been
        // assigned on the next line; checkPermissions comes last because it may start binding the
        // service.
        initView();
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        checkPermissions();
    }

    /**
     * Restores each switch from preferences (false when absent) with setCheckedNoEvent, so
     * restoring neither fires the listeners nor resends commands, and shows or hides the matching
     * panel. Listeners are attached after that, so only user toggles reach them.
     */
    private void initView() {
        Boolean pitchSensitivityDefault = PrefUtil.getBoolean(self, "pitchSensitivityDefault", false);
        Boolean steeringSensitivityDefault = PrefUtil.getBoolean(self, "steeringSensitivityDefault", false);
        Boolean loadDefault = PrefUtil.getBoolean(self, "loadDefault", false);
        if (pitchSensitivityDefault) {
            pitchSensitivitySb.setCheckedNoEvent(true);
            pitchSensitivityLy.setVisibility(View.VISIBLE);
        } else {
            pitchSensitivitySb.setCheckedNoEvent(false);
            pitchSensitivityLy.setVisibility(View.GONE);
        }
        if (steeringSensitivityDefault) {
            steeringSensitivitySb.setCheckedNoEvent(true);
            steeringSensitivityLy.setVisibility(View.VISIBLE);
        } else {
            steeringSensitivitySb.setCheckedNoEvent(false);
            steeringSensitivityLy.setVisibility(View.GONE);
        }
        if (loadDefault) {
            loadSb.setCheckedNoEvent(true);
            loadLy.setVisibility(View.VISIBLE);
        } else {
            loadSb.setCheckedNoEvent(false);
            loadLy.setVisibility(View.GONE);
        }

        // Turning a switch on only saves the flag and shows the panel; turning it off saves the
        // flag, hides the panel and sends the fixed value 187 through the same setting command the
        // slider uses.
        pitchSensitivitySb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefUtil.putBoolean(self, "pitchSensitivityDefault", true);
                    pitchSensitivityLy.setVisibility(View.VISIBLE);
                } else {
                    PrefUtil.putBoolean(self, "pitchSensitivityDefault", false);
                    pitchSensitivityLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.pitchSensitivitySetting(187));
                    }
                }
            }
        });
        steeringSensitivitySb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefUtil.putBoolean(self, "steeringSensitivityDefault", true);
                    steeringSensitivityLy.setVisibility(View.VISIBLE);
                } else {
                    PrefUtil.putBoolean(self, "steeringSensitivityDefault", false);
                    steeringSensitivityLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.steeringSensitivitySetting(187));
                    }
                }
            }
        });
        // Switching load off sends 187 as both the minimum and the maximum load, in two separate
        // writes, each behind its own null check.
        loadSb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefUtil.putBoolean(self, "loadDefault", true);
                    loadLy.setVisibility(View.VISIBLE);
                } else {
                    PrefUtil.putBoolean(self, "loadDefault", false);
                    loadLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.minLoadSetting(187));
                    }
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxLoadSetting(187));
                    }
                }
            }
        });
        // Every onRangChange call sends one command with the new integer value; nothing is written
        // while the service is unbound.
        pitchSensitivityRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int intLeft) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.pitchSensitivitySetting(intLeft));
                }
            }
        });
        steeringSensitivityRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int intLeft) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.steeringSensitivitySetting(intLeft));
                }
            }
        });
        minimumLoadRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int intLeft) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.minLoadSetting(intLeft));
                }
            }
        });
        maximumLoadRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int intLeft) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxLoadSetting(intLeft));
                }
            }
        });

    }
    //断开连接
    public void showDisconnectDialog() {
        // Confirm forgets the current device and restarts from HomeActivity through goScanning;
        // cancel, back or a tap outside just closes the dialog.
        View dialogView = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = dialogView.findViewById(R.id.contentTv);
        TextView cancelTv = dialogView.findViewById(R.id.cancelTv);
        TextView confirmTv = dialogView.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        //加载dialog
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goScanning();
                builder.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Emptying CHIC_ADDRESS forgets the current scooter; the registered activities are exited
     * before HomeActivity is started fresh.
     */
    private void goScanning() {
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
    }

    /**
     * Confirm sends vehicleCalibration(0x01), shows the loading dialog and schedules timeRunnable
     * for 10 seconds. A calibration(true) callback dismisses the dialog and cancels that timeout
     * first; otherwise the timeout reports failure.
     */
    public void showVehicleCalibrationDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = dialogView.findViewById(R.id.contentTv);
        TextView cancelTv = dialogView.findViewById(R.id.cancelTv);
        TextView confirmTv = dialogView.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_calibration_vehicle_sensor));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        //加载dialog
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.vehicleCalibration(0x01));
                }
                DialogUtil.showLoadingDialog(self, getResources().getString(R.string.calibrating));
                mHandler.postDelayed(timeRunnable, 10000);
                builder.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * From Lollipop on, clears the translucent flag and lays content under a white status bar
     * drawn by the system; on KitKat only the translucent flag is set.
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

    /**
     * Each granted permission goes to onPermissionGranted and denials are ignored, so with
     * location denied initBluetoothAdapter is never reached from here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    /**
     * Permissions already granted are handled at once, and only the missing ones are requested,
     * with the results arriving in onRequestPermissionsResult. When location is already granted,
     * initBluetoothAdapter runs directly from onCreate.
     */
    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> toApplyList = new ArrayList<>();
        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, perm)) {
                toApplyList.add(perm);
            } else {
                onPermissionGranted(perm);
            }
        }
        // The array is sized to the list so toArray fills it in place; the request is skipped when
        // nothing is missing.
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, toApplyList.toArray(tmpList), REQUEST_ENABLE_BT);
        }

    }

    /**
     * Only fine location is mapped; any other permission string does nothing.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
        }
    }

    /**
     * Stops at the first unmet requirement. With no BLE feature the screen closes; with a missing
     * or disabled adapter the enable request starts and binding waits for onActivityResult. Only
     * with Bluetooth on is the service bound.
     */
    private void initBluetoothAdapter() {
        // Use this check to determine whether BLE is supported on the device.  Then you can
        // selectively disable BLE-related features.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Asks the user to enable Bluetooth if it is unavailable or turned off.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        //绑定服务
        if (mBluetoothLeService == null) {
            bindService();
        }

    }

    /**
     * Cancelling the enable prompt only shows a toast and leaves the screen open without a
     * service; any other result code binds the service.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                return;
            }
            //绑定服务
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    /**
     * Sets qkScooterCallback on qkprotocol each time the screen returns, so parsed replies reach
     * this screen's handlers, and starts receiving GATT broadcasts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        qkprotocol.setmCallback(qkScooterCallback);
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
        Log.e(TAG, "====onPause====");
    }

    /**
     * Removes any pending calibration timeout so it cannot show a toast after the screen is gone,
     * unbinds the service and cancels HTTP requests tagged with this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        mHandler.removeCallbacks(timeRunnable);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * Back closes the screen, the load calibration text opens the weight input dialog, and the
     * vehicle calibration text opens CalibrationActivity.
     */
    @OnClick({R.id.backImg, R.id.loadSensorCalibrationTv, R.id.vehicleSensorCalibrationTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.loadSensorCalibrationTv:
                showLoadDialog();
                break;
            case R.id.vehicleSensorCalibrationTv:
                startActivity(new Intent(self, CalibrationActivity.class));
                break;
        }
    }

    /**
     * Collects a calibration weight and sends it with loadCalibration; the timeout here is 2
     * seconds, compared with 10 seconds for vehicle calibration.
     */
    public void showLoadDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_load, null);
        EditText inputEt = dialogView.findViewById(R.id.inputEt);
        TextView contentTv = dialogView.findViewById(R.id.contentTv);
        TextView cancelTv = dialogView.findViewById(R.id.cancelTv);
        TextView confirmTv = dialogView.findViewById(R.id.confirmTv);
        TextView noticeTv = dialogView.findViewById(R.id.noticeTv);
        contentTv.setText(getResources().getString(R.string.load_sensor_calibration));
        confirmTv.setText(getResources().getString(R.string.go_calibration));
        cancelTv.setText(getResources().getString(R.string.no_thanks));
        noticeTv.setText(getResources().getString(R.string.load_calibration_notice));
        //加载dialog
        final Dialog builder = new Dialog(this, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(dialogView);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty and non-numeric input each show a toast and return early, so the dialog
                // stays open for correction.
                if ("".equals(inputEt.getText().toString().trim())) {
                    ToastView.ShowText(self, getResources().getString(R.string.please_input_load_calibration_value));
                    return;
                }
                int i;
                try {
                    i = Integer.parseInt(inputEt.getText().toString().trim());
                } catch (NumberFormatException e) {
                    ToastView.ShowText(self, getResources().getString(R.string.calibration_value_range));
                    return;
                }
                // The accepted range is 0x14 to 0x78 inclusive, that is 20 to 120: for example 19
                // and 121 are rejected with the range message, while 20 and 120 are sent.
                if (i > 0x78 || i < 0x14) {
                    ToastView.ShowText(self, getResources().getString(R.string.calibration_value_range));
                    return;
                }
                Log.e(TAG, "开始校准：*******************");
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.loadCalibration(i));
                }
                DialogUtil.showLoadingDialog(self, getResources().getString(R.string.calibrating));
                // timeRunnable reports failure unless calibration(true) removes it first.
                mHandler.postDelayed(timeRunnable, 2000);
                builder.dismiss();

            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
                // After the dialog closes, both load panels are redrawn 100 ms later.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadLy.invalidate();
                        loadPaiLy.invalidate();
                    }
                }, 100);
            }
        });
        builder.show();
    }

    /**
     * Shared by both calibration paths; when it fires, no success callback arrived in time. A
     * second calibration posts another copy, and removeCallbacks on success removes every pending
     * copy.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            DialogUtil.dismissLoadingDialog();
            ToastView.ShowText(self, getResources().getString(R.string.calibration_failure));
        }
    };
    /**
     * Reconnects to the saved address only if the state is still disconnected 500 ms after the
     * disconnect broadcast; a connect broadcast in between skips the attempt by changing the
     * state.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BleCst.STATE_DISCONNECTED) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
                }
            }
        }
    };
    /**
     * Only errorMsg, scooterModel, sensitivity, calibration, load and loadValue act on this
     * screen; the other callbacks are empty.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void deviceInfo(int mcu1_ver, int mcu2_ver, int bms_ver, String ble_name, String ble_mac, String ble_ver) {

        }

        @Override
        public void deviceInfo_v2(String mcu1_ver, String mcu2_ver, String bms_ver, String ble_name, String ble_mac, String ble_ver) {

        }

        @Override
        public void scooterMileage(double totalMileage, double runningMileage, int error) {

        }

        @Override
        public void scooterElectricity(int electricity) {

        }

        @Override
        public void scooterRate(double rate) {

        }

        @Override
        public void workMode(int mode) {

        }

        @Override
        public void errorMsg(String error) {
            DialogUtil.showAlarmDialog(self, error);
        }

        // Model 3 shows the load calibration row and models 1 and 2 hide it; any other model
        // leaves the current visibility unchanged.
        @Override
        public void scooterModel(int model, String scooterModel, String powerType) {
            switch (model) {
                case 1:
                    loadPaiLy.setVisibility(View.GONE);
                    break;
                case 2:
                    loadPaiLy.setVisibility(View.GONE);
                    break;
                case 3:
                    loadPaiLy.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void scooterRateLimiting(int rateLimiting) {

        }

        // Values outside a slider's min..max are ignored rather than clamped, so an out-of-range
        // reading leaves the slider where it was.
        @Override
        public void sensitivity(int pitch, int steering) {
            if (pitch >= pitchSensitivityRsb.getMin() && pitch <= pitchSensitivityRsb.getMax()) {
                pitchSensitivityRsb.setValue(pitch);
            }
            if (steering >= steeringSensitivityRsb.getMin() && steering <= steeringSensitivityRsb.getMax()) {
                steeringSensitivityRsb.setValue(steering);
            }
        }

        // A false state does nothing here; failure is reported only when timeRunnable fires.
        @Override
        public void calibration(Boolean state) {
            if (state) {
                DialogUtil.dismissLoadingDialog();
                mHandler.removeCallbacks(timeRunnable);
                ToastView.ShowText(self, getResources().getString(R.string.calibration_success));
            }
        }

        @Override
        public void customColorEnabled(boolean enabled) {

        }

        // min and max are each checked against their own slider, so one can update while the other
        // is skipped.
        @Override
        public void load(int min, int max) {
            if (min >= minimumLoadRsb.getMin() && min <= minimumLoadRsb.getMax()) {
                minimumLoadRsb.setValue(min);
            }
            if (max >= maximumLoadRsb.getMin() && max <= maximumLoadRsb.getMax()) {
                maximumLoadRsb.setValue(max);
            }
        }

        @Override
        public void loadValue(int load) {
            // The integer is followed by kg, so 75 is shown as 75kg.
            mValueLoad.setText(load + "kg");
        }

        @Override
        public void lightMode(int mode) {

        }

        @Override
        public void firstColor(int The, int second, int third) {

        }

        @Override
        public void secondColor(int The, int second, int third) {

        }

        @Override
        public void thirdColor(int The, int second, int third) {

        }

        @Override
        public void fourthColor(int The, int second, int third) {

        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isStart) {

        }

        @Override
        public void isLightEffectStart(Boolean isStart) {

        }

        @Override
        public void isSlidingStart(Boolean isStart) {

        }

    };

}
