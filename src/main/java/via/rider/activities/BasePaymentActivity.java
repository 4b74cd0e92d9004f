/*
 * Adds card scanning to toolbar screens. paymentHandler starts a CardScanner with this activity
 * and a permissions helper kept for the activity's lifetime, and the answer to the camera request
 * is routed back to that helper. The scanner's result arrives in onActivityResult, which hands a
 * read card to onCardScanned. Results reach this class only when CardScanner uses the request
 * codes declared here. launchActivity and launchForResult go through the base activity's slide
 * transitions.
 */
package via.rider.activities;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import via.rider.features.payments.CardScanner;
import via.rider.frontend.entity.payment.PaymentMethodInfo;
import via.rider.util.PermissionsHelper;

/**
 * Base of the screens that take the rider into a payment flow (splash, map, payment methods):
 * the injected rider fields plus the slide-in launches they use, and the card scanner a credit
 * card form opens.
 */
public abstract class BasePaymentActivity extends ToolbarBaseActivity {

    /** The request code {@link CardScanner} opens the scanner with. */
    private static final int REQUEST_CARD_SCAN = 3;
    /** The request code {@link CardScanner} asks for the camera with. */
    private static final int REQUEST_CARD_SCAN_CAMERA = 8;

    /**
     * One helper for the activity's lifetime, so the permission answer reaches the same helper
     * that asked for the camera.
     */
    private final PermissionsHelper cardScanPermissions = new PermissionsHelper();

    /**
     * The payment methods last shown on this screen, as reported to analytics.
     */
    @Nullable
    protected List<PaymentMethodInfo> paymentMethods;

    /**
     * Whether the card form must ask for a billing zip code; a scanned card always does.
     */
    protected boolean zipRequired;

    /**
     * The "scan card" button: asks for the camera, then opens the card scanner. The scanned card
     * comes back through {@link #onCardScanned(CreditCard)}.
     */
    protected final View.OnClickListener paymentHandler =
            v -> new CardScanner(this, cardScanPermissions).scanCard();

    /**
     * Both launch helpers delegate to the base activity's slide-in variants of startActivity and
     * startActivityForResult.
     */
    protected void launchActivity(Intent intent) {
        startActivityWithSlide(intent);
    }

    protected void launchForResult(Intent intent, int requestCode) {
        startActivityForResultSlide(intent, requestCode);
    }

    /**
     * Called with the card the scanner read. Screens with a card form override this to fill the
     * form from the scan.
     */
    protected void onCardScanned(CreditCard scanResult) {
        // Only the redacted card number is logged.
        logger.debug("Card scanned: " + scanResult.getRedactedCardNumber());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The superclass runs first, so it handles its own request codes whatever code arrives.
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan carries no card, so only a returned card reaches onCardScanned.
        if (requestCode == REQUEST_CARD_SCAN && data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            if (scanResult != null) {
                onCardScanned(scanResult);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other permission answers are left to the superclass; only the scanner's camera request
        // goes to the helper.
        if (requestCode == REQUEST_CARD_SCAN_CAMERA) {
            cardScanPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
