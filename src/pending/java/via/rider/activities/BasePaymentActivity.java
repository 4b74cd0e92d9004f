package via.rider.activities;

import android.content.Intent;

/**
 * Base of the screens that take the rider into a payment flow (splash, map, payment methods):
 * the injected rider fields plus the slide-in launches they use.
 */
public abstract class BasePaymentActivity extends ToolbarBaseActivity {

    protected void launchActivity(Intent intent) {
        startActivityWithSlide(intent);
    }

    protected void launchForResult(Intent intent, int requestCode) {
        startActivityForResultSlide(intent, requestCode);
    }
}
