/*
 * Tests the ways a signed-out rider gets in, under Robolectric: onboarding, phone login with an
 * SMS code, sign-up with its optional payment step, email and password login, and single sign-on
 * through a web page. Each test calls startSignedOut, which seeds the backend state with the rider
 * of PHONE and a fixed code. The test then follows the app screen by screen, launching each intent
 * that LaunchApp.runFor returns after a tap. Results are checked on both sides: the credentials
 * the app stored, and the sessions and records in the backend state. Helpers at the bottom find
 * views by type or text and work Compose content through its semantics actions.
 */
package via.rider.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import via.rider.infra.utils.Optional;

import backend.BackendState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.DeeplinkingActivity;
import via.rider.activities.EnterVerificationCodeActivity;
import via.rider.activities.LoginActivity;
import via.rider.activities.LoginPhoneActivity;
import via.rider.activities.MapActivityKt;
import via.rider.activities.SignUpActivity;
import via.rider.activities.WebLoginActivity;
import via.rider.design_system.ui.PlexInputFieldView;
import via.rider.features.signup.AddPaymentMethodOnSignupActivityKt;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.repository.repository.RepositoriesContainer;

/**
 * A rider's way in: onboarding, phone login and its SMS code, sign-up. Each test starts the app anew (Robolectric
 * gives every test a fresh application and preferences) against the JVM's one stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AuthJobsTest {

    /**
     * PHONE is the number the tests type without its country prefix; the phone screen must add +1
     * to reach this rider. EMAIL belongs to the same rider.
     */
    static final String PHONE = "+12025550123", EMAIL = "lee@example.test";

    @Test
    public void onboardingGetStartedOpensPhoneLogin() throws Exception {
        Activity onboarding = startSignedOut();
        click(onboarding, "Get started");
        // The Compose button's click only records the next start, so the screen's class is read
        // from the intent runFor returns.
        assertEquals(LoginPhoneActivity.class.getName(), LaunchApp.runFor(Duration.ofSeconds(2)).getComponent().getClassName());
    }

    @Test
    public void phoneLoginSendsTheCode() throws Exception {
        startSignedOut();
        Intent next = submitPhone(openPhoneLogin(), "2025550123");
        // startSignedOut fixes the code, so sending the phone must store exactly that code for
        // PHONE.
        assertEquals("4321", state().verificationCode(PHONE));
        assertEquals(EnterVerificationCodeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theSmsCodeSignsTheRiderIn() throws Exception {
        startSignedOut();
        Activity verify = LaunchApp.launchActivity(submitPhone(openPhoneLogin(), "2025550123"));
        // A wrong code opens no screen, shows the error in a dialog and stores no credentials.
        assertNull(submitCode(verify, "0000"));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("The code you entered is incorrect."));
        assertFalse(credentials().isPresent());
        Intent next = submitCode(verify, "4321");
        long riderId = state().riderByPhone(PHONE).id;
        assertEquals(Long.valueOf(riderId), credentials().get().getId());
        // The stored token must be a backend session that belongs to this same rider, not just any
        // token.
        assertEquals(Long.valueOf(riderId), state().sessions.get(credentials().get().getAuthToken()));
        // Once the code is used, the backend no longer holds one for the number.
        assertNull(state().verificationCode(PHONE));
        assertEquals(MapActivityKt.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aNewRiderSignsUp() throws Exception {
        startSignedOut();
        // The city bills, optionally; a method the server runs is offered.
        state().methodTypes.put(5, "Cash");
        // A new number, verified with the fixed code, must lead to sign-up instead of the map.
        Intent signUp = submitCode(LaunchApp.launchActivity(submitPhone(openPhoneLogin(), "2025550177")), "4321");
        assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
        // Back on the phone screen, the verified number goes straight on to sign-up.
        assertEquals(SignUpActivity.class.getName(), submitPhone(openPhoneLogin(), "2025550177").getComponent().getClassName());
        Activity form = LaunchApp.launchActivity(signUp);
        // The fields are filled by their order in the view tree (first name, last name, email), so
        // a change in layout order would fill the wrong ones.
        List<EditText> inputs = findAll(form.getWindow().getDecorView(), EditText.class);
        inputs.get(0).setText("Kim");
        inputs.get(1).setText("Park");
        inputs.get(2).setText("kim@example.test");
        clickText(form.getWindow().getDecorView(), form.getString(R.string.next));
        Intent next = LaunchApp.runFor(Duration.ofSeconds(10));
        // Before the payment step opens, the account must exist on the backend with the typed
        // email and the app must hold its credentials.
        BackendState.Rider created = state().riderByPhone("+12025550177");
        assertEquals("kim@example.test", created.email);
        assertEquals(Long.valueOf(created.id), credentials().get().getId());
        assertEquals(AddPaymentMethodOnSignupActivityKt.class.getName(), next.getComponent().getClassName());
        // Billing is optional: leaving the payment step without a method reaches the map.
        Activity skipped = LaunchApp.launchActivity(next);
        assertTrue(LaunchApp.until(() -> LaunchApp.visibleTexts(skipped).contains("Cash"), 5000));
        // Going back from the payment step without choosing must still reach the map and leave the
        // account with no methods.
        skipped.onBackPressed();
        assertEquals(MapActivityKt.class.getName(), LaunchApp.runFor(Duration.ofSeconds(10)).getComponent().getClassName());
        assertTrue(created.methods.isEmpty());
        // The rider who picks a method has it on the account, then the map opens.
        Activity payment = LaunchApp.launchActivity(next);
        assertTrue(LaunchApp.until(() -> LaunchApp.visibleTexts(payment).contains("Cash"), 5000));
        clickText(payment.getWindow().getDecorView(), "Cash");
        // Choosing Cash must add exactly one method, of type 5, to the account before the map
        // opens.
        assertTrue(LaunchApp.until(() -> created.methods.size() == 1 && created.methods.get(0).type == 5, 5000));
        assertEquals(MapActivityKt.class.getName(), LaunchApp.runFor(Duration.ofSeconds(10)).getComponent().getClassName());
    }

    @Test
    public void aRiderLogsInWithEmailAndPassword() throws Exception {
        startSignedOut();
        BackendState.Rider rider = state().addRider("+12025550166", "Dana", "Rider", "dana@example.test");
        // The backend compares the password as stored, so the same text is typed below.
        rider.passwordHash = "s3cret!";
        openPhoneLogin().findViewById(R.id.tvLoginWithPassword).performClick();
        // The link's click only records the next start; launching that intent must give
        // LoginActivity.
        Activity login = LaunchApp.launchActivity(LaunchApp.runFor(Duration.ofSeconds(2)));
        assertEquals(LoginActivity.class, login.getClass());
        View form = login.getWindow().getDecorView();
        // The email field comes first in the tree and the password field second.
        List<PlexInputFieldView> fields = findAll(form, PlexInputFieldView.class);
        type(fields.get(0), rider.email);
        // Forgot password is tapped with only the email typed, and the backend must record one
        // reset for that email. The password login then goes on from the same screen.
        clickText(form, login.getString(R.string.login_forgot_password));
        LaunchApp.runFor(Duration.ofSeconds(3));
        assertEquals(List.of(rider.email), state().passwordResets);
        type(fields.get(1), "s3cret!");
        clickText(form, login.getString(R.string.next));
        Intent next = LaunchApp.runFor(Duration.ofSeconds(10));
        assertEquals(Long.valueOf(rider.id), credentials().get().getId());
        assertEquals(Long.valueOf(rider.id), state().sessions.get(credentials().get().getAuthToken()));
        assertEquals(MapActivityKt.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aRiderSignsInThroughTheCitysSingleSignOn() throws Exception {
        // The city the app starts in has a single sign-on integration, for this test only.
        BackendState.City city = state().cities.values().iterator().next();
        city.integration = "transit_id";
        try {
            startSignedOut();
            // The identity provider refuses an unknown rider: its error shows, then the login screen.
            signInOnThePage(openSsoLogin(), "nobody@example.test");
            // The refusal shows up later, so the test waits for a showing dialog before reading
            // it.
            assertTrue(LaunchApp.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
            View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(texts(dialog).toString(), texts(dialog).contains("Sign-in refused"));
            clickText(dialog, "OK");
            // Confirming the error must return to the phone login with no credentials stored.
            assertEquals(LoginPhoneActivity.class.getName(), LaunchApp.runFor(Duration.ofSeconds(2)).getComponent().getClassName());
            assertFalse(credentials().isPresent());
            // Signed in by the identity provider: the app's data loads and the map opens with the rider's account.
            signInOnThePage(openSsoLogin(), EMAIL);
            Intent next = LaunchApp.runFor(Duration.ofSeconds(5));
            // After sign-in the app may pass through several screens before the map. Each one is
            // launched and the next start awaited, for at most four hops. If a hop starts nothing,
            // next is null and the check below fails.
            for (int hop = 0; hop < 4 && next != null && !MapActivityKt.class.getName().equals(next.getComponent().getClassName()); hop++) {
                LaunchApp.launchActivity(next);
                next = LaunchApp.runFor(Duration.ofSeconds(8));
            }
            assertEquals(MapActivityKt.class.getName(), next.getComponent().getClassName());
            // EMAIL belongs to the rider of PHONE, so the provider's sign-in must open a session
            // for that rider.
            long riderId = state().riderByPhone(PHONE).id;
            assertEquals(Long.valueOf(riderId), state().sessions.get(credentials().get().getAuthToken()));
            // The account data loaded for the map must carry the first name from that rider's
            // backend record.
            assertEquals("Lee", AccountManager.get().getData().getValue().getRiderAccount().getRiderProfile().getName().getFirstName());
        } finally {
            city.integration = null;
        }
    }

    // ---- the app's state ----

    static BackendState state() throws Exception {
        return LaunchApp.backend().state();
    }

    static Optional<WhoAmI> credentials() {
        return RepositoriesContainer.getInstance().getCredentialsRepository().getCredentials();
    }

    /** The launcher for a rider without credentials; the stand-in knows the rider of PHONE. */
    static Activity startSignedOut() throws Exception {
        BackendState state = state();
        // The backend state outlives each test's Application, so the rider is added only when
        // missing. The fixed code and loginByUsername are set again on every call.
        if (state.riderByPhone(PHONE) == null) state.addRider(PHONE, "Lee", "Rider", EMAIL);
        state.setFixedVerificationCode("4321");
        state.loginByUsername = true;
        // With no rider id and no token, the app starts without credentials.
        return LaunchApp.start(LaunchApp.backend(), null, null);
    }

    /** Signed in as the rider of PHONE, as after a login: credentials stored, account loaded; the session token. */
    static String startSignedIn() throws Exception {
        // This skips the login screens: a session is opened directly on the backend, its token
        // saved in the credentials repository and the account fetched. The assertion fails if no
        // account data arrived.
        startSignedOut();
        BackendState.Rider rider = state().riderByPhone(PHONE);
        String token = state().openSession(rider);
        RepositoriesContainer.getInstance().getCredentialsRepository().saveCredentials(rider.id, token);
        fetchAccount();
        assertNotNull(AccountManager.get().getData().getValue());
        return token;
    }

    static void fetchAccount() throws Exception {
        // Both callbacks do nothing; the account is read from AccountManager's data after the app
        // has run for two seconds.
        AccountManager.get().fetchAccount(true, null, null, null, null, ok -> Unit.INSTANCE, failed -> Unit.INSTANCE);
        LaunchApp.runFor(Duration.ofSeconds(2));
    }

    // ---- driving the screens as a rider would ----

    /** The phone login, as "Get started" opens it. */
    static Activity openPhoneLogin() throws Exception {
        return LaunchApp.launchActivity(new Intent(RuntimeEnvironment.getApplication(), LoginPhoneActivity.class));
    }

    /** Taps the phone login's single sign-on button; the web login screen, its sign-in page loaded from the stand-in. */
    static Activity openSsoLogin() throws Exception {
        openPhoneLogin().findViewById(R.id.llWebLoginBtn).performClick();
        Intent next = LaunchApp.runFor(Duration.ofSeconds(5));
        assertEquals(WebLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity web = LaunchApp.launchActivity(next);
        // Robolectric's web view only records the URL it was asked to load, so the test checks
        // that URL and fetches the page itself to see a form in it.
        String page = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(LaunchApp.backend().baseUrl() + "web/sso/login?"));
        assertTrue(fetch(page).contains("<form"));
        return web;
    }

    /**
     * Sends the sign-in page's form with the email, as the rider would, and lets the web view follow the page's
     * return link: the app's auth link, which opens the web login on the integration's proxy.
     */
    static void signInOnThePage(Activity web, String email) throws Exception {
        Matcher link = Pattern.compile("href=\"(rider://auth[^\"]*)\"").matcher(fetch(LaunchApp.backend().baseUrl() + "web/sso/login?email=" + email));
        assertTrue(link.find());
        WebView webView = web.findViewById(R.id.webview);
        // The web view client must claim the auth link, which makes the app start an intent for
        // it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link.group(1)));
        Intent view = LaunchApp.runFor(Duration.ofSeconds(2));
        Context app = RuntimeEnvironment.getApplication();
        // The recorded intent names no class, so it is set to the activity the package manager
        // resolves for it, which must be DeeplinkingActivity.
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertEquals(DeeplinkingActivity.class.getName(), view.getComponent().getClassName());
        LaunchApp.launchActivity(view);
        // The deep-link screen hands on to WebLoginActivity, which is launched so it can complete
        // the sign-in.
        Intent result = LaunchApp.runFor(Duration.ofSeconds(2));
        assertEquals(WebLoginActivity.class.getName(), result.getComponent().getClassName());
        LaunchApp.launchActivity(result);
    }

    static String fetch(String url) throws Exception {
        // try-with-resources closes the stream even if reading fails, and the body is decoded as
        // UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Types the national number into the phone login and goes on; the screen it opens. */
    static Intent submitPhone(Activity login, String number) throws Exception {
        // The phone field is Compose content, so the number goes in through its set-text action,
        // and the toolbar button then submits it.
        type(login.findViewById(R.id.phoneNumberInputFieldView), number);
        login.findViewById(R.id.toolbar_button).performClick();
        return LaunchApp.runFor(Duration.ofSeconds(8));
    }

    /** Types the code into the code screen (it goes on by itself once complete); the screen it opens. */
    static Intent submitCode(Activity verify, String code) throws Exception {
        // Only the first EditText inside the code view is filled; the screen goes on by itself, so
        // the test just waits for the next start.
        find(verify.findViewById(R.id.inputCodeView), EditText.class).setText(code);
        return LaunchApp.runFor(Duration.ofSeconds(10));
    }

    /** Clicks the Compose node that shows the text. */
    static void click(Activity activity, String text) {
        for (SemanticsNode node : nodes(activity.getWindow().getDecorView())) {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            AccessibilityAction<Function0<Boolean>> onClick = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            // A node must both show the exact text and have a click action, and the first such
            // node across all Compose roots wins.
            if (texts != null && onClick != null && texts.stream().anyMatch(t -> t.getText().equals(text))) {
                // Unlike Screens.composeTap, this doesn't idle the main looper, so the caller
                // waits with runFor afterward.
                onClick.getAction().invoke();
                return;
            }
        }
        throw new AssertionError("nothing to click shows " + text);
    }

    /** Types into a Compose text field. */
    static void type(View field, String text) {
        for (SemanticsNode node : nodes(field)) {
            AccessibilityAction<Function1<AnnotatedString, Boolean>> setText = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getSetText());
            if (setText != null) {
                // The first node with a set-text action takes the text. The two-argument
                // AnnotatedString gives plain text with no spans.
                setText.getAction().invoke(new AnnotatedString(text, List.of()));
                return;
            }
        }
        throw new AssertionError("no text field in " + field);
    }

    static List<SemanticsNode> nodes(View view) {
        List<SemanticsNode> out = new ArrayList<>();
        // Nodes are gathered from every Compose root below the view, in tree order, not only from
        // the first root.
        for (ViewRootForTest root : findAll(view, ViewRootForTest.class)) {
            out.addAll(SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true));
        }
        return out;
    }

    static void clickText(View root, String text) {
        for (TextView view : findAll(root, TextView.class)) {
            // Only a shown text view whose text matches exactly is clicked. The error lists every
            // text in the tree to help read a failure.
            if (view.isShown() && text.contentEquals(view.getText())) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text + " in " + texts(root));
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // Hidden text views are included too, unlike Screens.texts, and no brackets are added.
        for (TextView view : findAll(root, TextView.class)) out.add(view.getText().toString());
        return out;
    }

    static <T> List<T> findAll(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        // The view itself comes first when it matches, then its children depth first, so the list
        // follows layout order.
        if (type.isInstance(view)) out.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
        }
        return out;
    }

    static <T> T find(View view, Class<T> type) {
        List<T> all = findAll(view, type);
        // Null when nothing matches, so callers that use the result directly throw.
        return all.isEmpty() ? null : all.get(0);
    }
}
