/*
 * Shows a settings screen that sends speed-limit, platform-angle, auto-balance, turn-direction and
 * sound-effect commands to a connected scooter over Bluetooth LE, and mirrors the scooter's
 * replies back into the controls. On start it checks the location permission and that Bluetooth is
 * on, then binds BluetoothLeService. GATT events arrive through a broadcast receiver that is
 * registered only between onResume and onPause; data frames go first to the shared Qkprotocol
 * parser, which reports back through qkScooterCallback, ScooterCall and ifAngleBack, and then to
 * parseScooterRespondAdd for the sound-effect bits. Each control listener builds a frame and
 * writes it only while the service is bound.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.protocol.IFPlatformAngleSetting;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.protocol.ScooterCall;
import com.dalnovel.self_balancingscooters.protocol.XORcheck;
import com.symera.balance.callback.MySeekBarRangListener;
import com.symera.balance.constant.BleCst;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.ConvertUtil;
import com.symera.balance.util.DialogUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;
import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class RateLimitingActivity extends AppCompatActivity {

    private static final String TAG = RateLimitingActivity.class.getSimpleName();
    /**
     * Used both as the runtime-permission request code and as the request code of the
     * enable-Bluetooth activity, so both onRequestPermissionsResult and onActivityResult match it.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.rateLimitingSb)
    SwitchButton rateLimitingSb;
    @BindView(R.id.rateLimitingLy)
    LinearLayout rateLimitingLy;
    @BindView(R.id.rateLimitingTv)
    TextView rateLimitingTv;
    @BindView(R.id.rateLimitingRsb)
    RangeSeekBar rateLimitingRsb;
    @BindView(R.id.platformAngleSettingRsb)
    RangeSeekBar platformAngleSettingRsb;
    @BindView(R.id.autoBalanceSb)
    SwitchButton autoBalanceSb;
    @BindView(R.id.turnDirEnableSb)
    SwitchButton turnDirEnableSb;
    @BindView(R.id.soundEffectRG)
    RadioGroup soundEffectRG;
    @BindView(R.id.soundEffectEnableSb)
    SwitchButton soundEffectEnableSb;

    /**
     * Filled by the first model report; starts empty, so the model checks in scooterModel never
     * see null.
     */
    private String mScooterModelName = "";
    private int bIfStartSpeedLimit = -1;
    private Handler mHandler = new Handler();
    /**
     * Either "km" or another stored value, read once in onCreate; any value other than "km" makes
     * the speed values go through ConvertUtil in both directions.
     */
    private String unit;
    private Qkprotocol qkprotocol;
    private Activity self = this;
    /**
     * Stays false until a model report arrives, so rate reports that come earlier are dropped
     * instead of being placed on a seek bar whose range is still the default.
     */
    private boolean setRang;
    @BindView(R.id.soundEffectRbtn1)
    RadioButton soundEffectRbtn1;
    @BindView(R.id.soundEffectRbtn2)
    RadioButton soundEffectRbtn2;
    @BindView(R.id.soundEffectRbtn3)
    RadioButton soundEffectRbtn3;
    @BindView(R.id.soundEffectRbtn4)
    RadioButton soundEffectRbtn4;
    @BindView(R.id.soundEffectRbtn5)
    RadioButton soundEffectRbtn5;
    @BindView(R.id.soundEffectLy)
    LinearLayout soundEffectLy;

    private BluetoothLeService mBluetoothLeService;

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // If initialize fails, the activity closes, because none of its controls can write
            // without a working service.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Asks the service to disconnect before the reference is dropped, so later listener
            // calls see null and skip their writes.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    /**
     * Set only by this receiver; lostRunnable reads it 500 ms after a disconnect to decide whether
     * a reconnect is still needed.
     */
    private int mConnectionState;

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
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
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                // The delay gives a later ACTION_GATT_CONNECTED a chance to reset
                // mConnectionState, in which case lostRunnable does nothing.
                mHandler.postDelayed(lostRunnable, 500);

            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                if (mBluetoothLeService != null) {
                    // Notifications must be enabled after service discovery, or no
                    // ACTION_DATA_AVAILABLE broadcasts carrying scooter replies would follow.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] value = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                parseRecDate(value);
            } else if (BleCst.DEVICE_DISCONNECTED.equals(action)) {
                showDisconnectDialog();
            }
        }
    };

    /**
     * Reconnects to the address saved under CHIC_ADDRESS only if the link is still down and the
     * service is bound; goScanning clears that address, so after it the stored value is the empty
     * default.
     */
    Runnable lostRunnable = () -> {
        if (mConnectionState == BleCst.STATE_DISCONNECTED && mBluetoothLeService != null) {
            mBluetoothLeService.connect(PrefUtil.getString(self, BleCst.CHIC_ADDRESS, ""));
        }
    };

    private IFPlatformAngleSetting ifAngleBack = new IFPlatformAngleSetting() {
        @Override
        public void platforAngleSettingBack(int para) {
            Log.e(TAG, "angle:" + para);
            // Readings inside -15..15 are shown as they are; anything else, for example 20, puts
            // the bar back at 0.
            if (para >= -15 && para <= 15) {
                platformAngleSettingRsb.setValue(para);
            } else {
                platformAngleSettingRsb.setValue(0f);
            }
        }
    };

    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void errorMsg(String msg) {
            DialogUtil.showAlarmDialog(self, msg);
        }

        @Override
        public void scooterModel(int type, String modelName, String info) {
            // Sets the speed-limit range from the model name and unit; the range check below means
            // only the first report applies it and later reports only set setRang.
            mScooterModelName = modelName;
            // Only set the speed limit range while the seek bar still has its default range
            if (rateLimitingRsb.getMin() == 0f && rateLimitingRsb.getMax() == 10f) {
                // Worked values: a model that is neither "CHIC-PI" nor contains "SMART" with unit
                // km gets 5..15 and 10 cells; "CHIC-PI" or a SMART model with km gets 5..12 and 7
                // cells. For other units both ends go through ConvertUtil.converterM, and
                // Integer.parseInt throws NumberFormatException if that text is not a whole
                // number.
                boolean isPi = mScooterModelName.equals("CHIC-PI");
                int max = 15;
                int min = 5;
                if (!isPi && !mScooterModelName.contains("SMART")) {
                    if (!"km".equals(unit)) {
                        min = Integer.parseInt(ConvertUtil.converterM(String.valueOf(5)));
                        max = Integer.parseInt(ConvertUtil.converterM(String.valueOf(15)));
                    }
                } else if ("km".equals(unit)) {
                    max = 12;
                } else {
                    min = Integer.parseInt(ConvertUtil.converterM(String.valueOf(5)));
                    max = Integer.parseInt(ConvertUtil.converterM(String.valueOf(12)));
                }
                Log.e(TAG, "===设置限速范围===" + max + "====" + min);
                // One cell per unit step, so the bar snaps to whole speeds between min and max.
                rateLimitingRsb.setCellsCount(max - min);
                rateLimitingRsb.setRange(min, max);
            }
            setRang = true;
        }

        @Override
        public void scooterRateLimiting(int rate) {
            if (setRang) {
                // The scooter reports in km; for other units the value is converted with
                // converterM, the same conversion used when the range was set, so it falls within
                // the bar's bounds.
                int value = !"km".equals(unit)
                        ? Integer.parseInt(ConvertUtil.converterM(String.valueOf(rate))) : rate;
                rateLimitingRsb.setValue(value);
            }
        }

        @Override
        public void calibration(Boolean isCalibrated) {

        }

        @Override
        public void customColorEnabled(boolean enabled) {

        }

        @Override
        public void deviceInfo(int first, int second, int third, String info1, String info2, String info3) {

        }

        @Override
        public void deviceInfo_v2(String info1, String info2, String info3, String info4, String info5, String info6) {

        }

        @Override
        public void firstColor(int red, int green, int blue) {

        }

        @Override
        public void fourthColor(int red, int green, int blue) {

        }

        @Override
        public void isBatteryCharging(Boolean charging) {

        }

        @Override
        public void isLightEffectStart(Boolean started) {

        }

        @Override
        public void isSlidingStart(Boolean started) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean started) {

        }

        @Override
        public void lightMode(int mode) {

        }

        @Override
        public void load(int first, int second) {

        }

        @Override
        public void loadValue(int value) {

        }

        @Override
        public void scooterElectricity(int electricity) {

        }

        @Override
        public void scooterMileage(double mileage, double totalMileage, int time) {

        }

        @Override
        public void scooterRate(double rate) {

        }

        @Override
        public void secondColor(int red, int green, int blue) {

        }

        @Override
        public void sensitivity(int first, int second) {

        }

        @Override
        public void thirdColor(int red, int green, int blue) {

        }

        @Override
        public void workMode(int mode) {

        }
    };

    /**
     * Binds with BIND_AUTO_CREATE so the service is created if needed; the reference arrives later
     * in onServiceConnected, and until then every write is skipped.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Only acts after onServiceConnected has run; it unbinds and also stops the service, so the
     * Bluetooth link does not outlive this screen.
     */
    private void unBindService() {
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    /**
     * Order matters: the shared parser updates the callbacks first, then the local parser handles
     * the extra sound-effect fields.
     */
    public void parseRecDate(byte[] value) {
        qkprotocol.parseScooterRespond(value);
        parseScooterRespondAdd(value);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_limiting);
        // Views must be bound before initView and before any protocol callback touches the fields.
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // ROM types 1 to 3 get a light status bar with dark icons, type 4 is called with false,
        // and any other value leaves the status bar as it is.
        switch (RomUtil.getLightStatausBarAvailableRomType()){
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
        // Read before initView and before any callback, because both the label text and the speed
        // conversions depend on it.
        unit = PrefUtil.getString(self, "unit", "km");
        // The callbacks are attached here and attached again in onResume, because the instance
        // comes from getInstance and its callbacks can be replaced while this screen is in the
        // background.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        qkprotocol.setScooterCallPlatformAngleSetting(ifAngleBack);
        qkprotocol.setScooterCall(new ScooterCall() {
            @Override
            public void turnDirEnable(int data) {
                // Only 0x21 and 0x20 change the switch; any other value leaves it as it is. If the
                // state changes, the listener from initView runs and writes the matching code
                // back.
                if (data == 0x21) {
                    turnDirEnableSb.setChecked(true);
                }
                if (data == 0x20) {
                    turnDirEnableSb.setChecked(false);
                }
            }

            @Override
            public void autoBalanceCtl(int data) {
                // Same pattern as turnDirEnable, with 0x11 meaning on and 0x10 meaning off; other
                // values are ignored.
                if (data == 0x11) {
                    autoBalanceSb.setChecked(true);
                }
                if (data == 0x10) {
                    autoBalanceSb.setChecked(false);
                }
            }

            @Override
            public void autoCloseTime(int data) {

            }
        });
        // May bind the service right away when the permission is already granted and Bluetooth is
        // on; otherwise binding waits for the permission or enable-Bluetooth result.
        checkPermissions();
        initView();
    }

    private void initView() {
        if ("km".equals(unit)) {
            rateLimitingTv.setText(getResources().getString(R.string.rate_limiting_value) + "（km/h）");
        } else {
            rateLimitingTv.setText(getResources().getString(R.string.rate_limiting_value) + "（miles/h）");
        }
        // Turning the switch on only shows the seek bar, and no frame is sent until the bar moves;
        // turning it off hides the bar and sends maxRateSetting with 0xbb.
        rateLimitingSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rateLimitingLy.setVisibility(View.VISIBLE);
                } else {
                    rateLimitingLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxRateSetting(0xbb));
                    }
                }
            }
        });
        rateLimitingRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int position) {
                if (mBluetoothLeService != null) {
                    // Positions are in the displayed unit; for units other than km they go back
                    // through converterK, so the scooter always receives km.
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxRateSetting(!"km".equals(unit)
                            ? Integer.parseInt(ConvertUtil.converterK(String.valueOf(position))) : position));
                }
            }
        });
        platformAngleSettingRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int position) {
                Log.e(TAG, "platformAngleSet" + position);
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.platformAngleSet(position));
                }
            }
        });
        platformAngleSettingRsb.setValue(0.01f);
        // Both this switch and turnDirEnableSb use rateLimitingState; the high nibble of the code
        // tells the two settings apart, 0x1_ for auto-balance and 0x2_ for turn direction, and the
        // low bit is on or off.
        autoBalanceSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x11));
                    }
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x10));
                    }
                }
            }
        });
        turnDirEnableSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x21));
                    }
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x20));
                    }
                }
            }
        });

        // Sends a soundEffectEnable frame with 1 or 0; parseScooterRespondAdd sets this switch
        // with setCheckedNoEvent, so values coming from the scooter do not echo back.
        soundEffectEnableSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.v(TAG, "soundEffectRGenable" + isChecked);
                if (isChecked) {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffectEnable(1));
                    }
                } else {
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffectEnable(0));
                    }
                }
            }
        });

        // The five radio buttons are kept exclusive by hand: checking one unchecks the other four
        // and sends soundEffect with its zero-based index, here 0. Unchecking fires nothing
        // because of the isChecked guard.
        soundEffectRbtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(0));
                    }
                }
            }
        });

        soundEffectRbtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(1));
                    }
                }
            }
        });

        soundEffectRbtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(2));
                    }
                }
            }
        });

        soundEffectRbtn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(3));
                    }
                }
            }
        });

        soundEffectRbtn5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(4));
                    }
                }
            }
        });

        // Hidden until a scooter frame reports that sound effects are enabled.
        soundEffectRG.setVisibility(View.GONE);
    }


    /**
     * Reads sound-effect state from frames whose second byte is 0xA2. Byte 11 holds three fields:
     * bit 0x80 shows the section, bit 0x40 is the enable flag, and the low six bits are the
     * selected effect. Example: 0xC2 has both flags set and index 2, so the third radio button is
     * checked.
     */
    public void parseScooterRespondAdd(byte[] value) {
        //长度不符
        if (value.length != 20) {
            return;
        }
        //校验
        if (!XORcheck.decryptXOR(value)) {
            return;
        }
        if (value[1] == (byte) 0xA2) {
            // Masking with 0xff turns the signed byte into 0..255, so the bit tests work for
            // values such as 0xC2 that are negative as a byte.
            int indexValue = (value[11] & 0xff);//使用隐式转换可以解决这个类型强制转换后，有负数的情况
            if ((indexValue & 0x80) == 0x80) {
                soundEffectLy.setVisibility(View.VISIBLE);
            } else {
                soundEffectLy.setVisibility(View.GONE);
                // Without the 0x80 bit the rest of the byte is not applied.
                return;
            }

            if ((indexValue & 0x40) == 0x40) {
                soundEffectRG.setVisibility(View.VISIBLE);
                soundEffectEnableSb.setCheckedNoEvent(true);
            } else {
                soundEffectEnableSb.setCheckedNoEvent(false);
                soundEffectRG.setVisibility(View.GONE);
                // When sound effects are off the selection bits are ignored and the radio buttons
                // keep their last state.
                return;
            }

            // Indexes 0 to 4 map to the five buttons; 5 to 63 match no case and change nothing.
            // setChecked here runs the button listeners, so each one also writes its index back.
            switch (indexValue & 0x3f) {
                case 0:
                    soundEffectRbtn1.setChecked(true);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    break;
                case 1:
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(true);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    break;
                case 2:
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(true);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    break;
                case 3:
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(true);
                    soundEffectRbtn5.setChecked(false);
                    break;
                case 4:
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a six-byte frame. The int literals fit in a byte, so they narrow to 0xFA and 0xAF.
     * Byte 3 carries the index and byte 4 is the XOR of bytes 0 to 3.
     */
    public byte[] soundEffect(int index) {
        byte[] enable = new byte[]{0x0FFFFFFFA, 0x15, 6, 0, 0, 0x0FFFFFFAF};
        // An index outside 0..10, such as 11 or -1, leaves byte 3 at 0, so the frame selects index
        // 0.
        if (index >= 0 && index <= 10) {
            enable[3] = (byte) index;
        }
        byte[] temp = new byte[4];
        // Only the first four bytes feed the checksum, so the checksum slot and the closing byte
        // are left out.
        System.arraycopy(enable, 0, temp, 0, 4);
        enable[4] = XORcheck.getXOR(temp);
        return enable;
    }

    /**
     * Same frame layout as soundEffect but with 0x13 in byte 1; only 1 and 0 are handled, and any
     * other argument leaves byte 3 at 0, so it sends the off value.
     */
    public byte[] soundEffectEnable(int isEnable) {
        byte[] enable = new byte[]{0x0FFFFFFFA, 0x13, 6, 0, 0, 0x0FFFFFFAF};
        switch (isEnable) {
            case 1:
                enable[3] = 1;
                break;
            case 0:
                enable[3] = 0;
                break;
        }
        byte[] temp = new byte[4];
        System.arraycopy(enable, 0, temp, 0, 4);
        enable[4] = XORcheck.getXOR(temp);
        return enable;
    }

    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the layout goes under a white, non-translucent status bar; on
        // KitKat only the translucent flag is set. The argument is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        qkprotocol.setmCallback(qkScooterCallback);
        qkprotocol.setScooterCallPlatformAngleSetting(ifAngleBack);
        // Paired with unregisterReceiver in onPause, so GATT broadcasts update the controls only
        // while this screen is in the foreground.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());

    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the angle callback is detached here; onResume attaches it again.
        qkprotocol.setScooterCallPlatformAngleSetting(null);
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
                    // Each granted permission is handled on its own; denied ones are ignored, so
                    // if location is refused the service is never bound.
                    for (int index = 0; index < grantResults.length; index++) {
                        if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[index]);
                        }
                    }
                }

                break;
        }
    }

    private void checkPermissions() {
        String[] dangerousPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : dangerousPermissions) {
            // Permissions already granted go straight to onPermissionGranted; the rest are asked
            // for in one request whose answer comes back through onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                needRequestPermissonList.add(perm);
            } else {
                onPermissionGranted(perm);
            }
        }

        if (!needRequestPermissonList.isEmpty()) {

            ActivityCompat.requestPermissions(this, needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]), REQUEST_ENABLE_BT);
        }
    }

    private void onPermissionGranted(String permission) {

        // Only the fine-location permission leads anywhere; it starts the Bluetooth checks.
        switch (permission) {

            case Manifest.permission.ACCESS_FINE_LOCATION:

                initBluetoothAdapter();

                break;
        }
    }

    private void initBluetoothAdapter() {

        boolean BleFlag = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);

        // Devices without Bluetooth LE get a toast and the activity is asked to finish.
        if (!BleFlag) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
        }
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        // A missing or disabled adapter leads to the system enable prompt, and binding waits for
        // onActivityResult; otherwise binding happens now unless the service is already bound.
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

        switch (requestCode) {

            case REQUEST_ENABLE_BT:

                // A cancelled prompt only shows a toast, so the screen stays without a service and
                // every write is skipped; any other result binds the service if it is not bound
                // yet.
                if (resultCode == Activity.RESULT_CANCELED) {
                    ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                } else {
                    if (mBluetoothLeService == null) {
                        bindService();
                    }
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the application's activity list, unbinds and stops the service,
        // and cancels HTTP requests tagged with this activity.
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * 返回退出，左上角退出按键监听
     */
    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    /**
     * 切换场景返回扫描界面
     */
    public void showDisconnectDialog() {
        // Built from dialog_normal: the confirm button leaves for the scan screen and the cancel
        // button or a tap outside only closes the dialog.
        View v = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView content_tv = (TextView) v.findViewById(R.id.contentTv);//内容
        TextView cancel_tv = (TextView) v.findViewById(R.id.cancelTv);//左
        TextView confirm_tv = (TextView) v.findViewById(R.id.confirmTv);//右
        content_tv.setText(getResources().getString(R.string.ble_disconnect));
        confirm_tv.setText(getResources().getString(R.string.confirm));
        cancel_tv.setText(getResources().getString(R.string.cancel));
        content_tv.setGravity(Gravity.CENTER);
        final Dialog builder = new Dialog(self, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(v);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        //右
        confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScanning();
                builder.dismiss();
            }
        });
        //左
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    //返回扫描界面
    private void goScanning() {
        // Clears the saved device address so that lostRunnable has no device to reconnect to,
        // closes the activities the application tracks, then opens HomeActivity.
        PrefUtil.putString(self, BleCst.CHIC_ADDRESS, "");
        SystemApplication.getInstance().Exit();
        Intent intent = new Intent(self, HomeActivity.class);
        startActivity(intent);
    }
}
