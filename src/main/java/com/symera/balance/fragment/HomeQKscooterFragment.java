/*
 * Runs the home screen for a connected scooter and, alongside it, a GPS trip recorder. BLE
 * notifications arrive through mGattUpdateReceiver and go to Qkprotocol for parsing. The decoded
 * values come back through the QkScooterCallback methods, which fill the speed, mileage, battery
 * and status views and cache the fields that changeScooterState and changeScooterModel read. Taps
 * on checkboxes and icons go the other way, as command bytes built by Qkprotocol and written with
 * BluetoothLeService.writeRXCharacteristic. The trip recorder keeps its progress in the
 * preferences keys "record", "start_time" and "mileage", so an unfinished trip survives a restart,
 * and it stores Records and LocationPoint rows. onAttach must supply the activity before
 * onCreateView, and onCreateView must build the protocol object before onResume sets the callback
 * and registers the receiver.
 */
package com.symera.balance.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.HomeActivity;
import com.symera.balance.R;
import com.symera.balance.constant.BleCst;
import com.symera.balance.entity.LocationPoint;
import com.symera.balance.entity.Records;
import com.symera.balance.event.SimpleEvent;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.ConvertUtil;
import com.symera.balance.util.DateUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.view.MeasureDashboardView;
import com.symera.balance.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * qk电动车
 */
public class HomeQKscooterFragment extends Fragment {
    private static final String TAG = "HomeQKscooterFragment";
    private HomeActivity activity;
    /**
     * Latest raw sensor readings, both starting as zero vectors. The sensor listener replaces them
     * and calculateOrientation reads them.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];
    /**
     * Written only by the GATT receiver. lostRunnable reads it after its delay to decide whether a
     * reconnect is still needed.
     */
    private int mConnectionState;

    private Sensor accelerometerSensor;
    private Sensor magneticFieldSensor;
    private SensorManager sensorManager;
    /**
     * Assigned from Qkprotocol.getInstance in onCreateView, after initView has installed the click
     * listeners. The listeners use it only when tapped, and the receiver uses it only after
     * onResume.
     */
    private Qkprotocol qkprotocol;
    /**
     * Taken from HomeActivity in onCreateView and may be null. onCreateView, the GATT disconnect
     * branch, lostRunnable and onDestroyView check for null before using it.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Model name last reported by the scooter. It feeds the nickname label and is copied into
     * every Records row the trip recorder saves.
     */
    private String mScooterModelName = "";

    @BindView(R.id.nicknameTv)
    TextView nicknameTv;
    @BindView(R.id.switchCb)
    CheckBox switchCb;
    @BindView(R.id.statusLy)
    LinearLayout statusLy;
    @BindView(R.id.statusImg)
    ImageView statusImg;
    @BindView(R.id.lockImg)
    ImageView  lockImg;
    @BindView(R.id.assistanceImg)
    ImageView assistanceImg;
    @BindView(R.id.speedLy)
    LinearLayout speedLy;
    @BindView(R.id.speedTv)
    TextView speedTv;
    @BindView(R.id.speedUnit)
    TextView speedUnit;
    @BindView(R.id.directionTv)
    TextView directionTv;
    @BindView(R.id.directionLy)
    LinearLayout directionLy;
    @BindView(R.id.remainingMileageTv)
    TextView  remainingMileageTv;
    @BindView(R.id.remainingPowerTv)
    TextView remainingPowerTv;
    @BindView(R.id.dashBoardView)
    MeasureDashboardView dashBoardView;

    @BindView(R.id.infoLy)
    LinearLayout infoLy;
    @BindView(R.id.totalMileageTv)
    TextView totalMileageTv;
    @BindView(R.id.totalMileageUnit)
    TextView totalMileageUnit;
    @BindView(R.id.currentMileageTv)
    TextView currentMileageTv;
    @BindView(R.id.currentMileageUnit)
    TextView currentMileageUnit;
    @BindView(R.id.rateLimitedLy)
    LinearLayout rateLimitedLy;
    @BindView(R.id.rateLimitedTv)
    TextView rateLimitedTv;
    @BindView(R.id.rateLimitedCb)
    CheckBox rateLimitedCb;
    @BindView(R.id.centerFl)
    FrameLayout centerFl;
    @BindView(R.id.buttonLy)
    LinearLayout buttonLy;
    @BindView(R.id.refreshImg)
    ImageView refreshImg;
    @BindView(R.id.lightCb)
    CheckBox lightCb;
    @BindView(R.id.startRecord)
    CheckBox startRecord;


    /**
     * Current speed in the user's display unit. scooterRate converts it to miles when the "unit"
     * preference is not "km", and only state 2 of changeScooterState shows it.
     */
    private double mScooterRate;
    private int mScooterModel;
    /**
     * Speed limit in display units, set by scooterRateLimiting. It becomes the dashboard limit in
     * states 1 and 2; the other states use a fixed 20.
     */
    private int mScooterRateLimiting;
    /**
     * Work state reported by the protocol. Values 0 to 4 and 7 change the layout, and 5, 6 or any
     * other value leave it as it was.
     */
    private int mScooterState;
    /**
     * Set by the isBatteryCharging callback. While true, changeScooterState ignores mScooterState
     * and shows the charging layout.
     */
    private boolean bIsBatteryCharging = false;
    /**
     * Main-thread handler for the delayed reconnect and the delayed unit switch. onPause removes
     * everything posted to it.
     */
    private Handler mHandler = new Handler();
    private LocationClient mLocClient;
    private MyLocationListener myListener = new MyLocationListener();
    /**
     * True while a recording waits for its first stable fix. Both record-start paths set it, and
     * the location listener clears it once getMostAccuracyLocation accepts a fix.
     */
    boolean isFirstLoc;
    /**
     * Previous accepted position, starting at 0,0. At app start the first real fix is therefore
     * far more than 10 away and only resets the sampling in getMostAccuracyLocation.
     */
    LatLng last = new LatLng(0, 0);//前一个定位点
    /**
     * Used in two phases: before the first stable fix it counts consecutive close samples, and
     * afterwards it collects the track points.
     */
    List<LatLng> points = new ArrayList<>();


    /**
     * Event type that goScanning posts on the EventBus.
     */
    private static final int GO_SCANNING = 3;

    /**
     * Saved device address, read in initView. It is the prefix of the per-device nickname
     * preference key.
     */
    private String device_address = "";

    //广播接收器
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Only receives broadcasts between onResume and onPause. The connect and
        // service-discovered branches re-initialise the service, and discovery also enables TX
        // notifications so data broadcasts start. Each data payload goes to parseRecDate. A GATT
        // disconnect closes the service and schedules lostRunnable 500 ms later.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {  //连接了
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {  //断开连接了
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService!=null) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(activity, getResources().getString(R.string.ble_disconnect_tip));
                // lostRunnable checks mConnectionState again when it runs, so a connect broadcast
                // that arrives within those 500 ms stops the retry.
                mHandler.postDelayed(lostRunnable,500);
            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {  //发现了GATT服务
                Log.e(TAG, "*********************发现服务");
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                // Enabled here because the notifying characteristic is reachable only after
                // service discovery. Without this call no ACTION_DATA_AVAILABLE broadcasts carry
                // scooter data.
                mBluetoothLeService.enableTXNotification();//开启蓝牙数据通知
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {  //收到了数据
                byte[] bytes = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                Log.e(TAG, HexUtil.bytesToHexString(bytes));
                // Hands the raw frame to Qkprotocol, which reports the decoded fields through
                // qkScooterCallback.
                parseRecDate(bytes);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {   //设备断开连接
                // This branch shows a prompt instead of reconnecting automatically. Confirming
                // clears the saved address and requests a new scan.
                showDisconnectDialog();
            }
        }
    };

    /**
     * Receives the values that Qkprotocol.parseScooterRespond decodes. Methods with empty bodies
     * drop data this screen does not show.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {

        @Override
        public void lightMode(int mode) {

        }

        @Override
        public void workMode(int state) {
            // Every work-state report redraws the whole status area, which also picks up the
            // latest charging flag, speed and limit cached by the other callbacks.
            mScooterState = state;
            changeScooterState();
        }

        @Override
        public void errorMsg(String msg) {
            DialogUtil.showAlarmDialog(activity,msg);
        }

        @Override
        public void scooterModel(int model,String modelName,String modelCode) {
            mScooterModel = model;
            changeScooterModel();
            mScooterModelName = modelName;
            // A nickname loaded from preferences or typed by the user is never overwritten; the
            // model name only fills an empty label.
            if ("".equals(nicknameTv.getText().toString())) {
                // With a Chinese locale, names containing "SMART" become "Smart" and any other
                // name is cut at the first space. For example, "CHIC-PI MAX" shows as "CHIC-PI".
                if (AppUtil.isChinese(activity)) {
                    if (mScooterModelName.contains("SMART")) {
                        nicknameTv.setText("Smart");
                    }else{
                        nicknameTv.setText(mScooterModelName.split(" ")[0]);
                    }
                }else{
                    // Other locales map each listed model name to a fixed Latin label. A name that
                    // is not listed leaves the label empty, so the next model report tries again.
                    if (mScooterModelName.equals("越野款")) {
                        nicknameTv.setText("SMART_XC");
                    }else if (mScooterModelName.equals("越野警用款")) {
                        nicknameTv.setText("SMART_XC_POLICE");
                    }else if (mScooterModelName.equals("休闲款")) {
                        nicknameTv.setText("SMART_LEISURE");
                    }else if (mScooterModelName.equals("精灵款")) {
                        nicknameTv.setText("SMART_FAIRY");
                    }else if (mScooterModelName.equals("精灵款PLUS")) {
                        nicknameTv.setText("SMART_FAIRY_PLUS");
                    }else if (mScooterModelName.equals("CHIC-PI MAX")) {
                        nicknameTv.setText("CHIC-PI");
                    }else if (mScooterModelName.equals("CHIC-PI")) {
                        nicknameTv.setText("CHIC-PI");
                    }else if (mScooterModelName.contains("SMART")) {
                        nicknameTv.setText("Smart");
                    }
                }

            }
        }

        @Override
        public void scooterElectricity(int electricity) {
            // Shown as the raw integer from the protocol, with no unit or conversion applied.
            remainingPowerTv.setText(electricity+"");
        }

        @Override
        public void scooterRateLimiting(int rate) {
            // The limit is stored in the same unit it is shown in, so the dashboard limit and the
            // speed always use one unit.
            if ("km".equals(PrefUtil.getString(activity,"unit","km"))) {
                rateLimitedTv.setText(rate + "km/h");
                mScooterRateLimiting = rate;
            } else {
                // The converterM result goes through Integer.parseInt, so it must be a string
                // holding a whole number.
                int rateM = Integer.parseInt(ConvertUtil.converterM(String.valueOf(rate)));
                rateLimitedTv.setText(rateM + "(miles/h)");
                mScooterRateLimiting = rateM;
            }
        }

        @Override
        public void scooterRate(double value) {
            Log.e(TAG, "=====设置车速===="+String.valueOf(value));
            // Only caches the speed. The dashboard and speedTv show it the next time workMode
            // reports state 2.
            if ("km".equals(PrefUtil.getString(activity,"unit","km"))) {
                mScooterRate = value;
            }else{
                mScooterRate = ConvertUtil.convertDoubleM(value);
            }
        }

        @Override
        public void loadValue(int value) {

        }

        @Override
        public void calibration(Boolean stat) {

        }

        @Override
        public void scooterMileage(double totalMileage, double currentMileage, int remainingUseTime) {
            // Total mileage is cut to a whole number while current mileage keeps its fraction. For
            // example, 1234.7 and 3.5 show as "1234" and "3.5". In miles mode both values are
            // converted first and the total is then cut.
            if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
                totalMileageTv.setText(((int) totalMileage) + "");
                currentMileageTv.setText(currentMileage + "");
                totalMileageUnit.setText("(km)");
                currentMileageUnit.setText("(km)");
            } else {
                totalMileageTv.setText(((int) ConvertUtil.convertDoubleM(totalMileage))+"");
                currentMileageTv.setText(ConvertUtil.convertDoubleM(currentMileage)+"");
                totalMileageUnit.setText("(miles)");
                currentMileageUnit.setText("(miles)");
            }
            // Remaining use time goes through DateUtil.secToTime whatever the unit setting is.
            remainingMileageTv.setText(DateUtil.secToTime(remainingUseTime));
        }

        @Override
        public void isLightEffectStart(Boolean stat) {
            // Mirrors the scooter's reported state into the box. setChecked does not fire the
            // OnClickListener, so no command is echoed back.
            if (stat) {
                lightCb.setChecked(true);
            } else {
                lightCb.setChecked(false);
            }
        }

        @Override
        public void isSpeedLimitingStart(Boolean stat) {
            // Same mirroring for the rate-limit box; its click listener sends commands only on
            // user taps.
            if (stat) {
                rateLimitedCb.setChecked(true);
            } else {
                rateLimitedCb.setChecked(false);
            }
        }
        @Override
        public void isSlidingStart(Boolean stat) {
        }

        @Override
        public void isBatteryCharging(Boolean stat) {
            // Only stored here. The charging layout appears the next time workMode calls
            // changeScooterState.
            bIsBatteryCharging = stat;
        }

        @Override
        public void customColorEnabled(boolean enabled) {
        }

        @Override
        public void deviceInfo(int type, int manufacturingWeek, int manufacturingYear, String boardType, String bluetoothFWVersion, String mcuFwVersion) {
        }
        @Override
        public void deviceInfo_v2(String serialNumber, String hwVersion, String modelCode, String btVersion, String fwVersion, String doMtf) {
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
        public void sensitivity(int q, int n) {

        }

        @Override
        public void load(int currentLoad, int caliLoad) {

        }
    };


    /**
     * Entry point for every data broadcast; all decoding and callback dispatch happen inside
     * Qkprotocol.
     */
    public void parseRecDate(byte[] bytes) {
        qkprotocol.parseScooterRespond(bytes);
    }

    //初始化View
    public void initView() {
        // The nickname key is the saved address plus "_nickname", so each scooter keeps its own
        // label.
        device_address = PrefUtil.getString(activity,BleCst.CHIC_ADDRESS,"");
        String nickname = PrefUtil.getString(activity,device_address+"_nickname","");

        nicknameTv.setText(nickname);
        // Each command checkbox sends 1 when it is ticked after the tap and 0 when it is unticked.
        // Later state reports can reset the box through the callbacks.
        rateLimitedCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rateLimitedCb.isChecked()) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(1));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0));
                }
            }
        });
        //lightEffectSetting
        lightCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lightCb.isChecked()) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(1));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(0));
                }
            }
        });


        switchCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchCb.isChecked()) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.dealControlSwitch(1));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.dealControlSwitch(0));
                }
            }
        });


        // Ticking starts a trip or resumes an unfinished one, and requires location services.
        // Unticking ends the trip: a trip that is too short or too near is deleted, otherwise its
        // Records row is completed.
        startRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startRecord.isChecked()) {
                    if (isLocationEnabled()) {
                        startRecord.setText(activity.getResources().getString(R.string.stop_record));
                        PrefUtil.putBoolean(activity, "record", true);

                        // An empty start_time means no trip is in progress. The code then stamps
                        // the start, zeroes the mileage and saves a Records row keyed by
                        // start_time, which the stop path later updates.
                        if ("".equals(PrefUtil.getString(activity, "start_time", ""))) {
                            PrefUtil.putString(activity, "start_time", DateUtil.getCurrentTime());
                            PrefUtil.putString(activity, "mileage", "0");

                            Records records = new Records();
                            records.setStart_time(PrefUtil.getString(activity, "start_time", ""));
                            records.setScootermodelName(mScooterModelName);
                            records.save();
                            // Caps the table at about 100 rows. Once a save pushes the count to
                            // 101, the row returned by findFirst is deleted.
                            if (DataSupport.count(Records.class)>100) {
                                DataSupport.findFirst(Records.class).delete();
                            }
                        }


                        // Sends the next fixes through getMostAccuracyLocation before any point is
                        // stored.
                        isFirstLoc = true;
                        // 开启定位
                        if (mLocClient != null) {
                            mLocClient.start();
                        } else {
                            // mLocClient is null when its construction in onCreateView threw, so
                            // only a message is shown and nothing is tracked.
                            ToastView.ShowText(activity, getResources().getString(R.string.connecting));
                        }
                    } else {
                        // Without location services the box is unticked again and the user is
                        // offered the settings screen.
                        startRecord.setChecked(false);
                        showLBSDialog();
                    }
                } else {
                    startRecord.setText(activity.getResources().getString(R.string.start_record));
                    PrefUtil.putBoolean(activity, "record", false);

                    // 停止定位
                    if (mLocClient != null) {
                        mLocClient.stop();
                    }

                    String stop_time = DateUtil.getCurrentTime();

                    // Trip length from the stored start to now, as returned by
                    // DateUtil.getInterval. Below 60, the trip's Records and LocationPoint rows
                    // are deleted and the trip keys are cleared.
                    int time = DateUtil.getInterval(PrefUtil.getString(activity,"start_time",""),stop_time);
                    if (time<60) {
                        //少于1分钟删除数据
                        ToastView.ShowText(activity, activity.getResources().getString(R.string.record_time_too_short));
                        DataSupport.deleteAll(Records.class,"start_time = ?", PrefUtil.getString(activity,"start_time",""));
                        DataSupport.deleteAll(LocationPoint.class,"start_time = ?", PrefUtil.getString(activity,"start_time",""));
                        PrefUtil.putString(activity, "start_time", "");
                        PrefUtil.putString(activity, "mileage", "");
                        return;
                    }

                    //少于100米删除数据
                    if (Double.parseDouble(PrefUtil.getString(activity, "mileage", "0")) < 100) {
                        ToastView.ShowText(activity, activity.getResources().getString(R.string.record_mileage_too_short));
                        DataSupport.deleteAll(Records.class,"start_time = ?", PrefUtil.getString(activity,"start_time",""));
                        DataSupport.deleteAll(LocationPoint.class,"start_time = ?", PrefUtil.getString(activity,"start_time",""));
                        PrefUtil.putString(activity, "start_time", "");
                        PrefUtil.putString(activity, "mileage", "");
                        return;
                    }

                    Records records = new Records();
                    records.setStart_time(PrefUtil.getString(activity,"start_time",""));
                    records.setRun_time(time);
                    records.setScootermodelName(mScooterModelName);
                    records.setTotalMileage(Double.parseDouble(PrefUtil.getString(activity,"mileage","0")));
                    records.setStop_time(stop_time);

                    // The start_time condition makes this update the row saved at start instead of
                    // inserting a second one. For example, a trip that started at T gets run_time,
                    // stop_time and totalMileage filled in on the row whose start_time is T.
                    records.saveOrUpdate("start_time =?",PrefUtil.getString(activity,"start_time",""));

                    // An empty start_time marks that no trip is in progress, so the next start
                    // creates a fresh row.
                    PrefUtil.putString(activity, "start_time", "");
                    PrefUtil.putString(activity, "mileage", "");

                    ToastView.ShowText(activity, getResources().getString(R.string.track_record_success_tip));
                }
            }
        });

        // A "record" flag still true at view creation means a trip was left running, so the user
        // is asked whether to resume it.
        if (PrefUtil.getBoolean(activity, "record", false)) {
            showSelectDialog();
        } else {
            startRecord.setChecked(false);
            startRecord.setText(activity.getResources().getString(R.string.start_record));
        }

    }

    //判断定位服务是否开启
    public boolean isLocationEnabled() {
        // From KitKat on, the LOCATION_MODE setting decides; a missing setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(activity.getContentResolver(),
                        Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            // Older versions count location as enabled when any provider is allowed.
            String locationProviders = Settings.Secure.getString(activity.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    //断开连接提示框，确认后重新扫描
    public void showDisconnectDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirmTv);

        contentTv.setText(activity.getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog builder = new Dialog(activity, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(view);
        builder.setCancelable(true);

        builder.setCanceledOnTouchOutside(true);

        // Confirming forgets the saved device and requests a new scan through goScanning.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
     * Shown by initView when a trip was left running.
     */
    public void showSelectDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirmTv);

        contentTv.setText(activity.getResources().getString(R.string.is_restore_mileage));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog builder = new Dialog(activity, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(view);
        builder.setCancelable(true);

        builder.setCanceledOnTouchOutside(true);

        // Resuming keeps the stored start_time and mileage, so the old trip continues. It restarts
        // location with a fresh stable-fix phase.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord.setChecked(true);
                startRecord.setText(activity.getResources().getString(R.string.stop_record));
                isFirstLoc = true;
                mLocClient.start();
                builder.dismiss();
            }
        });
        // Declining abandons the trip: start_time is cleared, mileage is reset to "0" and the flag
        // is cleared. Nothing here deletes the Records row saved at the trip's start.
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.putString(activity, "start_time", "");
                PrefUtil.putString(activity, "mileage", "0");
                PrefUtil.putBoolean(activity, "record", false);
                builder.dismiss();
            }
        });

        builder.show();
    }


    //更换电动车型号
    public void changeScooterModel() {
        // Model 1 hides the centre area and the assistance icon. Model 2 shows the power switch
        // and hides the light box, and model 3 does the opposite. Model 0 or any other value
        // leaves the views unchanged.
        switch (mScooterModel) {
            case 0:
                break;
            case 1:
                centerFl.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                break;
            case 2:
                centerFl.setVisibility(View.VISIBLE);
                lightCb.setVisibility(View.GONE);
                switchCb.setVisibility(View.VISIBLE);
                break;
            case 3:
                centerFl.setVisibility(View.VISIBLE);
                lightCb.setVisibility(View.VISIBLE);
                switchCb.setVisibility(View.GONE);
                break;

        }
    }

    //更换电动车状态
    public void changeScooterState() {

        // Charging overrides any work state: the charging icon is shown and the dashboard is reset
        // to limit 20 and value 0.
        if (bIsBatteryCharging) {
            lockImg.setVisibility(View.GONE);
            assistanceImg.setVisibility(View.GONE);
            switchCb.setChecked(true);

            speedLy.setVisibility(View.GONE);
            statusLy.setVisibility(View.VISIBLE);
            statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_chongdian));
            dashBoardView.setLimitedValue(20);
            dashBoardView.setValue(0);
            return;
        }

        // Each handled state shows either the speed area or the status icon. States 0, 3, 4 and 7
        // use a fixed dashboard limit of 20, while states 1 and 2 use the reported
        // mScooterRateLimiting.
        switch (mScooterState) {
            case 0:
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);

                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                // State 0 is the only one that unticks switchCb; every other handled state ticks
                // it.
                switchCb.setChecked(false);
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_xiumian));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
            case 1:
                lockImg.setVisibility(View.VISIBLE);
                // The assistance icon appears only for model 2 in state 1.
                if (mScooterModel == 2) {
                    assistanceImg.setVisibility(View.VISIBLE);
                } else {
                    assistanceImg.setVisibility(View.GONE);
                }
                speedLy.setVisibility(View.VISIBLE);
                statusLy.setVisibility(View.GONE);
                switchCb.setChecked(true);
                speedTv.setText("0.00");

                dashBoardView.setLimitedValue(mScooterRateLimiting);
                dashBoardView.setValue(0);
                break;
            case 2:
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);
                lockImg.setVisibility(View.GONE);

                // State 2 does not touch speedLy or statusLy, so their visibility stays as the
                // previous state left it. It shows the cached mScooterRate on both the dashboard
                // and speedTv.
                dashBoardView.setLimitedValue(mScooterRateLimiting);
                dashBoardView.setValue((float) mScooterRate);

                speedTv.setText(mScooterRate + "");
                speedTv.setTextColor(activity.getResources().getColor(R.color.textcolorGrey));
                break;
            case 3:
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);

                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                // When tapped in this state, onViewClicked sends lockedSetting(0).
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_suo));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
            case 4:
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);

                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_jingao));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
            // States 5 and 6 keep whatever layout the previous state produced.
            case 5:
                break;
            case 6:
                break;
            case 7:
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);

                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                // When tapped in state 7, onViewClicked sends assistanceModeSetting(1).
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_zhuli));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
        }
    }

    //连接蓝牙Runnable
    Runnable lostRunnable = new Runnable() {
        // Reconnects only if no connect broadcast arrived during the delay. The address is read
        // from preferences at run time, after any change made by goScanning.
        @Override
        public void run() {
            if (mConnectionState == BleCst.STATE_DISCONNECTED) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.connect(PrefUtil.getString(activity,BleCst.CHIC_ADDRESS,""));
                }
            }
        }
    };

    //重新扫描并连接蓝牙
    private void goScanning() {
        // The saved address is cleared before the event is posted. The event then carries type
        // GO_SCANNING on the default EventBus.
        PrefUtil.putString(activity,BleCst.CHIC_ADDRESS,"");
        SimpleEvent simpleEvent = new SimpleEvent();
        simpleEvent.eventType = GO_SCANNING;
        EventBus.getDefault().post(simpleEvent);
    }

    //点击昵称显示对话框
    public void showNicknameDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null);
        final EditText inputEt = (EditText) view.findViewById(R.id.inputEt);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirmTv);

        contentTv.setText(activity.getResources().getString(R.string.vehicle_nickname));
        confirmTv.setText(activity.getResources().getString(R.string.submit));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));

        inputEt.setText(nicknameTv.getText().toString());

        final Dialog builder = new Dialog(activity, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(view);
        builder.setCancelable(true);

        builder.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input keeps the dialog open with a prompt. Otherwise
                // the trimmed text is saved under this device's nickname key and shown at once.
                if ("".equals(inputEt.getText().toString().trim())) {
                    ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_serial_number));
                    return;
                }
                PrefUtil.putString(activity,device_address+"_nickname",inputEt.getText().toString().trim());

                nicknameTv.setText(inputEt.getText().toString().trim());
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


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The consent flag is set here, before onCreateView creates any LocationClient.
        LocationClient.setAgreePrivacy(true);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qk_scooter, container, false);
        // Binding comes first because initView and all the callbacks write to the bound views.
        unbinder = ButterKnife.bind(this, view);

        // If the client constructor throws, the error is logged and mLocClient stays null. The
        // record path then shows a message instead of starting.
        try {
            SDKInitializer.setAgreePrivacy(activity.getApplicationContext(), true);
            Log.e(TAG, "== before inited ==");
            mLocClient = new LocationClient(activity);

            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            // GPS fixes every 1000 ms with address data. The address supplies the city that the
            // listener passes to toSubmitCity.
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
            option.setOpenGps(true);
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            Log.e(TAG, "mLocClient inited finished");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception:" + e.getMessage());
        }

        // Runs before qkprotocol is assigned; its listeners use qkprotocol only when tapped.
        initView();


        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        // Supplies the callback at creation. onResume sets it again through setmCallback each time
        // the fragment becomes visible.
        qkprotocol = Qkprotocol.getInstance(activity, qkScooterCallback);

        mBluetoothLeService = activity.getBluetoothLeService();//从Activity获取BluetoothLeService

        if (mBluetoothLeService != null) {
            // Queries the driving state right away. The reply is decoded through the receiver once
            // onResume has registered it.
            mBluetoothLeService.writeRXCharacteristic(qkprotocol.queryScooterDriveringState());

            // One second later the unit preference is sent: 0 for "km" and 1 otherwise. A pause
            // before then removes this post through removeCallbacksAndMessages.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(0));
                    } else {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(1));
                    }
                }
            }, 1000);

        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume so that a changed "unit" preference shows immediately.
        if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
            speedUnit.setText("km/h");
        } else {
            speedUnit.setText("miles/h");
        }
        //注册加速计传感器监听
        sensorManager.registerListener(sensorEventListener, accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        //注册地磁传感器监听
        sensorManager.registerListener(sensorEventListener, magneticFieldSensor,
                SensorManager.SENSOR_DELAY_NORMAL);

        // Computes a heading once so the label is filled before the first sensor event.
        calculateOrientation();

        qkprotocol.setmCallback(qkScooterCallback);
        // The receiver is active only while the fragment is resumed, so scooter data is parsed
        // only then.
        activity.registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        //Activity停止是要注销传感器
        sensorManager.unregisterListener(sensorEventListener);
        activity.unregisterReceiver(mGattUpdateReceiver);

        // Cancels a pending reconnect and the delayed unit switch.
        mHandler.removeCallbacksAndMessages(null);
    }


    public class MyLocationListener implements BDLocationListener {

        /**
         * Accepts only non-null GPS-type fixes with a radius of at most 20. In the first-fix phase
         * a point is stored only after getMostAccuracyLocation confirms it is stable, and the city
         * is submitted once per trip. After that, a fix closer than 5 to the last point is
         * dropped; any other fix adds its distance to the stored mileage and is saved as a point.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }

            if (location.getLocType() != BDLocation.TypeGpsLocation) {
                return;
            }

            if (location.getRadius() > 20) {
                return;
            }
            if (isFirstLoc) {
                LatLng ll = getMostAccuracyLocation(location);
                if (ll == null) {
                    return;
                }
                isFirstLoc = false;
                // getMostAccuracyLocation has just cleared points, so the track starts over with
                // this point.
                points.add(ll);
                last = ll;
                toSubmitCity(location.getCity());

                LocationPoint locationPoint = new LocationPoint();
                // Each point is tagged with start_time, which the stop path uses to delete the
                // points of a discarded trip.
                locationPoint.setStart_time(PrefUtil.getString(activity,"start_time",""));
                locationPoint.setLatitude(ll.latitude);
                locationPoint.setLongitude(ll.longitude);
                locationPoint.save();


            } else {
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                Log.e(TAG, "Latitude" + location.getLatitude() + ",Longitude" + location.getLongitude());
                // Example: a fix 3 from the last point is ignored, so standing still adds no
                // mileage. A fix 12 away adds 12 to the mileage and becomes the new last point.
                if (DistanceUtil.getDistance(last, ll) < 5) {
                    return;
                }
                points.add(ll);

                // Mileage is kept in preferences as a string so an interrupted trip keeps its
                // distance when resumed.
                Double mileage = Double.parseDouble(PrefUtil.getString(activity,"mileage","0"));
                PrefUtil.putString(activity,"mileage",String.valueOf(mileage+DistanceUtil.getDistance(last, ll)));

                last = ll;

                LocationPoint locationPoint = new LocationPoint();
                locationPoint.setStart_time(PrefUtil.getString(activity,"start_time",""));
                locationPoint.setLatitude(ll.latitude);
                locationPoint.setLongitude(ll.longitude);
                locationPoint.save();
            }
        }
    }


    //连续五个相距不超过10米的定位点后返回最新的LatLng
    private LatLng getMostAccuracyLocation(BDLocation location) {

        // Trace at app start: last is 0,0, so the first fix lands more than 10 away, resets last
        // and returns null. Fixes 2 to 6, each within 10 of the one before, fill points to 5, and
        // fix 6 is returned. Any jump over 10 sets the count back to zero.
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());

        //移动距离大于10米时重新开始采样
        if (DistanceUtil.getDistance(last, ll) > 10) {
            last = ll;
            points.clear();
            return null;
        }

        points.add(ll);

        //记录位置
        last = ll;

        if (points.size() >= 5) {
            points.clear();
            return ll;
        }

        return null;
    }


    public void showLBSDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirmTv);

        contentTv.setText(activity.getResources().getString(R.string.check_lbs));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog builder = new Dialog(activity, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(view);
        builder.setCancelable(true);

        builder.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location-source settings by their action string. The record box
                // stays unticked, so the user has to tick it again after returning.
                Intent gpsIntent = new Intent();
                gpsIntent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                startActivity(gpsIntent);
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

    //重写onSensorChanged方法，当数值发生变化的时候调用此方法
    final SensorEventListener sensorEventListener = new SensorEventListener() {
        // Stores whichever sensor reported and recomputes the heading on every event from either
        // sensor.
        @Override
        public void onSensorChanged(SensorEvent event) {
            //当传感器的值改变的时候更新里面的值
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                // Keeps a reference to the event's array rather than a copy.
                magneticFieldValues = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    //计算相对方向
    private void calculateOrientation() {
        // getOrientation yields the azimuth in radians from -π to π, so after toDegrees values[0]
        // lies between -180 and 180.
        float[] values = new float[3];
        float[] rotationMatrix = new float[9];
        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(rotationMatrix, values);
        values[0] = (float) Math.toDegrees(values[0]);

        // 东北西南

        if (values[0] >= -20 && values[0] < 20) {
            directionTv.setText(activity.getResources().getString(R.string.north));
        } else if (values[0] >= 20 && values[0] < 70) {
            directionTv.setText(activity.getResources().getString(R.string.northeast));
        } else if (values[0] >= 70 && values[0] <= 110) {
            directionTv.setText(activity.getResources().getString(R.string.east));
        } else if (values[0] >= 110 && values[0] < 160) {
            directionTv.setText(activity.getResources().getString(R.string.southeast));
        } else if (values[0] >= 160 && values[0] <= 180 || values[0] >= -180 && values[0] < -160) {
            directionTv.setText(activity.getResources().getString(R.string.south));
        } else if (values[0] >= -160 && values[0] < -110) {
            directionTv.setText(activity.getResources().getString(R.string.southwest));
        } else if (values[0] >= -110 && values[0] < -70) {
            directionTv.setText(activity.getResources().getString(R.string.west));
        } else if (values[0] >= -70 && values[0] < -20) {
            directionTv.setText(activity.getResources().getString(R.string.northwest));
        }
    }

    @OnClick({R.id.assistanceImg, R.id.lockImg,R.id.refreshImg,R.id.nicknameTv,R.id.statusImg,R.id.statusLy})
    public void onViewClicked(View view) {
        // assistanceImg and lockImg send 1, refreshImg starts a new scan and nicknameTv opens the
        // rename dialog. The status area sends lockedSetting(0) in state 3 or
        // assistanceModeSetting(1) in state 7, and does nothing in any other state.
        switch (view.getId()) {
            case R.id.assistanceImg:
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.assistanceModeSetting(1));
                break;
            case R.id.lockImg:
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.lockedSetting(1));
                break;
            case R.id.refreshImg:
                goScanning();
                break;
            case R.id.nicknameTv:
               showNicknameDialog();
                break;
            case R.id.statusImg:
            case R.id.statusLy:
                if (mScooterState==3) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lockedSetting(0));
                } else if (mScooterState==7) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.assistanceModeSetting(1));
                }
                break;
        }
    }


    private void toSubmitCity(String city) {

        // Called once per trip, at the first stable fix. It sends the language, the stored token
        // and the URL-encoded city as query parameters.
        String url = "https://app.scooter-vendor.example/app/user/citySet?language=" + AppUtil.getLanguage(activity) + "&token=" + PrefUtil.getString(activity, "token", "") + "&city=" + Uri.encode(city);
        Log.e(TAG, "citySet city=" + city);

        // The request is tagged with this fragment so onDestroyView can cancel it. The response is
        // only logged and errors are ignored.
        OkHttpUtils
                .get()//
                .url(url)
                .tag(this)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);

                    }


                });
    }

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a HomeActivity; onCreateView relies on it for
        // getBluetoothLeService.
        this.activity = (HomeActivity) activity;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Leaving the view also tears down the BLE link, not only the view bindings.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService.close();
        }

        unbinder.unbind();
        OkHttpUtils.getInstance().cancelTag(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Location updates are not stopped in onPause, so a running trip keeps recording while the
        // fragment is paused until it ends or this runs.
        if (mLocClient!=null) {
            mLocClient.stop();
        }
    }
}
