/*
 * Scans for Bluetooth LE devices while the fragment is visible, lists only those whose advertised
 * name the protocol factory matches, and lets the user pick one to connect to. onResume starts a
 * scan that a delayed runnable ends after SCAN_PERIOD, swapping the scanning animation for a
 * result icon; onPause stops the scan and cancels that runnable. Scan callbacks are re-posted onto
 * mHandler, so the list adapter is only changed from the handler's thread. Choosing a device saves
 * its address, the current user name and the device name in preferences, posts a GO_CONNECT event
 * and then installs the matching protocol. onAttach must run before onCreateView, since initView
 * reads the Bluetooth adapter from the host activity.
 */
package com.symera.balance.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalnovel.self_balancingscooters.protocol.ProtocolException;
import com.dalnovel.self_balancingscooters.protocol.ProtocolFactory;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.HomeActivity;
import com.symera.balance.R;
import com.symera.balance.adapter.LeDeviceListAdapter;
import com.symera.balance.constant.BleCst;
import com.symera.balance.event.SimpleEvent;
import com.symera.balance.util.PrefUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeScanningFragment extends Fragment {
    private static final String TAG = "HomeScanningFragment";
    @BindView(R.id.scanningGif)
    GifImageView scanningGif;
    @BindView(R.id.deviceLv)
    ListView deviceLv;
    @BindView(R.id.scanningTv)
    TextView scanningTv;
    @BindView(R.id.researchBtn)
    Button researchBtn;
    Unbinder unbinder;

    private HomeActivity activity;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Event type carried by the SimpleEvent that goConnect posts; receivers tell this event apart
     * by the value.
     */
    private static final int GO_CONNECT = 0x1;
    // Stops scanning after 3 seconds.
    private static final long SCAN_PERIOD = 3000;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Guards startScanBle and stopScanBle, so a second start while scanning neither clears the
     * list nor schedules another timeout.
     */
    private boolean mScanning;
    private Handler mHandler = new Handler();
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private Qkprotocol qkprotocol;
    private ProtocolFactory factory;

    /**
     * Ends a scan after SCAN_PERIOD; it is kept in a field so onPause can cancel it with
     * removeCallbacks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mScanning = false;
            showResultView();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    };

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    // A zero delay hands the work from the Bluetooth callback thread to mHandler's
                    // thread, where the adapter and ListView are touched.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Devices without a name are dropped, because matching and the later
                            // protocol lookup both go by name.
                            if(device.getName() == null)
                                return;
                            // If onAttach got no factory, loading is retried here; if it is still
                            // null or has no protocols, the device is logged and ignored.
                            if(factory == null)
                                factory = ProtocolFactory.getFactory(activity);
                            if(factory == null || factory.list() == null || factory.list().size() == 0){
                                Log.e(TAG,"cound not load IProtocols....");
                                return;
                            }
                            if(factory.match(device.getName())){
                                mLeDeviceListAdapter.addDevice(device);
                                mLeDeviceListAdapter.notifyDataSetChanged();
                            }
                        }
                    },0);
                }
            };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        mBluetoothAdapter = activity.getBluetoothAdapter();
        mLeDeviceListAdapter = new LeDeviceListAdapter(activity);
        deviceLv.setAdapter(mLeDeviceListAdapter);
        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Per-device keys are the address plus a suffix, so for address A the user name
                // goes under "A_username" and the device name under "A_devicename".
                PrefUtil.putString(activity,BleCst.CHIC_ADDRESS,mLeDeviceListAdapter.getDevice(position).getAddress());
                PrefUtil.putString(activity,mLeDeviceListAdapter.getDevice(position).getAddress() + "_username",PrefUtil.getString(activity,"userName",""));
                PrefUtil.putString(activity,mLeDeviceListAdapter.getDevice(position).getAddress() + "_devicename",mLeDeviceListAdapter.getDevice(position).getName());
                goConnect();
                settingBlueProtocol(mLeDeviceListAdapter.getDevice(position));
            }
        });
    }

    /**
     * Finds the protocol for the device name and installs it on the Qkprotocol singleton; a
     * ProtocolException only prints its stack trace, and the method returns normally.
     */
    private void settingBlueProtocol(BluetoothDevice device) {
        try {
            Qkprotocol.getInstance().setProtocol(factory.getProtocolByName(device.getName()));
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    private void startScanBle(){
        if(!mScanning){
            // Old results are cleared, so the list shows only devices found in this scan.
            mLeDeviceListAdapter.clear();
            mLeDeviceListAdapter.notifyDataSetChanged();
            scanLeDevice(true);
        }
    }

    private void stopScanBle(){
        if(mScanning){
            scanLeDevice(false);
        }
    }

    /**
     * Enabling schedules the timeout, sets the flag, shows the animation and starts the scan.
     * Disabling only clears the flag and stops the scan, leaving the timeout pending, which is why
     * onPause removes it separately.
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(runnable, SCAN_PERIOD);

            mScanning = true;
            showGifView();
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void showGifView() {
        scanningTv.setVisibility(View.VISIBLE);
        researchBtn.setVisibility(View.INVISIBLE);
        try {
            GifDrawable gifFromAssets = new GifDrawable(activity.getResources(), R.drawable.scanning);
            scanningGif.setImageDrawable(gifFromAssets);
            scanningGif.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showResultView() {
        scanningTv.setVisibility(View.INVISIBLE);
        researchBtn.setVisibility(View.VISIBLE);
        // When the scan found nothing, icon_shibai is shown; otherwise icon_wancheng.
        if(mLeDeviceListAdapter.getCount() == 0){
            scanningGif.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_shibai));
        }else {
            scanningGif.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_wancheng));
        }
    }

    private void goConnect() {
        SimpleEvent event = new SimpleEvent();
        event.eventType = GO_CONNECT;
        EventBus.getDefault().post(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanBle();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopScanBle();
        // stopScanBle does not cancel the timeout, so without this line it could still fire
        // showResultView after the fragment has paused.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        this.activity = (HomeActivity) activity;
        factory = ProtocolFactory.getFactory(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This nulls the bound view fields, so nothing may touch them until onCreateView binds
        // them again.
        unbinder.unbind();
    }

    /**
     * The re-scan button does nothing while a scan is running, because startScanBle checks
     * mScanning.
     */
    @OnClick(R.id.researchBtn)
    public void onViewClicked() {
        startScanBle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
