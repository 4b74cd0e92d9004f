package via.rider.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.List;

import backend.BackendState;
import io.smooch.core.Message;
import io.smooch.core.Smooch;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.Ui;
import via.rider.ViaRiderApplication;
import via.rider.activities.InboxActivity;
import via.rider.activities.support.SupportActionActivity;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.features.history.details.RideHistoryDetailsActivity;
import via.rider.features.history.list.presentation.HistoryActivity;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.services.ViaFirebaseMessagingService;

/**
 * History and support of a signed-in rider with one ride taken two days ago: the history and its
 * ride details, reporting a lost item for that ride, the help center, the chat and the inbox.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryAndSupportTest {
    private static BackendState state;
    private static BackendState.Rider rider;
    private static BackendState.Ride ride;
    private static String token;

    @Before
    public void signIn() throws Exception {
        if (rider == null) {
            state = LaunchApp.backend().state();
            rider = state.addRider("+15550100122", "Lee", "Traveller", "lee@example.test");
            state.addCard(rider, "1881", 1);
            ride = state.rides.get(state.addSeries(rider, "OT", 1, state.now() - 2 * 86400).rideIds.get(0));
            token = state.openSession(rider);
        }
        LaunchApp.start(LaunchApp.backend(), rider.id, token);
    }

    /** Opens the history as the side menu does and taps its ride; the details screen it opens. */
    private static Activity openRideDetails() throws Exception {
        HistoryActivity history = (HistoryActivity) LaunchApp.launchActivity(
                new Intent(ViaRiderApplication.getInstance(), HistoryActivity.class));
        LaunchApp.runFor(Duration.ofSeconds(3));
        RecyclerView events = history.findViewById(R.id.historyRecyclerView);
        assertEquals(1, events.getAdapter().getItemCount());
        assertTrue(Ui.texts().toString(), Ui.texts().stream().anyMatch(t -> t.contains(String.format("%d.%02d",
                ride.costCents / 100, ride.costCents % 100))));
        assertTrue(Ui.tapInside(events.getChildAt(0)));
        Intent details = LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(RideHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        return LaunchApp.launchActivity(details);
    }

    @Test
    public void a_historyShowsTheRideAndItsDetails() throws Exception {
        openRideDetails();
        LaunchApp.runFor(Duration.ofSeconds(1));
        List<String> texts = Ui.texts();
        assertTrue(texts.toString(), texts.contains("Ride details"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("City Hall")));
    }

    @Test
    public void b_reportALostItemFromTheRideDetails() throws Exception {
        openRideDetails();
        assertTrue(Ui.tap("Get help"));
        LaunchApp.runFor(Duration.ofSeconds(2));
        assertTrue(Ui.texts().toString(), Ui.tap("I lost an item"));
        Activity report = LaunchApp.launchActivity(LaunchApp.runFor(Duration.ofSeconds(3)));
        assertEquals(SupportActionActivity.class, report.getClass());
        assertTrue(Ui.tap("Submit"));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(List.of(rider.id + ":lost_item:" + ride.id), state.supportRequests);
        assertTrue(Ui.texts().toString(), Ui.texts().contains("Request sent"));
    }

    @Test
    public void c_helpCenterOffersHelpAndEmail() throws Exception {
        LaunchApp.launchActivity(SupportCenterActivity.createIntent(ViaRiderApplication.getInstance(), "side_menu"));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertTrue(Ui.texts().toString(), Ui.texts().contains("Help center"));
        assertTrue(Ui.texts().toString(), Ui.tap("Email us"));
        Intent mail = LaunchApp.runFor(Duration.ofSeconds(3));
        assertNotNull(mail);
        Intent target = mail.hasExtra(Intent.EXTRA_INTENT) ? mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        assertArrayEquals(new String[]{"support@rides.example"}, target.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void d_chatMessagePushedToTheRiderJoinsTheConversation() throws Exception {
        // The build has no google-services values, so the app's FirebaseApp.initializeApp finds no
        // options; the chat's init needs the messaging client they set up on a device.
        FirebaseApp.initializeApp(ViaRiderApplication.getInstance(), new FirebaseOptions.Builder()
                .setApplicationId("1:1000000000:android:1000000000").setProjectId("rider-test")
                .setApiKey("AIzaSyA0000000000000000000000000000000").setGcmSenderId("1000000000").build());
        RepositoriesContainer.getInstance().getCredentialsRepository().setSunshineChatAccountKey("chat-account");
        ViaRiderApplication.getInstance().initSmoochChat();
        Robolectric.setupService(ViaFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("rider@fcm.example").addData("text", "Your item was found").build());
        List<Message> messages = Smooch.getConversation().getMessages();
        assertEquals("Your item was found", messages.get(messages.size() - 1).getText());
    }

    @Test
    public void e_inboxOpens() throws Exception {
        Activity inbox = LaunchApp.launchActivity(new Intent(ViaRiderApplication.getInstance(), InboxActivity.class));
        LaunchApp.runFor(Duration.ofSeconds(1));
        assertTrue(Ui.texts().toString(), Ui.texts().contains(inbox.getString(R.string.inbox_empty)));
    }
}
