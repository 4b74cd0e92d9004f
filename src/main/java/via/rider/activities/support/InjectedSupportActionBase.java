/*
 * Follows the same pattern as the other support bases. The constructor registers a listener that
 * calls inject() once the context exists, and inject() hands this activity to the component's
 * ContactSupportActivityInjector.
 */
package via.rider.activities.support;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;
import via.rider.activities.ToolbarBaseActivity;

/**
 * Injects SupportActionActivity once the context is available. The action screen is a plain
 * toolbar screen: it shows one action's details and has none of the support-center lists.
 */
public abstract class InjectedSupportActionBase extends ToolbarBaseActivity {
    private boolean injected = false;

    /**
     * Package-private, so only screens in this package can extend it.
     */
    InjectedSupportActionBase() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject() {
        if (!injected) {
            // The cast throws unless this instance is a SupportActionActivity; the flag is set
            // first, so later calls return without injecting again.
            injected = true;
            ((ContactSupportActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectSupportActivity((SupportActionActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
