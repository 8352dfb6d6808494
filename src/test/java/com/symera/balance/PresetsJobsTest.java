/*
 * Tests the presets pages reached from the dashboard of a scooter named PI-01 with model 0x41, for
 * which the protocol plugin named PI-Presets must be loaded. setUp opens the dashboard, taps
 * settings and waits until the settings container holds a fragment, and page() reads views from
 * that fragment. The tests check three things: labels and values come from what the scooter
 * reports, switches and buttons both drive and follow the Scooter's fields, and the plugin's
 * frames follow the expected byte layout.
 */
package com.symera.balance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.kyleduo.switchbutton.SwitchButton;
import com.symera.balance.host.Host;
import com.symera.balance.scooter.Scooter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PresetsJobsTest {
    private ScooterApp app;
    private Host host;
    private Scooter scooter;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        app = new ScooterApp("PI-01", 0x41);
        host = app.host;
        scooter = app.scooter;
        HomeActivity home = (HomeActivity) app.openDashboard().getActivity();
        assertEquals("PI-Presets", Qkprotocol.getInstance().getProtocol().getName());
        host.click(home.findViewById(R.id.settingImg));
        settings = (SettingActivity) host.top();
        // page() reads from this fragment, so its presence is awaited before any test runs.
        assertTrue(host.await(() -> settings.getSupportFragmentManager().findFragmentById(R.id.container) != null, 5000));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private View page(int id) {
        return settings.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void presetsShowWhatTheScooterReportsAndDriveIt() {
        // The Preset_SA row shows only once the scooter's reply arrives, hence the wait.
        assertTrue(host.await(() -> page(R.id.Preset_SA).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Preset mode", ((TextView) page(R.id.Preset_SA_Value)).getText().toString());
        host.click(page(R.id.Preset_SA));
        Activity presets = host.top();
        assertEquals(PresetsFunctionActivity.class, presets.getClass());
        assertTrue(host.await(() -> "Speed".equals(text(presets, R.id.Preset_B)), 3000));
        assertEquals("12 km/h", text(presets, R.id.PresetValue_B));
        assertEquals("2", text(presets, R.id.PresetValue_E));
        assertEquals("Find me", text(presets, R.id.PresetBtn2));
        assertEquals(View.VISIBLE, presets.findViewById(R.id.layout_G).getVisibility());
        for (int id : new int[]{R.id.Preset_B, R.id.PresetValue_B, R.id.PresetValue_C, R.id.PresetValue_D, R.id.PresetValue_E,
                R.id.PresetBtn1, R.id.PresetBtn2, R.id.PresetBtn3, R.id.PresetBtn4, R.id.Preset_G, R.id.PresetSb_G, R.id.PresetSb_H}) {
            // A positive width shows each view was laid out, not merely present.
            assertTrue(presets.findViewById(id).getWidth() > 0);
        }

        ((SwitchButton) presets.findViewById(R.id.PresetSb_G)).setChecked(true);
        assertTrue(host.await(() -> scooter.presetSwitches[1], 3000));
        scooter.presetSwitches[2] = true;
        assertTrue(host.await(() -> ((SwitchButton) presets.findViewById(R.id.PresetSb_H)).isChecked(), 3000));

        // Each button asks for confirmation first. PresetBtn2 then PresetBtn1 must record runs 1
        // and 0 in that order, and power must end off.
        host.click(presets.findViewById(R.id.PresetBtn2));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        host.click(presets.findViewById(R.id.PresetBtn1));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        assertTrue(host.await(() -> scooter.presetsRun.equals(Arrays.asList(1, 0)) && !scooter.powerOn, 3000));
    }

    @Test
    public void theWebPageOpensFromThePiPage() {
        host.click(page(R.id.Preset_webView));
        assertEquals(webViewActivity.class, host.top().getClass());
    }

    @Test
    public void presetFramesCarryTheirLetterAndValue() {
        com.dalnovel.self_balancingscooters.protocol.IProtocol plugin = Qkprotocol.getInstance().getProtocol();
        // Each frame is 0xFA, a per-letter byte (0x30 for A, 0x37 for H), 0x06, the value, the XOR
        // of the four bytes before it, and 0xAF. For value 0 the value drops out of the XOR.
        assertArrayEquals(new byte[]{(byte) 0xFA, 0x30, 0x06, 0x01, (byte) (0xFA ^ 0x30 ^ 0x06 ^ 0x01), (byte) 0xAF}, plugin.PresetsA(1));
        assertArrayEquals(new byte[]{(byte) 0xFA, 0x37, 0x06, 0x00, (byte) (0xFA ^ 0x37 ^ 0x06), (byte) 0xAF}, plugin.PresetsH(0));
        // The plugin's lockedSetting must produce the same bytes as QKAdapter's.
        assertArrayEquals(new com.dalnovel.self_balancingscooters.protocol.QKAdapter().lockedSetting(1), plugin.lockedSetting(1));
    }
}
