/*
 * Builds the running app the Robolectric tests drive, with a StandInServer and a Host wired to it
 * and a Scooter added to Host's radios so that scans find it. Preferences receive a server token
 * and a cleared notice flag, so the app starts as that user. openHome, connect and openDashboard
 * then walk the launcher, the advert and the scan list in that order. Each of them polls Host with
 * a timeout until the expected screen and scooter state appear. stop must be called to shut the
 * server down.
 */
package com.symera.balance;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.symera.balance.fragment.HomeQKscooterFragment;
import com.symera.balance.fragment.HomeScanningFragment;
import com.symera.balance.host.Host;
import com.symera.balance.scooter.Scooter;
import com.symera.balance.server.StandInServer;
import com.symera.balance.util.PrefUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app as the scooter tests run it: the server stand-in, the host, a logged-in user and a
 * scooter stand-in in range.
 */
class ScooterApp {
    final StandInServer server;
    final Host host;
    final Scooter scooter;

    ScooterApp(String name, int model) throws Exception {
        server = StandInServer.start(0);
        // The server address is handed to Host before the Host instance is built.
        Host.useServer(server.address());
        host = new Host(RuntimeEnvironment.getApplication(), new File("target/screens"));
        scooter = new Scooter(name, "00:11:22:33:44:55", model);
        host.radios.add(scooter::advertise);
        // A token issued by this server for its user is what lets the app start logged in.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", server.tokenFor("demo@example.com"));
        PrefUtil.putBoolean(RuntimeEnvironment.getApplication(), "notice", false);
    }

    void stop() {
        server.stop();
    }

    /** From the launcher through the advert (skipped) to Home. */
    HomeActivity openHome() {
        host.launch();
        assertTrue(host.await(() -> host.top() instanceof AdvertActivity, 10000));
        host.click(host.top().findViewById(R.id.skipBtn));
        return (HomeActivity) host.top();
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static ListView scanList(HomeActivity home) {
        return shown(home).getView().findViewById(R.id.deviceLv);
    }

    /** Picks the scooter from the scan list and waits for the dashboard. */
    HomeQKscooterFragment connect(HomeActivity home) {
        // Exactly one entry is required: the one scooter advertised through the radios, which sits
        // at position 0.
        assertTrue(host.await(() -> shown(home) instanceof HomeScanningFragment && scanList(home).getCount() == 1, 15000));
        scanList(home).performItemClick(null, 0, 0);
        // The dashboard alone is not enough: the scooter must also have received a message, so the
        // link is already in use when tests act on it.
        assertTrue(host.await(() -> shown(home) instanceof HomeQKscooterFragment && scooter.received.size() > 0, 10000));
        return (HomeQKscooterFragment) shown(home);
    }

    HomeQKscooterFragment openDashboard() {
        return connect(openHome());
    }
}
