/*
 * Drives the rider app under Robolectric through tests that run in name order and share one
 * backend state, rider, past ride and session token, all held in static fields. The @Before method
 * builds the rider, a card, one ride two days back and a session only on its first run. For every
 * test it then starts the app on the map again, so each test begins from a fresh map activity. Two
 * helpers reach screens as a rider would, by tapping a history row or a side-menu item. Each
 * helper checks which screen the tap's intent names and then launches that intent by hand. Later
 * tests add rides and payment events to the shared state, so an earlier test would see different
 * data if the order changed.
 */
package via.rider.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendState;
import io.smooch.core.Conversation;
import io.smooch.core.Message;
import io.smooch.core.Smooch;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.ViaRiderApplication;
import via.rider.activities.DeeplinkingActivity;
import via.rider.activities.InboxActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;
import via.rider.activities.support.SupportActionActivity;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.features.history.details.RideHistoryDetailsActivity;
import via.rider.features.history.list.presentation.HistoryActivity;
import via.rider.repository.repository.RepositoriesContainer;
import via.rider.services.ViaFirebaseMessagingService;

/**
 * History and support of a signed-in rider with one ride taken two days ago: the history and its
 * ride details, reporting a lost item for that ride, the help center, the chat, the inbox (from the
 * map's menu) and a push notification (Leanplum's) that asks to rate that ride; then the map's
 * question on back, and cancelling a next ride with a turn of the phone while asked why.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class HistoryAndSupportTest {
    private static BackendState state;
    private static BackendState.Rider rider;
    private static BackendState.Ride ride;
    private static String token;
    private static Activity map;

    @Before
    public void signIn() throws Exception {
        // A null rider marks the first run: the backend keeps its riders across tests, so the
        // rider, card, ride and session are created only once.
        if (rider == null) {
            state = LaunchApp.backend().state();
            rider = state.addRider("+15550100122", "Lee", "Traveller", "lee@example.test");
            state.addCard(rider, "1881", 1);
            // Books a series two days (2 * 86400 seconds) before the backend's now and keeps the
            // Ride record of its first ride id, whose id and cost later tests assert.
            ride = state.rides.get(state.addSeries(rider, "OT", 1, state.now() - 2 * 86400).rideIds.get(0));
            token = state.openSession(rider);
        }
        // Same rider and token each time, but a new start, so no test inherits the screens the
        // previous test left open.
        map = LaunchApp.start(LaunchApp.backend(), rider.id, token);
    }

    /** Opens the history as the side menu does and taps its ride; the details screen it opens. */
    private static Activity openRideDetails() throws Exception {
        // Launched straight from an intent, as the side menu would launch it, instead of through
        // the menu.
        HistoryActivity history = (HistoryActivity) LaunchApp.launchActivity(
                new Intent(ViaRiderApplication.getInstance(), HistoryActivity.class));
        // Three seconds of simulated time let the history load from the backend before the list is
        // checked.
        LaunchApp.runFor(Duration.ofSeconds(3));
        RecyclerView events = history.findViewById(R.id.historyRecyclerView);
        // At this point only the ride booked in signIn exists, so there must be exactly one row;
        // the tests that add rides run after every caller of this helper.
        assertEquals(1, events.getAdapter().getItemCount());
        // The cost is written as dollars and two-digit cents: costCents 1234 gives 1234 / 100 = 12
        // and 1234 % 100 = 34, so "12.34" must appear in some text. All texts are printed if it
        // fails.
        assertTrue(Ui.texts().toString(), Ui.texts().stream().anyMatch(t -> t.contains(String.format("%d.%02d",
                ride.costCents / 100, ride.costCents % 100))));
        assertTrue(Ui.tapInside(events.getChildAt(0)));
        // The intent returned after three seconds is the one the row tap fired; its target is
        // checked before it is launched.
        Intent details = LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(RideHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        return LaunchApp.launchActivity(details);
    }

    /** Opens the map's side menu, taps the item and opens the screen it starts, which must be the given one. */
    private static Activity openFromTheMenu(String item, Class<? extends Activity> screen) throws Exception {
        ArrayList<View> menuButtons = new ArrayList<>();
        // The menu button has no text, so it is found by its content description, the drawer_open
        // string; more than one view can carry that description, so the first one shown is
        // clicked.
        map.getWindow().getDecorView().findViewsWithText(menuButtons, map.getString(R.string.drawer_open),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menuButtons.stream().filter(View::isShown).findFirst().orElseThrow().performClick();
        // Waits up to 5000 ms for the opened drawer to show the item before tapping it.
        assertTrue(LaunchApp.until(() -> LaunchApp.visibleTexts(map).contains(item), 5000));
        assertTrue(Ui.tap(item));
        // The tapped item must start exactly the given screen class; only then is its intent
        // launched.
        Intent opened = LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return LaunchApp.launchActivity(opened);
    }

    @Test
    public void a_historyShowsTheRideAndItsDetails() throws Exception {
        // The details screen is left open; the checks read whatever texts are on screen one second
        // later.
        openRideDetails();
        LaunchApp.runFor(Duration.ofSeconds(1));
        List<String> texts = Ui.texts();
        assertTrue(texts.toString(), texts.contains("Ride details"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("City Hall")));
    }

    @Test
    public void b_reportALostItemFromTheRideDetails() throws Exception {
        openRideDetails();
        // Get help opens a list of topics, which gets two seconds to show before the lost-item
        // topic is tapped.
        assertTrue(Ui.tap("Get help"));
        LaunchApp.runFor(Duration.ofSeconds(2));
        assertTrue(Ui.texts().toString(), Ui.tap("I lost an item"));
        // The topic's tap starts the report screen, which must be SupportActionActivity.
        Activity report = LaunchApp.launchActivity(LaunchApp.runFor(Duration.ofSeconds(3)));
        assertEquals(SupportActionActivity.class, report.getClass());
        assertTrue(Ui.tap("Submit"));
        LaunchApp.runFor(Duration.ofSeconds(3));
        // The backend records each request as rider id, topic and ride id joined by colons, e.g.
        // "7:lost_item:3", and the list must hold only this one.
        assertEquals(List.of(rider.id + ":lost_item:" + ride.id), state.supportRequests);
        assertTrue(Ui.texts().toString(), Ui.texts().contains("Request sent"));
    }

    @Test
    public void c_helpCenterOffersHelpAndEmail() throws Exception {
        // Opened with "side_menu" as the source, as the side menu would pass it.
        LaunchApp.launchActivity(SupportCenterActivity.createIntent(ViaRiderApplication.getInstance(), "side_menu"));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertTrue(Ui.texts().toString(), Ui.texts().contains("Help center"));
        assertTrue(Ui.texts().toString(), Ui.tap("Email us"));
        Intent mail = LaunchApp.runFor(Duration.ofSeconds(3));
        assertNotNull(mail);
        // The email button can wrap the mail intent in a chooser, which carries the mail under
        // EXTRA_INTENT; otherwise the fired intent is the mail itself.
        Intent target = mail.hasExtra(Intent.EXTRA_INTENT) ? mail.getParcelableExtra(Intent.EXTRA_INTENT) : mail;
        // The recipient list must be exactly the one support address.
        assertArrayEquals(new String[]{"support@rides.example"}, target.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void d_chatMessagePushedToTheRiderJoinsTheConversation() throws Exception {
        // The build has no google-services values, so the app's FirebaseApp.initializeApp finds no
        // options; the chat's init needs the messaging client they set up on a device.
        FirebaseApp.initializeApp(ViaRiderApplication.getInstance(), new FirebaseOptions.Builder()
                .setApplicationId("1:1000000000:android:1000000000").setProjectId("rider-test")
                .setApiKey("AIzaSyA0000000000000000000000000000000").setGcmSenderId("1000000000").build());
        // With a chat account key set, initSmoochChat sets up the conversation that pushes are
        // routed to.
        RepositoriesContainer.getInstance().getCredentialsRepository().setSunshineChatAccountKey("chat-account");
        ViaRiderApplication.getInstance().initSmoochChat();
        // The service is created as the system would create it and given a plain data push with
        // only a text key.
        Robolectric.setupService(ViaFirebaseMessagingService.class).onMessageReceived(
                new RemoteMessage.Builder("rider@fcm.example").addData("text", "Your item was found").build());
        // The pushed text must be the newest message of the conversation.
        List<Message> messages = Smooch.getConversation().getMessages();
        assertEquals("Your item was found", messages.get(messages.size() - 1).getText());
    }

    @Test
    public void e_inboxOpensFromTheMenu() throws Exception {
        // The menu's Inbox item must open InboxActivity.
        Activity inbox = openFromTheMenu("Inbox", InboxActivity.class);
        LaunchApp.runFor(Duration.ofSeconds(1));
        // What Leanplum's inbox holds: nothing, as no Leanplum server is reached here.
        assertTrue(Ui.texts().toString(), Ui.texts().contains(inbox.getString(R.string.inbox_empty)));
    }

    @Test
    public void f_leanplumPushShowsTheAppsNotificationWhichOpensTheRatingOfTheRide() throws Exception {
        // One service instance receives all three pushes of this test.
        ViaFirebaseMessagingService messaging = Robolectric.setupService(ViaFirebaseMessagingService.class);
        NotificationManager notifications = ViaRiderApplication.getInstance().getSystemService(NotificationManager.class);
        // A push that is neither Leanplum's nor the chat's (no chat key) is dropped.
        RepositoriesContainer.getInstance().getCredentialsRepository().setSunshineChatAccountKey("");
        Conversation chat = Smooch.getConversation();
        // Counts the chat messages before the push, taking a missing conversation as zero, so the
        // count can be compared afterwards.
        int chatMessages = chat == null ? 0 : chat.getMessages().size();
        messaging.onMessageReceived(new RemoteMessage.Builder("rider@fcm.example").addData("text", "Are you there?").build());
        assertEquals(chatMessages, chat == null ? 0 : chat.getMessages().size());
        // The dropped push must not post a notification either.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // Leanplum's push, as Firebase hands it over: its message, id and channel, and the app's own data.
        messaging.onMessageReceived(new RemoteMessage.Builder("rider@fcm.example")
                .addData("lp_message", "Tell us how your ride went").addData("_lpm", "5001")
                .addData("lp_channel", "{\"id\":\"rides\",\"name\":\"Rides\",\"importance\":3}")
                .addData("push_title", "Rate your ride").addData("type", "rate")
                .addData("ride_id", String.valueOf(ride.id)).build());
        // The push carrying lp_message must post exactly one notification.
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("rides", notification.getChannelId());
        assertEquals("Rate your ride", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tell us how your ride went", notification.extras.getString(Notification.EXTRA_TEXT));
        // Notifications are tinted with the app's primary colour; the map activity is used here
        // only as a Context to resolve that colour.
        assertEquals(map.getColor(R.color.colorPrimary), notification.color);

        // The tap opens the deep link screen on the rating of that ride, which then starts the app.
        notification.contentIntent.send();
        Intent tapped = LaunchApp.runFor(Duration.ofSeconds(1));
        assertEquals(DeeplinkingActivity.class.getName(), tapped.getComponent().getClassName());
        // The page and ride id of the push data travel as string extras of the deep link.
        assertEquals("rate_ride_page", tapped.getStringExtra("page"));
        assertEquals(String.valueOf(ride.id), tapped.getStringExtra("ride_id"));
        LaunchApp.launchActivity(tapped);
        // Within five seconds the deep-link screen hands on to the splash screen, named by its
        // Kotlin class.
        Intent home = LaunchApp.runFor(Duration.ofSeconds(5));
        assertEquals("via.rider.features.splash.SplashActivityKt", home.getComponent().getClassName());
        // The ride must also be stored as awaiting feedback under these preference keys; the
        // default of 0 would mean no ride was stored.
        assertEquals(ride.id, ViaRiderApplication.getInstance().getSharedPreferences("via.rider.repository.LAST_FEEDBACK_PREFS", 0)
                .getLong("via.rider.repository.PENDING_FEEDBACK_RIDE_ID", 0));

        // A Leanplum push with no page of the app's keeps Leanplum's tap: its receiver opens the app's link.
        messaging.onMessageReceived(new RemoteMessage.Builder("rider@fcm.example")
                .addData("lp_message", "New in your city").addData("_lpm", "5002")
                .addData("lp_channel", "{\"id\":\"rides\",\"name\":\"Rides\",\"importance\":3}")
                .addData("_lpx", "{\"__name__\":\"\"}").build());
        // The rating notification may still be posted, so the notification with this text is found
        // and tapped.
        shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "New in your city".equals(n.extras.getString(Notification.EXTRA_TEXT)))
                .findFirst().orElseThrow().contentIntent.send();
        Intent link = LaunchApp.runFor(Duration.ofSeconds(3));
        // The opened link carries a query flag that marks a launch from a push.
        assertEquals("rider://default?app_launch_from_push_notification=true", link.getDataString());
    }

    @Test
    public void g_historyFromTheMenuListsARideEventWithoutItsRideAndDetailsAWalletCharge() throws Exception {
        // The shared backend state is changed only while its lock is held.
        synchronized (state) {
            // Yesterday's ride, charged (a negative direct amount) to a wallet the backend names no
            // method for, with its card's last four.
            BackendState.Ride walletRide = state.rides.get(state.addSeries(rider, "OT", 1, state.now() - 86400).rideIds.get(0));
            walletRide.costCents = 1234;
            // The rider's last payment event is the one the new series just added; it is rewritten
            // here as a wallet charge.
            BackendState.PaymentEvent charge = rider.payments.get(rider.payments.size() - 1);
            charge.methodType = 6; // PaymentMethodType.WALLET
            charge.methodName = null;
            charge.cardFour = "4242";
            charge.amountCents = 1234;
            // The direct amount is the negative of the 1234-cent charge, which the list shows as
            // $12.34.
            charge.directCents = -1234;
            // Today's ride event, which the backend sends without its ride ("ride_details": null).
            BackendState.PaymentEvent noRide = new BackendState.PaymentEvent();
            noRide.type = "RIDE";
            noRide.ts = state.now() - 3600;
            // Both amounts are 250 cents, shown as $2.50.
            noRide.amountCents = noRide.directCents = 250;
            noRide.description = "Ride";
            rider.payments.add(noRide);
        }
        // History is opened from the menu this time, so it loads the payment events changed above.
        Activity history = openFromTheMenu("History", HistoryActivity.class);
        // Today's event without its ride on top, then (scrolled to) yesterday's wallet charge.
        assertTrue(LaunchApp.until(() -> LaunchApp.visibleTexts(history).contains("$2.50"), 5000));
        ((RecyclerView) history.findViewById(R.id.historyRecyclerView)).scrollToPosition(1);
        assertTrue(LaunchApp.visibleTexts(history).toString(),
                LaunchApp.until(() -> LaunchApp.visibleTexts(history).contains("$12.34"), 3000));

        // Tapping the amount opens the details of yesterday's wallet charge.
        assertTrue(Ui.tap("$12.34"));
        Intent details = LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(RideHistoryDetailsActivity.class.getName(), details.getComponent().getClassName());
        Activity detailsScreen = LaunchApp.launchActivity(details);
        // With no method name on the event, the details line names the wallet by the card's last
        // four digits, 4242.
        assertTrue(LaunchApp.visibleTexts(detailsScreen).toString(), LaunchApp.until(
                () -> LaunchApp.visibleTexts(detailsScreen).contains("Charged to wallet 4242"), 3000));
    }

    @Test
    public void h_backOnTheMapAsksToLeaveAndThatQuestionStaysOnBack() throws Exception {
        FragmentActivity home = (FragmentActivity) map;
        // Back goes through the activity's dispatcher, so its registered callbacks run as they
        // would on a real back press.
        home.getOnBackPressedDispatcher().onBackPressed();
        LaunchApp.runFor(Duration.ofSeconds(2));
        assertTrue(Ui.texts().toString(), Ui.texts().contains("Do you want to leave?"));
        // The question can't be cancelled: back leaves it open, for its Yes or No.
        DialogFragment leave = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("exit_app_dialog");
        // Back is sent to the dialog itself.
        leave.requireDialog().onBackPressed();
        LaunchApp.runFor(Duration.ofSeconds(1));
        // After back, the dialog must still be attached and showing.
        assertTrue(leave.isAdded() && leave.requireDialog().isShowing());
    }

    @Test
    public void i_theRiderTurnsThePhoneWhileAskedWhyARideIsCancelledAndStillCancelsIt() throws Exception {
        BackendState.Series next;
        synchronized (state) {
            // Rounds the backend's now down to a half-hour mark (1800 s) and moves four marks on.
            // For example, now 10000 gives 10000 / 1800 = 5 and (5 + 4) * 1800 = 16200, which is
            // 6200 s ahead; the result is always 5401 to 7200 s ahead.
            next = state.addSeries(rider, "OT", 1, (state.now() / 1800 + 4) * 1800);
        }
        Activity rides = openFromTheMenu("My Next Rides", MyNextJourneysActivity.class);
        LaunchApp.runFor(Duration.ofSeconds(3));
        ((TabLayout) rides.findViewById(R.id.tabs)).getTabAt(1).select();
        LaunchApp.runFor(Duration.ofSeconds(1));
        ((RecyclerView) rides.findViewById(R.id.prescheduledRides)).getChildAt(0).findViewById(R.id.tvCancelRide).performClick();
        LaunchApp.runFor(Duration.ofSeconds(2));
        // The screen is built again on its side and asks once more.
        RuntimeEnvironment.setQualifiers("+land");
        rides.recreate();
        LaunchApp.runFor(Duration.ofSeconds(2));
        // Exactly one copy of the question may show after the rebuild, not one from before the
        // rebuild and one from after.
        assertEquals(1, Ui.texts().stream().filter("Why are you cancelling?"::equals).count());
        assertTrue(Ui.tap("My plans changed"));
        LaunchApp.runFor(Duration.ofMillis(300));
        // The first confirmation follows the chosen reason; a second Yes, cancel must follow
        // before the ride is cancelled.
        assertTrue(Ui.tap("Yes, cancel"));
        LaunchApp.runFor(Duration.ofSeconds(2));
        assertTrue(Ui.texts().toString(), Ui.tap("Yes, cancel"));
        LaunchApp.runFor(Duration.ofSeconds(3));
        // The backend must mark the new ride cancelled.
        assertTrue(state.rides.get(next.rideIds.get(0)).cancelled);
    }
}
