/*
 * Injects the signup payment activity's fields once, when the activity first receives a Context,
 * by asking the component from generatedComponent(), seen as AddPaymentMethodOnSignupInjector, to
 * fill the members.
 */
package via.rider.features.signup;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import via.rider.activities.BasePaymentActivity;

abstract class AddPaymentMethodOnSignupBaseActivity extends BasePaymentActivity {
    private boolean membersInjected = false;

    AddPaymentMethodOnSignupBaseActivity() {
        super();

        // Registered in the constructor so the listener is in place before the activity ever
        // receives its Context.
        registerContextListener();
    }

    private void registerContextListener() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        // Later calls of inject(), from the listener or elsewhere, do nothing.
        if (!membersInjected) {
            // Set before injecting, so a call made while injection is running also returns early.
            membersInjected = true;
            ((AddPaymentMethodOnSignupInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this))
                    .generatedComponent())
                    .injectMembers((AddPaymentMethodOnSignupActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
