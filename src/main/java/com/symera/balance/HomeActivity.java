/*
 * Runs the main screen of a Bluetooth balance-scooter app. It requests location and storage
 * permissions, turns on Bluetooth, binds BluetoothLeService, and swaps three fragments in the
 * container as SimpleEvent messages arrive over EventBus. onCreate runs the permission check, an
 * optional server version check and Qkprotocol setup. Each granted permission goes through
 * onPermissionGranted to Bluetooth setup or protocol sync, and the map and location SDK is
 * initialised once the permission round ends. A side popup menu opens the other screens, and the
 * update flow downloads an APK, checks its package and signatures against this app, then opens the
 * installer.
 */
package com.symera.balance;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.dalnovel.self_balancingscooters.protocol.IProtocol;
import com.dalnovel.self_balancingscooters.protocol.ProtocolFactory;
import com.dalnovel.self_balancingscooters.protocol.ProtocolManager;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.symera.balance.event.SimpleEvent;
import com.symera.balance.fragment.HomeConnectingFragment;
import com.symera.balance.fragment.HomeQKscooterFragment;
import com.symera.balance.fragment.HomeScanningFragment;
import com.symera.balance.imageloader.EImageLoader;
import com.symera.balance.okhttp.OkHttpUtils;
import com.symera.balance.okhttp.callback.FileCallBack;
import com.symera.balance.okhttp.callback.StringCallback;
import com.symera.balance.service.BluetoothLeService;
import com.symera.balance.util.AppUtil;
import com.symera.balance.util.JsonUtil;
import com.symera.balance.util.LightStatusBarUtil;
import com.symera.balance.util.ParseUtil;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.util.RomUtil;
import com.symera.balance.view.ToastView;
import com.symera.balance.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Alias for this activity, used as the Context, EventBus subscriber and OkHttp request tag so
     * registration, unregistration and cancelTag all refer to the same object.
     */
    private Activity self = this;


    /**
     * Values compared against SimpleEvent.eventType in onEvent; GO_SETTING has no case there, so
     * such an event changes nothing.
     */
    private final static int GO_CONNECT = 0x01;
    private final static int GO_QK_SCOOTER = 0x02;
    private final static int GO_SCANNING = 0x03;
    private final static int GO_SETTING = 0x04;


    /**
     * Static, so it outlives this activity instance: once any instance reaches the scooter screen
     * it stays true for the rest of the process, and onStart shows the settings button from then
     * on.
     */
    private static boolean findDevice;

    /**
     * Created once per activity and reused by every replace call: index 0 is scanning, 1 is
     * connecting, 2 is the scooter screen, matching the cases in onEvent and onServiceConnected.
     */
    private final Fragment[] TAB_FRAGMENT = new Fragment[]{new HomeScanningFragment(), new HomeConnectingFragment(), new HomeQKscooterFragment()};

    private ProgressDialog mProgressDlg;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeService mBluetoothLeService;

    @BindView(R.id.homeLy)
    LinearLayout homeLy;
    @BindView(R.id.menuImg)
    ImageView menuImg;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.settingImg)
    ImageView settingImg;


    private ImageLoader mImageLoader;
    /**
     * Replaced by the parsed version response in checkNewVersion; the download button later reads
     * its "url" entry, so it must hold a successful response before the dialog's confirm handler
     * runs.
     */
    private Map<String, String> mVersionMap = new HashMap<>();
    /**
     * Created during construction on the main thread, so runnables posted to it by down() run on
     * the UI thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Serves as both the runtime-permission request code and the enable-Bluetooth activity request
     * code; the two results come back through different callbacks, so they do not mix.
     */
    private static final int REQUEST_ENABLE_BT = 0xC;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        // Registers this activity with the application object; onDestroy removes it again, so the
        // two calls must stay paired.
        SystemApplication.getInstance().AddActivity(self);
        mImageLoader = ImageLoader.getInstance();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        // Only return values 1 to 4 change the status-bar icon style; any other value leaves the
        // platform default.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case 1:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case 2:
                LightStatusBarUtil.setLightStatusBar(this, true);
                break;
            case 3:
                LightStatusBarUtil.setLightStatusBar(this, true);
                break;
            case 4:
                LightStatusBarUtil.setLightStatusBar(this, false);
                break;
        }

        // Starts the permission round that later reaches initSDK, either directly when everything
        // is already granted or through onRequestPermissionsResult.
        checkPermissions();



        // The "notice" preference defaults to true and is set false only when the user ticks the
        // checkbox and postpones an update, which stops version checks on later launches.
        if (PrefUtil.getBoolean(self, "notice", true)) {
            checkNewVersion();
        }
        // qkScooterCallback is a field initialiser, so it is already non-null when passed here.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);

        loadProtocols();
    }


    /**
     * Only reports what ProtocolFactory can load: an error log when the list is null or empty,
     * otherwise one warning-level log line per protocol name.
     */
    private void loadProtocols() {
        ProtocolFactory factory = ProtocolFactory.getFactory(self);
        List<IProtocol> protocols = factory.loadAll();
        if (protocols == null || protocols.size() == 0) {
            Log.e(TAG, "no protocol loaded!");
            return;
        }
        for (IProtocol protocol : protocols) {
            Log.w("++++++",protocol.getName());
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reads the static flag, so a fresh activity shows the settings button if a scooter screen
        // was reached earlier in this process.
        if (!findDevice) {
            settingImg.setVisibility(View.INVISIBLE);
        } else {
            settingImg.setVisibility(View.VISIBLE);
        }
    }








    @TargetApi(19)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the content is laid out behind the status bar and the bar is
        // painted white; KitKat lacks setStatusBarColor, so only the translucent flag is set
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so SimpleEvents are delivered only while the
        // activity is in the foreground; events posted while it is paused do not reach it.
        if (!EventBus.getDefault().isRegistered(self)) {
            EventBus.getDefault().register(self);
        }
    }

    /**
     * Builds the side menu each time it is opened. The window behind it is dimmed to alpha 0.3
     * while it shows, and the dismiss listener sets alpha back to 1. Each menu entry starts its
     * screen and then dismisses, so the dimming is always undone.
     */
    private void showPopupWindow() {
        final View contentView = ((LayoutInflater) self
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_sliding, null);
        final PopupWindow mPopupWindow = new PopupWindow(contentView);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Disabling clipping lets the full-height popup extend over the status-bar area instead of
        // being kept inside the window bounds.
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setAnimationStyle(R.style.AnimLeft);
        // A fully transparent background drawable is set so the outside-touch and back-key
        // dismissal configured above can take effect.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.3f;
        getWindow().setAttributes(params);
        //设置屏幕透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        LinearLayout userLy = (LinearLayout) contentView.findViewById(R.id.userLy);
        LinearLayout trackLy = (LinearLayout) contentView.findViewById(R.id.trackLy);
        LinearLayout feedbackLy = (LinearLayout) contentView.findViewById(R.id.feedbackLy);
        LinearLayout manualLy = (LinearLayout) contentView.findViewById(R.id.manualLy);
        LinearLayout aboutLy = (LinearLayout) contentView.findViewById(R.id.aboutLy);
        LinearLayout updateLy = (LinearLayout) contentView.findViewById(R.id.updateLy);
        LinearLayout helpLy = (LinearLayout) contentView.findViewById(R.id.helpLy);
        LinearLayout privateLy = (LinearLayout) contentView.findViewById(R.id.privateLy);
        LinearLayout userRuleLy = (LinearLayout) contentView.findViewById(R.id.userRuleLy);
        LinearLayout logoutLy = (LinearLayout) contentView.findViewById(R.id.logoutly);
        RoundedImageView headImg = (RoundedImageView) contentView.findViewById(R.id.headImg);
        TextView accountTv = (TextView) contentView.findViewById(R.id.accountTv);
        accountTv.setText(PrefUtil.getString(self, "userName", ""));
        // An empty "logo" preference means no avatar is stored, so the bundled img_tx is shown.
        // Otherwise the stored path is appended to the server base and loaded with img_tx as the
        // placeholder.
        if ("".equals(PrefUtil.getString(self, "logo", ""))) {
            headImg.setImageDrawable(getResources().getDrawable(R.drawable.img_tx));
        } else {
            String path = "http://app.vendor.example/" + PrefUtil.getString(self, "logo", "");
            mImageLoader.displayImage(path, headImg, new EImageLoader(self).getDisplayImageOptions(R.drawable.img_tx));
        }

        userLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, UserActivity.class));
                mPopupWindow.dismiss();
            }
        });
        trackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, RecordsActivity.class));
                mPopupWindow.dismiss();
            }
        });
        feedbackLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, FeedbackActivity.class));
                mPopupWindow.dismiss();
            }
        });
        manualLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, OperationManualActivity.class));
                mPopupWindow.dismiss();
            }
        });
        aboutLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, AboutChicActivity.class));
                mPopupWindow.dismiss();
            }
        });
        updateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, UpgradeSoftwareActivity.class));
                mPopupWindow.dismiss();
            }
        });
        helpLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, HelpActivity.class));
                mPopupWindow.dismiss();
            }
        });
        userRuleLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, AgreementActivity.class));
                mPopupWindow.dismiss();
            }
        });
        privateLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(self, UserPrivacyActivity.class));
                mPopupWindow.dismiss();
            }
        });

        logoutLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry held in logoutLy opens webViewActivity; no sign-out step is performed
                // here.
                startActivity(new Intent(self, webViewActivity.class));
                mPopupWindow.dismiss();
            }
        });
        // Anchored to the root layout at offset 0,0 with START gravity, so the panel slides in
        // from the left edge using the AnimLeft style.
        mPopupWindow.showAtLocation(homeLy, Gravity.START, 0, 0);
        mPopupWindow.update();
    }

    @Subscribe
    public void onEvent(SimpleEvent event) {
        // A null event is ignored. An eventType outside the three handled values falls through
        // without changing the fragment or button.
        if (event != null)
            switch (event.eventType) {
                case GO_SCANNING:
                    settingImg.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, TAB_FRAGMENT[0]).commit();
                    break;
                case GO_CONNECT:
                    settingImg.setVisibility(View.GONE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, TAB_FRAGMENT[1]).commit();
                    break;
                case GO_QK_SCOOTER:
                    // Setting the static flag here is what makes onStart show the settings button
                    // for later activity instances.
                    findDevice = true;
                    settingImg.setVisibility(View.VISIBLE);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, TAB_FRAGMENT[2]).commit();
                    break;
            }
    }


    @Override
    public final void onRequestPermissionsResult(int code, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each granted entry is handed to onPermissionGranted; denied ones are skipped.
        // initSDK(true) runs after every result, whatever the request code or outcome, which
        // closes the round started by checkPermissions.
        super.onRequestPermissionsResult(code, permissions, grantResults);

        switch (code) {
            case REQUEST_ENABLE_BT:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
            default:
                break;
        }
        initSDK(true);
    }

    /**
     * Permissions already granted are handled at once, and only the missing ones are requested in
     * a single batch. For example, with both location permissions granted but storage not,
     * Bluetooth setup starts now and a request for the two storage permissions follows.
     */
    private void checkPermissions() {
        String[] permissions = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        List<String> needRequest = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                needRequest.add(permission);
            }
        }
        if (!needRequest.isEmpty()) {
            String[] requestPermissions = new String[needRequest.size()];
            needRequest.toArray(requestPermissions);
            ActivityCompat
                    .requestPermissions(this, requestPermissions, REQUEST_ENABLE_BT);
        } else {
            initSDK(true);
        }
    }

    /**
     * Only two permissions trigger work: fine location starts Bluetooth setup and write-storage
     * syncs protocols. Coarse location and read-storage are accepted without any action.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ProtocolManager protocolManager = ProtocolManager.getManager(self);
                protocolManager.syncProtocols(true);
                break;
        }
    }


    /**
     * Requires BLE support. If the adapter is missing or switched off, the system enable dialog is
     * shown and binding continues in onActivityResult; otherwise the service is bound unless a
     * connection already exists.
     */
    private void initBluetoothAdapter() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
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

        // Cancelling the enable-Bluetooth prompt only shows a toast, so no service is bound until
        // Bluetooth setup runs again.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                if (mBluetoothLeService == null) {
                    bindService();
                }
            }
        }

    }

    private void bindService() {
        // BIND_AUTO_CREATE creates the service if needed; mBluetoothLeService stays null until
        // onServiceConnected runs, which happens asynchronously.
        bindService(new Intent(self, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    private void unBindService() {
        // The null check skips the unbind when no connection was ever made. The service is also
        // told to stop itself, so it does not keep running after this activity ends.
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        // Casting to LocalBinder works because the service returns its local binder in the same
        // process. After initialisation the scanning fragment is always put in the container and
        // the settings button is hidden.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
                settingImg.setVisibility(View.GONE);
                finish();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, TAB_FRAGMENT[0]).commit();
            settingImg.setVisibility(View.GONE);
        }

        // The platform calls this only when the service's hosting process goes away unexpectedly,
        // not on unbindService. Clearing the field lets initBluetoothAdapter and onActivityResult
        // bind again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService = null;
        }
    };

    /**
     * Returns null before the service connection completes and after an unexpected disconnect, so
     * callers must handle null.
     */
    public BluetoothLeService getBluetoothLeService() {
        return mBluetoothLeService;
    }


    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }


    /**
     * ButterKnife routes both bound views here: the menu icon opens the side popup and the
     * settings icon opens SettingActivity.
     */
    @OnClick({R.id.menuImg, R.id.settingImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.menuImg:
                showPopupWindow();
                break;
            case R.id.settingImg:
                startActivity(new Intent(self, SettingActivity.class));
                break;
        }
    }

    /**
     * Posts a JSON body with language, app id and stored token (an empty string when none is
     * saved). The request is tagged with this activity so onDestroy can cancel it.
     */
    private void checkNewVersion() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
            jsonObject.put("appId", "YOUR_APP_ID");
            jsonObject.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "https://app.vendor.example/app/checkAppVersion");
        OkHttpUtils
                .postString()
                .url("https://app.vendor.example/app/checkAppVersion")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        int code = JsonUtil.codeResult(response);
                        switch (code) {
                            // Only this response code leads to a version comparison; every other
                            // code is ignored.
                            case 8001:
                                //检查新版本
                                mVersionMap = JsonUtil.versionResult(response);
                                String remark = JsonUtil.versionRemarkResult(response);
                                // The numeric check keeps Integer.parseInt from throwing on a
                                // missing or non-numeric value. For example, a server versionCode
                                // of "12" against a local AppUtil.versionCode of 11 opens the
                                // update dialog, while "11" or "abc" does nothing.
                                if (ParseUtil.isNumeric(mVersionMap.get("versionCode"))) {
                                    if (Integer.parseInt(mVersionMap.get("versionCode")) > AppUtil.versionCode) {
                                        doNewVersionUpdate(remark);
                                    }
                                }
                                break;
                        }
                    }
                });
    }

    /**
     * Shows the update notes with an update-now button and a later button. Both close the dialog,
     * and the later button also stores the opt-out when the checkbox is ticked.
     */
    private void doNewVersionUpdate(String remark) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        TextView contentTv = (TextView) view.findViewById(R.id.contentTv);
        final TextView cancelTv = (TextView) view.findViewById(R.id.cancelTv);
        TextView confirmTv = (TextView) view.findViewById(R.id.confirmTv);
        final CheckBox selectCb = (CheckBox) view.findViewById(R.id.selectCb);
        contentTv.setText(remark);
        confirmTv.setText(getResources().getString(R.string.update_right_now));
        cancelTv.setText(getResources().getString(R.string.next_update));
        contentTv.setGravity(Gravity.LEFT);
        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog must be created before downFile, which calls show() on it
                // straight away and updates it from the download callbacks.
                mProgressDlg = new ProgressDialog(self);
                mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDlg.setIndeterminate(false);
                mProgressDlg.setTitle(getResources().getString(R.string.downloading));
                downFile("https://app.vendor.example/" + mVersionMap.get("url"));
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectCb.isChecked()) {
                    PrefUtil.putBoolean(self, "notice", false);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 下载文件
     */
    private void downFile(String url) {
        // Saves the download as chic.apk at the root of external storage. inProgress receives a
        // fraction, so 0.42 becomes 42 on the bar's 0 to 100 scale.
        mProgressDlg.show();
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "chic.apk")
                {

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        mProgressDlg.setProgress((int) (100 * progress));
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        down(file);
                    }
                });
    }

    //下载完成
    private void down(final File file) {
        // Posting through mHandler runs the dialog cancel and the installer launch on the main
        // thread, whichever thread delivered the download result.
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDlg.cancel();
                update(file);
            }
        });
    }

    /**
     * 完成后安装
     */
    private void update(File file) {
        // A file that fails the package and signature comparison is deleted and never handed to
        // the installer.
        if (!isSignedLikeThisApp(file)) {
            Log.e(TAG, "downloaded package does not match this app");
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK runs the system package installer in its own task; the file URI
        // with the APK MIME type selects the install handler.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, declares this
     * app's package name, and has a signature array equal to the installed app's in count and
     * order. A missing installed package gives false.
     */
    private boolean isSignedLikeThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume; the isRegistered checks keep repeated pause and
        // resume cycles from registering twice or unregistering an absent subscriber.
        if (EventBus.getDefault().isRegistered(self)) {
            EventBus.getDefault().unregister(self);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the BLE service, removes this activity from the application's registry, and
        // cancels any version-check or download request tagged with this activity.
        unBindService();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self); // 取消request
    }


    private void initSDK(boolean isAgree) {
        // 在调用SDK之前，需设置用户是否同意隐私政策
        LocationClient.setAgreePrivacy(isAgree);
        // The privacy agreement must be set on both the location client and the map SDK before
        // initialize is called. Any exception from initialize is printed and swallowed, so the
        // screen still starts.
        SDKInitializer.setAgreePrivacy(HomeActivity.this.getApplicationContext(), isAgree);

        try {
            SDKInitializer.initialize(HomeActivity.this.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in onCreate from Qkprotocol.getInstance with the callback below; nothing else in
     * this activity reads it.
     */
    private Qkprotocol qkprotocol;


    /**
     * Listener handed to Qkprotocol in onCreate. Every method here has an empty body, so scooter
     * state such as mode, speed, mileage, battery, light colours and device info is received and
     * discarded by this activity.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void workMode(int i) {

        }

        @Override
        public void scooterModel(int i, String s, String s1) {

        }

        @Override
        public void load(int i, int i1) {

        }

        @Override
        public void errorMsg(String s) {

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
        public void isSpeedLimitingStart(Boolean aBoolean) {

        }

        @Override
        public void isSlidingStart(Boolean aBoolean) {

        }

        @Override
        public void isLightEffectStart(Boolean aBoolean) {

        }

        @Override
        public void lightMode(int i) {

        }

        @Override
        public void loadValue(int i) {

        }

        @Override
        public void scooterRate(double v) {

        }

        @Override
        public void scooterRateLimiting(int i) {

        }

        @Override
        public void scooterMileage(double v, double v1, int i) {

        }

        @Override
        public void isBatteryCharging(Boolean aBoolean) {

        }

        @Override
        public void scooterElectricity(int i) {

        }

        @Override
        public void sensitivity(int i, int i1) {

        }

        @Override
        public void calibration(Boolean aBoolean) {

        }

        @Override
        public void deviceInfo(int i, int i1, int i2, String s, String s1, String s2) {

        }

        @Override
        public void deviceInfo_v2(String s, String s1, String s2, String s3, String s4, String s5) {

        }
    };
}
