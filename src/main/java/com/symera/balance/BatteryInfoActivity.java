/*
 * Shows the scooter battery's remaining capacity, total capacity, current and temperature, fed by
 * a bound BLE service. onCreate styles the window, obtains the Qkprotocol instance with this
 * screen's callback and checks the location permission; once that is granted and Bluetooth is on,
 * the service is bound. While the screen is resumed, a broadcast receiver tracks GATT events,
 * enables TX notification after service discovery and passes each received packet to Qkprotocol,
 * whose callback writes the text views. A GATT disconnect schedules a reconnect to the saved
 * address half a second later, and a device-disconnected broadcast offers a dialog that clears
 * that address and returns to the home screen.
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
import android.widget.ImageView;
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
import com.symera.balance.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class BatteryInfoActivity extends AppCompatActivity {

    private static final String TAG = BatteryInfoActivity.class.getSimpleName();
    /**
     * Created while the activity is constructed on the main thread, so lostRunnable is posted to
     * and runs on the main looper.
     */
    private Handler mHandler = new Handler();
    private Activity self = this;
    /**
     * Written only by the GATT receiver; lostRunnable reads it when its delay ends to decide
     * whether a reconnect is still needed.
     */
    private int mConnectionState;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected, which is why the
     * receiver, lostRunnable and the binding paths check it before use.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Used as the request code for both the permission request and the enable-Bluetooth intent;
     * the two answers come back through different callbacks, so they don't clash.
     */
    private static final int REQUEST_ENABLE_BT = 12;
    private Qkprotocol qkprotocol;

    /**
     * BIND_AUTO_CREATE starts the service if needed; mBluetoothLeService is only set later, when
     * onServiceConnected fires.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Does nothing if the service never reported a connection; otherwise it unbinds and also asks
     * the service to stop itself.
     */
    private void unBindService() {
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast depends on the service returning its LocalBinder; if initialize fails the
            // screen closes, since nothing here can talk to the scooter without it.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnects any link the service holds before dropping the reference, so the null
            // checks elsewhere then skip all service calls.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };
    /**
     * Decoded values don't come back from this call; Qkprotocol reports them through
     * qkScooterCallback, which updates the views.
     */
    public void parseRecDate(byte[] byteArrayExtra) {
        qkprotocol.parseScooterRespond(byteArrayExtra);
    }
    /**
     * Registered only between onResume and onPause, so GATT events that arrive while the screen is
     * paused are not seen here.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                // A failed re-initialize is only logged; the state has already been recorded as
                // connected.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // Releases the service's link before the reconnect attempt scheduled below.
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                // The 500 ms delay gives a connected event the chance to change mConnectionState
                // first; lostRunnable reconnects only if the state is still disconnected when it
                // runs.
                mHandler.postDelayed(lostRunnable, 500);
            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                if (mBluetoothLeService != null) {
                    // Turned on only after discovery, the point at which the device's
                    // characteristics become known.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                // The bytes are logged as hex and then handed to the protocol parser.
                byte[] byteArrayExtra = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                Log.e(TAG, HexUtil.bytesToHexString(byteArrayExtra));
                parseRecDate(byteArrayExtra);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {
                showDisconnectDialog();
            }
        }
    };
    /**
     * Reconnects to the device address kept in preferences, but only if no connected event arrived
     * during the delay and the service is still bound.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BleCst.STATE_DISCONNECTED && mBluetoothLeService != null) {
                mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
            }
        }
    };

    /**
     * These view fields are filled in by ButterKnife.bind in onCreate, so nothing may touch them
     * before that call.
     */
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.residualCapacityTv)
    TextView residualCapacityTv;
    @BindView(R.id.totalCapacityTv)
    TextView totalCapacityTv;
    @BindView(R.id.electricCurrentTv)
    TextView electricCurrentTv;
    @BindView(R.id.batteryTemperatureTv)
    TextView batteryTemperatureTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy.
        SystemApplication.getInstance().AddActivity(self);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Status bar styling is applied only from KitKat on, where translucent status bars exist.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Light or dark status bar text depending on the ROM type
        // Types 1 to 3 request dark status bar text and 4 requests light text. Any other value
        // leaves the bar unchanged.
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

        // Created here and used by onResume and parseRecDate, so both rely on onCreate having run
        // first; onResume passes qkScooterCallback to it again on every resume.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        // Bluetooth setup starts only through the permission path: at once if location is already
        // granted, or after the user answers the request.
        checkPermissions();
    }

    //沉浸式状态栏
    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // On Lollipop and later, setStatusBarColor takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and FLAG_TRANSLUCENT_STATUS cleared, hence
            // this order; the layout flags let content extend behind the white bar.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
        @NonNull String[] permissions,
        @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted permission is handled on its own; denied ones are passed over, leaving
        // Bluetooth uninitialized.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    /**
     * Permissions already held are handled at once, and the rest are requested together; the
     * answer comes back in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            } else {
                onPermissionGranted(permission);
            }
        }
        if (!needRequestPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
                REQUEST_ENABLE_BT);
        }
    }

    /**
     * Only the location permission leads anywhere; any other string falls through the switch with
     * no effect.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
        }
    }
    //初始化蓝牙适配器
    private void initBluetoothAdapter() {
        // 判断是否支持蓝牙Ble
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE hardware there is nothing this screen can show, so it closes.
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        // 初始化蓝牙适配器
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter can return null on devices without Bluetooth, which the next check treats the
        // same as a disabled adapter.
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // 判断是否开启蓝牙
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer arrives in onActivityResult, which binds the service unless the
            // prompt was cancelled.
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
        if (requestCode == REQUEST_ENABLE_BT) {
            // Cancelling the prompt leaves the service unbound and the screen open with only a
            // toast; any other result goes on to bind.
            if (resultCode == RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                return;
            }
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        qkprotocol.setmCallback(qkScooterCallback);
        // Must stay balanced with the unregister in onPause, because unregistering a receiver that
        // isn't registered throws IllegalArgumentException.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Unbinds and stops the BLE service, and cancels HTTP calls tagged with this activity.
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }


    /**
     * Only deviceInfo, errorMsg and scooterElectricity affect this screen; the other callbacks are
     * left empty.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void deviceInfo_v2(String hardwareVer, String softwareVer, String deviceName, String deviceCustomizedInfo, String deviceColor, String deviceNo) {

        }

        @Override
        public void deviceInfo(int battery, int mode, int temperature, String electricCurrent, String hardwareVer, String softwareVer) {
            // Temperature and current are shown as received, with units appended.
            batteryTemperatureTv.setText(temperature + " ℃");
            electricCurrentTv.setText(electricCurrent + " A");
        }

        @Override
        public void scooterModel(int model, String modelDesc, String customizedInfo) {

        }

        @Override
        public void errorMsg(String errorMsg) {
            DialogUtil.showAlarmDialog(self, errorMsg);
        }

        @Override
        public void scooterElectricity(int battery) {
            // Total capacity is a fixed 4.4 AH, and the remaining capacity is the battery
            // percentage scaled to it: a battery of 75 gives 75 / 100.0 * 4.4 = 3.3, shown as "3.3
            // AH". Dividing by 100.0 keeps the arithmetic in double, where battery / 100 would
            // truncate to 0 below 100.
            totalCapacityTv.setText("4.4 AH");
            double p=battery/100.0*4.4;
            // String.format uses the default locale, so the decimal separator may be a comma.
            residualCapacityTv.setText(String.format("%.1f",p)+" AH");
        }

        @Override
        public void isLightEffectStart(Boolean isStart) {
        }

        @Override
        public void scooterRate(double number) {
        }

        @Override
        public void workMode(int mode) {
        }

        @Override
        public void scooterRateLimiting(int number) {
        }

        @Override
        public void scooterMileage(double mileage_total, double mileage, int once) {

        }

        @Override
        public void sensitivity(int sensitivity, int rate) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isStart) {
        }
        @Override
        public void isSlidingStart(Boolean isStart) {
        }

        @Override
        public void lightMode(int mode) {
        }

        @Override
        public void customColorEnabled(boolean enabled) {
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
        public void calibration(Boolean enabled) {
        }

        @Override
        public void loadValue(int index) {
        }

        @Override
        public void load(int index,int temp) {

        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {
        }
    };

    /**
     * Confirm runs goScanning and then dismisses; cancel, back or a tap outside only dismisses,
     * leaving the connection as it is.
     */
    public void showDisconnectDialog() {
        // 加载自定义的那个View,同时获取其中的对象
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

            public void onClick(View v) {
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

    /**
     * 跳转到扫描界面，进行设备连接
     */
    private void goScanning() {
        // Clears the stored address that lostRunnable reconnects to, before calling Exit on the
        // application object and starting HomeActivity.
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        Intent intent = new Intent(self, HomeActivity.class);
        startActivity(intent);
    }
}
