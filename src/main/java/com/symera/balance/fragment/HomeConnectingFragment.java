/*
 * Drives the screen shown while the app connects to the Bluetooth LE device whose address is saved
 * in preferences. On view creation it starts a GIF, a 30-second countdown and a connect call. A
 * broadcast receiver, registered only between onResume and onPause, tracks GATT actions. Service
 * discovery ends the countdown and posts an event to move on, while a disconnect schedules a retry
 * half a second later. If the countdown runs out, a dialog offers to rescan, which forgets the
 * saved address and posts a scanning event, or to wait another 30 seconds.
 */
package com.symera.balance.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.symera.balance.HomeActivity;
import com.symera.balance.R;
import com.symera.balance.constant.BleCst;
import com.symera.balance.event.SimpleEvent;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.HexUtil;
import com.symera.balance.util.PrefUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeConnectingFragment extends Fragment {
    private static final String TAG = HomeConnectingFragment.class.getSimpleName();
    /**
     * Event codes put in SimpleEvent.eventType before posting on the default EventBus; the value
     * is all that tells the two posted events apart.
     */
    private static final int GO_QK_SCOOTER = 2;
    private static final int GO_SCANNING = 3;
    @BindView(R.id.connectingTv)
    TextView connectingTv;
    @BindView(R.id.connectingGif)
    GifImageView connectingGif;
    private HomeActivity activity;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Written by the receiver on connect and disconnect and read by lostRunnable, so a retry only
     * fires if no connect broadcast came in between.
     */
    private int mConnectionState;
    Unbinder unbinder;
    /**
     * 蓝牙广播
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BleCst.ACTION_GATT_CONNECTED.equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }

            } else if (BleCst.ACTION_GATT_DISCONNECTED.equals(action)) {
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }
                // The retry is deferred by 500 ms, and lostRunnable re-checks the state, so a
                // connect broadcast arriving in that window stops the retry.
                mHandler.postDelayed(lostRunnable, 500);

            } else if (BleCst.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                mBluetoothLeService.enableTXNotification();
                // Discovered services count as success: goQkScooter stops the countdown so the
                // disconnect dialog cannot appear, then posts GO_QK_SCOOTER.
                goQkScooter();

            } else if (BleCst.ACTION_DATA_AVAILABLE.equals(action)) {
                byte[] txValue = intent.getByteArrayExtra(BleCst.EXTRA_DATA);
                Log.e(TAG, HexUtil.bytesToHexString(txValue));
            }
        }
    };
    /**
     * 连接不成功重新连接
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BleCst.STATE_DISCONNECTED && mBluetoothLeService != null) {
                mBluetoothLeService.connect(PrefUtil.getString(activity, BleCst.CHIC_ADDRESS, ""));
            }
        }
    };
    /**
     * Remaining countdown in milliseconds, decremented by mHandler on the main thread once per
     * timer tick.
     */
    private long time;
    private Timer t;
    private TimerTask tt;
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Example: initTimer sets 30000 and the first tick is immediate, so at 0 one more tick
            // is still needed; the 31st tick, about 30 s in, gives -1000 and shows the dialog.
            time -= 1000;
            if (time < 0) {
                clearTimer();
                //弹出断开连接
                showDisconnectDialog();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connecting, container, false);
        unbinder = ButterKnife.bind(this, view);
        showGifView();
        // The countdown starts before connect is attempted, so the dialog still appears after
        // about 30 s even when no service is available.
        initTimer();
        //连接
        mBluetoothLeService = activity.getBluetoothLeService();
        // When the activity hands back no service, no connect is attempted here and only the
        // countdown runs.
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(PrefUtil.getString(activity, BleCst.CHIC_ADDRESS, ""));
        }
        return view;
    }

    private void showGifView() {
        connectingTv.setVisibility(View.VISIBLE);
        try {
            GifDrawable gifDrawable = new GifDrawable(activity.getResources(), R.drawable.scanning);
            connectingGif.setImageDrawable(gifDrawable);
            connectingGif.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void goQkScooter() {
        clearTimer();
        SimpleEvent event = new SimpleEvent();
        event.eventType = GO_QK_SCOOTER;
        EventBus.getDefault().post(event);
    }

    /**
     * Each call creates a new Timer thread and resets time to 30000; call clearTimer first, or the
     * old Timer keeps ticking too and time drops twice as fast.
     */
    private void initTimer() {
        time = 30000;
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so it only sends a message and leaves the
                // counting and UI work to the handler.
                mHandler.sendEmptyMessage(1);
            }
        };
        t.schedule(tt, 0, 1000);
    }

    /**
     * Fields are nulled after cancel, so repeated calls do nothing further.
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
            t = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so GATT broadcasts sent while the fragment is paused
        // are not seen.
        activity.registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a HomeActivity; any other activity makes this cast throw
        // ClassCastException.
        this.activity = (HomeActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No further ticks or reconnects are sent once the view is gone.
        clearTimer();
        mHandler.removeCallbacks(lostRunnable);
        unbinder.unbind();
    }

    @OnClick(R.id.btn_retry_connect)
    public void onViewClicked() {
        goScanning();
    }

    private void goScanning() {
        clearTimer();
        // The empty address is stored before the scanning event is posted, so the saved device is
        // forgotten first.
        PrefUtil.putString(activity, BleCst.CHIC_ADDRESS, "");
        SimpleEvent event = new SimpleEvent();
        event.eventType = GO_SCANNING;
        EventBus.getDefault().post(event);
    }

    /**
     * 提示断开连接
     */
    public void showDisconnectDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(activity.getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        //弹出对话框
        contentTv.setGravity(Gravity.CENTER);
        // Back or an outside touch dismisses without running either listener, which leaves the
        // timer cleared and no countdown running.
        final Dialog builder = new Dialog(activity, R.style.MyAlertDialogStyle);
        builder.setTitle("");
        builder.setContentView(view);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        //点击确定
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goScanning();
                builder.dismiss();
            }
        });
        //点击取消
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel means keep waiting: a fresh 30-second countdown starts from 30000.
                initTimer();
                builder.dismiss();
            }
        });
        builder.show();
    }
}
