/*
 * Hosts the scooter settings screen. Once location permission is held and Bluetooth is on, it
 * binds BluetoothLeService, listens for GATT broadcasts while resumed, and feeds received bytes to
 * qkprotocol. The protocol reports back through qkScooterCallback, where the first scooterModel
 * report picks which settings fragment fills the container, and errorMsg shows an alarm dialog. A
 * disconnect broadcast closes the service's connection and schedules a reconnect to the saved
 * address 500 ms later, while a DEVICE_DISCONNECTED broadcast offers to clear that address and go
 * to HomeActivity. onDestroy unbinds and stops the service.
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
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.constant.BleCst;
import com.symera.balance.fragment.SettingPaiFragment;
import com.symera.balance.fragment.SettingSmartFragment;
import com.symera.balance.fragment.SettingWithrodFragment;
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

public class SettingActivity extends AppCompatActivity {

    private static final String TAG = "SettingActivity";
    /**
     * Used both for the location-permission request and for the enable-Bluetooth activity; the
     * answers arrive in different callbacks (onRequestPermissionsResult and onActivityResult), so
     * sharing the value causes no clash.
     */
    private static final int REQUEST_ENABLE_BT = 12;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * The indices do not follow the scooter types: scooterModel shows index 1 for type 1, index 2
     * for type 2 and index 0 for type 3. The instances are created with the activity and reused.
     */
    private final Fragment[] TAB_FRAGMENT = {
            new SettingPaiFragment(),
            new SettingSmartFragment(),
            new SettingWithrodFragment(),
    };
    private BluetoothLeService mBluetoothLeService;
    /**
     * Written only by the GATT receiver, as STATE_CONNECTED or STATE_DISCONNECTED; lostRunnable
     * reads it to decide whether a reconnect is still needed.
     */
    private int mConnectionState;

    private Qkprotocol qkprotocol;
    /**
     * -1 means no model has been reported yet. Once scooterModel sets it, it is never reset, so
     * the page is chosen at most once per activity instance.
     */
    private int mScooterModel=-1;
    /**
     * Overwritten with scooterCode on every scooterModel report.
     */
    private String mScooterModelName="";

    /**
     * Created together with the activity on the main thread, so lostRunnable runs there.
     */
    private Handler mHandler = new Handler();
    private Activity self = SettingActivity.this;

    /**
     * BIND_AUTO_CREATE starts the service if needed. mBluetoothLeService stays null until
     * onServiceConnected runs, which is why callers check it before binding again.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Acts only once a connection has delivered the service: it unbinds first, then asks the
     * service to stop itself.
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
            // A failed initialize closes the screen, because every later Bluetooth step goes
            // through this service.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // The reference is cleared after disconnecting, so the other methods treat the service
            // as absent and initBluetoothAdapter or onActivityResult may bind again.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so GATT events that arrive while this
     * screen is in the background are not handled here.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                // initialize is repeated on each connect, and a failure is only logged.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // The old connection is closed before the toast, and the reconnect is delayed
                    // 500 ms through lostRunnable.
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
                    // TX notifications are switched on after every service discovery, following
                    // the same initialize check.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] recData = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                // The raw packet is logged as a hex string before it is parsed.
                Log.e(TAG, HexUtil.bytesToHexString(recData));
                parseRecDate(recData);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {
                showDisconnectDialog();
            }
        }
    };

    // Reconnects to the last saved device after a connection loss
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again when the delay ends: if a GATT_CONNECTED broadcast arrived during the
            // 500 ms, the state is no longer disconnected and nothing happens. The same applies if
            // the service was lost in the meantime.
            if (mConnectionState == BleCst.STATE_DISCONNECTED && mBluetoothLeService != null) {
                mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
            }
        }
    };

    /**
     * The packet goes to qkprotocol, which was handed qkScooterCallback in onCreate and onResume;
     * results come back through that callback's methods, not as a return value.
     */
    public void parseRecDate(byte[] recData) {
        qkprotocol.parseScooterRespond(recData);
    }

    /**
     * Only errorMsg and scooterModel do anything; every other report from the protocol is ignored
     * on this screen.
     */
    private QkScooterCallback qkScooterCallback=new QkScooterCallback(){

        @Override
        public void isLightEffectStart(Boolean isSwitch) {

        }

        @Override
        public void sensitivity(int state, int Sensitivity) {
        }

        @Override
        public void calibration(Boolean rotationXLeft) {
        }

        @Override
        public void scooterElectricity(int Charging) {

        }

        @Override
        public void load(int DrivingLoad, int DrivingLoad2) {

        }

        @Override
        public void scooterRateLimiting(int SpeedLimit) {

        }

        @Override
        public void scooterMileage(double Mileage, double oneMileage, int oneTime) {

        }

        @Override
        public void firstColor(int rgb4, int rgb5, int rgb6) {

        }

        @Override
        public void deviceInfo(int electric, int mPcbVersion, int mDisplayVersion, String orderNum, String mSerialNo, String mProductType) {

        }

        @Override
        public void scooterRate(double ScooterRate) {

        }

        @Override
        public void workMode(int workMode) {
        }

        @Override
        public void loadValue(int lead1) {

        }

        @Override
        public void secondColor(int rgb1, int rgb2, int rgb3) {

        }

        @Override
        public void isSlidingStart(Boolean isSwitch) {

        }

        @Override
        public void errorMsg(String msg) {
            // Each error message opens its own alarm dialog on this activity.
            DialogUtil.showAlarmDialog(self,msg);
        }

        @Override
        public void thirdColor(int rgb7, int rgb8, int rgb9) {

        }

        @Override
        public void lightMode(int lightMode) {

        }

        @Override
        public void scooterModel(int scooterType, String scooterCode, String control) {

            // The settings page is chosen once, from the first reported model
            if (mScooterModel==-1) {
                mScooterModel = scooterType;
                // Type 1 shows SettingSmartFragment, type 2 SettingWithrodFragment and type 3
                // SettingPaiFragment. For example, a first report of 2 replaces the container with
                // TAB_FRAGMENT[2]. Any other type is still stored, so no fragment is shown and
                // later reports cannot pick one.
                switch (mScooterModel) {
                    case 1:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, TAB_FRAGMENT[1]).commit();
                        break;
                    case 2:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, TAB_FRAGMENT[2]).commit();
                        break;
                    case 3:
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, TAB_FRAGMENT[0]).commit();
                        break;
                }
            }

            // Unlike the page choice, the model name follows every report.
            mScooterModelName=scooterCode;
        }

        @Override
        public void deviceInfo_v2(String deviceModel, String pcbVersion, String displayVersion, String productionSN, String scooterModel, String orderCode) {

        }


        @Override
        public void customColorEnabled(boolean isEnabled) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isSwitch) {

        }

        @Override
        public void fourthColor(int rgb10, int rgb11, int rgb12) {

        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Added to the application's activity list here and removed again in onDestroy.
        SystemApplication.getInstance().AddActivity(self);
        // Keeps the display awake while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // ROM types 1 to 3 call setLightStatusBar with true and type 4 with false. Any other value
        // leaves the status bar as setTranslucentStatus set it.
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

        // The protocol must exist before onResume registers the receiver, because
        // ACTION_DATA_AVAILABLE parses through it.
        qkprotocol= Qkprotocol.getInstance(self,qkScooterCallback);
        // Starts the chain permission, then Bluetooth check, then service binding.
        checkPermissions();
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hands qkScooterCallback back to the protocol on every resume, so protocol results are
        // routed to this screen's callback again.
        qkprotocol.setmCallback(qkScooterCallback);
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());

    }


    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (grantResults.length > 0) {

                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            //代表申请的权限申请成功
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Permissions already granted go straight to onPermissionGranted. Only the missing ones are
     * requested, and that answer arrives in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        String permission[] = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION};

        List<String> mPermissionList = new ArrayList<>();
        for (String aPermission : permission) {
            if (ContextCompat.checkSelfPermission(this, aPermission) == PackageManager.PERMISSION_GRANTED) {
                //如果拥有权限，直接回调 onPermissionGranted 方法
                onPermissionGranted(aPermission);
            } else {
                //权限未授权将该权限添加到集合中
                mPermissionList.add(aPermission);
            }
        }

        //开始申请集合中的权限
        if (!mPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), REQUEST_ENABLE_BT);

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
        }
    }

    /**
     * Without BLE support, the screen shows a toast and closes. If the adapter is missing or
     * switched off, the user is asked to enable it and onActivityResult continues from there.
     * Otherwise the service is bound, unless it already is.
     */
    private void initBluetoothAdapter() {
        if (!getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    /**
     * Built from dialog_normal. Confirm clears the saved device and restarts from HomeActivity,
     * while cancel or a touch outside only closes the dialog.
     */
    public void showDisconnectDialog() {
        final View dialog_view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) dialog_view.findViewById(R.id.contentTv);
        final TextView cancelTv = (TextView) dialog_view.findViewById(R.id.cancelTv);
        final TextView confirmTv = (TextView) dialog_view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(dialog_view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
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
     * The saved address is cleared first, so lostRunnable has no previous device to reconnect to.
     * SystemApplication's Exit is called before HomeActivity is started.
     */
    private void goScanning() {
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        Intent intent = new Intent();
        intent.setClass(self, HomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                    return;
                } else {
                    if (mBluetoothLeService == null) {
                        bindService();
                    }
                }
                break;
        }
    }



    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Besides unbinding, which also stops the service, pending OkHttp requests tagged with
        // this activity are cancelled.
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
