/*
 * Robolectric tests that drive the rider's ride screens against an in-process backend state and
 * check both what the screens show and what the backend records. Each test seeds a rider, a card
 * and usually a ride through BackendState, then starts the app on MapActivity with a fresh
 * session. It acts either through the UI or directly on the screen's view models and event bus.
 * The static helpers find every open window by reflection, then walk its Android views and Compose
 * semantics trees to read labels and to tap. The ride fields are filled by startWithRide or by the
 * test itself, and heartbeat, driverName and awaitAcceptedCard read them, so a ride must be seeded
 * before those helpers run. Tests run in name order, and the closing hook shuts the app after each
 * one.
 */
package via.rider.ride;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import androidx.lifecycle.ViewModelProvider;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import backend.BackendState;
import backend.RiderBackend;
import kotlin.jvm.functions.Function0;
import via.rider.AppContainer;
import via.rider.LaunchApp;
import via.rider.ViaRiderApplication;
import via.rider.activities.MapActivity;
import via.rider.activities.multileg.TripDetailsViewModel;
import via.rider.activities.searchingfordriver.SearchingForDriverActivity;
import via.rider.components.CustomRatingBar;
import via.rider.eventbus.event.PlusOneCountEvent;
import via.rider.features.feedback.FeedbackViewModel;
import via.rider.features.im_late.models.ImLateRequest;
import via.rider.features.im_late.viewmodel.ImLateViewModel;
import via.rider.frontend.entity.location.EnteredLocation;
import via.rider.frontend.entity.ride.RideSupplier;
import ridewithvia.RMVOnDemand.R;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.components.timepicker.timeslots.RideSchedule;
import via.rider.features.common.repository.OriginDestinationRepository;
import via.rider.features.timeslots.state.TimeslotsState;
import via.rider.features.timeslots.viewmodel.ReselectTimeslotViewModel;
import via.rider.frontend.entity.location.ViaLatLng;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.repository.RideScheduleRepository;
import via.rider.util.DateFormatUtils;
import via.rider.statemachine.TripStateMachine;
import via.rider.util.LocationProvider;
import via.rider.statemachine.states.proposal.preschedule.PrescheduleProposalsListState;

/**
 * The active ride, each test with its own signed-in rider and a ride booked through the stand-in:
 * waiting for a driver, following the ride on its card (the consent popup over the map, the
 * rider's location still updating meanwhile), calling the driver, boarding it by the vehicle's
 * code, sharing the ride, changing its passenger count, cancelling it, rebooking when late, rating
 * and tipping it; picking another timeslot for a booking; and the van's route on the map while
 * the rider waits.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ActiveRideTest {

    /**
     * Taken from LaunchApp.backend() at the start of each test; assertions read proposals, cities
     * and rides straight from it.
     */
    private BackendState state;
    private BackendState.Rider rider;
    /**
     * Read only to check that the card's name shows on the ride card.
     */
    private BackendState.PaymentMethod card;
    /**
     * JUnit builds a new test instance per method, so this stays null in a test that seeds no ride
     * (startWithRide with a null status).
     */
    private BackendState.Ride ride;
    /** The rider leaves the app (see {@link LaunchApp#closeTheScreens}). */
    @After
    public void leaveTheApp() {
        // Runs after every test, pass or fail, so windows and dialogs do not carry over into the
        // next test's window list.
        LaunchApp.closeTheScreens();
    }

    /** A rider with a card and a ride picked up in ten minutes (in the given status, none without), on the map. */
    private MapActivity startWithRide(String phone, String status) throws Exception {
        // The phone must be non-empty, because its first character is dropped for the e-mail.
        state = LaunchApp.backend().state();
        rider = state.addRider(phone, "Robin", "Rider", phone.substring(1) + "@example.test");
        card = state.addCard(rider, "4242", 1);
        if (status != null) {
            ride = state.addRide(rider, 600);
            // The status is set after creation, so the first heartbeat the app sends already sees
            // it.
            state.setRideStatus(ride.id, status);
        }
        // The cast holds only if the session opens straight onto the map screen; otherwise the
        // test fails with a ClassCastException.
        return (MapActivity) LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
    }

    /**
     * The proposal id travels as the "proposalId" extra, which the searching screen reads to know
     * which request it shows.
     */
    private static SearchingForDriverActivity openSearching(Activity map, long proposalId) throws Exception {
        return (SearchingForDriverActivity) LaunchApp.launchActivity(
                new Intent(map, SearchingForDriverActivity.class).putExtra("proposalId", proposalId));
    }

    /** Asks for a heartbeat at once as the trip details do and lets the answer reach the ride state. */
    private CurrentRideState heartbeat(MapActivity map) throws Exception {
        // A ViewModelProvider on the activity returns the instance scoped to it, so repeated
        // lookups here and in tests share one TripDetailsViewModel.
        TripDetailsViewModel tripDetails = new ViewModelProvider(map).get(TripDetailsViewModel.class);
        tripDetails.sendHeartBeat(ride.proposalId);
        // Four seconds of simulated time let the request and its reply run before the flow is
        // read; a reply still pending would leave the value unchanged.
        LaunchApp.runFor(Duration.ofSeconds(4));
        return tripDetails.getLiveActivityFlow().getValue();
    }

    /** The driver's name as the stand-in gives it. */
    private String driverName() {
        // The index is the driver id modulo the number of names, e.g. driver 7 with 5 names gives
        // DRIVERS[2].
        return RiderBackend.DRIVERS[(int) (ride.driverId % RiderBackend.DRIVERS.length)];
    }

    /** Waits until the ride's card shows the driver's name (the accepted card has loaded). */
    private void awaitAcceptedCard(MapActivity map) throws Exception {
        // On timeout, the failure message lists every label on screen, which shows what the card
        // held instead.
        assertTrue(labels().toString(), LaunchApp.until(() -> LaunchApp.visibleTexts(map).contains(driverName()), 20_000));
    }

    /** The windows on screen: the activity's and its dialogs'. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            // The window manager keeps its root views in a private list, so reflection is the only
            // way to reach dialog windows as well as the activity's.
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            // The list is copied so that windows opened or closed during a walk do not change the
            // list being iterated.
            return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts and spoken labels of every window's shown views and Compose nodes. */
    private static List<String> labels() {
        List<String> out = new ArrayList<>();
        // Passing null as the label never matches a text or a node, so the walk only collects.
        for (View root : windows()) walk(root, null, out);
        return out;
    }

    /**
     * Taps the shown view or Compose node whose text or spoken label is the given one (a node on
     * screen, by its click action, unless disabled); false if none is shown.
     */
    private static boolean tap(String label) {
        for (View root : windows()) {
            // Each root gets its own throwaway label list; the search stops at the first tap that
            // reports success.
            if (walk(root, label, new ArrayList<>())) return true;
        }
        return false;
    }

    /**
     * Depth-first walk that does two jobs: it collects labels, and it taps when the label matches.
     * Hidden subtrees are skipped whole, since isShown is false when this view or any ancestor is
     * not visible. It returns true only when a click handler reports success, so a failed click
     * lets the parent loop go on to siblings.
     */
    private static boolean walk(View view, String tap, List<String> labels) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            labels.add(((TextView) view).getText().toString());
            if (((TextView) view).getText().toString().equals(tap)) {
                while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
                return view.performClick();
            }
        }
        if (view instanceof ViewRootForTest) {
            // The first true asks for the merged semantics tree, so a clickable node carries the
            // texts of its children and can be matched by them.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                List<String> nodeLabels = labels(node);
                labels.addAll(nodeLabels);
                AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                // A node is tapped only if it has a click action, is placed with visible bounds,
                // and lacks the Disabled property.
                if (nodeLabels.contains(tap) && click != null && onScreen(node) && !node.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) {
                    return click.getAction().invoke();
                }
            }
        }
        // Children are walked even under a Compose host, so labels from plain views nested inside
        // it are found too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (walk(((ViewGroup) view).getChildAt(i), tap, labels)) return true;
            }
        }
        return false;
    }

    /** Whether the node is on screen: laid out, and not cut off (as below the fold of the drawer). */
    private static boolean onScreen(SemanticsNode node) {
        // Bounds in the window are clipped to what is visible, so a node pushed out of view has
        // empty bounds even while it is placed.
        return node.getLayoutInfo().isPlaced() && !node.getBoundsInWindow().isEmpty();
    }

    /** The Compose nodes of every window's shown Compose content. */
    private static List<SemanticsNode> nodes() {
        List<SemanticsNode> out = new ArrayList<>();
        for (View root : windows()) {
            for (ViewRootForTest compose : composeRoots(root, new ArrayList<>())) {
                // Every shown Compose host is read, including hosts nested in other views and
                // those in dialog windows.
                out.addAll(SemanticsOwnerKt.getAllSemanticsNodes(compose.getSemanticsOwner(), true, true));
            }
        }
        return out;
    }

    /** Whether a Compose node with that text or spoken label is on screen. */
    private static boolean onScreen(String label) {
        return nodes().stream().anyMatch(n -> labels(n).contains(label) && onScreen(n));
    }

    /**
     * The rider swipes the ride's card up (on the drawer, which the app tags for tests), a few
     * times at most, until the control with that label shows.
     */
    private static boolean bringIntoView(MapActivity map, String label) throws Exception {
        // At most three swipes; the loop ends early once the label is on screen.
        for (int swipe = 0; swipe < 3 && !onScreen(label); swipe++) {
            // The drawer is the first on-screen node whose test tag ends with "draggableSignId". A
            // node without a tag gives the string "null" and is skipped. If no drawer is found,
            // orElseThrow makes the test error.
            Rect card = nodes().stream().filter(n -> onScreen(n) && String.valueOf(SemanticsConfigurationKt.getOrNull(
                    n.getConfig(), SemanticsProperties.INSTANCE.getTestTag())).endsWith("draggableSignId")).findFirst().orElseThrow().getBoundsInWindow();
            // The drag runs along the middle column, from ten pixels above the card's bottom to
            // forty below its top; a card spanning 1000 to 1600 drags from 1590 to 1040.
            float x = (card.getLeft() + card.getRight()) / 2, from = card.getBottom() - 10, to = card.getTop() + 40;
            long start = SystemClock.uptimeMillis();
            View window = map.getWindow().getDecorView();
            // One gesture on the decor view: a down, ten moves 16 ms apart and evenly spaced (step
            // 5 is halfway), then an up at 176 ms, one step after the last move.
            window.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                window.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            window.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, x, to, 0));
            // Waits up to two seconds for the drawer to settle; the result is ignored because the
            // loop condition checks again.
            LaunchApp.until(() -> onScreen(label), 2_000);
        }
        return onScreen(label);
    }

    /**
     * Texts come first, then content descriptions, so a control can be found by either its text or
     * its spoken label.
     */
    private static List<String> labels(SemanticsNode node) {
        List<String> out = new ArrayList<>();
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) texts.forEach(t -> out.add(t.getText()));
        List<String> descriptions = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
        if (descriptions != null) out.addAll(descriptions);
        return out;
    }

    /** Taps the button to the right of the text on screen, on its row (as the phone button beside the driver's name). */
    private static boolean tapBeside(String text) {
        for (View root : windows()) {
            for (ViewRootForTest compose : composeRoots(root, new ArrayList<>())) {
                // False asks for the unmerged tree, so the label text has its own node and bounds
                // rather than being folded into a clickable parent.
                List<SemanticsNode> nodes = SemanticsOwnerKt.getAllSemanticsNodes(compose.getSemanticsOwner(), false, true);
                SemanticsNode label = nodes.stream().filter(n -> labels(n).contains(text) && onScreen(n)).findFirst().orElse(null);
                // A root without that label on screen is skipped, so the search goes on in the
                // next Compose host.
                if (label == null) continue;
                Rect row = label.getBoundsInRoot();
                for (SemanticsNode node : nodes) {
                    AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                    Rect bounds = node.getBoundsInRoot();
                    float middle = (bounds.getTop() + bounds.getBottom()) / 2;
                    // Picks the first clickable node that starts at or right of the label's right
                    // edge and whose vertical middle lies strictly inside the label's span. For a
                    // label spanning 100 to 140 and ending at x 300, a button at x 320 spanning 90
                    // to 150 (middle 120) is picked.
                    if (click != null && onScreen(node) && bounds.getLeft() >= row.getRight() && middle > row.getTop() && middle < row.getBottom()) {
                        return click.getAction().invoke();
                    }
                }
            }
        }
        return false;
    }

    private static List<ViewRootForTest> composeRoots(View view, List<ViewRootForTest> out) {
        // Only shown hosts are kept, but the walk still descends into hidden children, where
        // isShown is false anyway.
        if (view instanceof ViewRootForTest && view.isShown()) out.add((ViewRootForTest) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) composeRoots(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /**
     * Clicks only a TextView whose whole text equals the given one, without climbing to a parent;
     * it returns on the first click that succeeds.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void b_cancellingWhileSearchingCancelsTheRequest() throws Exception {
        MapActivity map = startWithRide("+15550100201", "SEARCHING_FOR_DRIVER");
        SearchingForDriverActivity searching = openSearching(map, ride.proposalId);
        // Back on the searching screen asks for confirmation in a dialog rather than leaving at
        // once.
        searching.onBackPressed();
        LaunchApp.runFor(Duration.ofSeconds(1));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The Yes label is taken from the shared resources, so the match follows the device
        // locale.
        assertTrue(click(confirm.getWindow().getDecorView(), searching.getString(via.rider.infra.R.string.yes)));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertTrue(ride.cancelled);
        assertTrue(searching.isFinishing());
        // The screen finishes with RESULT_CANCELED after the cancel succeeds on the backend.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(searching).getResultCode());
    }

    @Test
    public void a_cancellingThePrebookedRideWhileWaitingForADriverCancelsThatRide() throws Exception {
        // A prebooked ride picked up in five minutes (cancelling it costs a fee), still waiting for a driver.
        state = LaunchApp.backend().state();
        rider = state.addRider("+15550100211", "Robin", "Rider", "15550100211@example.test");
        state.addCard(rider, "4242", 1);
        // The ride is the first of a one-ride series, so its id comes from the series.
        ride = state.rides.get(state.addSeries(rider, "OT", 1, state.now() - 600).rideIds.get(0));
        state.setRideStatus(ride.id, "SEARCHING_FOR_DRIVER");
        MapActivity map = (MapActivity) LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // These extras put the searching screen in its prebooked mode for this ride id, with no
        // proposal id.
        SearchingForDriverActivity searching = (SearchingForDriverActivity) LaunchApp.launchActivity(new Intent(map, SearchingForDriverActivity.class)
                .putExtra("isPrebookingWaitingForDriver", true).putExtra("prescheduledRideId", ride.id));
        searching.onBackPressed();
        // Waits for the fee warning by its opening words, since the full text comes from the
        // screen.
        assertTrue(labels().toString(), LaunchApp.until(() -> labels().stream().anyMatch(t -> t.startsWith("Cancelling less than 10 minutes")), 10_000));
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), searching.getString(via.rider.infra.R.string.yes)));
        assertTrue(LaunchApp.until(() -> ride.cancelled, 5_000));
        assertTrue(searching.isFinishing());
    }

    @Test
    public void c_riderAnswersTheConsentPopupAndFollowsTheRideOnItsCardFromAcceptedToBoarded() throws Exception {
        MapActivity map = startWithRide("+15550100203", "ACCEPTED");
        // The data tracking popup over the map: OK grants every kind, and the popup goes for good.
        assertTrue(LaunchApp.until(() -> LaunchApp.visibleTexts(map).contains("Data tracking"), 10_000));
        assertTrue(tap("OK"));
        assertTrue(LaunchApp.until(() -> !LaunchApp.visibleTexts(map).contains("Data tracking")
                && "GRANTED".equals(rider.consents.get("marketing_tracking")), 5_000));
        // Three more seconds check that the popup does not come back once consent is recorded.
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertFalse(LaunchApp.visibleTexts(map).contains("Data tracking"));
        // The accepted ride's card: pickup address and time, driver, vehicle, drop-off, payment, passengers.
        awaitAcceptedCard(map);
        // The pickup time is read in the ride's city zone and printed as hour and two-digit
        // minutes, e.g. 9:05; the card's text only has to end with it.
        ZonedDateTime pickup = Instant.ofEpochSecond(ride.pickupEta).atZone(state.cities.get(ride.cityId).zone);
        String pickupTime = String.format(Locale.US, "%d:%02d", pickup.getHour(), pickup.getMinute());
        List<String> shown = LaunchApp.visibleTexts(map);
        // The van model is picked by van id modulo the list length, as with drivers; the card
        // shows "SV " with a space before the van id.
        assertTrue(shown.toString(), shown.containsAll(List.of(ride.oAddr, RiderBackend.VANS[(int) (ride.vanId % RiderBackend.VANS.length)],
                "SV " + ride.vanId, ride.dAddr.split(",")[0], card.name, "1 passenger")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith(pickupTime)));
        // Once boarded: the arrival at the drop-off, and its share button opens the share sheet.
        state.setRideStatus(ride.id, "BOARDED");
        String arrival = map.getString(R.string.ride_eta, DateFormatUtils.formatTime(ride.dropoffEta));
        assertTrue(labels().toString(), LaunchApp.until(() -> LaunchApp.visibleTexts(map).contains(arrival), 20_000));
        assertTrue(labels().toString(), bringIntoView(map, map.getString(R.string.share_my_ride_button)));
        assertTrue(labels().toString(), tap(map.getString(R.string.share_my_ride_button)));
        // The Intent returned by runFor after the tap is expected to be the send request.
        Intent share = LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text writes the van code with no space after "SV", unlike the card.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("SV" + ride.vanId));
    }

    @Test
    public void f_typingTheVansCodeOnTheCardBoardsTheRide() throws Exception {
        MapActivity map = startWithRide("+15550100220", "ACCEPTED");
        ViewGroup card = map.findViewById(R.id.accepted_proposal_layout);
        View scan = card.findViewById(R.id.flScanLayout);
        // The accepted ride's card offers the boarding scan; tapping it asks for the camera, which the rider allows.
        assertTrue(LaunchApp.until(() -> scan.getVisibility() == View.VISIBLE && scan.hasOnClickListeners(), 10_000));
        scan.performClick();
        // The permission request is answered by calling the activity's callback directly with a
        // grant.
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        LaunchApp.runFor(Duration.ofSeconds(1));
        ArrayList<View> found = new ArrayList<>();
        // The manual-entry link is found by its visible text inside the scan view.
        card.findViewById(R.id.qrScanView).findViewsWithText(found, map.getString(R.string.qr_scan_enter_manually), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ViewGroup manual = card.findViewById(R.id.qrEnterManuallyView);
        // The correct code comes from the app's own ride state, filled from the ride loaded at
        // start.
        int code = AppContainer.getInstance().getLiveActivityManager().getRideState().getVanQrCode();
        // A code one higher is wrong, so the error text must show and the backend status must stay
        // ACCEPTED.
        typeCode(manual, code + 1);
        LaunchApp.runFor(Duration.ofSeconds(2));
        found.clear();
        manual.findViewsWithText(found, map.getString(R.string.enter_code_default_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertEquals("ACCEPTED", ride.forcedStatus);
        // Sending the right code moves both the app's ride state and the backend status to
        // boarded.
        typeCode(manual, code);
        assertTrue(LaunchApp.until(() -> AppContainer.getInstance().getLiveActivityManager().getRideState()
                .getDetailsRideStatus() == RideStatus.BOARDED, 10_000));
        assertEquals("BOARDED", ride.forcedStatus);
    }

    /** Types the code into the card's manual entry and sends it with the keyboard's Done key. */
    private static void typeCode(ViewGroup manual, int code) {
        // Only direct EditText children are filled; each one gets the code and then the Done
        // action that sends it.
        for (int i = 0; i < manual.getChildCount(); i++) {
            if (manual.getChildAt(i) instanceof EditText) {
                ((EditText) manual.getChildAt(i)).setText(String.valueOf(code));
                ((EditText) manual.getChildAt(i)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        }
    }

    @Test
    public void d_riderLocationKeepsUpdatingDuringTheAcceptedRide() throws Exception {
        MapActivity map = startWithRide("+15550100210", "ACCEPTED");
        // A heartbeat first lets the ride's accepted state reach the app before the subscription
        // is checked.
        heartbeat(map);
        // The map screen subscribes to the device's location updates while the ride is accepted.
        Field updates = MapActivity.class.getDeclaredField("locationCallback");
        updates.setAccessible(true);
        assertTrue(LaunchApp.until(() -> {
            try {
                return updates.get(map) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5_000));
        // A fix from the device's location provider reaches the app through that subscription.
        Location fix = new Location("fused");
        // The location is moved 0.001 degrees north of the pickup, so it differs from any location
        // the app already had.
        fix.setLatitude(ride.oLat + 0.001);
        fix.setLongitude(ride.oLng);
        ((LocationCallback) updates.get(map)).onLocationResult(LocationResult.create(List.of(fix)));
        // The location handed to the callback becomes the provider's last known location.
        assertEquals(fix, LocationProvider.getInstance().getLastKnownLocation());
    }

    @Test
    public void e_theCardsCallButtonDialsTheDriversMaskedNumber() throws Exception {
        MapActivity map = startWithRide("+15550100202", "ACCEPTED");
        awaitAcceptedCard(map);
        assertTrue(tapBeside(driverName()));
        Intent dial = LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected number is the fixed prefix plus the driver id zero-padded to four digits,
        // e.g. id 42 gives tel:+15550190042.
        assertEquals(String.format("tel:+1555019%04d", ride.driverId), dial.getDataString());
    }

    @Test
    public void g_sharingTheRideFromItsOptionsSendsWhereAndWithWhichVehicle() throws Exception {
        MapActivity map = startWithRide("+15550100205", "ACCEPTED");
        awaitAcceptedCard(map);
        assertTrue(labels().toString(), bringIntoView(map, "More options"));
        assertTrue(tap("More options"));
        // The menu item is retried for up to five seconds, since the options sheet opens after the
        // tap.
        assertTrue(labels().toString(), LaunchApp.until(() -> tap(map.getString(R.string.share_my_ride)), 5_000));
        Intent share = LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(ride.dAddr.split(",")[0]) && text.contains("SV" + ride.vanId));
    }

    @Test
    public void h_passengerCountOfTheBookedRideChanges() throws Exception {
        MapActivity map = startWithRide("+15550100206", "ACCEPTED");
        // The fare is read before the change, so the rise can be checked afterwards.
        long fare = ride.costCents;
        // The passenger count change is posted on the app's event bus rather than tapped, and the
        // backend ride should then show two passengers and a higher fare.
        ViaRiderApplication.getInstance().getEventBus().post(new PlusOneCountEvent(1, 2));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(2, ride.passengers);
        assertTrue(ride.costCents > fare);
    }

    @Test
    public void i_imLateCancelsTheRideAndAsksForANewOneBetweenTheSamePlaces() throws Exception {
        MapActivity map = startWithRide("+15550100207", "ACCEPTED");
        heartbeat(map);
        // The new request uses the ride's own coordinates and addresses for pickup and drop-off,
        // so the backend proposal can be matched against the ride.
        new ViewModelProvider(map).get(ImLateViewModel.class).orderNewRide(new ImLateRequest(ride.id, RideSupplier.VIA,
                new EnteredLocation(new ViaLatLng(ride.oLat, ride.oLng), null, ride.oAddr, ride.oAddr, false),
                new EnteredLocation(new ViaLatLng(ride.dLat, ride.dLng), null, ride.dAddr, ride.dAddr, false), null, false));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertTrue(ride.cancelled);
        // A second heartbeat lets the app learn of the cancelled ride before its state machine is
        // checked.
        heartbeat(map);
        LaunchApp.runFor(Duration.ofSeconds(4));
        assertTrue(TripStateMachine.getInstance().getState() instanceof PrescheduleProposalsListState);
        // A new proposal must belong to the same rider, with origin and destination latitudes
        // within 1e-6 of the old ride's.
        assertTrue(state.proposals.values().stream().anyMatch(p -> p.riderId == ride.riderId
                && Math.abs(p.template.oLat - ride.oLat) < 1e-6 && Math.abs(p.template.dLat - ride.dLat) < 1e-6));
    }

    @Test
    public void j_cancellingTheAcceptedRideFromItsOptionsCancelsItOnTheServer() throws Exception {
        MapActivity map = startWithRide("+15550100208", "ACCEPTED");
        awaitAcceptedCard(map);
        assertTrue(labels().toString(), bringIntoView(map, "More options"));
        assertTrue(tap("More options"));
        assertTrue(labels().toString(), LaunchApp.until(() -> tap(map.getString(R.string.cancel_ride)), 5_000));
        // Cancelling takes two taps, the menu item and then the confirmation, each retried until
        // shown.
        assertTrue(labels().toString(), LaunchApp.until(() -> tap(map.getString(R.string.cancel_ride_yes)), 10_000));
        assertTrue(LaunchApp.until(() -> ride.cancelled, 5_000));
    }

    @Test
    public void k_ratingAndTippingTheFinishedRide() throws Exception {
        MapActivity map = startWithRide("+15550100209", "BOARDED");
        // The ride is followed as boarded first, so the app has seen it in progress before it
        // finishes.
        String arrival = map.getString(R.string.ride_eta, DateFormatUtils.formatTime(ride.dropoffEta));
        assertTrue(labels().toString(), LaunchApp.until(() -> LaunchApp.visibleTexts(map).contains(arrival), 20_000));
        state.setRideStatus(ride.id, "FINISHED");
        heartbeat(map);
        FeedbackViewModel feedback = new ViewModelProvider(map).get(FeedbackViewModel.class);
        // Once the finished heartbeat arrives, the feedback view model reports a rating still
        // owed.
        assertTrue(feedback.hasPendingFeedback());
        assertTrue(labels().toString(), LaunchApp.until(() -> LaunchApp.visibleTexts(map).contains(map.getString(R.string.end_ride)), 10_000));
        assertTrue(labels().toString(), bringIntoView(map, map.getString(R.string.end_ride)));
        assertTrue(labels().toString(), tap(map.getString(R.string.end_ride)));
        // The map screen shows the loaded post-ride data in its rating dialog.
        assertTrue(LaunchApp.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ride_rating) != null, 10_000));
        Dialog rate = ShadowDialog.getLatestDialog();
        ((CustomRatingBar) rate.findViewById(R.id.ride_rating)).getChildAt(3).performClick();
        LaunchApp.runFor(Duration.ofSeconds(1));
        rate.findViewById(R.id.btnSubmitFeedback).performClick();
        LaunchApp.runFor(Duration.ofSeconds(1));
        assertTrue(click(rate.findViewById(R.id.feedbackTippingView), "15%"));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(Integer.valueOf(4), ride.rating);
        // The tip is 15% of the fare, rounded, with a floor of 100 cents: a 1200-cent fare gives
        // 180, while 500 gives 75 and so 100.
        assertEquals(Math.max(100, Math.round(ride.costCents * 0.15)), ride.tipCents);
        assertFalse(feedback.hasPendingFeedback());
    }

    @Test
    public void l_reselectingATimeslotOffersTheServedSlotsAndKeepsTheChosenOne() throws Exception {
        // No status means no ride, so the map starts with nothing booked.
        MapActivity map = startWithRide("+15550100204", null);
        BackendState.City city = state.cities.get(1L);
        // The first two places of city 1 serve as origin and destination for the timeslot request.
        BackendState.Place from = city.places.get(0), to = city.places.get(1);
        OriginDestinationRepository.getInstance().setOrigin(new ViaLatLng(from.lat, from.lng));
        OriginDestinationRepository.getInstance().setDestination(new ViaLatLng(to.lat, to.lng));
        ReselectTimeslotViewModel reselect = new ViewModelProvider(map).get(ReselectTimeslotViewModel.class);
        long now = state.now();
        reselect.getTimeslotsForSelectedMethod();
        LaunchApp.runFor(Duration.ofSeconds(3));
        // The cast fails the test if the state is not ready after three seconds.
        TimeslotsState.ReadyState ready = (TimeslotsState.ReadyState) reselect.getTimeslotsState().getValue();
        Date chosen = ready.getTimeslotDates().get(2);
        for (Date slot : ready.getTimeslotDates()) {
            long t = slot.getTime() / 1000;
            // Each slot is either the zero date or a half-hour mark more than 30 minutes after
            // now; with now at 1000 seconds, a slot at 3600 passes.
            assertTrue(t == 0 || (t % 1800 == 0 && t > now + 1800));
        }
        // The chosen slot gets a 30-minute window (1,800,000 ms) before it is confirmed.
        reselect.setRideSchedule(new RideSchedule(chosen, new Date(chosen.getTime() + 1800_000)));
        reselect.confirmSchedule();
        assertEquals(chosen, RideScheduleRepository.getInstance().getRideSchedule().getStartTime());
    }

    @Test
    public void m_theVansRouteStaysOnTheMapWhileTheRiderWaitsForTheAcceptedRide() throws Exception {
        MapActivity map = startWithRide("+15550100221", "ACCEPTED");
        awaitAcceptedCard(map);
        TripDetailsViewModel tripDetails = new ViewModelProvider(map).get(TripDetailsViewModel.class);
        // The van's route is looked up by its element key in the trip details' map elements, so it
        // must be there once the accepted card has loaded.
        assertTrue(LaunchApp.until(() -> tripDetails.getMapElements().getValue() != null && tripDetails.getMapElements().getValue()
                .getElements().stream().anyMatch(e -> e.getKey().equals("van_route_polyline")), 10_000));
    }
}
