/*
 * Runs the payment screens of the app against an in-memory backend, with each test launching the
 * screens, tapping by visible text and then polling the backend state. The tests run in name order
 * (a_ to j_) and share one static rider, so state carries over between them: b_ leaves a third
 * method, e_ turns the wheelchair flag on and g_ adds a fourth card. The helpers chain billing,
 * the add-method screen and the hand-back of its result. The last two tests sign in riders of
 * their own, who start without payment methods.
 */
package via.rider.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Checkable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.BackendState;
import ridewithvia.RMVOnDemand.R;
import via.rider.LaunchApp;
import via.rider.activities.ChangePaymentMethodActivity;
import via.rider.activities.EditCreditCardActivity;
import via.rider.activities.EditPaymentMethodsActivityKt;
import via.rider.activities.ProfileActivity;
import via.rider.activities.PromoCodesActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.activities.WebPaymentsActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.components.payment.addpaymentmethod.AvailablePaymentMethodsView;
import via.rider.util.ProfileUtils;

/**
 * The payment jobs of one signed-in rider with two cards: the default method of a profile, adding
 * a method (server-run, card, SEPA), buying ride credit and auto-refill, promo codes, the wheelchair
 * setting and concessions; then a rider without a method adding one on the provider's web page, and
 * one who buys a pass.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaymentsTest {

    /**
     * Created once per JVM by rider() and reused by every later test, which is why tests count
     * methods relative to a "before" value.
     */
    private static BackendState.Rider rider;
    /**
     * The two cards made with the rider: a_ expects the second one to become the profile's
     * default.
     */
    private static BackendState.PaymentMethod first, second;

    /**
     * Builds the rider and both cards only on the first call, but signs in again on every call, so
     * each test starts with this rider signed in even after i_ or j_ signed in someone else.
     */
    private static BackendState.Rider rider() throws Exception {
        if (rider == null) {
            BackendState state = LaunchApp.backend().state();
            rider = state.addRider("+15550100301", "Avery", "Payer", "avery@example.test");
            first = state.addCard(rider, "4242", 1);
            second = state.addCard(rider, "5555", 2);
        }
        return Screens.signIn(rider);
    }

    private static Activity open(Intent intent) throws Exception {
        return LaunchApp.launchActivity(intent);
    }

    /** Billing, once it offers to add a payment method. */
    private static Activity billing() throws Exception {
        Activity billing = open(EditCreditCardActivity.createIntent(RuntimeEnvironment.getApplication()));
        // The first argument of assertTrue is the failure message, so on timeout the report shows
        // what the screen held at that moment.
        assertTrue(Screens.shown(billing), LaunchApp.until(() -> LaunchApp.visibleTexts(billing).contains("Add payment method"), 5000));
        return billing;
    }

    /** The rider's way from billing to the methods they can add: "Add payment method". */
    private static Activity addMethodScreen(Activity billing, String row) throws Exception {
        Screens.tap(billing, "Add payment method");
        // The tap only records a start request, so the test launches the started intent itself to
        // get the next activity.
        Activity add = open(Screens.nextStarted());
        assertTrue(Screens.shown(add), LaunchApp.until(() -> LaunchApp.visibleTexts(add).contains(row), 5000));
        return add;
    }

    /** The editor closes with the server's answer, which billing gets back. */
    private static void backToBilling(Activity billing, Activity add) throws Exception {
        assertTrue(Screens.shown(add), LaunchApp.until(add::isFinishing, 5000));
        // Each activity is launched by the test on its own, so the editor's result code and data
        // are handed to billing by hand, as if billing had started it for a result.
        shadowOf(billing).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    /**
     * Looks only at the direct children of the form and matches the exact hint, so a field nested
     * in another layout is not found and the call fails with an AssertionError naming the hint.
     */
    private static EditText field(ViewGroup form, String hint) {
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child instanceof EditText && hint.contentEquals(((EditText) child).getHint())) return (EditText) child;
        }
        throw new AssertionError("no field " + hint);
    }

    @Test
    public void a_billingListsTheProfileAndItsDefaultMethodChanges() throws Exception {
        rider();
        Activity billing = open(EditCreditCardActivity.createIntent(RuntimeEnvironment.getApplication()));
        RecyclerView profiles = billing.findViewById(R.id.rvPaymentDefaults);
        assertTrue(Screens.shown(billing), LaunchApp.until(() -> profiles.getChildCount() > 0, 5000));
        assertTrue(LaunchApp.visibleTexts(billing).contains("Personal"));
        // Clicks the first profile row, which the earlier wait guarantees exists: "Personal" is
        // the rider's only profile.
        profiles.getChildAt(0).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(ChangePaymentMethodActivity.class.getName(), next.getComponent().getClassName());
        Activity choose = LaunchApp.launchActivity(next);
        Screens.tap(choose, "Credit Card \u2022\u2022\u2022\u2022 5555");
        // The id is boxed so that equals compares values with the persona's default id, which
        // stays false while that id is still the first card's or null.
        assertTrue(LaunchApp.until(() -> Long.valueOf(second.id).equals(rider.activePersona().defaultPaymentMethodId), 5000));
    }

    @Test
    public void b_riderAddsAMethodTheServerRunsFromBilling() throws Exception {
        rider();
        // Cash needs no card provider: the app sends only its type to the server.
        LaunchApp.backend().state().methodTypes.put(5, "Cash");
        Activity billing = open(EditCreditCardActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.shown(billing), LaunchApp.until(() -> LaunchApp.visibleTexts(billing).contains("Add payment method"), 5000));
        Screens.tap(billing, "Add payment method");
        Intent next = Screens.nextStarted();
        assertEquals(EditPaymentMethodsActivityKt.class.getName(), next.getComponent().getClassName());
        Activity add = open(next);
        assertTrue(Screens.shown(add), LaunchApp.until(() -> LaunchApp.visibleTexts(add).contains("Cash"), 5000));
        Screens.tap(add, "Cash");
        // Two cards plus cash: the new method must be the third one, at index 2, with type 5.
        assertTrue(Screens.shown(add), LaunchApp.until(() -> rider.methods.size() == 3 && rider.methods.get(2).type == 5, 5000));
        assertTrue(LaunchApp.until(add::isFinishing, 5000));
    }

    @Test
    public void c_riderBuysRideCreditAndTurnsOnAutoRefill() throws Exception {
        rider();
        Activity screen = open(RideCreditActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.shown(screen), LaunchApp.until(() -> LaunchApp.visibleTexts(screen).contains("$20.00"), 5000));
        Screens.tap(screen, "$20.00");
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Confirm");
        // Picking the $20.00 option is expected to raise the balance to 2100 cents, so the message
        // and the stored balance are checked against the same amount.
        assertTrue(Screens.shown(screen), LaunchApp.until(() -> Screens.shown(screen).contains("[$21.00 of ride credit was added]"), 5000));
        assertEquals(2100, rider.creditCents);
        assertEquals("CREDIT_PURCHASE", rider.payments.get(rider.payments.size() - 1).type);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Auto-refill is checked to be enabled only after the purchase, since it is clicked right
        // after.
        View autoRefill = screen.findViewById(R.id.billing_auto_refill);
        assertTrue(autoRefill.isEnabled());
        autoRefill.performClick();
        assertTrue(LaunchApp.until(() -> rider.autoRefill, 5000));
    }

    @Test
    public void d_promoCodeAddsCreditOnce() throws Exception {
        // Takes the balance before both attempts, so the same before + 1000 check after each
        // attempt shows that only the first one added credit.
        long before = rider().creditCents;
        // The second time the same code is refused.
        for (int attempt = 0; attempt < 2; attempt++) {
            Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), PromoCodesActivity.class));
            ((EditText) screen.findViewById(R.id.promo_code_et)).setText("welcome10");
            screen.findViewById(R.id.toolbarDone).performClick();
            String message = attempt == 0 ? "$10.00 of ride credit was added to your account" : "You have already used this promo code.";
            assertTrue(Screens.shown(screen), LaunchApp.until(() -> Screens.shown(screen).contains("[" + message + "]"), 5000));
            assertEquals(before + 1000, rider.creditCents);
        }
    }

    @Test
    public void e_riderAsksForAWheelchairAccessibleVehicle() throws Exception {
        rider();
        Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        // The toggle shows the operator's title once the account has come.
        assertTrue(Screens.shown(profile), LaunchApp.until(() -> LaunchApp.visibleTexts(profile).contains("Wheelchair accessible vehicle"), 10000));
        profile.findViewById(R.id.wavToggle).performClick();
        assertTrue(LaunchApp.until(() -> rider.wav, 5000));
    }

    @Test
    public void f_riderSwitchesConcessionsAndTheWheelchairSettingFromTheProfile() throws Exception {
        rider();
        BackendState state = LaunchApp.backend().state();
        state.concessions.put("7", "Senior fare");
        state.concessions.put("8", "Student fare");
        // Resets the flag that e_ turned on, so the wheelchair row starts off and the click below
        // must turn it on.
        rider.wav = false;
        Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        assertTrue(Screens.shown(profile), LaunchApp.until(() -> LaunchApp.visibleTexts(profile).contains("Concessions"), 10000));
        Screens.tap(profile, "Concessions");
        Activity first = open(Screens.nextStarted());
        assertTrue(Screens.shown(first), LaunchApp.until(() -> LaunchApp.visibleTexts(first).contains("Senior fare"), 5000));
        List<String> texts = LaunchApp.visibleTexts(first);
        // The wheelchair row comes first, then the operator's concessions.
        assertEquals(Arrays.asList("Wheelchair accessible vehicle", "Senior fare", "Student fare"), texts.subList(texts.size() - 3, texts.size()));
        Screens.tap(first, "Senior fare");
        assertTrue(LaunchApp.until(() -> rider.concessions.contains("7") && on(first, "Senior fare"), 5000));
        View wav = Screens.withText(first.getWindow().getDecorView(), "Wheelchair accessible vehicle");
        wav.performClick();
        // Once the account has come again, the row is drawn anew from it.
        assertTrue(LaunchApp.until(() -> rider.wav && on(first, "Wheelchair accessible vehicle")
                && Screens.withText(first.getWindow().getDecorView(), "Wheelchair accessible vehicle") != wav, 5000));

        // Reopens the list from the profile to check that both switches come back on from the
        // server's state, not from the earlier screen.
        Screens.tap(profile, "Concessions");
        Activity again = open(Screens.nextStarted());
        assertTrue(Screens.shown(again), LaunchApp.until(() -> on(again, "Senior fare") && on(again, "Wheelchair accessible vehicle"), 5000));
        Screens.tap(again, "Senior fare");
        assertTrue(LaunchApp.until(() -> !rider.concessions.contains("7") && !on(again, "Senior fare"), 5000));
        // The operator withdraws a concession while it is listed: the server refuses it, the list stays.
        state.concessions.remove("8");
        Screens.tap(again, "Student fare");
        assertTrue(Screens.shown(again), LaunchApp.until(() -> Screens.shown(again).contains("[There is no concession 8.]"), 5000));
        // After the refusal, Student fare stays off and the wheelchair switch keeps its earlier
        // state.
        assertTrue(!on(again, "Student fare") && on(again, "Wheelchair accessible vehicle"));
    }

    /** Whether the switch of the named row is on. */
    private static boolean on(Activity screen, String name) {
        View row = Screens.withText(screen.getWindow().getDecorView(), name);
        return row != null && ((Checkable) row).isChecked();
    }

    @Test
    public void g_riderSavesACardThatStripeMakesAPaymentMethodOf() throws Exception {
        rider();
        // Counted here because b_ has already added cash, so the rider holds three methods before
        // this card.
        int before = rider.methods.size();
        Activity billing = billing();
        // The card row is there once the app holds Stripe's key from the rider configuration.
        Activity add = addMethodScreen(billing, "Credit Card");
        Screens.tap(add, "Credit Card");
        AvailablePaymentMethodsView methods = add.findViewById(R.id.llPaymentMethods);
        ViewGroup card = methods.getCreditCardView();
        field(card, "Card number").setText("4242424242424242");
        field(card, "MM/YY").setText("12/34");
        field(card, "CVV").setText("123");
        field(card, "ZIP code").setText("94043");
        assertTrue(methods.isSaveButtonEnabled());
        Screens.tap(add, "Save");
        // Stripe's payment method goes to the server as the card's token.
        assertTrue(Screens.shown(add), LaunchApp.until(() -> rider.methods.size() == before + 1, 30000));
        // Type 0 is the card type in the backend, and the last four digits come from the number
        // typed above, 4242424242424242.
        assertEquals(0, rider.methods.get(before).type);
        assertEquals("4242", rider.methods.get(before).lastFour);
        backToBilling(billing, add);
        // Billing lists it beside the first card, which ends the same.
        String row = "Credit Card \u2022\u2022\u2022\u2022 4242";
        // The rider's first card also ends in 4242, so the new card counts when exactly two rows
        // show that label.
        assertTrue(Screens.shown(billing), LaunchApp.until(() -> LaunchApp.visibleTexts(billing).stream().filter(row::equals).count() == 2, 5000));
    }

    @Test
    public void h_sepaSheetRefusesAnEmptyIbanAndSavesAFilledOne() throws Exception {
        BackendState state = LaunchApp.backend().state();
        // The operator lets riders keep a SEPA account beside their cards and cash.
        state.maxCards = 5;
        rider();
        state.cities.get(rider.cityId).sepa = true;
        int before = rider.methods.size();
        Activity billing = billing();
        Activity add = addMethodScreen(billing, "SEPA Direct Debit");
        View sheet = add.findViewById(R.id.sepa_bottomsheet);
        // The sheet's content is laid out on each frame so the compose checks below can find its
        // text.
        Screens.layOutEachFrame(sheet);
        // Before the row is tapped the sheet shows no IBAN field, so the wait below proves that
        // the tap opened it.
        assertFalse(Screens.composeShows(sheet, "IBAN"));
        Screens.tap(add, "SEPA Direct Debit");
        // The sheet comes up (name and email filled from the account, no IBAN): its save is refused.
        assertTrue(Screens.shown(add), LaunchApp.until(() -> Screens.composeShows(sheet, "IBAN"), 20000));
        // The compose tap returns false when the save is refused; here the IBAN is still empty.
        assertFalse(Screens.composeTap(sheet, "Save"));
        Screens.type(sheet, "DE89370400440532013000");
        assertTrue(Screens.composeTap(sheet, "Save"));
        // Stripe's payment method goes to the server, which reads the account's last four there.
        assertTrue(Screens.shown(add), LaunchApp.until(() -> rider.methods.size() == before + 1, 30000));
        assertEquals(8, rider.methods.get(before).type);
        // Type 8 is the SEPA type, and "3000" is the last four characters of the IBAN typed above.
        assertEquals("3000", rider.methods.get(before).lastFour);
        backToBilling(billing, add);
        assertTrue(Screens.shown(billing), LaunchApp.until(() -> LaunchApp.visibleTexts(billing).contains("SEPA Direct Debit"), 5000));
    }

    @Test
    public void i_riderWithoutAMethodAddsOneOnTheProvidersWebPage() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider newcomer = state.addRider("+15550100302", "Wes", "Webb", "wes@example.test");
        // Turning on web payments for the newcomer's city is what makes a profile without a method
        // open the provider's page.
        state.cities.get(newcomer.cityId).webPayments = true;
        Screens.signIn(newcomer);
        Activity billing = open(EditCreditCardActivity.createIntent(RuntimeEnvironment.getApplication()));
        RecyclerView profiles = billing.findViewById(R.id.rvPaymentDefaults);
        assertTrue(Screens.shown(billing), LaunchApp.until(() -> profiles.getChildCount() > 0, 5000));
        // A profile without a method opens the provider's page to add one.
        profiles.getChildAt(0).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(WebPaymentsActivity.class.getName(), next.getComponent().getClassName());
        Activity web = open(next);
        WebView page = web.findViewById(R.id.webview);
        assertEquals(LaunchApp.backend().baseUrl() + "web/payment_method", shadowOf(page).getLastLoadedUrl());
        // Robolectric's WebView loads no pages, so the test calls the client's page-finished
        // callback itself for the loaded address.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The page's form hands the card's token to the app's bridge.
        WebPaymentsActivity.PaymentWebViewJS bridge =
                (WebPaymentsActivity.PaymentWebViewJS) shadowOf(page).getJavascriptInterface("PaymentWebViewJS");
        // The test stands in for the page's form; the expected last four, 5556, are the final four
        // digits of this token.
        bridge.onComplete("pm_web_4000056655665556", 0, null);
        assertTrue(Screens.shown(web), LaunchApp.until(() -> newcomer.methods.size() == 1 && "5556".equals(newcomer.methods.get(0).lastFour), 5000));
        // The web screen finishes once the method is saved, so the rider returns to billing.
        assertTrue(web.isFinishing());
    }

    @Test
    public void j_riderBuysAPassFromTheRideCreditScreen() throws Exception {
        BackendState state = LaunchApp.backend().state();
        // A fresh rider with no payment method and no credit, so the first purchase must be
        // refused.
        BackendState.Rider buyer = Screens.signIn(state.addRider("+15550100303", "Pat", "Holder", "pat@example.test"));
        Activity credit = open(RideCreditActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.shown(credit), LaunchApp.until(() -> LaunchApp.visibleTexts(credit).contains("Looking for Ride pass?"), 5000));
        Screens.tap(credit, "Looking for Ride pass?");
        Intent next = Screens.nextStarted();
        assertEquals(ViaPassActivity.class.getName(), next.getComponent().getClassName());
        Activity passes = open(next);
        assertTrue(Screens.shown(passes), LaunchApp.until(() -> LaunchApp.visibleTexts(passes).contains("7-day pass"), 5000));
        // Without a payment method the server refuses the pass.
        Screens.tap(passes, "7-day pass");
        assertTrue(Screens.shown(passes), LaunchApp.until(() -> Screens.shown(passes).contains("[Buy a 7-day pass for $15.00?]"), 5000));
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(Screens.shown(passes), LaunchApp.until(() -> Screens.shown(passes).contains("[Please add a payment method first.]"), 5000));
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // Adds a card straight to the backend state; the passes screen stays open and the retry
        // sends the purchase again.
        state.addCard(buyer, "4000", 1);
        Screens.tap(passes, "7-day pass");
        assertTrue(Screens.shown(passes), LaunchApp.until(() -> Screens.shown(passes).contains("[Buy a 7-day pass for $15.00?]"), 5000));
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(Screens.shown(passes), LaunchApp.until(() -> Screens.shown(passes).contains("[Your 7-day pass is active]"), 5000));
        assertEquals("SUBSCRIPTION_PURCHASE", buyer.payments.get(buyer.payments.size() - 1).type);
        // 1500 cents is the $15.00 from the prompt, and a credit balance of 0 shows the pass was
        // charged directly, not taken from ride credit.
        assertEquals(1500, buyer.payments.get(buyer.payments.size() - 1).directCents);
        assertEquals(0, buyer.creditCents);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        assertTrue(LaunchApp.until(passes::isFinishing, 5000));
        // The payment methods of the personal profile show the pass row when opened from a ride-flow
        // screen (no screen of this build opens them so: the test gives the extras such a screen would).
        Activity methods = open(new Intent(RuntimeEnvironment.getApplication(), ChangePaymentMethodActivity.class)
                .putExtra("via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA", ProfileUtils.ProfilesFlow.EDIT_PERSONAL_PROFILE.ordinal())
                .putExtra("via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA", AccessFromScreenEnum.Proposal)
                .putExtra("via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA", ProfileUtils.getCurrentPersona()));
        View row = methods.findViewById(R.id.via_pass_button);
        // The pass row must be visible and a text starting "Until " must show, which is taken as
        // the pass's end date.
        assertTrue(Screens.shown(methods), LaunchApp.until(() -> row.isShown() && LaunchApp.visibleTexts(methods).stream().anyMatch(t -> t.startsWith("Until ")), 5000));
    }
}
