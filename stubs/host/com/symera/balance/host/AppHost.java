/*
 * The start: opens the app from its launcher activity under Robolectric, with the Android system's
 * part played by Host, the server stand-in started in-process and a scooter stand-in in range
 * (name and model byte from the system properties scooter.name and scooter.model), and saves a PNG of each screen it shows in screens/.
 */
package com.symera.balance.host;

import android.app.Activity;

import com.symera.balance.scooter.Scooter;
import com.symera.balance.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0);
        Host.useServer(server.address());
        Host host = new Host(RuntimeEnvironment.getApplication(), new File("screens"));
        Scooter scooter = new Scooter(System.getProperty("scooter.name", "DS-01"), "00:11:22:33:44:55",
                Integer.decode(System.getProperty("scooter.model", "0x41")));
        host.radios.add(scooter::advertise);
        String account = System.getProperty("start.account");
        if (account != null) { // a user who logged in before: the app keeps the token
            com.symera.balance.util.PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", server.tokenFor(account));
        }
        Activity shown = host.launch();
        host.screenshot("launch");
        Activity next = settled(host);
        while (next != shown) {
            shown = next;
            host.screenshot("shown");
            next = settled(host);
        }
    }

    /** The screen on top once four seconds have passed with nothing more to do. */
    private static Activity settled(Host host) {
        host.pass(4000);
        return host.top();
    }
}
