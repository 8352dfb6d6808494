/*
 * Drives whole app journeys under Robolectric through a ScooterApp that bundles a Host for
 * screens, a simulated scooter and a server. The journeys cover the device and battery information
 * screens, firmware upgrades (success, refusal while moving, the scooter's cancel, a download lost
 * while the app is away), info screens when Bluetooth is refused, and the app's own update with
 * its download, failure and signature check. Every test must assign app first, either directly or
 * through openFromSettings or openAppUpdate, because tearDown stops it. JUnit builds a new
 * instance per test, so the fields never carry state from one test into the next.
 */
package com.symera.balance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.symera.balance.constant.BleCst;
import com.symera.balance.host.Host;
import com.symera.balance.scooter.Scooter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpgradeJobsTest {
    /**
     * Set by each test's setup path and read by tearDown, so a test that never creates a
     * ScooterApp would fail in tearDown with a NullPointerException.
     */
    private ScooterApp app;
    private Host host;
    private Scooter scooter;

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so the next test does not meet a harness left
        // running.
        app.stop();
    }

    /** A screen of the PI settings page, connected to a PI scooter. */
    private Activity openFromSettings(int row) throws Exception {
        // The path is dashboard, then the settings image, then a wait for the settings fragment,
        // then a click on the given row; whatever activity that row opens is returned.
        app = new ScooterApp("DS-01", 0x41);
        host = app.host;
        scooter = app.scooter;
        HomeActivity home = (HomeActivity) app.openDashboard().getActivity();
        host.click(home.findViewById(R.id.settingImg));
        SettingActivity settings = (SettingActivity) host.top();
        // The fragment in the container is attached later than the activity, so without this wait
        // the next line's findFragmentById could return null and fail.
        assertTrue(host.await(() -> settings.getSupportFragmentManager().findFragmentById(R.id.container) != null, 5000));
        host.click(settings.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(row));
        return host.top();
    }

    /**
     * Casts the view to TextView, so an id that is missing or belongs to another view type fails
     * the test with an exception rather than an assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void deviceAndBatteryInformationShowTheReports() throws Exception {
        Activity info = openFromSettings(R.id.deviceInfoRl);
        assertEquals(DeviceInfoActivity.class, info.getClass());
        // Only the first value is awaited, up to 3000 ms, because the report arrives later; the
        // other fields are read at once, so this assumes one report fills them together.
        assertTrue(host.await(() -> "2.0".equals(text(info, R.id.softwareVersionTv)), 3000));
        assertEquals("1.2", text(info, R.id.hardwareVersionTv));
        assertEquals("36.0 V", text(info, R.id.leftMotorTypeTv));
        assertEquals("4.0 A", text(info, R.id.leftMotorTemperatureTv));
        // Finishing the info screen brings the settings page back to the top, which is where the
        // battery row is clicked next.
        info.finish();
        host.click(((SettingActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.container).getView()
                .findViewById(R.id.batteryInfoRl));
        Activity battery = host.top();
        // The battery screen gets its own wait, since it reads a separate report.
        assertTrue(host.await(() -> "3.5 AH".equals(text(battery, R.id.residualCapacityTv)), 3000));
        assertEquals("4.4 AH", text(battery, R.id.totalCapacityTv));
        assertEquals("5 ℃", text(battery, R.id.batteryTemperatureTv));
        assertEquals("4.0 A", text(battery, R.id.electricCurrentTv));
    }

    @Test
    public void firmwareUpgradeSendsTheServedFileToTheScooter() throws Exception {
        Activity upgrade = openFromSettings(R.id.upgradeRl);
        // Waits up to 5000 ms for the need_to_update state, which requires both the scooter's
        // version and the server's offer to have arrived.
        assertTrue(host.await(() -> upgrade.getString(R.string.need_to_update).equals(text(upgrade, R.id.stateTv)), 5000));
        assertEquals("v2.0", text(upgrade, R.id.currentTv));
        assertEquals(View.VISIBLE, upgrade.findViewById(R.id.needLy).getVisibility());
        assertTrue(text(upgrade, R.id.contentTv).contains("- Smoother start on slopes"));
        host.click(upgrade.findViewById(R.id.updateBtn));
        // The update button only opens a confirmation dialog, so its confirmTv must be clicked to
        // start the upgrade.
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        // The longest wait in the file, 60000 ms, because it covers both the download and the
        // transfer to the scooter.
        assertTrue(host.await(() -> upgrade.getString(R.string.firmware_update_success).equals(ShadowToast.getTextOfLatestToast()), 60000));
        // The file path is relative to the working directory, so this test must run from the
        // module root. The scooter must hold exactly the bytes the server hands out.
        byte[] served = Files.readAllBytes(new File("stubs/server/data/files/firmware-1.2-2.1.bin").toPath());
        assertArrayEquals(served, scooter.firmware);
        assertEquals("BlackTitle.bin", scooter.firmwareName);
        // The downloaded copy under external storage must be gone once the upgrade succeeds.
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "BlackTitle.bin").exists());
        assertEquals(HomeActivity.class, host.top().getClass());
    }

    @Test
    public void firmwareUpgradeIsRefusedWhileRidingAndEndsOnTheScootersCancel() throws Exception {
        Activity upgrade = openFromSettings(R.id.upgradeRl);
        assertTrue(host.await(() -> upgrade.findViewById(R.id.needLy).getVisibility() == View.VISIBLE, 5000));
        // Setting the speed to 50 makes the scooter report movement, and the click that follows
        // must be refused with can_not_update_firm.
        scooter.speed = 50;
        host.pass(1100);
        host.click(upgrade.findViewById(R.id.updateBtn));
        assertEquals(upgrade.getString(R.string.can_not_update_firm), ShadowToast.getTextOfLatestToast());
        scooter.speed = 0;
        // With the speed back at 0 and cancelOta set, the upgrade is allowed to start, and the
        // scooter's cancel must end it with the failure dialog.
        scooter.cancelOta = true;
        host.pass(1100);
        host.click(upgrade.findViewById(R.id.updateBtn));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        // Polls the latest dialog because the failure text appears in a dialog's contentTv. The
        // null check skips dialogs that have no such view, such as the confirmation dialog.
        assertTrue(host.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d.isShowing() && d.findViewById(R.id.contentTv) != null
                    && upgrade.getString(R.string.fireware_update_failure).equals(((TextView) d.findViewById(R.id.contentTv)).getText().toString());
        }, 30000));
    }

    @Test
    public void aFirmwareDownloadFailingWhileTheAppIsAwayEndsAsAFailure() throws Exception {
        Activity upgrade = openFromSettings(R.id.upgradeRl);
        assertTrue(host.await(() -> upgrade.findViewById(R.id.needLy).getVisibility() == View.VISIBLE, 5000));
        host.click(upgrade.findViewById(R.id.updateBtn));
        // The server is stopped after the first click but before confirming, so the confirmed
        // upgrade's download has nothing to reach.
        app.server.stop();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        // Another activity is put on top so that the download fails while the upgrade screen is
        // not in front. After the pause, that activity is finished and the failure dialog must
        // still appear.
        Activity away = host.start(new Intent(upgrade, AboutChicActivity.class));
        host.run(1000);
        away.finish();
        assertTrue(host.await(() -> upgrade.getString(R.string.fireware_update_failure)
                .equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTv)).getText().toString()), 5000));
    }

    @Test
    public void infoScreensOpenedWithBluetoothRefusedCloseWithoutTheService() throws Exception {
        // Builds the harness directly instead of through a helper, because these screens are
        // started by Intent rather than from settings.
        app = new ScooterApp("DS-01", 0x41);
        host = app.host;
        Application context = RuntimeEnvironment.getApplication();
        // The adapter is disabled and the host refuses enable requests, so the screens cannot get
        // Bluetooth.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        host.refuseBluetooth = true;
        for (Class<?> screen : new Class<?>[]{DeviceInfoActivity.class, BatteryInfoActivity.class}) {
            Activity info = host.start(new Intent(context, screen));
            // The GATT broadcasts are sent anyway to check that they do not keep the screen open
            // or start anything; after finish, host.top() must be null, so no screen remains.
            context.sendBroadcast(new Intent(BleCst.ACTION_GATT_CONNECTED));
            context.sendBroadcast(new Intent(BleCst.ACTION_GATT_SERVICES_DISCOVERED));
            host.run(100);
            info.finish();
            assertNull(host.top());
        }
    }

    @Test
    public void noNewerFirmwareSaysSo() throws Exception {
        Activity upgrade = openFromSettings(R.id.upgradeRl);
        // A software value of 21 must be shown as v2.1, and the state must become
        // no_need_to_update once the server offers nothing newer.
        scooter.software = 21;
        assertTrue(host.await(() -> "v2.1".equals(text(upgrade, R.id.currentTv))
                && upgrade.getString(R.string.no_need_to_update).equals(text(upgrade, R.id.stateTv)), 5000));
        assertEquals(View.GONE, upgrade.findViewById(R.id.needLy).getVisibility());
    }

    /**
     * Goes from Home to the side menu popup and then to its update row. It returns only after
     * needLy is visible, that is, after the server has offered a newer app.
     */
    private Activity openAppUpdate() throws Exception {
        app = new ScooterApp("DS-01", 0x41);
        host = app.host;
        HomeActivity home = app.openHome();
        host.click(home.findViewById(R.id.menuImg));
        host.click(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.updateLy));
        Activity update = host.top();
        assertEquals(UpgradeSoftwareActivity.class, update.getClass());
        assertTrue(host.await(() -> update.findViewById(R.id.needLy).getVisibility() == View.VISIBLE, 5000));
        return update;
    }

    @Test
    public void appUpdateDownloadsTheNewerVersionAndAsksTheInstaller() throws Exception {
        Activity update = openAppUpdate();
        assertEquals("v1.0", text(update, R.id.currentTv));
        assertEquals(update.getString(R.string.app_name) + "1.1" + update.getString(R.string.new_content), text(update, R.id.titleTv));
        assertTrue(text(update, R.id.contentTv).contains("- New ride records screen"));
        host.click(update.findViewById(R.id.updateBtn));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        // host.outside collects intents that leave the app; the installer intent is awaited there
        // for up to 10000 ms.
        assertTrue(host.await(() -> !host.outside.isEmpty(), 10000));
        android.content.Intent install = host.outside.get(0);
        assertEquals(android.content.Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must point at the downloaded chic.apk with the package-archive MIME
        // type.
        assertTrue(install.getData().getPath().endsWith("/chic.apk"));
    }

    @Test
    public void aFailedAppDownloadIsReported() throws Exception {
        Activity update = openAppUpdate();
        // The server is stopped after the offer has been shown, so only the download itself fails.
        app.server.stop();
        host.click(update.findViewById(R.id.updateBtn));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        assertTrue(host.await(() -> update.getString(R.string.connect_timeout).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The progress dialog must be dismissed after the connect_timeout toast, so no dialog is
        // left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appUpdateRefusesAFileSignedByAnotherKey() throws Exception {
        Activity update = openAppUpdate();
        // The new offer is made after the screen has already loaded the old one, so the screen is
        // finished and opened again from the menu to fetch it.
        app.server.offerApp("files/balance-1.1-other-key.apk");
        update.finish();
        host.click(((HomeActivity) host.top()).findViewById(R.id.menuImg));
        host.click(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.updateLy));
        Activity again = host.top();
        assertTrue(host.await(() -> again.findViewById(R.id.needLy).getVisibility() == View.VISIBLE, 5000));
        host.click(again.findViewById(R.id.updateBtn));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        // A file signed by another key must produce response_error, and line after checks no
        // installer intent left the app.
        assertTrue(host.await(() -> again.getString(R.string.response_error).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(host.outside.isEmpty());
    }
}
