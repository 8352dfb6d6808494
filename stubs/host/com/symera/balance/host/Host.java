/*
 * Stand-in for the Android system around the app under Robolectric (a host program: not rebuilt).
 * It does only what the system would: it creates each activity the app starts (and hands results
 * back to the one that asked), grants a permission request as a user tapping Allow would, answers
 * the Bluetooth enable request, lets time pass while the main looper runs, and saves a PNG of the
 * screen shown. The start (AppHost) and the tests drive the app through it.
 */
package com.symera.balance.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Host {
    private final Application app;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File screens;
    private int shots;

    /**
     * The app's classes that keep state in static fields. A test starts a new app process, so
     * what a previous one left there is cleared first: numbers back to 0, buffers and collections
     * empty, everything else (the singletons) null.
     */
    private static final String[] PROCESS_STATE = {
            "com.dalnovel.self_balancingscooters.protocol.Qkprotocol",
            "com.dalnovel.self_balancingscooters.protocol.ProtocolFactory",
            "com.dalnovel.self_balancingscooters.protocol.ProtocolManager",
            "com.dalnovel.self_balancingscooters.protocol.Otaprotocal",
            "com.symera.balance.util.DialogUtil",
            "com.symera.balance.dialog.PrivateDialog",
            "org.greenrobot.eventbus.EventBus",
            "com.baidu.location.LocationClient",
            "com.bumptech.glide.Glide",
    };

    private static boolean hasNoArgConstructor(Class<?> cls) {
        try {
            cls.getConstructor();
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * Unlike a new Android process, no static initializer runs again here: final static fields
     * keep whatever the previous test left in them. A non-final field that its class initializes
     * to something other than 0, false, an empty instance or null starts from that default
     * instead.
     */
    public static void newProcess() {
        try {
            for (String name : PROCESS_STATE) {
                for (java.lang.reflect.Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (java.lang.reflect.Modifier.isStatic(modifiers) && !java.lang.reflect.Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        Class<?> type = field.getType();
                        Object value = field.get(null);
                        if (type.isPrimitive()) {
                            value = type == boolean.class ? (Object) false : type == long.class ? (Object) 0L
                                    : type == double.class ? (Object) 0d : type == float.class ? (Object) 0f : (Object) 0;
                        } else if (value != null && value.getClass() != field.getDeclaringClass() && hasNoArgConstructor(value.getClass())) {
                            value = value.getClass().getConstructor().newInstance(); // a buffer or collection, empty again
                        } else {
                            value = null;
                        }
                        field.set(null, value);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private final android.hardware.Sensor accelerometer;
    private final android.hardware.Sensor magnetometer;

    /**
     * The phone lies flat with its top pointing the given compass heading (degrees from north,
     * clockwise): its accelerometer and magnetometer report so.
     */
    public void pointTo(double heading) {
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        double h = Math.toRadians(heading);
        float[] field = {(float) (-22 * Math.sin(h)), (float) (22 * Math.cos(h)), -40f};
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(accelerometer, new float[]{0f, 0f, 9.81f}).build(), accelerometer);
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder
                .newBuilder(magnetometer, field).build(), magnetometer);
        settle();
    }

    /**
     * The phone's GPS receiver reports a fix (one second after the last one), and its geocoder
     * names the city there.
     */
    public void locate(double latitude, double longitude, float accuracy, String city) {
        android.location.Address address = new android.location.Address(java.util.Locale.getDefault());
        address.setLocality(city);
        shadowOf(com.baidu.location.LocationClient.geocoder(app)).setFromLocation(java.util.Collections.singletonList(address));
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(accuracy);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** Turns the phone's location setting on or off. */
    public void setLocationEnabled(boolean enabled) {
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(enabled);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, enabled);
    }

    public Host(Application app, File screens) {
        newProcess();
        this.app = app;
        setLocationEnabled(true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        this.screens = screens;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) app.getSystemService(android.content.Context.SENSOR_SERVICE);
        accelerometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_ACCELEROMETER);
        magnetometer = org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        try {
            for (android.content.pm.ServiceInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(info.name);
                android.content.ComponentName name = new android.content.ComponentName(app, cls);
                // Each of the manifest's services is created once, here, and its onBind is called
                // once, whether or not the app ever binds. Android creates a service on its first
                // bind and destroys it when the last client unbinds, which never happens to these
                // instances.
                android.app.Service service = Robolectric.buildService(cls).create().get();
                shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent().setComponent(name)));
            }
            // Android tells a connection of onServiceDisconnected only when the service's process
            // dies, never on an unbind.
            shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
            // the app as installed: signed with the project's key (its certificate beside this file)
            try (java.io.InputStream pem = new java.io.FileInputStream("stubs/host/app-signing.pem")) {
                shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                        new android.content.pm.Signature[]{new android.content.pm.Signature(java.security.cert.CertificateFactory
                                .getInstance("X.509").generateCertificate(pem).getEncoded())};
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException | IOException
                | java.security.cert.CertificateException e) {
            throw new IllegalStateException(e);
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            shadowOf(adapter).setEnabled(true);
        }
    }

    /**
     * Points the app at a server: OkHttpUtils through its setting, the image loaders (which use
     * their own HTTP) through the JVM's HTTP proxy setting.
     */
    public static void useServer(String address) {
        java.net.URI uri = java.net.URI.create(address);
        System.setProperty("balance.server", address);
        System.setProperty("http.proxyHost", uri.getHost());
        System.setProperty("http.proxyPort", String.valueOf(uri.getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /**
     * Starts the manifest's launcher activity, as tapping the app's icon does.
     */
    public Activity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /**
     * Always builds a new instance of the intent's component and ignores launch mode and intent
     * flags such as CLEAR_TOP or SINGLE_TOP. Android honours these by reusing or clearing
     * activities already in the task.
     */
    public Activity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            if (!stack.isEmpty()) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                // The activity below is always paused and stopped before the new one is set up.
                // Android pauses it first but stops it only after the new one is shown, and only
                // pauses it when the new one is translucent or dialog-themed.
                if (stopped.add(below)) {
                    below.pause().stop();
                }
            }
            stack.add(controller);
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The activity on top, after finished ones are destroyed and the one below resumed.
     */
    public Activity top() {
        settle();
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets the given time pass on the main looper, in small steps, answering what the app asks
     * of the system meanwhile; network answers arriving on other threads are run as they come.
     */
    public Activity run(long millis) {
        long end = System.currentTimeMillis() + Math.max(millis / 20, 0);
        for (long passed = 0; passed < millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - passed)));
            settle();
        }
        settle();
        while (System.currentTimeMillis() < end) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            settle();
        }
        return top();
    }

    /**
     * Waits for answers from other threads, the main looper's clock going on with real time, until
     * the condition holds or the time runs out.
     */
    public boolean await(java.util.function.BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /**
     * Lets the given real time pass (for code that reads the wall clock), the main looper's clock
     * going on with it.
     */
    public void pass(long millis) {
        await(() -> false, millis);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void settle() {
        boolean changed = true;
        while (changed) {
            changed = false;
            shadowOf(Looper.getMainLooper()).idle();
            for (Runnable radio : radios) {
                radio.run();
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                Activity activity = controller.get();
                ShadowActivity shadow = shadowOf(activity);
                // Only the latest request of each activity is answered, so an earlier request made
                // before the same settle never gets onRequestPermissionsResult, whereas Android
                // answers each one. The answer is also delivered with the activity still resumed,
                // while on Android the permission dialog pauses and resumes it first.
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && !answered.contains(request)) {
                    answered.add(request);
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                    changed = true;
                }
                ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
                if (forResult != null && forResult.requestCode >= 0) {
                    changed = true;
                    if (forResult.intent.filterEquals(shadowOf(app).peekNextStartedActivity())) {
                        shadowOf(app).getNextStartedActivity();
                    }
                    if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(forResult.intent.getAction())) {
                        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(!refuseBluetooth);
                        shadow.receiveResult(forResult.intent, refuseBluetooth ? Activity.RESULT_CANCELED : Activity.RESULT_OK, null);
                    } else if (forResult.intent.getComponent() != null
                            && forResult.intent.getComponent().getPackageName().equals(app.getPackageName())) {
                        Activity started = start(forResult.intent);
                        results.add(new Object[]{started, activity, forResult});
                    } else if (!PERMISSIONS.equals(forResult.intent.getAction())) {
                        outside.add(forResult.intent); // another app's screen: the test answers for it
                    }
                }
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            // Only explicit intents naming this package start one of the app's activities. Android
            // would also resolve an implicit intent to an app activity whose intent filter
            // matches; here such an intent goes to outside instead.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                start(next);
                changed = true;
            } else if (next != null && !PERMISSIONS.equals(next.getAction())) {
                outside.add(next);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                    Activity finished = controller.get();
                    // The result reaches the caller's onActivityResult while the caller is still
                    // stopped, before it is restarted below. Android delivers it as the caller
                    // comes back, just before onResume.
                    deliverResult(finished);
                    boolean wasTop = i == stack.size() - 1;
                    if (!stopped.remove(controller)) {
                        controller.pause().stop();
                    }
                    controller.destroy();
                    stack.remove(i);
                    if (wasTop && !stack.isEmpty() && stopped.remove(stack.get(stack.size() - 1))) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
        }
    }

    private final List<Object[]> results = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();
    /** The user taps Deny when the app asks to turn Bluetooth on. */
    public boolean refuseBluetooth;
    /** The system's own permission screen; settle() answers its requests. */
    private static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /** What the app asked other apps to do (an installer, a browser, the settings), in order. */
    public final List<Intent> outside = new ArrayList<>();
    /** The devices in range, each told to send its radio signals whenever the looper has run. */
    public final List<Runnable> radios = new ArrayList<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();

    private void deliverResult(Activity finished) {
        for (Object[] pending : new ArrayList<>(results)) {
            if (pending[0] == finished) {
                results.remove(pending);
                ShadowActivity.IntentForResult asked = (ShadowActivity.IntentForResult) pending[2];
                shadowOf((Activity) pending[1]).receiveResult(asked.intent, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
        }
    }

    /**
     * A tap on a view, and what follows on the main looper.
     */
    public void click(View view) {
        view.performClick();
        settle();
    }

    /**
     * Saves what the screen shows (the top activity, a popup and any dialog over it) as a PNG and says
     * which screen it is.
     */
    public File screenshot(String name) {
        Activity activity = top();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A first frame starts any running transition (an image fading in); the second one shows
        // where it ends.
        decor.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        decor.draw(canvas);
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            View content = popup.getContentView().getRootView();
            canvas.drawARGB(0x80, 0, 0, 0);
            content.draw(canvas);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - dialogView.getWidth()) / 2f, (bitmap.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
            canvas.restore();
        }
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s-%s.png", ++shots, activity.getClass().getSimpleName(), name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("screen: " + activity.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? " (with a dialog)" : "") + " -> " + file);
        return file;
    }
}
