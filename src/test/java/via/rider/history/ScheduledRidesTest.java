/*
 * Drives the scheduled-rides screens against the in-process backend state: a rider, a card and a
 * three-ride series are seeded once into static fields, and every test starts the app signed in as
 * that rider. Each test opens the next-rides screen through openNextRides, acts through list rows
 * and the Ui helper's text taps, then checks both what the screen shows and the backend's ride
 * records. Test c leaves every ride of the shared series cancelled, so d seeds new series of its
 * own before it cancels anything.
 */
package via.rider.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.BackendState;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.ViaRiderApplication;
import via.rider.activities.SchedulePickerActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.components.timepicker.timeslots.RideSchedulePicker;

/**
 * Scheduled rides of a signed-in rider with a weekly series of three rides: the list, moving the
 * series to another time, then cancelling one ride and the rest of the series (hence the order).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ScheduledRidesTest {
    /**
     * Static so the seeded backend objects outlive the per-test instances JUnit creates; later
     * tests see what earlier ones changed.
     */
    private static BackendState state;
    private static BackendState.Rider rider;
    private static BackendState.Series weekly;
    private static String token;

    /**
     * Seeds the backend only on the first test (rider still null), then restarts the app for every
     * test with the same rider id and session token.
     */
    @Before
    public void signIn() throws Exception {
        if (rider == null) {
            state = LaunchApp.backend().state();
            rider = state.addRider("+15550100111", "Noa", "Planner", "noa@example.test");
            state.addCard(rider, "4242", 1);
            // The first pickup is now rounded down to a multiple of 1800 plus four more multiples:
            // with now() = 10,000 that is (5 + 4) * 1800 = 16,200. Test b adds 7200 to these
            // values and multiplies by 1000 for the picker, so they count seconds.
            weekly = state.addSeries(rider, "W", 3, (state.now() / 1800 + 4) * 1800);
            token = state.openSession(rider);
        }
        LaunchApp.start(LaunchApp.backend(), rider.id, token);
    }

    /** Opens the next rides as the side menu does and shows the list tab (all rides). */
    private static MyNextJourneysActivity openNextRides() throws Exception {
        // Both extras are set as the side-menu entry sets them.
        Intent intent = new Intent(ViaRiderApplication.getInstance(), MyNextJourneysActivity.class)
                .putExtra(MyNextJourneysActivity.IS_DURING_PROPOSAL_EXTRA, false)
                .putExtra("via.rider.activities.MyNextJourneysActivity.ORIGIN_EXTRA", "side_menu");
        MyNextJourneysActivity screen = (MyNextJourneysActivity) LaunchApp.launchActivity(intent);
        // Lets loading finish before the tab is switched; tab index 1 is the list of all rides.
        LaunchApp.runFor(Duration.ofSeconds(3));
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        LaunchApp.runFor(Duration.ofSeconds(1));
        return screen;
    }

    /**
     * The rides RecyclerView; row 0 is the first ride listed, which the edit and cancel steps act
     * on.
     */
    private static RecyclerView rides(MyNextJourneysActivity screen) {
        return screen.findViewById(R.id.prescheduledRides);
    }

    /**
     * Counts the series' rides marked cancelled in the backend, not on screen: 0 at first, 1 after
     * c's single cancel, 3 after it cancels the rest.
     */
    private static long cancelledRides() {
        return weekly.rideIds.stream().filter(id -> state.rides.get(id).cancelled).count();
    }

    @Test
    public void a_nextRidesListTheSeries() throws Exception {
        // Checks the title count, the adapter size and a place name shown in a row against the
        // three seeded rides.
        MyNextJourneysActivity screen = openNextRides();
        List<String> texts = Ui.texts();
        assertTrue(texts.toString(), texts.contains("My next rides (3)"));
        assertEquals(3, rides(screen).getAdapter().getItemCount());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Central Station")));
    }

    @Test
    public void b_newTimeForTheWholeSeries() throws Exception {
        // Captures every ride's start, in seconds, before the edit so each ride can be checked for
        // the same shift.
        List<Long> before = weekly.rideIds.stream().map(id -> state.rides.get(id).windowStart).toList();
        MyNextJourneysActivity screen = openNextRides();
        rides(screen).getChildAt(0).findViewById(R.id.tvEditScheduledRide).performClick();
        // runFor returns the intent started while it ran (here by the edit tap), which
        // launchActivity then starts as the picker.
        SchedulePickerActivity picker = (SchedulePickerActivity) LaunchApp.launchActivity(
                LaunchApp.runFor(Duration.ofSeconds(2)));
        LaunchApp.runFor(Duration.ofSeconds(3));
        ((RideSchedulePicker) picker.findViewById(R.id.tpSchedulePicker)).selectTime((before.get(0) + 7200) * 1000);
        picker.findViewById(R.id.btnSetPickupTime).performClick();
        // The dialog is taken before the series option is tapped so its positive button can be
        // clicked after.
        AlertDialog askSeries = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Ui.texts().toString(), Ui.tap("Apply to all rides in this series"));
        askSeries.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchApp.runFor(Duration.ofSeconds(3));
        // Every ride, not just the edited one, must have moved by 7200 s; a single-ride edit would
        // fail from index 1 on.
        for (int i = 0; i < before.size(); i++) {
            assertEquals(before.get(i) + 7200, state.rides.get(weekly.rideIds.get(i)).windowStart);
        }
    }

    @Test
    public void c_cancelOneRideThenTheRestOfTheSeries() throws Exception {
        // Relies on b having left all three rides in place: the single cancel leaves 2 listed,
        // then the whole-series cancel takes the remaining two, giving 3 cancelled and an empty
        // list.
        MyNextJourneysActivity screen = openNextRides();
        cancelFirstRide(screen, false);
        assertEquals(1, cancelledRides());
        assertTrue(Ui.texts().contains("My next rides (2)"));

        cancelFirstRide(screen, true);
        assertEquals(3, cancelledRides());
        assertEquals(0, rides(screen).getAdapter().getItemCount());
    }

    /** On a phone tall enough for the calendar and the rides under it. */
    @Test
    @Config(qualifiers = "+h800dp")
    public void d_noNextRidesLeftShowTheEmptyTextsOfTheTab() throws Exception {
        // The empty texts come with the last cancelled series: once on the list tab, once on the calendar tab.
        state.addSeries(rider, "W", 2, (state.now() / 1800 + 4) * 1800);
        // Cancelling the whole new series leaves no ride at all, so the list tab's empty header
        // and body must show.
        MyNextJourneysActivity screen = openNextRides();
        cancelFirstRide(screen, true);
        assertEquals(List.of(screen.getString(R.string.scheduled_rides_no_rides_for_this_day_header_list),
                screen.getString(R.string.scheduled_rides_no_rides_for_this_day_body_list)), emptyTexts(screen));

        // A second series is needed because the first was just cancelled in full; tab 0 then shows
        // its own pair of empty texts.
        state.addSeries(rider, "W", 2, (state.now() / 1800 + 4) * 1800);
        screen = openNextRides();
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(0).select();
        LaunchApp.runFor(Duration.ofSeconds(1));
        cancelFirstRide(screen, true);
        assertEquals(List.of(screen.getString(R.string.scheduled_rides_no_rides_for_this_day_header),
                screen.getString(R.string.scheduled_rides_no_rides_for_this_day_body)), emptyTexts(screen));
    }

    /** The header and body the screen shows when no ride is left. */
    private static List<String> emptyTexts(MyNextJourneysActivity screen) {
        // Fails here if the empty container is hidden, so the texts returned are known to be on
        // screen.
        assertTrue(screen.findViewById(R.id.my_next_journeys_empty_container).isShown());
        return List.of(((TextView) screen.findViewById(R.id.tvSchedulerHeader)).getText().toString(),
                ((TextView) screen.findViewById(R.id.tvSchedulerMessage)).getText().toString());
    }

    /** Taps the first ride's cancel, gives a reason, then confirms for that ride or the whole series. */
    private static void cancelFirstRide(MyNextJourneysActivity screen, boolean wholeSeries) throws Exception {
        // Each runFor gives the sheet or dialog opened by the previous tap time to appear before
        // Ui looks for the next text.
        rides(screen).getChildAt(0).findViewById(R.id.tvCancelRide).performClick();
        LaunchApp.runFor(Duration.ofSeconds(2));
        // A reason must be picked first; the first "Yes, cancel" confirms that reason.
        assertTrue(Ui.texts().toString(), Ui.tap("My plans changed"));
        LaunchApp.runFor(Duration.ofMillis(300));
        assertTrue(Ui.tap("Yes, cancel"));
        LaunchApp.runFor(Duration.ofSeconds(2));
        // With wholeSeries the extra "Cancel all rides" choice is tapped; without it the next
        // confirmation applies to the tapped ride only.
        if (wholeSeries) {
            assertTrue(Ui.texts().toString(), Ui.tap("Cancel all rides"));
            LaunchApp.runFor(Duration.ofMillis(300));
        }
        assertTrue(Ui.texts().toString(), Ui.tap("Yes, cancel"));
        LaunchApp.runFor(Duration.ofSeconds(3));
    }
}
