/*
 * Checks the scooter settings screens against the Scooter object. Each test builds its own
 * ScooterApp with a scooter name and model code, connects, and opens the settings page, whose
 * fragment depends on that model. Taps, switch changes and simulated slider touches are expected
 * to reach the Scooter's fields, which the tests poll with host.await because the messages travel
 * asynchronously. open, slide and confirm wrap the common steps: tap a row and let the new screen
 * settle, touch a range bar at a value, and accept the latest dialog. tearDown stops the server of
 * whichever app the test created.
 */
package com.symera.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.symera.balance.fragment.SettingPaiFragment;
import com.symera.balance.fragment.SettingSmartFragment;
import com.symera.balance.fragment.SettingWithrodFragment;
import com.symera.balance.host.Host;
import com.symera.balance.scooter.Scooter;
import com.symera.balance.util.PrefUtil;
import com.symera.balance.view.CircleView;
import com.symera.balance.view.ColorPicker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private ScooterApp app;
    private Host host;
    private Scooter scooter;

    @After
    public void tearDown() {
        app.stop();
    }

    /** Connected to a scooter of the given model, on the settings page its type gets. */
    private SettingActivity openSettings(String name, int model) throws Exception {
        // There is no @Before, so every test sets app, host and scooter here or by hand, and
        // tearDown needs app to be set.
        app = new ScooterApp(name, model);
        host = app.host;
        scooter = app.scooter;
        // The settings icon belongs to the home activity that hosts the dashboard.
        HomeActivity home = (HomeActivity) app.openDashboard().getActivity();
        host.click(home.findViewById(R.id.settingImg));
        SettingActivity settings = (SettingActivity) host.top();
        // The page fragment is added after the activity opens, so this waits up to 5 s for the
        // container to fill.
        assertTrue(host.await(() -> settings.getSupportFragmentManager().findFragmentById(R.id.container) != null, 5000));
        return settings;
    }

    private Activity open(SettingActivity settings, int row) {
        host.click(settings.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(row));
        // The top activity is taken right after the tap, then 1.5 s runs so the new screen can
        // load what it reads from the scooter before the caller checks its views.
        Activity screen = host.top();
        host.run(1500);
        return screen;
    }

    private boolean toastIs(Activity activity, int id) {
        return activity.getString(id).equals(ShadowToast.getTextOfLatestToast());
    }

    /** A finger on the bar at the given value. */
    private void slide(RangeSeekBar bar, float value) {
        // Maps the value linearly onto the track between the paddings: on a bar from 5 to 12 that
        // is 310 px wide with 10 px padding on each side, value 8 lands at 10 + 3/7 × 290 ≈ 134
        // px.
        float x = bar.getPaddingLeft() + (value - bar.getMin()) / (bar.getMax() - bar.getMin())
                * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // A press and a release at the same x, 5 px down, set the value; the 100 ms run lets the
        // change listeners send it on.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        host.run(100);
    }

    /** The colour a row shows in its current state. */
    private static int background(View view) {
        // getCurrent picks the drawable for the view's present state, such as selected; the cast
        // holds only for rows whose state drawables are plain colours.
        return ((android.graphics.drawable.ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    private void confirm() {
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
    }

    @Test
    public void piPageOpensEachSettingsScreen() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        // Model 0x41 gets the SettingPaiFragment page.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingPaiFragment);
        // rows and screens are parallel arrays: the row at each index must open the activity at
        // the same index.
        int[] rows = {R.id.lightRl, R.id.limitingRl, R.id.sensorRl, R.id.upgradeRl, R.id.deviceInfoRl, R.id.batteryInfoRl, R.id.otherRl_2};
        Class<?>[] screens = {LightModeActivity.class, RateLimitingActivity.class, SensorSettingActivity.class,
                UpgradeFirmwareActivity.class, DeviceInfoActivity.class, BatteryInfoActivity.class, OtherSettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(settings, rows[i]).getClass());
            // Each screen is closed before the next row is tapped, so the settings page is on top
            // again.
            host.top().finish();
            assertEquals(SettingActivity.class, host.top().getClass());
        }
    }

    @Test
    public void smartPageHasItsFourRows() throws Exception {
        SettingActivity settings = openSettings("DS-02", 0x12);
        // A different model code gets a different page, here the four-row SettingSmartFragment.
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingSmartFragment);
        int[] rows = {R.id.limitingRl, R.id.sensorRl, R.id.otherRl, R.id.deviceInfoRl};
        Class<?>[] screens = {RateLimitingActivity.class, SensorSettingActivity.class, OtherSettingActivity.class, DeviceInfoActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(screens[i], open(settings, rows[i]).getClass());
            host.top().finish();
        }
    }

    @Test
    public void rodPageAndItsSpeedRangeInMiles() throws Exception {
        // The unit preference is set before connecting, so the limits screen shows miles from the
        // start.
        PrefUtil.putString(org.robolectric.RuntimeEnvironment.getApplication(), "unit", "miles");
        SettingActivity settings = openSettings("DS-03", 0x21);
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingWithrodFragment);
        Activity limits = open(settings, R.id.limitingRl);
        RangeSeekBar speed = limits.findViewById(R.id.rateLimitingRsb);
        // Kilometre limits are rounded to whole miles: 5 × 0.621 ≈ 3.1 gives 3, and 15 × 0.621 ≈
        // 9.3 gives 9.
        assertEquals(3f, speed.getMin(), 0);   // 5 km/h in miles
        assertEquals(9f, speed.getMax(), 0);   // 15 km/h in miles
        assertTrue(((TextView) limits.findViewById(R.id.rateLimitingTv)).getText().toString().endsWith("（miles/h）"));
        ((SwitchButton) limits.findViewById(R.id.rateLimitingSb)).setChecked(true);
        // The limit switch is turned on first, and the 100 ms run lets its change settle before
        // the slide.
        host.run(100);
        slide(speed, 8);
        // The scooter receives km/h: 8 × 1.609 ≈ 12.9, rounded to 13.
        assertTrue(host.await(() -> scooter.speedLimit == 13, 3000)); // 8 miles/h in km/h
    }

    @Test
    public void settingsScreensOpenedWithBluetoothRefusedTakeTapsAndClose() throws Exception {
        // Built without connecting, so each screen is started on its own with Bluetooth off and
        // the request to enable it refused.
        app = new ScooterApp("DS-01", 0x41);
        host = app.host;
        android.app.Application context = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.refuseBluetooth = true;
        // Each entry pairs a screen with a control to work on it, or 0 where none is given.
        Object[][] screens = {{SettingActivity.class, 0}, {PresetsFunctionActivity.class, 0},
                {LightModeActivity.class, R.id.alarmTv}, {CalibrationActivity.class, R.id.startBtn},
                {OtherSettingActivity.class, R.id.slidingStartSb}, {RateLimitingActivity.class, R.id.autoBalanceSb},
                {SensorSettingActivity.class, R.id.pitchSensitivitySb}};
        for (Object[] screen : screens) {
            Activity activity = host.start(new android.content.Intent(context, (Class<?>) screen[0]));
            // The two broadcasts imitate a connection and a service discovery arriving while
            // Bluetooth is off, which every screen must survive.
            context.sendBroadcast(new android.content.Intent(com.symera.balance.constant.BleCst.ACTION_GATT_CONNECTED));
            context.sendBroadcast(new android.content.Intent(com.symera.balance.constant.BleCst.ACTION_GATT_SERVICES_DISCOVERED));
            host.run(100);
            View control = activity.findViewById((int) screen[1]);
            // A switch is toggled twice, which runs both change paths and leaves it as it was.
            if (control instanceof SwitchButton) {
                ((SwitchButton) control).setChecked(!((SwitchButton) control).isChecked());
                ((SwitchButton) control).setChecked(!((SwitchButton) control).isChecked());
            } else if (control != null) {
                host.click(control);
                // Calibration's start button opens a confirmation dialog that has to be accepted.
                if (screen[0] == CalibrationActivity.class) {
                    confirm();
                }
            }
            activity.finish();
            // Each screen was started alone, so once it finishes no activity is left on top.
            assertEquals(null, host.top());
        }
    }

    @Test
    public void speedLimitAngleBalanceTurnAndSound() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        Activity limits = open(settings, R.id.limitingRl);
        RangeSeekBar speed = limits.findViewById(R.id.rateLimitingRsb);
        assertEquals(5f, speed.getMin(), 0);
        assertEquals(12f, speed.getMax(), 0);
        // The bar starts at 10, the limit the Scooter reports, once that reply has arrived.
        assertTrue(host.await(() -> speed.getValue() == 10f, 3000));
        SwitchButton limitSwitch = limits.findViewById(R.id.rateLimitingSb);
        limitSwitch.setChecked(true);
        // Switching the limit on shows the slider's layout at once, without waiting on the
        // scooter.
        assertEquals(View.VISIBLE, limits.findViewById(R.id.rateLimitingLy).getVisibility());
        host.run(100);
        slide(speed, 8);
        assertTrue(host.await(() -> scooter.speedLimit == 8, 3000));
        // Switching off sends the limit back to 10 rather than leaving it at 8.
        limitSwitch.setChecked(false);
        assertTrue(host.await(() -> scooter.speedLimit == 10, 3000));

        RangeSeekBar angle = limits.findViewById(R.id.platformAngleSettingRsb);
        // Angles can be negative; the bar is then expected to settle on the value the scooter
        // holds.
        slide(angle, -6);
        assertTrue(host.await(() -> scooter.platformAngle == -6, 3000));
        assertTrue(host.await(() -> angle.getValue() == -6f, 3000));

        ((SwitchButton) limits.findViewById(R.id.autoBalanceSb)).setChecked(false);
        ((SwitchButton) limits.findViewById(R.id.turnDirEnableSb)).setChecked(true);
        // Both switch changes are sent and checked together.
        assertTrue(host.await(() -> !scooter.autoBalance && scooter.turnDirection, 3000));

        // The sound section may not be visible yet, so its visibility is awaited before the tap.
        assertTrue(host.await(() -> limits.findViewById(R.id.soundEffectLy).getVisibility() == View.VISIBLE, 3000));
        host.click(limits.findViewById(R.id.soundEffectRbtn3));
        // The third radio button maps to sound 2, counting from 0.
        assertTrue(host.await(() -> scooter.sound == 2, 3000));
        ((SwitchButton) limits.findViewById(R.id.soundEffectEnableSb)).setChecked(false);
        assertTrue(host.await(() -> !scooter.soundEnabled, 3000));
    }

    @Test
    public void sensitivityLoadAndLoadCalibration() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        Activity sensors = open(settings, R.id.sensorRl);
        SwitchButton pitchSwitch = sensors.findViewById(R.id.pitchSensitivitySb);
        pitchSwitch.setChecked(true);
        assertEquals(View.VISIBLE, sensors.findViewById(R.id.pitchSensitivityLy).getVisibility());
        host.run(100);
        slide(sensors.findViewById(R.id.pitchSensitivityRsb), 8);
        // Setting pitch to 8 leaves steering at 5, so each value is sent without disturbing the
        // other.
        assertTrue(host.await(() -> scooter.pitchSensitivity == 8 && scooter.steeringSensitivity == 5, 3000));
        ((SwitchButton) sensors.findViewById(R.id.steeringSensitivitySb)).setChecked(true);
        host.run(100);
        slide(sensors.findViewById(R.id.steeringSensitivityRsb), 3);
        assertTrue(host.await(() -> scooter.steeringSensitivity == 3 && scooter.pitchSensitivity == 8, 3000));
        pitchSwitch.setChecked(false);
        // Turning the pitch switch off returns pitch to 5.
        assertTrue(host.await(() -> scooter.pitchSensitivity == 5, 3000));

        ((SwitchButton) sensors.findViewById(R.id.loadSb)).setChecked(true);
        host.run(100);
        slide(sensors.findViewById(R.id.minimumLoadRsb), 40);
        slide(sensors.findViewById(R.id.maximumLoadRsb), 110);
        // Minimum and maximum are slid one after the other, and both must reach the scooter.
        assertTrue(host.await(() -> scooter.minLoad == 40 && scooter.maxLoad == 110, 3000));
        assertTrue(host.await(() -> "65kg".equals(((TextView) sensors.findViewById(R.id.tvValueLoad)).getText().toString()), 3000));

        host.click(sensors.findViewById(R.id.loadSensorCalibrationTv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming an empty field is refused with a prompt; the same dialog's field is reused
        // after each refusal.
        host.click(dialog.findViewById(R.id.confirmTv));
        assertTrue(toastIs(sensors, R.string.please_input_load_calibration_value));
        ((EditText) dialog.findViewById(R.id.inputEt)).setText("121");
        host.click(dialog.findViewById(R.id.confirmTv));
        // 121 is refused as out of range.
        assertTrue(toastIs(sensors, R.string.calibration_value_range));
        ((EditText) dialog.findViewById(R.id.inputEt)).setText("72");
        host.click(dialog.findViewById(R.id.confirmTv));
        // 72 is accepted and written to the scooter's load.
        assertTrue(host.await(() -> toastIs(sensors, R.string.calibration_success), 3000));
        assertEquals(72, scooter.load);
    }

    @Test
    public void lightModesEffectAndCustomColours() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        Activity light = open(settings, R.id.lightRl);
        int[] modes = {R.id.noneTv, R.id.alarmTv, R.id.colorfulTv, R.id.flowingWaterTv, R.id.starTv, R.id.flashingTv,
                R.id.fixedTv, R.id.spreadTv, R.id.combineTv};
        // The index into modes is the mode number the scooter receives: none is 0 and combine is
        // 8.
        for (int mode = 0; mode < modes.length; mode++) {
            // A width above 0 shows the mode row has been laid out and can be tapped.
            assertTrue(light.findViewById(modes[mode]).getWidth() > 0);
            host.click(light.findViewById(modes[mode]));
            final int expected = mode;
            assertTrue(host.await(() -> scooter.lightMode == expected && light.findViewById(modes[expected]).isSelected(), 3000));
        }
        // The last mode tapped, combine, shows the selected colour, while none does not.
        assertEquals(light.getResources().getColor(R.color.colorSelected), background(light.findViewById(R.id.combineTv)));
        assertNotEquals(background(light.findViewById(R.id.combineTv)), background(light.findViewById(R.id.noneTv)));
        ((SwitchButton) light.findViewById(R.id.breathingLightSb)).setChecked(true);
        assertTrue(host.await(() -> scooter.lightEffect, 3000));
        // Turning the breathing effect on reveals the colour group.
        assertEquals(View.VISIBLE, light.findViewById(R.id.group).getVisibility());
        ((SwitchButton) light.findViewById(R.id.customColorSb)).setChecked(true);
        assertTrue(host.await(() -> scooter.customColor && light.findViewById(R.id.layout_custom_color).getVisibility() == View.VISIBLE, 3000));
        host.run(100);
        // All four colour slots and the fourth preview must be laid out before any is tapped.
        for (int slot : new int[]{R.id.rb_first, R.id.rb_second, R.id.rb_third, R.id.rb_fourth, R.id.view_fourth}) {
            assertTrue(light.findViewById(slot).getWidth() > 0);
        }
        // Choosing the second slot routes the picked colour into row 1 of the scooter's colour
        // table.
        host.click(light.findViewById(R.id.rb_second));
        ColorPicker picker = light.findViewById(R.id.color_picker_view);
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, picker.getWidth() / 6f, 5, 0)); // yellow
        assertTrue(host.await(() -> scooter.colors[1][0] == 255 && scooter.colors[1][1] == 255 && scooter.colors[1][2] == 0, 3000));
        // 0xFFFFFF00 is that colour fully opaque in ARGB, so the preview circle matches what was
        // sent.
        assertTrue(host.await(() -> ((CircleView) light.findViewById(R.id.view_second)).getColor() == 0xFFFFFF00, 3000));
    }

    @Test
    public void leavingOneScooterScreenKeepsTheLinkForTheNext() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        Activity sensors = open(settings, R.id.sensorRl);
        ((SwitchButton) sensors.findViewById(R.id.pitchSensitivitySb)).setChecked(true);
        host.run(100);
        slide(sensors.findViewById(R.id.pitchSensitivityRsb), 8);
        assertTrue(host.await(() -> scooter.pitchSensitivity == 8, 3000));
        // Leaving through the back button returns to the settings page without dropping the
        // scooter link.
        host.click(sensors.findViewById(R.id.backImg));
        assertEquals(SettingActivity.class, host.top().getClass());
        assertTrue(scooter.isConnected());
        Activity light = open(settings, R.id.lightRl);
        host.click(light.findViewById(R.id.starTv));
        // Star sits at index 4 of the mode list, as in the light test.
        assertTrue(host.await(() -> scooter.lightMode == 4 && light.findViewById(R.id.starTv).isSelected(), 3000));
    }

    @Test
    public void otherSettingsSlidingPowerOffUnitsAndReset() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        Activity other = open(settings, R.id.otherRl_2);
        ((SwitchButton) other.findViewById(R.id.slidingStartSb)).setChecked(true);
        assertTrue(host.await(() -> scooter.slidingStart, 3000));
        assertEquals(View.VISIBLE, other.findViewById(R.id.timeSettingLy).getVisibility()); // the scooter reported 10 min
        slide(other.findViewById(R.id.timeSettingRsb), 4);
        // Bar value 4 reaches the scooter as 20 minutes.
        assertTrue(host.await(() -> scooter.autoCloseMinutes == 20, 3000));

        host.click(other.findViewById(R.id.unitSettingLy));
        Dialog wheel = ShadowDialog.getLatestDialog();
        android.widget.ListView units = wheel.findViewById(R.id.identifyWheel);
        // Wheel item 1 is miles; it takes effect once confirm is tapped.
        units.performItemClick(null, 1, 1);
        host.click(wheel.findViewById(R.id.confirmBtn));
        assertEquals("miles", PrefUtil.getString(other, "unit", ""));
        // The choice is both saved in preferences and sent to the scooter as unit 1.
        assertTrue(host.await(() -> scooter.unit == 1, 3000));
        assertEquals(other.getString(R.string.mile), ((TextView) other.findViewById(R.id.unitSettingTv)).getText().toString());

        host.click(other.findViewById(R.id.restoreBtn));
        confirm();
        // Reset brings auto power-off back to 5 minutes and turns sliding start off.
        assertTrue(host.await(() -> scooter.autoCloseMinutes == 5 && !scooter.slidingStart, 3000));
        // Power-off comes last, because every earlier check needs the scooter powered.
        host.click(other.findViewById(R.id.closedBtn));
        confirm();
        assertTrue(host.await(() -> !scooter.powerOn, 3000));
    }

    @Test
    public void vehicleCalibrationSucceedsOrFailsAsTheScooterReports() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        Activity sensors = open(settings, R.id.sensorRl);
        host.click(sensors.findViewById(R.id.vehicleSensorCalibrationTv));
        Activity calibration = host.top();
        assertEquals(CalibrationActivity.class, calibration.getClass());
        // Lets the calibration screen finish its setup before the start tap.
        host.run(1500);
        host.click(calibration.findViewById(R.id.startBtn));
        confirm();
        // The start command must move the scooter's state to 5 within 2 s, and only then is the
        // result toast awaited.
        assertTrue(host.await(() -> scooter.state() == 5, 2000));
        assertTrue(host.await(() -> toastIs(calibration, R.string.calibration_success), 6000));

        // The same screen is used again for a second run, which the Scooter is set to fail.
        scooter.failCalibration = true;
        host.click(calibration.findViewById(R.id.startBtn));
        confirm();
        assertTrue(host.await(() -> toastIs(calibration, R.string.calibration_failure), 6000));
    }

    @Test
    public void vehicleCalibrationGivesUpWhenTheScooterDoesNotStart() throws Exception {
        SettingActivity settings = openSettings("DS-01", 0x41);
        host.click(open(settings, R.id.sensorRl).findViewById(R.id.vehicleSensorCalibrationTv));
        Activity calibration = host.top();
        host.run(1500);
        scooter.powerOn = false; // no answer: the 2 s check gives up
        host.click(calibration.findViewById(R.id.startBtn));
        confirm();
        // Toasts are counted, not only read, so an earlier toast cannot pass for the failure.
        int toasts = ShadowToast.shownToastCount();
        // No new toast by 1.9 s and one more by 2.1 s puts the give-up between those times, at the
        // 2 s check.
        host.run(1900);
        assertEquals(toasts, ShadowToast.shownToastCount());
        host.run(200);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(toastIs(calibration, R.string.calibration_failure));
    }
}
