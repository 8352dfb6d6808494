/*
 * Drives ride recording end to end under Robolectric: taps on the dashboard's record box,
 * simulated positions fed through Host, the LitePal tables of rides and track points, and the
 * records and track screens. setUp builds a fresh ScooterApp for every test, which starts the
 * StandInServer, logs a user in and puts a scooter in range, and tearDown stops that server.
 * Positions differ only in latitude, so each distance along a ride is an exact multiple of METRE.
 * That lets the tests predict how many points are stored and how much mileage is counted.
 */
package com.symera.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.symera.balance.entity.LocationPoint;
import com.symera.balance.entity.Records;
import com.symera.balance.fragment.HomeQKscooterFragment;
import com.symera.balance.host.Host;
import com.symera.balance.server.StandInServer;
import com.symera.balance.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RideJobsTest {
    private static final double LAT = 22.5431;
    private static final double LNG = 114.0579;
    /**
     * One metre in degrees of latitude, since a degree of latitude spans about 111,320 m; LAT + 25
     * * METRE lies 25 m north of LAT.
     */
    private static final double METRE = 1 / 111320.0;
    private ScooterApp app;
    private StandInServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        app = new ScooterApp("DS-01", 0x41);
        server = app.server;
        host = app.host;
    }

    @After
    public void tearDown() {
        app.stop();
    }

    private HomeQKscooterFragment openDashboard() {
        return app.openDashboard();
    }

    private static android.support.v4.app.Fragment shown(HomeActivity home) {
        return ScooterApp.shown(home);
    }

    /** One fix, then five more within 10 m of it: the steady start. */
    private void steadyStart() {
        // i runs from 0 to 5, so this sends six positions 1 m apart, the last at LAT + 5 m; the
        // first test shows only one track point stored from them.
        for (int i = 0; i <= 5; i++) {
            host.locate(LAT + i * METRE, LNG, 5, "Shenzhen");
        }
    }

    /** Rides north in 25 m steps from the start point. */
    private void rideNorth(int steps) {
        // Step i lands 5 + 25·i m north of LAT, so rideNorth(6) ends at 155 m and adds 150 m over
        // six points, each 25 m from the one before.
        for (int i = 1; i <= steps; i++) {
            host.locate(LAT + 5 * METRE + i * 25 * METRE, LNG, 5, "Shenzhen");
        }
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aRideIsRecordedListedShownAndDeleted() {
        HomeQKscooterFragment dashboard = openDashboard();
        CheckBox record = dashboard.getView().findViewById(R.id.startRecord);
        host.click(record);
        // Starting a ride creates its Records row at once, before any position arrives.
        assertEquals(1, DataSupport.count(Records.class));
        assertEquals(dashboard.getString(R.string.stop_record), record.getText().toString());
        // The start time is kept so it can be matched later against the saved ride and the track
        // screen.
        String startTime = PrefUtil.getString(dashboard.getActivity(), "start_time", "");
        steadyStart();
        assertEquals(1, DataSupport.count(LocationPoint.class));
        // The city sent with the positions reaches StandInServer for the logged-in user
        // asynchronously, so this polls for up to 10 s.
        assertTrue(host.await(() -> "Shenzhen".equals(server.cityOf("demo@example.com")), 10000));
        rideNorth(6);
        host.locate(LAT + 5 * METRE + 150 * METRE + 2 * METRE, LNG, 5, "Shenzhen"); // under 5 m: not a step
        host.locate(LAT, LNG, 30, "Shenzhen"); // not precise enough
        // 1 steady point + 6 ride points = 7; the two refused positions add nothing.
        assertEquals(7, DataSupport.count(LocationPoint.class));
        // Mileage is read back from preferences as a string: 6 × 25 m = 150 m, allowed to be off
        // by 1.
        double mileage = Double.parseDouble(PrefUtil.getString(dashboard.getActivity(), "mileage", "0"));
        assertEquals(150, mileage, 1);
        // Advancing 61 s carries the ride past the one-minute minimum that the second test sees
        // refused.
        host.pass(61000);
        host.click(record);
        assertEquals(dashboard.getString(R.string.track_record_success_tip), toast());
        Records ride = DataSupport.findFirst(Records.class);
        assertEquals(startTime, ride.getStart_time());
        assertTrue(ride.getRun_time() >= 60);
        assertEquals(150, ride.getTotalMileage(), 1);
        assertEquals("CHIC-PI", ride.getScootermodelName());

        // The records list is reached through the menu popup; Robolectric's shadow of the
        // application hands back the latest popup window so its track row can be tapped.
        host.click(dashboard.getActivity().findViewById(R.id.menuImg));
        host.click(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.trackLy));
        RecordsActivity records = (RecordsActivity) host.top();
        RecyclerView list = records.findViewById(R.id.swipe_target);
        assertEquals(1, list.getAdapter().getItemCount());
        host.click(list.findViewHolderForAdapterPosition(0).itemView);
        TrackActivity track = (TrackActivity) host.top();
        assertEquals(startTime, ((TextView) track.findViewById(R.id.startTimeTv)).getText().toString());
        // The track view draws the same 7 points that were stored.
        assertEquals(7, ((TrackActivity.TrackView) ((android.view.ViewGroup) track.findViewById(R.id.trackFl)).getChildAt(0)).getPoints().size());
        track.finish();

        // Edit mode turns a row tap into a selection; delete then asks for confirmation in a
        // dialog.
        host.click(records.findViewById(R.id.editTv));
        host.click(list.findViewHolderForAdapterPosition(0).itemView);
        host.click(records.findViewById(R.id.deleteBtn));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, DataSupport.count(Records.class));
        // Deleting the ride removes its track points too, leaving both tables empty.
        assertEquals(0, DataSupport.count(LocationPoint.class));
    }

    @Test
    public void aRideUnderAMinuteOrAHundredMetresIsRefusedAndAnOpenOneResumes() {
        HomeQKscooterFragment dashboard = openDashboard();
        CheckBox record = dashboard.getView().findViewById(R.id.startRecord);
        host.click(record);
        // Stopping straight after starting, with no time passed, is refused and leaves no row
        // behind.
        host.click(record);
        assertEquals(dashboard.getString(R.string.record_time_too_short), toast());
        assertEquals(0, DataSupport.count(Records.class));

        host.click(record);
        steadyStart();
        // Two 25 m steps after the steady start give 50 m, under the 100 m minimum.
        rideNorth(2);
        HomeActivity home = (HomeActivity) dashboard.getActivity();
        // Refresh leaves the dashboard; connect then waits for the scan list and picks the scooter
        // again, and the still-open ride is offered for resuming.
        host.click(dashboard.getView().findViewById(R.id.refreshImg));
        app.connect(home);
        Dialog resume = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.is_restore_mileage), ((TextView) resume.findViewById(R.id.contentTv)).getText().toString());
        host.click(resume.findViewById(R.id.confirmTv));
        // The dashboard is a new fragment after reconnecting, so the record box is looked up
        // again.
        CheckBox again = shown(home).getView().findViewById(R.id.startRecord);
        assertTrue(again.isChecked());
        // These positions lie back near the start, 50 m behind the last one, yet mileage stays at
        // 50 m as asserted: the jump back is not counted.
        steadyStart();
        assertEquals(50, Double.parseDouble(PrefUtil.getString(home, "mileage", "0")), 1);
        host.pass(61000);
        // With the minute passed, the stop is refused for distance alone, and the open ride's row
        // and points are removed.
        host.click(again);
        assertEquals(home.getString(R.string.record_mileage_too_short), toast());
        assertEquals(0, DataSupport.count(Records.class));
        assertEquals(0, DataSupport.count(LocationPoint.class));
    }

    @Test
    public void untickingOneRideAfterSelectAllKeepsTheOthersSelected() {
        for (int i = 1; i <= 3; i++) {
            Records ride = new Records();
            // Start times differ only by the loop index; the rides are saved directly through
            // LitePal rather than recorded.
            ride.setStart_time("2026-12-0" + i + " 10:00:00");
            ride.setStop_time("2026-12-0" + i + " 10:30:00");
            ride.setTotalMileage(1000);
            ride.setRun_time(1800);
            ride.save();
        }
        RecordsActivity records = (RecordsActivity) host.start(new android.content.Intent(RuntimeEnvironment.getApplication(), RecordsActivity.class));
        RecyclerView list = records.findViewById(R.id.swipe_target);
        // The list fills asynchronously; waiting until row 0 has a view holder lets the taps below
        // land on it.
        assertTrue(host.await(() -> list.findViewHolderForAdapterPosition(0) != null, 3000));
        host.click(records.findViewById(R.id.editTv));
        // Select all ticks all three rows; tapping row 0 then unticks that one alone, so delete
        // removes two and keeps one.
        host.click(records.findViewById(R.id.allSelectCb));
        host.click(list.findViewHolderForAdapterPosition(0).itemView);
        host.click(records.findViewById(R.id.deleteBtn));
        host.click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));
        assertEquals(1, DataSupport.count(Records.class));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void withLocationOffTheLbsDialogShowsAndTheRideCapKeepsAHundred() {
        for (int i = 0; i < 100; i++) {
            Records old = new Records();
            // Seconds are i % 60, zero-padded only below 10, and the ".i" suffix keeps all 100
            // start times distinct: i = 5 gives "05.5", i = 65 gives "5.65".
            old.setStart_time("2026-01-01 00:00:" + (i < 10 ? "0" : "") + i % 60 + "." + i);
            old.save();
        }
        HomeQKscooterFragment dashboard = openDashboard();
        // With location off, tapping record shows the location-service dialog instead of starting,
        // and the table stays at 100.
        host.setLocationEnabled(false);
        host.click(dashboard.getView().findViewById(R.id.startRecord));
        assertEquals(dashboard.getString(R.string.check_lbs),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentTv)).getText().toString());
        assertEquals(100, DataSupport.count(Records.class));
        ShadowDialog.getLatestDialog().dismiss();
        host.setLocationEnabled(true);
        CheckBox record = dashboard.getView().findViewById(R.id.startRecord);
        // The refused tap may have left the box ticked; unticking it first makes the next tap a
        // start.
        record.setChecked(false);
        host.click(record);
        // Starting a 101st ride keeps the table at 100: the row saved with i = 0 is gone from the
        // front, and the new ride, whose start time matches the preference, comes last.
        assertEquals(100, DataSupport.count(Records.class));
        List<Records> rides = DataSupport.findAll(Records.class);
        assertFalse(rides.get(0).getStart_time().startsWith("2026-01-01 00:00:00"));
        assertEquals(PrefUtil.getString(dashboard.getActivity(), "start_time", ""), rides.get(99).getStart_time());
    }
}
