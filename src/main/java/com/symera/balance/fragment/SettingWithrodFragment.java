/*
 * Settings menu with four rows backed by fragment_setting_withrod. A click opens the rate
 * limiting, sensor, other settings or device info activity through onViewClicked, using the
 * SettingActivity stored in onAttach. The Unbinder from ButterKnife.bind in onCreateView is
 * released in onDestroyView.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.symera.balance.DeviceInfoActivity;
import com.symera.balance.OtherSettingActivity;
import com.symera.balance.R;
import com.symera.balance.RateLimitingActivity;
import com.symera.balance.SensorSettingActivity;
import com.symera.balance.SettingActivity;

public class SettingWithrodFragment extends Fragment {
    private SettingActivity activity;
    @BindView(R.id.limitingRl)   RelativeLayout limitingRl;
    @BindView(R.id.sensorRl)     RelativeLayout sensorRl;
    @BindView(R.id.otherRl)      RelativeLayout otherRl;
    @BindView(R.id.deviceInfoRl)  RelativeLayout deviceInfoRl;
    /**
     * Holds the binding for the current view only; it is overwritten on each onCreateView and used
     * once in onDestroyView.
     */
    Unbinder unbinder;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_setting_withrod, container, false);
        unbinder=ButterKnife.bind(this,view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super clears the stale row references and listeners before a later
        // onCreateView inflates a new view.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a SettingActivity or this cast throws ClassCastException.
        this.activity= (SettingActivity)activity;
    }

    @OnClick({R.id.limitingRl, R.id.sensorRl, R.id.otherRl, R.id.deviceInfoRl})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.limitingRl:
                startActivity(new Intent(activity, RateLimitingActivity.class));
                break;
            case R.id.sensorRl:
                startActivity(new Intent(activity, SensorSettingActivity.class));
                break;
            case R.id.otherRl:
                startActivity(new Intent(activity, OtherSettingActivity.class));
                break;
            case R.id.deviceInfoRl:
                startActivity(new Intent(activity, DeviceInfoActivity.class));
                break;
        }
    }
}
