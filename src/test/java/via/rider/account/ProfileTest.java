/*
 * Drives one signed-in rider's profile screens under Robolectric, in a fixed order, against the
 * backend state that LaunchApp exposes. The shared rider is created once into static fields and
 * signed in again before each test. Each screen is opened from the intent the app starts, and each
 * step is checked by polling that rider's backend record. Tests run in name order, so the letter
 * prefixes set the sequence, and later tests see what earlier ones changed, such as the new first
 * name and the second persona. Every screen is closed after each test, and the password test signs
 * in a rider of its own.
 */
package via.rider.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import backend.BackendState;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.activities.AddProfileActivity;
import via.rider.activities.ChangePasswordActivity;
import via.rider.activities.EditAccountInfoActivity;
import via.rider.activities.ProfileActivity;
import via.rider.features.consent_manager.activity.ConsentManagerEditActivity;
import via.rider.repository.repository.RepositoriesContainer;

/**
 * The profile jobs of one signed-in rider, in order: edit the name, add a business profile, answer
 * the tracking consent, and last change the password (which ends the rider's other sessions).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileTest {

    /** The rider leaves the app (see {@link LaunchApp#closeTheScreens}). */
    @After
    public void leaveTheApp() {
        LaunchApp.closeTheScreens();
    }

    /**
     * Created on the first call to rider() and kept across the tests of the class, so each test
     * sees the backend changes earlier tests made; it is null until then.
     */
    private static BackendState.Rider rider;
    /**
     * The card added together with the rider; its id is what the business-profile test expects as
     * the new persona's default payment method.
     */
    private static BackendState.PaymentMethod card;

    /**
     * The rider and card are added to the backend only on the first call, but the sign-in runs on
     * every call because each test gets a new Application. The same Rider object always comes
     * back, and the tests read the backend's updates from its fields.
     */
    private static BackendState.Rider rider() throws Exception {
        if (rider == null) {
            BackendState state = LaunchApp.backend().state();
            rider = state.addRider("+15550100201", "Dana", "Rider", "dana@example.test");
            card = state.addCard(rider, "4242", 1);
        }
        return Screens.signIn(rider);
    }

    /**
     * The sign-in comes first so the profile screen opens with stored credentials; the screen is
     * then launched directly with an intent on the test Application.
     */
    private static Activity profile() throws Exception {
        rider();
        return LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
    }

    @Test
    public void a_riderSeesTheProfileAndEditsTheName() throws Exception {
        Activity profile = profile();
        // The failure message is the screen's text as Screens.shown builds it. The wait ends once
        // both the full name and the email are visible.
        assertTrue(Screens.shown(profile), LaunchApp.until(() -> LaunchApp.visibleTexts(profile).contains("Dana Rider")
                && LaunchApp.visibleTexts(profile).contains("dana@example.test"), 5000));
        profile.findViewById(R.id.llName).performClick();
        // Under Robolectric the click only records the start request, so the test reads that
        // intent and launches the editor itself.
        Intent edit = Screens.nextStarted();
        assertEquals(EditAccountInfoActivity.class.getName(), edit.getComponent().getClassName());
        Activity screen = LaunchApp.launchActivity(edit);
        // The first-name field holds Compose content, so the text goes in through its set-text
        // semantics action rather than an EditText.
        Screens.type(screen.findViewById(R.id.firstNameView), "Danielle");
        screen.findViewById(R.id.btnAction).performClick();
        // This polls the shared backend record, so it passes only once the save has reached the
        // backend state.
        assertTrue(Screens.shown(screen), LaunchApp.until(() -> "Danielle".equals(rider.firstName), 5000));
        assertTrue(LaunchApp.until(screen::isFinishing, 3000));
        // A successful save must finish the editor with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void c_riderAddsABusinessProfileWithItsPaymentMethod() throws Exception {
        // This only signs in; the add-profile screen is opened directly with the from-account
        // extra set to true, not through the profile screen.
        rider();
        Activity screen = LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), AddProfileActivity.class)
                .putExtra("via.rider.activities.AddProfileActivity.EXTRA_FROM_ACCOUNT", true));
        ((EditText) screen.findViewById(R.id.etEmail)).setText("dana@work.test");
        screen.findViewById(R.id.tvNext).performClick();
        Intent next = Screens.nextStarted();
        // Next must start a follow-up screen, the payment-method chooser. Null means the email
        // step went nowhere, and the message shows what was on screen.
        assertNotNull(Screens.shown(screen), next);
        Activity choose = LaunchApp.launchActivity(next);
        // The card is tapped by its masked label: four bullet characters, then the last four
        // digits of the card added in rider().
        Screens.tap(choose, "Credit Card \u2022\u2022\u2022\u2022 4242");
        choose.findViewById(R.id.addPaymentMethodButton).performClick();
        // The rider had one persona before, so a second one means the business profile was
        // created.
        assertTrue(Screens.shown(choose), LaunchApp.until(() -> rider.personas.size() == 2, 5000));
        BackendState.Persona work = rider.personas.get(1);
        assertEquals("dana@work.test", work.email);
        assertEquals("SELF_BUSINESS", work.type);
        assertEquals(Long.valueOf(card.id), work.defaultPaymentMethodId);
        assertTrue(LaunchApp.until(choose::isFinishing, 3000));
        // Results are not passed between screens launched this way, so the chooser's result code
        // and intent are handed to the add-profile screen by hand, which must then finish.
        shadowOf(screen).receiveResult(next, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void d_riderAllowsAnalyticsAndRefusesMarketingTracking() throws Exception {
        Activity profile = profile();
        // The Permissions entry may appear only after the profile loads, so the test waits for it
        // before tapping.
        assertTrue(LaunchApp.until(() -> Screens.withText(profile.getWindow().getDecorView(), "Permissions") != null, 5000));
        Screens.tap(profile, "Permissions");
        Intent edit = Screens.nextStarted();
        assertEquals(ConsentManagerEditActivity.class.getName(), edit.getComponent().getClassName());
        Activity screen = LaunchApp.launchActivity(edit);
        // This climbs two parents from the label to its row and clicks the row's second child as
        // the toggle. It depends on the row layout keeping the label two levels down and the
        // toggle at index 1.
        View analytics = (View) Screens.withText(screen.getWindow().getDecorView(), "Analytics tracking").getParent().getParent();
        ((ViewGroup) analytics).getChildAt(1).performClick();
        Screens.tap(screen, "Save");
        assertTrue(screen.isFinishing());
        // The editor's result is passed back so the profile screen receives it; the consents are
        // then checked in the backend record.
        shadowOf(profile).receiveResult(edit, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertTrue(LaunchApp.until(() -> "GRANTED".equals(rider.consents.get("analytics_tracking")), 5000));
        // Marketing tracking was never tapped, yet the saved value for it must be DENIED.
        assertEquals("DENIED", rider.consents.get("marketing_tracking"));
    }

    @Test
    public void y_riderChangesThePasswordAndStaysSignedIn() throws Exception {
        // A rider of its own: the change signs out the rider's other sessions, which earlier tests' screens may still use.
        BackendState.Rider rider = Screens.signIn(LaunchApp.backend().state().addRider("+15550100230", "Pat", "Rider", "pat@example.test"));
        // The backend record holds the password as plain text, so the current password typed below
        // must equal this exact value.
        rider.passwordHash = "old-secret";
        // This is the token of the session signIn opened, kept to tell it apart from the one the
        // app stores after the change.
        String before = RepositoriesContainer.getInstance().getCredentialsRepository().getCredentials().get().getAuthToken();
        Activity screen = LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText("old-secret");
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText("new-secret");
        screen.findViewById(R.id.tvNext).performClick();
        assertTrue(Screens.shown(screen), LaunchApp.until(() -> "new-secret".equals(rider.passwordHash), 5000));
        BackendState state = LaunchApp.backend().state();
        // The app keeps the new identity that the answer gives.
        assertTrue(LaunchApp.until(() -> {
            String token = RepositoriesContainer.getInstance().getCredentialsRepository().getCredentials().get().getAuthToken();
            // The stored token must differ from the old one and also be a session the backend
            // knows, so an unknown new token would fail the check.
            return !token.equals(before) && state.sessions.containsKey(token);
        }, 3000));
    }
}
