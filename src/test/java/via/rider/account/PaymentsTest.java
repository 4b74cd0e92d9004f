package via.rider.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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
import via.rider.activities.WebPaymentsActivity;
import via.rider.components.payment.addpaymentmethod.AvailablePaymentMethodsView;

/**
 * The payment jobs of one signed-in rider with two cards: the default method of a profile, adding
 * a method (server-run, card, SEPA), buying ride credit and auto-refill, promo codes and the
 * wheelchair setting; then a rider without a method adding one on the provider's web page.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PaymentsTest {

    private static BackendState.Rider rider;
    private static BackendState.PaymentMethod first, second;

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

    /** The rider's way to the methods they can add: billing, then "Add payment method". */
    private static Activity addMethodScreen(String row) throws Exception {
        Activity billing = open(EditCreditCardActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.shown(billing), LaunchApp.until(() -> LaunchApp.visibleTexts(billing).contains("Add payment method"), 5000));
        Screens.tap(billing, "Add payment method");
        Activity add = open(Screens.nextStarted());
        assertTrue(Screens.shown(add), LaunchApp.until(() -> LaunchApp.visibleTexts(add).contains(row), 5000));
        return add;
    }

    /** Stripe's servers can't be reached here: the app tells the rider with its own error. */
    private static boolean showsTheAppsError(Activity screen) throws Exception {
        String message = screen.getString(R.string.no_connection_error);
        return LaunchApp.until(() -> Screens.shown(screen).contains("[" + message + "]"), 30000);
    }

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
        profiles.getChildAt(0).performClick();
        Intent next = Screens.nextStarted();
        assertEquals(ChangePaymentMethodActivity.class.getName(), next.getComponent().getClassName());
        Activity choose = LaunchApp.launchActivity(next);
        Screens.tap(choose, "Credit Card \u2022\u2022\u2022\u2022 5555");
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
        assertTrue(Screens.shown(screen), LaunchApp.until(() -> Screens.shown(screen).contains("[$21.00 of ride credit was added]"), 5000));
        assertEquals(2100, rider.creditCents);
        assertEquals("CREDIT_PURCHASE", rider.payments.get(rider.payments.size() - 1).type);
        Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        View autoRefill = screen.findViewById(R.id.billing_auto_refill);
        assertTrue(autoRefill.isEnabled());
        autoRefill.performClick();
        assertTrue(LaunchApp.until(() -> rider.autoRefill, 5000));
    }

    @Test
    public void d_promoCodeAddsCreditOnce() throws Exception {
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
    public void f_riderSeesTheirConcessionsAndWheelchairSetting() throws Exception {
        rider();
        LaunchApp.backend().state().concessions.put("7", "Senior fare");
        rider.concessions.add("7");
        Activity profile = open(new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class));
        assertTrue(Screens.shown(profile), LaunchApp.until(() -> LaunchApp.visibleTexts(profile).contains("Concessions"), 10000));
        Screens.tap(profile, "Concessions");
        Activity concessions = open(Screens.nextStarted());
        assertTrue(Screens.shown(concessions), LaunchApp.until(() -> LaunchApp.visibleTexts(concessions).contains("Senior fare"), 5000));
        List<String> texts = LaunchApp.visibleTexts(concessions);
        // The wheelchair row (turned on in the previous test) comes first, then the operator's concessions.
        assertEquals(Arrays.asList("Wheelchair accessible vehicle", "On", "Senior fare", "On"), texts.subList(texts.size() - 4, texts.size()));
    }

    @Test
    public void g_cardFormReachesStripeWhoseFailureShowsAsTheAppsError() throws Exception {
        rider();
        int before = rider.methods.size();
        // The card row is there once the app holds Stripe's key from the rider configuration.
        Activity add = addMethodScreen("Credit Card");
        Screens.tap(add, "Credit Card");
        AvailablePaymentMethodsView methods = add.findViewById(R.id.llPaymentMethods);
        ViewGroup card = methods.getCreditCardView();
        field(card, "Card number").setText("4242424242424242");
        field(card, "MM/YY").setText("12/34");
        field(card, "CVV").setText("123");
        field(card, "ZIP code").setText("94043");
        assertTrue(methods.isSaveButtonEnabled());
        Screens.tap(add, "Save");
        assertTrue(Screens.shown(add), showsTheAppsError(add));
        assertEquals(before, rider.methods.size());
    }

    @Test
    public void h_sepaSheetRefusesAnEmptyIbanAndSubmitsAFilledOne() throws Exception {
        rider();
        LaunchApp.backend().state().cities.get(rider.cityId).sepa = true;
        Activity add = addMethodScreen("SEPA Direct Debit");
        View sheet = add.findViewById(R.id.sepa_bottomsheet);
        Screens.layOutEachFrame(sheet);
        assertFalse(Screens.composeShows(sheet, "IBAN"));
        Screens.tap(add, "SEPA Direct Debit");
        // The sheet comes up (name and email filled from the account, no IBAN): its save is refused.
        assertTrue(Screens.shown(add), LaunchApp.until(() -> Screens.composeShows(sheet, "IBAN"), 5000));
        assertFalse(Screens.composeTap(sheet, "Save"));
        Screens.type(sheet, "DE89370400440532013000");
        assertTrue(Screens.composeTap(sheet, "Save"));
        // The filled account goes to Stripe, which can't be reached either.
        assertTrue(Screens.shown(add), showsTheAppsError(add));
    }

    @Test
    public void i_riderWithoutAMethodAddsOneOnTheProvidersWebPage() throws Exception {
        BackendState state = LaunchApp.backend().state();
        BackendState.Rider newcomer = state.addRider("+15550100302", "Wes", "Webb", "wes@example.test");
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
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // The page's form hands the card's token to the app's bridge.
        WebPaymentsActivity.PaymentWebViewJS bridge =
                (WebPaymentsActivity.PaymentWebViewJS) shadowOf(page).getJavascriptInterface("PaymentWebViewJS");
        bridge.onComplete("pm_web_4000056655665556", 0, null);
        assertTrue(Screens.shown(web), LaunchApp.until(() -> newcomer.methods.size() == 1 && "5556".equals(newcomer.methods.get(0).lastFour), 5000));
        assertTrue(web.isFinishing());
    }
}
