/*
 * Shows details of the connected self-balancing scooter. After onCreate, a location permission
 * check leads to Bluetooth being enabled and BluetoothLeService being bound, and while the screen
 * is resumed a broadcast receiver forwards GATT events to it. Raw bytes from ACTION_DATA_AVAILABLE
 * go to Qkprotocol, whose results come back through qkScooterCallback, where only scooterModel,
 * deviceInfo_v2 and errorMsg do any work. A GATT disconnect closes the service and schedules a
 * reconnect half a second later to the address saved in preferences, unless a connect broadcast
 * arrives first. A DEVICE_DISCONNECTED broadcast instead opens a dialog that can clear the saved
 * address and go to HomeActivity.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends AppCompatActivity {
    /**
     * The annotated view fields below are filled by ButterKnife.bind in onCreate and set back to
     * null by the binding's unbind.
     */
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.batteryTypeTv)
    TextView batteryTypeTv;
    @BindView(R.id.leftMotorTypeTv)
    TextView leftMotorTypeTv;
    @BindView(R.id.leftMotorTemperatureTv)
    TextView leftMotorTemperatureTv;
    @BindView(R.id.leftMotorLy)
    LinearLayout leftMotorLy;
    @BindView(R.id.rightMotorTypeTv)
    TextView rightMotorTypeTv;
    @BindView(R.id.rightMotorTemperatureTv)
    TextView rightMotorTemperatureTv;
    @BindView(R.id.rightMotorLy)
    LinearLayout rightMotorLy;
    @BindView(R.id.hardwareVersionTv)
    TextView hardwareVersionTv;
    @BindView(R.id.softwareVersionTv)
    TextView softwareVersionTv;
    @BindView(R.id.versionLy)
    LinearLayout versionLy;
    @BindView(R.id.scooterImg)
    ImageView scooterImg;
    @BindView(R.id.scooterImgLy)
    LinearLayout scooterImgLy;
    @BindView(R.id.tv_pi_series_tit)
    TextView tvPiTit;

    private static final String TAG = DeviceInfoActivity.class.getSimpleName();
    private BluetoothLeService mBluetoothLeService;
    private Qkprotocol qkprotocol;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper, and the
     * reconnect runnable runs there.
     */
    private Handler mHandler = new Handler();

    /**
     * Alias for this, used as the Context inside the anonymous receiver, listeners and callbacks.
     */
    private Activity self = this;
    /**
     * Connection state set by the GATT receiver: STATE_CONNECTED after a connect broadcast,
     * STATE_DISCONNECTED after a disconnect. The delayed reconnect reads it.
     */
    private int mConnectionState;

    /**
     * Request code for both the permission request and the enable-Bluetooth prompt; their results
     * arrive in different callbacks, so they do not mix.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        // Must follow setContentView, because binding looks the annotated ids up in the inflated
        // layout.
        ButterKnife.bind(this);

        // Added here and removed in onDestroy, so the application's activity list matches this
        // screen's lifetime.
        SystemApplication.getInstance().AddActivity(self);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // ROM types 1 to 3 call setLightStatusBar with true and type 4 with false; any other value
        // leaves the status bar unchanged.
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

        // The callback is set again in onResume; the protocol has to exist before parseRecDate can
        // be reached.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);

        // Starts the chain permission, then Bluetooth adapter, then service binding; if the
        // permission is already held, the whole chain runs here synchronously.
        checkPermissions();
    }

    /**
     * On API 21 and up, lays content out behind the status bar and paints the bar white; on API 19
     * and 20, it only makes the bar translucent.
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
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     *  权限回调方法
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for this screen's request code are handled; a denied permission is passed
        // over, so Bluetooth setup does not start.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    /**
     *  检查权限
     */
    private void checkPermissions() {
        // A permission that is already granted is acted on at once; the others are collected and
        // requested together in one system dialog.
        String[] mPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> mRequestPermissions = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                mRequestPermissions.add(permission);
            }
        }
        if (!mRequestPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, mRequestPermissions.toArray(new String[mRequestPermissions.size()]), REQUEST_ENABLE_BT);
        }

    }

    /**
     *  权限获取回调
     */
    private void onPermissionGranted(String permission) {
        // Any permission other than fine location falls through with no action.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // 已拥有权限，开启蓝牙
                initBluetoothAdapter();
                break;
        }

    }

    private void initBluetoothAdapter() {
        // Without BLE the screen shows a toast and closes, so nothing further in the chain runs.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // A missing or disabled adapter brings up the system enable prompt; its result returns to
        // onActivityResult, which binds the service.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // mBluetoothLeService is set only in onServiceConnected, so this guard skips binding
            // once a connection has arrived.
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    /**
     * 开启蓝牙
     *
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent Data) {
        super.onActivityResult(requestCode, resultCode, Data);
        // A cancelled prompt only shows a toast; any other result code is taken as Bluetooth being
        // on and leads to binding.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                if (mBluetoothLeService == null) {
                    bindService();// 开启服务
                }
            }
        }
    }

    /**
     * 设置回调并注册广播
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reattaching each time the screen comes to the front makes replies parsed by qkprotocol
        // land in this activity's callback.
        qkprotocol.setmCallback(qkScooterCallback);
        // Paired with unregisterReceiver in onPause, so GATT events are handled here only between
        // resume and pause.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    /**
     *  取消注册广播
     */
    @Override
    public void onPause() {
        super.onPause();
        // Must stay balanced with onResume, because unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     *  回调
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Both connect and services-discovered call initialize on the bound service again; a
            // false result is only logged.
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)){
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;

                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)){
                Log.e(TAG, "*********************断开连接");
                // The state is written before the delayed post so that lostRunnable can tell
                // whether a connect broadcast came in during the 500 ms.
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self,  getResources().getString(R.string.ble_disconnect_tip));
                mHandler.postDelayed(lostRunnable, 500);

            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)){
                Log.e(TAG, "*********************发现服务");

                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                if (mBluetoothLeService != null) {
                    // Turns on notifications for incoming data, so replies then arrive as
                    // ACTION_DATA_AVAILABLE.
                    mBluetoothLeService.enableTXNotification();
                }

            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)){
                byte[] data = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                // The bytes pass unchanged to the protocol parser, which answers through
                // qkScooterCallback.
                parseRecDate(data);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)){
                // Unlike a GATT disconnect, this path schedules no reconnect and leaves the choice
                // to the user in the dialog.
                showDisconnectDialog();
            }
        }
    };

    /**
     *  通讯服务
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder cast works because the service runs in this process; a failed initialize
            // closes the screen.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnects before clearing the reference; once it is null, the guards in
            // initBluetoothAdapter and onActivityResult allow binding again.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };
    /**
     *  绑定服务
     */
    private void bindService(){
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        // BIND_AUTO_CREATE creates the service if needed; the service reference only becomes
        // available later, in onServiceConnected.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     *  解绑服务
     */
    private void unBindService(){
        // Skips everything when no connection ever arrived; otherwise it unbinds and also asks the
        // service to stop itself.
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }
    /**
     * 断开连接后
     * 半秒后重新连接
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            // Reconnects only if no connect broadcast came during the delay and the service is
            // still bound, using the address stored under CHIC_ADDRESS.
            if (mConnectionState == BleCst.STATE_DISCONNECTED) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
                }
            }
        }
    };

    /**
     *  解析数据
     * @param data
     */
    public void parseRecDate(byte[] data){
        // Synchronous hand-off: the parse results reach the callbacks below on the same thread,
        // which for a receiver registered without a handler is the main thread, so they can touch
        // views.
        qkprotocol.parseScooterRespond(data);
    }

    /**
     *  平板返回数据
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void lightMode(int window) {

        }

        @Override
        public void firstColor(int r, int g, int b) {

        }

        @Override
        public void secondColor(int r, int g, int b) {

        }

        @Override
        public void thirdColor(int r, int g, int b) {

        }

        @Override
        public void fourthColor(int r, int g, int b) {

        }

        @Override
        public void isBatteryCharging(Boolean window) {

        }

        @Override
        public void scooterElectricity(int window) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean flag) {

        }

        @Override
        public void deviceInfo(int window, int batteryCapacity, int lMax, String sc220numble,String sc220Hversion,String sc220Sversion) {

        }

        // Exact names are tested first, so "CHIC-PI MAX" is not caught by the "CHIC-PI" test. For
        // example, "CHIC-PI" sets the right motor text to "PI-6.5" and hides the picture, while
        // "CHIC-PI MAX" sets "PI-10". Any name containing "SMART" shows its picture, each
        // remaining listed name maps to one drawable, and an unmatched name hides the picture
        // area.
        @Override
        public void scooterModel(int window, String scooterName,String scooterNameId) {
            if (scooterName.equals("CHIC-PI")) {
                rightMotorTypeTv.setText("PI-6.5");
                scooterImgLy.setVisibility(View.GONE);
            } else if(scooterName.equals("CHIC-PI MAX")){
                rightMotorTypeTv.setText("PI-10");
                scooterImgLy.setVisibility(View.GONE);
            } else if (scooterName.contains("SMART")){
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_smart));
            } else if (scooterName.equals("精灵款")){
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy));
            } else if (scooterName.equals("精灵款PLUS")){
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy_plus));
            } else if (scooterName.equals("休闲款")){
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_xiuxiankuan));
            } else if (scooterName.equals("越野款")){
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhupt));
            } else if (scooterName.equals("越野警用款")){
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhujinyong));
            } else {
                scooterImgLy.setVisibility(View.GONE);
            }
        }

        @Override
        public void scooterRate(double window) {

        }

        @Override
        public void calibration(Boolean window) {

        }

        @Override
        public void scooterMileage(double window, double mileAllMile, int allMileage) {

        }

        @Override
        public void errorMsg(String window) {
            // The message from the parser is shown as is in an alarm dialog.
            DialogUtil.showAlarmDialog(self, window);
        }

        @Override
        public void deviceInfo_v2(String battery, String lmotorT, String rmotorT,String scLimit,String sc220Hversion,String sc220Sversion) {
            // "0.000".contains(x) is true when x is a piece of "0.000": a battery value of "0.000"
            // or "0" shows "4.0", while "10.4" shows "10.4 Ah". The left motor line falls back to
            // "36" the same way and otherwise adds " V".
            batteryTypeTv.setText ("0.000".contains(battery) ? "4.0" : battery + " Ah");
            leftMotorTypeTv.setText("0.000".contains(lmotorT) ? "36" : lmotorT + " V");
            leftMotorTemperatureTv.setText(rmotorT + " A");
            hardwareVersionTv.setText(sc220Hversion);
            softwareVersionTv.setText(sc220Sversion);
        }

        @Override
        public void scooterRateLimiting(int scooterLimitingRate) {

        }

        @Override
        public void workMode(int window) {

        }

        @Override
        public void isSlidingStart(Boolean window) {

        }

        @Override
        public void isLightEffectStart(Boolean window) {

        }

        @Override
        public void load(int value, int max) {

        }

        @Override
        public void loadValue(int loadValue) {

        }

        @Override
        public void sensitivity(int value, int max) {

        }

        @Override
        public void customColorEnabled(boolean flag) {

        }
    };

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal, unbinding and request cancelling all happen after super.onDestroy;
        // unBindService does nothing if the service never connected.
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        // Cancels the OkHttpUtils requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     *  断开连接弹窗
     */
    public void showDisconnectDialog(){
        // Inflated with no parent because the Dialog receives the view through setContentView.
        View viewDialog = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        final TextView contentTv = viewDialog.findViewById(R.id.contentTv);
        TextView cancelTv = viewDialog.findViewById(R.id.cancelTv);
        TextView confirmTv = viewDialog.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(viewDialog);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm starts the rescan path before dismissing; cancel only dismisses, and
                // back or a touch outside also closes the dialog.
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

    private void goScanning(){
        // Wipes the saved device address first, then calls Exit on the application and starts
        // HomeActivity.
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
    }
}
