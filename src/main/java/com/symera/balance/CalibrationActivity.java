/*
 * Runs the vehicle sensor calibration screen over Bluetooth LE and shows a picture of the
 * connected scooter model. On start it checks location permission, makes sure Bluetooth is on,
 * then binds BluetoothLeService. GATT broadcasts are received only between onResume and onPause;
 * incoming bytes go to Qkprotocol, which reports results back through qkScooterCallback.
 * Calibration is a small state machine shared by the confirm button, the workMode and calibration
 * callbacks, and two delayed runnables on mHandler, which together decide success or failure
 * within about ten seconds. A lost link triggers a delayed reconnect to the saved address.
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
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class CalibrationActivity extends AppCompatActivity {

    private static final String TAG = "CalibrationActivity";
    /**
     * Used as the request code for both the location permission request and the Bluetooth enable
     * intent, so onRequestPermissionsResult and onActivityResult each match on it.
     */
    private static final int REQUEST_ENABLE_BT = 12;
    // 0 idle, 1 command sent, 2 calibrating, 3 waiting for the final result
    private int mCalibrationState = 0;

    /**
     * Obtained in onCreate; turns received bytes into qkScooterCallback calls and builds the
     * outgoing calibration command.
     */
    private Qkprotocol qkprotocol;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.scooterImg)
    ImageView scooterImg;
    @BindView(R.id.scooterImgLy)
    LinearLayout scooterImgLy;
    @BindView(R.id.startBtn)
    Button startBtn;

    /**
     * Created on the UI thread, so lostRunnable, checkRunnable and timeRunnable all run there and
     * can touch views and mCalibrationState without extra locking.
     */
    private Handler mHandler = new Handler();
    private BluetoothLeService mBluetoothLeService;
    private Activity self = this;
    /**
     * Set only by the GATT receiver and read by lostRunnable to decide whether a reconnect is
     * still needed.
     */
    private int mConnectionState;

    /**
     * BIND_AUTO_CREATE starts the service if needed; mBluetoothLeService stays null until
     * onServiceConnected runs.
     */
    private void bindService() {
        Intent bindIntent = new Intent(self, BluetoothLeService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Does nothing if the service never connected, so onDestroy can call it unconditionally.
     */
    private void unBindService(){
        if (mBluetoothLeService == null) {
            return;
        }
        unbindService(mServiceConnection);
        mBluetoothLeService.stopSelf();
    }
    /**
     * BluetoothLeService
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // If the service cannot initialize Bluetooth, the screen closes because no calibration
        // command could be sent.
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        // Clearing the reference makes later button presses skip the write and lets
        // initBluetoothAdapter bind again.
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    /**
     * Handles the GATT events broadcast by the Bluetooth service.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each branch matches one action from BleCst; unmatched actions are ignored.
            final String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************" + "已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }

            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************" + "断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }

                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                // Waits 500 ms before reconnecting; lostRunnable checks the state again so a
                // connection restored in the meantime is left alone.
                mHandler.postDelayed(lostRunnable, 500);
            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "*********************" + "发现服务");
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                if (mBluetoothLeService != null) {
                    // Notifications are switched on only after services are discovered, since the
                    // characteristic does not exist before then; without this no
                    // ACTION_DATA_AVAILABLE broadcasts arrive.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] txValue = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                Log.e(TAG, HexUtil.bytesToHexString(txValue));
                // Parsing may call back into qkScooterCallback synchronously, for example workMode
                // during calibration.
                parseRecDate(txValue);

            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {
                // Offers to forget the device and return to the home screen.
                showDisconnectDialog();
            }
        }
    };

    /**
     * Reconnects using the address stored under BleCst.CHIC_ADDRESS, with an empty string as
     * default when none is saved.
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

    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterModel(int model1, String model2, String model3) {
            // The two CHIC-PI names leave the image area as it was; a name containing SMART or
            // exactly matching one of the listed names shows its drawable; any other name hides
            // the area.
            if (model2.equals("CHIC-PI") || model2.equals("CHIC-PI MAX")) {


            } else {
                if (model2.contains("SMART")) {
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_smart));

                } else if (model2.equals("精灵款")) {
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy));

                } else if (model2.equals("精灵款PLUS")) {
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy_plus));

                } else if (model2.equals("休闲款")) {
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_xiuxiankuan));

                } else if (model2.equals("越野款")) {
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhupt));

                } else if (model2.equals("越野警用款")) {
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhujinyong));

                } else {
                    scooterImgLy.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void scooterRate(double v) {

        }

        @Override
        public void scooterMileage(double v, double v1, int i) {

        }

        @Override
        public void lightMode(int i) {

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
        public void customColorEnabled(boolean b) {

        }

        @Override
        public void isLightEffectStart(Boolean aBoolean) {

        }

        // Trace: confirm at 0 s sets state 1; a mode 5 report moves it to 2; at 2 s checkRunnable
        // sees 2 and schedules timeRunnable for 10 s. A mode 1 report before then succeeds and
        // cancels both runnables; otherwise timeRunnable sets state 3 and the next report decides,
        // mode 1 meaning success and anything else failure. Reports in state 0 are ignored.
        @Override
        public void workMode(int i) {
            if (mCalibrationState == 1) {
                if (i == 5) {
                    Log.e(TAG, "校准中：********************");
                    mCalibrationState = 2;
                }
            } else if (mCalibrationState == 2) {
                if (i == 1) {
                    mCalibrationState = 0;
                    DialogUtil.dismissLoadingDialog();
                    mHandler.removeCallbacks(timeRunnable);
                    mHandler.removeCallbacks(checkRunnable);
                    ToastView.ShowText(self, getResources().getString(R.string.calibration_success));
                    Log.e(TAG, "校准成功：********************");
                }

            } else if (mCalibrationState == 3) {
                //10s后校准结果
                if (i == 1) {
                    mCalibrationState = 0;
                    DialogUtil.dismissLoadingDialog();
                    ToastView.ShowText(self, getResources().getString(R.string.calibration_success));
                    Log.e(TAG, "10s校准成功：********************");
                } else {
                    mCalibrationState = 0;
                    DialogUtil.dismissLoadingDialog();
                    ToastView.ShowText(self, getResources().getString(R.string.calibration_failure));
                    Log.e(TAG, "10s校准失败：********************");
                }
            }
        }

        @Override
        public void isSpeedLimitingStart(Boolean aBoolean) {

        }

        @Override
        public void load(int i, int i1) {

        }

        @Override
        public void scooterElectricity(int i) {

        }

        @Override
        public void scooterRateLimiting(int i) {

        }

        @Override
        public void calibration(Boolean aBoolean) {
            //校准中断，停止计时
            if (!aBoolean) {
                DialogUtil.dismissLoadingDialog();
                mHandler.removeCallbacks(timeRunnable);
                ToastView.ShowText(self, getResources().getString(R.string.calibration_failure));
                // Back to idle, so further workMode reports no longer affect the result.
                mCalibrationState = 0;
            }
        }

        @Override
        public void isSlidingStart(Boolean aBoolean) {

        }

        @Override
        public void errorMsg(String s) {
            // Shows every protocol error message in an alarm dialog, whether or not calibration is
            // running.
            DialogUtil.showAlarmDialog(self, s);
        }

        @Override
        public void isBatteryCharging(Boolean aBoolean) {

        }

        @Override
        public void loadValue(int i) {

        }

        @Override
        public void deviceInfo(int i, int i1, int i2, String s, String s1, String s2) {

        }

        @Override
        public void deviceInfo_v2(String s, String s1, String s2, String s3, String s4, String s5) {

        }

        @Override
        public void sensitivity(int i, int i1) {

        }
    };

    /**
     * Entry point for bytes from ACTION_DATA_AVAILABLE.
     */
    public void parseRecDate(byte[] datas) {
        qkprotocol.parseScooterRespond(datas);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        ButterKnife.bind(this);

        SystemApplication.getInstance().AddActivity(self);
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // ROM types 1 to 3 pass true and type 4 passes false; any other value leaves the status
        // bar icons unchanged.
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

        // Must run before onResume, which calls setmCallback on this object.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);

        // Bluetooth setup continues from here only once location permission is granted, either
        // immediately or in onRequestPermissionsResult.
        checkPermissions();
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the translucent flag is cleared and the status bar is drawn white
        // behind a full-screen layout; KitKat only supports the translucent flag.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each granted permission is handed to onPermissionGranted; denied ones are dropped
        // without feedback.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }

    }

    /**
     * Already granted permissions go straight to onPermissionGranted; only the missing ones are
     * requested, and no request is made when the list is empty.
     */
    private void checkPermissions() {
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(permission);
            } else {
                onPermissionGranted(permission);
            }
        }
        if (!needRequestPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]),
                    REQUEST_ENABLE_BT);
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION: {
                initBluetoothAdapter();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Without Bluetooth LE support a toast is shown and finish is requested.
     */
    private void initBluetoothAdapter() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // A missing or disabled adapter asks the user to enable Bluetooth; binding then continues
        // in onActivityResult.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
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
        // Any result other than cancel is treated as Bluetooth now being on.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                return;
            }
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    /**
     * Confirming sends the calibration command and starts the timed checks; cancelling leaves the
     * state at idle.
     */
    public void showVehicleCalibrationDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.confirm_to_calibration_vehicle_sensor));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));

        contentTv.setGravity(Gravity.CENTER);
        //对话框
        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "开始校准：********************");
                // With no bound service no command is sent, but the state still becomes 1, so
                // checkRunnable reports failure after two seconds unless a mode 5 report arrives.
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.vehicleCalibration(1));
                }
                DialogUtil.showLoadingDialog(self, getResources().getString(R.string.calibrating));
                mCalibrationState = 1;
                // Gives the scooter two seconds to report mode 5 before checkRunnable judges the
                // start.
                mHandler.postDelayed(checkRunnable, 2000);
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reattaches this screen's callback each time it resumes so parsed responses reach it
        // again.
        qkprotocol.setmCallback(qkScooterCallback);
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with registration in onResume; broadcasts arriving while paused are not handled
        // here.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Stops a pending switch to state 3 before the service is unbound.
        mHandler.removeCallbacks(timeRunnable);

        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * Runs two seconds after the command; if calibration has started it schedules timeRunnable
     * eight seconds later, giving ten seconds in all, otherwise it reports failure and resets to
     * idle.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCalibrationState == 2) {
                mHandler.postDelayed(timeRunnable, 8 * 1000);
            } else {
                mCalibrationState = 0;
                ToastView.ShowText(self, getResources().getString(R.string.calibration_failure));
                DialogUtil.dismissLoadingDialog();
            }
        }
    };

    /**
     * Moves to state 3 so the next workMode report gives the final result.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            mCalibrationState = 3;
        }
    };

    /**
     * Back closes the screen; start opens the confirmation dialog.
     */
    @OnClick({R.id.backImg, R.id.startBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.startBtn:
                showVehicleCalibrationDialog();
                break;
        }
    }


    /**
     * Confirm runs goScanning; cancel only closes the dialog and stays on this screen.
     */
    public void showDisconnectDialog() {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));

        contentTv.setGravity(Gravity.CENTER);
        //对话框
        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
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
     * Clears the saved address so lostRunnable has no device to reconnect to, calls the
     * application's Exit, then opens HomeActivity.
     */
    private void goScanning() {
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));

    }
}
