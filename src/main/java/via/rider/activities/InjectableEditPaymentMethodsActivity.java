/*
 * Defers dependency injection until the activity has a context, then injects
 * EditPaymentMethodsActivity's members through the component this instance exposes. The
 * constructor registers a context-available listener that calls inject(), and the injected flag
 * stops any later call from injecting again.
 */
package via.rider.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableEditPaymentMethodsActivity extends BasePaymentActivity {
    private boolean injected = false;

    InjectableEditPaymentMethodsActivity() {
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                InjectableEditPaymentMethodsActivity.this.inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // Set before injecting, so a nested call to inject() returns at once.
            injected = true;
            ((EditPaymentMethodsActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectInto((EditPaymentMethodsActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
