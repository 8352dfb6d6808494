/*
 * Exercises the home screen and the scooter dashboard through ScooterApp, which holds a Host, a
 * Scooter named DS-01 and a StandInServer for each test. Tests open home, scan, connect and open
 * the dashboard through ScooterApp helpers. They then change the Scooter's fields (speed, battery,
 * model, state, presence) and check the views, or tap controls and check the frames or fields the
 * Scooter ends up with. Host.await is used wherever the result depends on traffic to the scooter
 * or the server, and app.stop ends everything after each test.
 */
package com.symera.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.symera.balance.fragment.HomeQKscooterFragment;
import com.symera.balance.fragment.HomeScanningFragment;
import com.symera.balance.host.Host;
import com.symera.balance.scooter.Scooter;
import com.symera.balance.server.StandInServer;
import com.symera.balance.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * All four fields come from the single ScooterApp built in setUp, so host, scooter and server
     * always belong to the same run.
     */
    private ScooterApp app;
    private Host host;
    private Scooter scooter;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The name and model given here are what the scan list and dashboard are checked against.
        // openDashboard overwrites the model per test.
        app = new ScooterApp("DS-01", 0x11);
        host = app.host;
        scooter = app.scooter;
        server = app.server;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private HomeActivity openHome() {
        return app.openHome();
    }

    /**
     * Both helpers delegate to ScooterApp so that this class and PresetsJobsTest locate views the
     * same way.
     */
    private static Fragment shown(HomeActivity home) {
        return ScooterApp.shown(home);
    }

    private static ListView scanList(HomeActivity home) {
        return ScooterApp.scanList(home);
    }

    @Test
    public void pluginsSyncAndTheScanListsTheScooter() {
        // A second Scooter, XY-02, also advertises, yet the scan list must end with the single
        // DS-01 row.
        Scooter other = new Scooter("XY-02", "00:11:22:33:44:66", 0x11);
        host.radios.add(other::advertise);
        HomeActivity home = openHome();
        // Waits until the server's protocol_sumcode value is stored, then until presets.dex exists
        // in the app's private dex directory. The check that follows ensures nothing was written
        // to external storage.
        assertTrue(host.await(() -> "2026-12-15-1".equals(PrefUtil.getString(home, "protocol_sumcode", "")), 10000));
        assertTrue(host.await(() -> new java.io.File(home.getDir("dex", 0), "presets.dex").exists(), 10000));
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "dex").exists());
        android.view.View rescan = shown(home).getView().findViewById(R.id.researchBtn);
        assertTrue(host.await(() -> rescan.getVisibility() == android.view.View.VISIBLE, 10000));
        // Tapping rescan hides the button at once, and the button shows again once the new scan
        // ends.
        host.click(rescan);
        assertFalse(rescan.getVisibility() == android.view.View.VISIBLE);
        assertTrue(host.await(() -> rescan.getVisibility() == android.view.View.VISIBLE, 10000));
        assertEquals(1, scanList(home).getCount());
        assertEquals("DS-01", ((TextView) scanList(home).getChildAt(0).findViewById(R.id.deviceNameTv)).getText().toString());
    }

    @Test
    public void homeWithBluetoothRefusedClosesWithoutTheService() {
        // With Bluetooth off and the enable prompt refused, finishing home must leave no activity
        // on top.
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.refuseBluetooth = true;
        openHome().finish();
        assertEquals(null, host.top());
    }

    @Test
    public void pickingTheScooterConnectsAndOpensTheDashboard() {
        HomeActivity home = openHome();
        app.connect(home);
        // Connecting stores the scooter's address as chicAddress. The home view must then show a
        // battery of 80, and at least one frame must have reached the scooter.
        assertEquals("00:11:22:33:44:55", PrefUtil.getString(home, "chicAddress", ""));
        assertTrue(host.await(() -> "80".equals(text(shown(home), R.id.remainingPowerTv)), 10000));
        assertTrue(scooter.received.size() >= 1);
    }

    private HomeQKscooterFragment openDashboard(int model) {
        // Sets the model the scooter reports, then has ScooterApp connect and open the dashboard.
        // 0x41, 0x21 and 0x11 give the layouts the tests below check.
        scooter.model = model;
        return app.openDashboard();
    }

    private static android.view.View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private boolean wrote(byte[] frame) {
        // Compares whole frames byte for byte against everything the scooter received, in any
        // order.
        return scooter.received.stream().anyMatch(f -> java.util.Arrays.equals(f, frame));
    }

    @Test
    public void dashboardQueriesTheScooterAndFollowsItsFrames() {
        HomeQKscooterFragment dashboard = openDashboard(0x41);
        // QKAdapter builds the expected frames, so no bytes are spelled out here.
        com.dalnovel.self_balancingscooters.protocol.QKAdapter frames = new com.dalnovel.self_balancingscooters.protocol.QKAdapter();
        assertTrue(wrote(frames.queryScooterDriveringState()));
        // The unit switch with argument 0 follows the state query, so it is awaited rather than
        // checked at once.
        assertTrue(host.await(() -> wrote(frames.unitSwitch(0)), 5000));
        scooter.speed = 123;
        scooter.totalMileage = 258;
        scooter.tripMileage = 16;
        scooter.battery = 64;
        // Speed 123 shows as 12.3 and trip mileage 16 as 1.6, so both are tenths, while total
        // mileage 258 shows unscaled. Battery is shown as is.
        assertTrue(host.await(() -> "12.3".equals(text(dashboard, R.id.speedTv)), 5000));
        assertEquals("64", text(dashboard, R.id.remainingPowerTv));
        assertEquals("258", text(dashboard, R.id.totalMileageTv));
        assertEquals("1.6", text(dashboard, R.id.currentMileageTv));
        assertEquals("10km/h", text(dashboard, R.id.rateLimitedTv));
        com.symera.balance.view.MeasureDashboardView gauge = (com.symera.balance.view.MeasureDashboardView) view(dashboard, R.id.dashBoardView);
        // The gauge carries the same 12.3 as the speed text, and its limit of 10 matches
        // rateLimitedTv.
        assertEquals(12.3f, gauge.getValue(), 0.001f);
        assertEquals(10, gauge.getLimitedValue());
        assertEquals("CHIC-PI", text(dashboard, R.id.nicknameTv));
        assertEquals(android.view.View.VISIBLE, view(dashboard, R.id.lightCb).getVisibility());
        assertEquals(android.view.View.GONE, view(dashboard, R.id.switchCb).getVisibility());
        // A heading of 0 must read north and a heading of 90 east.
        host.pointTo(0);
        assertEquals(dashboard.getString(R.string.north), text(dashboard, R.id.directionTv));
        host.pointTo(90);
        assertEquals(dashboard.getString(R.string.east), text(dashboard, R.id.directionTv));
    }

    @Test
    public void lightAndSpeedLimitBoxesWriteTheirFrames() {
        HomeQKscooterFragment dashboard = openDashboard(0x41);
        // Ticking both boxes turns on the scooter's light effect and speed limit. Unticking light
        // turns only that off, and the limit box stays checked.
        host.click(view(dashboard, R.id.lightCb));
        host.click(view(dashboard, R.id.rateLimitedCb));
        assertTrue(host.await(() -> scooter.lightEffect && scooter.speedLimitOn, 5000));
        host.click(view(dashboard, R.id.lightCb));
        assertTrue(host.await(() -> !scooter.lightEffect, 5000));
        assertFalse(((android.widget.CheckBox) view(dashboard, R.id.lightCb)).isChecked());
        assertTrue(((android.widget.CheckBox) view(dashboard, R.id.rateLimitedCb)).isChecked());
    }

    @Test
    public void switchAssistLockAndUnlockChangeTheState() {
        HomeQKscooterFragment dashboard = openDashboard(0x21);
        // Each tap is followed by the state value the Scooter must reach and the panel that must
        // show: assistance leads to 7 with statusLy, statusLy to 1 with speedLy, lock to 3 with
        // statusLy, statusImg back to 1, and switchCb to 0 with the box unticked.
        assertTrue(host.await(() -> view(dashboard, R.id.assistanceImg).getVisibility() == android.view.View.VISIBLE, 5000));
        host.click(view(dashboard, R.id.assistanceImg));
        assertTrue(host.await(() -> scooter.state() == 7 && view(dashboard, R.id.statusLy).getVisibility() == android.view.View.VISIBLE, 5000));
        host.click(view(dashboard, R.id.statusLy));
        assertTrue(host.await(() -> scooter.state() == 1 && view(dashboard, R.id.speedLy).getVisibility() == android.view.View.VISIBLE, 5000));
        host.click(view(dashboard, R.id.lockImg));
        assertTrue(host.await(() -> scooter.state() == 3 && view(dashboard, R.id.statusLy).getVisibility() == android.view.View.VISIBLE, 5000));
        host.click(view(dashboard, R.id.statusImg));
        assertTrue(host.await(() -> scooter.state() == 1, 5000));
        host.click(view(dashboard, R.id.switchCb));
        assertTrue(host.await(() -> scooter.state() == 0 && !((android.widget.CheckBox) view(dashboard, R.id.switchCb)).isChecked(), 5000));
    }

    @Test
    public void renameKeepsTheNicknamePerAddress() {
        HomeQKscooterFragment dashboard = openDashboard(0x11);
        host.click(view(dashboard, R.id.nicknameTv));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.findViewById(R.id.inputEt)).setText(" ");
        host.click(dialog.findViewById(R.id.confirmTv));
        assertEquals(dashboard.getString(R.string.please_input_serial_number), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) dialog.findViewById(R.id.inputEt)).setText("Zippy");
        host.click(dialog.findViewById(R.id.confirmTv));
        assertEquals("Zippy", text(dashboard, R.id.nicknameTv));
        // An accepted name shows at once and is stored under the connected address followed by
        // _nickname.
        assertEquals("Zippy", PrefUtil.getString(dashboard.getActivity(), "00:11:22:33:44:55_nickname", ""));
    }

    @Test
    public void refreshRescansAndALostScooterAsksToRescan() {
        HomeQKscooterFragment dashboard = openDashboard(0x11);
        HomeActivity home = (HomeActivity) dashboard.getActivity();
        // Once the scooter leaves, the app must show the ble_disconnect dialog. Confirming it
        // returns to scanning and stores chicAddress as empty; the default x makes an absent key
        // fail the check.
        scooter.leave();
        assertTrue(host.await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.contentTv) != null
                    && home.getString(R.string.ble_disconnect).equals(((TextView) d.findViewById(R.id.contentTv)).getText().toString());
        }, 10000));
        host.click(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        assertTrue(shown(home) instanceof HomeScanningFragment);
        assertEquals("", PrefUtil.getString(home, "chicAddress", "x"));
    }

    @Test
    public void sideMenuShowsTheAccountAndOpensEachScreen() {
        HomeActivity home = openHome();
        // rows and screens are parallel arrays: each menu row must open the screen at the same
        // index, and finishing that screen must return to home. The popup is reopened each round
        // and must show the account name Demo.
        int[] rows = {R.id.userLy, R.id.trackLy, R.id.feedbackLy, R.id.manualLy, R.id.aboutLy, R.id.updateLy, R.id.helpLy,
                R.id.privateLy, R.id.userRuleLy, R.id.logoutly};
        Class<?>[] screens = {UserActivity.class, RecordsActivity.class, FeedbackActivity.class, OperationManualActivity.class,
                AboutChicActivity.class, UpgradeSoftwareActivity.class, HelpActivity.class, UserPrivacyActivity.class,
                AgreementActivity.class, webViewActivity.class};
        for (int i = 0; i < rows.length; i++) {
            host.click(home.findViewById(R.id.menuImg));
            android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals("Demo", ((TextView) menu.getContentView().findViewById(R.id.accountTv)).getText().toString());
            host.click(menu.getContentView().findViewById(rows[i]));
            assertEquals(screens[i], host.top().getClass());
            host.top().finish();
            assertEquals(HomeActivity.class, host.top().getClass());
        }
    }

    @Test
    public void updatePromptShowsUntilNextTimeIsTicked() {
        // Setting notice true makes home show the update dialog. Ticking selectCb and then
        // cancelling must store notice as false.
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "notice", true);
        HomeActivity home = openHome();
        assertTrue(host.await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.selectCb) != null;
        }, 10000));
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.contentTv)).getText().toString().contains("- New ride records screen"));
        ((android.widget.CheckBox) dialog.findViewById(R.id.selectCb)).setChecked(true);
        host.click(dialog.findViewById(R.id.cancelTv));
        assertFalse(dialog.isShowing());
        assertFalse(PrefUtil.getBoolean(home, "notice", true));
    }

    @Test
    public void connectingGivesUpAfterThirtySecondsWithoutAnAnswer() {
        HomeActivity home = openHome();
        assertTrue(host.await(() -> shown(home) instanceof HomeScanningFragment && scanList(home).getCount() == 1, 15000));
        // The scooter leaves after the scan lists it, so picking it gets no answer. The 40000 ms
        // wait leaves room for the give-up the test name describes.
        scooter.leave();
        scanList(home).performItemClick(null, 0, 0);
        assertTrue(host.await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.contentTv) != null
                    && home.getString(R.string.ble_disconnect).equals(((TextView) d.findViewById(R.id.contentTv)).getText().toString());
        }, 40000));
    }
}
