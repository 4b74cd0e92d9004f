package via.rider.ride;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendState;
import kotlin.jvm.functions.Function0;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.ViaRiderApplication;
import via.rider.activities.MapActivity;
import via.rider.activities.multileg.TripDetailsViewModel;
import via.rider.analytics.logs.cancellation.CancellationReason;
import via.rider.eventbus.event.CancellationDetailsEvent;
import via.rider.frontend.entity.ride.RideStatus;

/** Cancelling an accepted ride from its trip details. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CancelAcceptedRideTest {

    @Test
    public void cancellingAnAcceptedRideCancelsItOnTheServer() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider rider = state.addRider("+12025550189", "Cam", "Rider", "cam@example.test");
        state.addCard(rider, "4242", 1);
        BackendState.Ride ride = state.addRide(rider, 600);
        state.setRideStatus(ride.id, "ACCEPTED");
        MapActivity map = (MapActivity) LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        TripDetailsViewModel tripDetails = new ViewModelProvider(map).get(TripDetailsViewModel.class);
        tripDetails.sendHeartBeat(ride.proposalId);
        LaunchApp.runFor(Duration.ofSeconds(4));
        // What the trip details drawer's cancel option posts.
        ViaRiderApplication.getInstance().getEventBus()
                .post(new CancellationDetailsEvent(null, CancellationReason.BEFORE_RIDE_WITHOUT_REASON));
        LaunchApp.runFor(Duration.ofSeconds(3));
        clickInDialogs(map.getString(R.string.cancel_ride_yes));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertTrue(ride.cancelled);
        tripDetails.sendHeartBeat(ride.proposalId);
        LaunchApp.runFor(Duration.ofSeconds(4));
        assertNotEquals(RideStatus.ACCEPTED, tripDetails.getLiveActivityFlow().getValue().getDetailsRideStatus());
    }

    /** Clicks the Compose node showing the text in the shown dialogs. */
    private static void clickInDialogs(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (ViewRootForTest root : composeRoots(dialog.getWindow().getDecorView(), new ArrayList<>())) {
                for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
                    List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                    AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                    if (texts != null && onClick != null && texts.stream().anyMatch(t -> t.getText().equals(text))) {
                        onClick.getAction().invoke();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    private static List<ViewRootForTest> composeRoots(View view, List<ViewRootForTest> out) {
        if (view instanceof ViewRootForTest) out.add((ViewRootForTest) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) composeRoots(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
