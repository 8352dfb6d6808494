/*
 * Settings menu screen hosted by SettingActivity. Each row in the inflated layout opens one
 * settings or info activity, and a preset row is filled in once the scooter protocol reports
 * preset names. onAttach must run first, because it stores the host that onCreateView passes to
 * Qkprotocol.getInstance and that each click uses as the Intent context. onCreateView gets the
 * protocol object with a scooter callback whose methods are all empty and registers a presets
 * callback. It then inflates the layout and lets ButterKnife fill the view fields and route row
 * clicks to onViewClicked.
 */
package com.symera.balance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.protocol.PresetsCallBack;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.BatteryInfoActivity;
import com.symera.balance.DeviceInfoActivity;
import com.symera.balance.LightModeActivity;
import com.symera.balance.OtherSettingActivity;
import com.symera.balance.PresetsFunctionActivity;
import com.symera.balance.R;
import com.symera.balance.RateLimitingActivity;
import com.symera.balance.SensorSettingActivity;
import com.symera.balance.SettingActivity;
import com.symera.balance.UpgradeFirmwareActivity;
import com.symera.balance.webViewActivity;

public class SettingPaiFragment extends Fragment {

    /**
     * Host activity, set in onAttach. It is the context for the protocol lookup and for every
     * Intent started in onViewClicked.
     */
    private SettingActivity activity;
    /**
     * Protocol object from Qkprotocol.getInstance; setPresetsCallBack is called on it each time
     * the view is created.
     */
    private Qkprotocol qkprotocol;

    /**
     * Assigned by SettingPaiFragment_ViewBinding when ButterKnife.bind runs in onCreateView; like
     * the fields below, it is null before that call.
     */
    @BindView(R.id.lightRl)  RelativeLayout lightRl;
    @BindView(R.id.limitingRl)   RelativeLayout limitingRl;
    @BindView(R.id.sensorRl)     RelativeLayout sensorRl;
    @BindView(R.id.upgradeRl)  RelativeLayout upgradeRl;
    @BindView(R.id.deviceInfoRl) RelativeLayout deviceInfoRl;
    @BindView(R.id.batteryInfoRl) RelativeLayout batteryInfoRl;
    @BindView(R.id.otherRl_2)    RelativeLayout otherRl;
    @BindView(R.id.Preset_SA) RelativeLayout Preset_SA;
    /**
     * Label inside the preset row that shows the first preset name; it has no click handler of its
     * own.
     */
    @BindView(R.id.Preset_SA_Value)  TextView Preset_SA_Value;
    @BindView(R.id.Preset_webView) RelativeLayout Preset_webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // qkScooterCallback is a field initializer, so it is already set here, and activity was
        // stored by onAttach, which the lifecycle calls before onCreateView.
        qkprotocol = Qkprotocol.getInstance(activity,qkScooterCallback);
        // Only presetName has a body; the other preset reports are received and ignored.
        qkprotocol.setPresetsCallBack(new PresetsCallBack() {
            @Override
            public void presetName(String[] names) {
                // Any array that is not exactly 12 names is dropped, so an array of 11 names
                // returns here and the row keeps its layout state. From a valid array only
                // names[0] is read.
                if (names == null || names.length != 12) {
                    return;
                } else {
                    // With names[0] = "Sport" the row becomes visible and its label reads Sport,
                    // while an empty first name skips both steps. Nothing here hides the row
                    // again. Both fields come from the bind call below, so this must not run
                    // before that bind.
                    if (!"".equals(names[0])) {
                        Preset_SA.setVisibility(View.VISIBLE);
                        Preset_SA_Value.setText(names[0]);
                    }
                }
            }

            @Override
            public void PresetIsSwitchH(Boolean yn) {

            }

            @Override
            public void presetShowE(String lunshu) {

            }

            @Override
            public void presetShowC(String powerInfo) {

            }

            @Override
            public void presetIsSwitchF(Boolean yn) {

            }

            @Override
            public void presetShowB(String Speedkph) {

            }

            @Override
            public void presetIsSwitchG(Boolean yn) {

            }

            @Override
            public void presetShowD(String km) {

            }
        });
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setting_pai, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Receives clicks forwarded by the generated binding for the nine listed ids. Each id has its
     * own case that starts exactly one activity, using the host as context.
     */
    @OnClick({R.id.lightRl, R.id.limitingRl, R.id.sensorRl, R.id.deviceInfoRl, R.id.upgradeRl, R.id.batteryInfoRl, R.id.otherRl_2,R.id.Preset_SA,R.id.Preset_webView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lightRl:
                startActivity(new Intent(activity, LightModeActivity.class));
                break;
            case R.id.limitingRl:
                startActivity(new Intent(activity, RateLimitingActivity.class));
                break;
            case R.id.sensorRl:
                startActivity(new Intent(activity, SensorSettingActivity.class));
                break;
            case R.id.upgradeRl:
                startActivity(new Intent(activity, UpgradeFirmwareActivity.class));
                break;
            case R.id.deviceInfoRl:
                startActivity(new Intent(activity, DeviceInfoActivity.class));
                break;
            case R.id.batteryInfoRl:
                startActivity(new Intent(activity, BatteryInfoActivity.class));
                break;
            case R.id.otherRl_2:
                startActivity(new Intent(activity, OtherSettingActivity.class));
                break;
            case R.id.Preset_SA:
                startActivity(new Intent(activity, PresetsFunctionActivity.class));
                break;
            case R.id.Preset_webView:
                startActivity(new Intent(activity, webViewActivity.class));
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host is a SettingActivity, so this
        // fragment can only be attached to that activity.
        this.activity= (SettingActivity)activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Scooter callback handed to Qkprotocol.getInstance. Every method body is empty, so scooter
     * data delivered through it changes nothing on this screen.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterElectricity(int type) {

        }

        @Override
        public void scooterRate(double v) {

        }

        @Override
        public void errorMsg(String obj) {

        }

        @Override
        public void customColorEnabled(boolean bool) {

        }

        @Override
        public void workMode(int mode) {

        }

        @Override
        public void scooterRateLimiting(int gears) {

        }

        @Override
        public void load(int i, int j) {

        }

        @Override
        public void isBatteryCharging(Boolean state) {

        }

        @Override
        public void loadValue(int value) {

        }

        @Override
        public void sensitivity(int value1, int value2) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {

        }

        @Override
        public void firstColor(int r, int g, int b) {

        }

        @Override
        public void fourthColor(int r, int g, int b) {

        }

        @Override
        public void isSlidingStart(Boolean isSlidingStart) {

        }

        @Override
        public void deviceInfo(int value1, int value2, int value3, String version, String batch, String extra) {

        }

        @Override
        public void deviceInfo_v2(String model, String name, String Version, String Oem, String gDate, String rDate) {

        }

        @Override
        public void isLightEffectStart(Boolean isLightEffectStart) {

        }

        @Override
        public void scooterMileage(double value1, double value2, int value3) {

        }

        @Override
        public void scooterModel(int model, String value1, String value2) {

        }

        @Override
        public void lightMode(int type) {

        }

        @Override
        public void secondColor(int r, int g, int b) {

        }

        @Override
        public void calibration(Boolean fl) {

        }

        @Override
        public void thirdColor(int r, int g, int b) {

        }
    };
}
