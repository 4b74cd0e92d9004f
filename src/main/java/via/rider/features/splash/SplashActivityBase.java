/*
 * Injects the splash activity's fields once, when the activity first receives a Context, through
 * the component from generatedComponent() seen as SplashActivityInjector.
 */
package via.rider.features.splash;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SplashActivityBase extends SplashRoutingActivity {
    private boolean membersInjected = false;

    SplashActivityBase() {
        super();

        // Registering in the constructor puts the listener in place before any Context is
        // delivered.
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
        // The flag makes repeated inject() calls do nothing.
        if (!membersInjected) {
            // injectMembers receives this object cast to SplashActivityKt, so the runtime class
            // must be SplashActivityKt or a subclass.
            membersInjected = true;
            ((SplashActivityInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectMembers((SplashActivityKt) UnsafeCasts.unsafeCast(this));
        }
    }
}
