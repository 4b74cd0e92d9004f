/*
 * Lazily creates one ActivityComponentManager per activity and exposes its Hilt component.
 * Injection runs from a context-available listener, so it happens inside ComponentActivity's
 * onCreate, before a subclass's onCreate code after super.onCreate reads its fields. onCreate ties
 * the SavedStateHandleHolder to the manager when the application provides components, and
 * onDestroy clears it. The default ViewModel factory is wrapped so Hilt view models can be
 * created.
 */
package via.rider.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Root of the app's activities: holds the activity's Hilt component and injects the shared rider
 * fields once a context is available. Subclasses with their own members override inject().
 */
public abstract class GeneratedComponentActivity extends AppCompatActivity implements GeneratedComponentManagerHolder {
    private SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Volatile, so the double-checked locking in componentManager() hands other threads a fully
     * built manager.
     */
    private volatile ActivityComponentManager componentManager;
    private final Object componentManagerLock = new Object();
    /**
     * Makes inject() a no-op after its first run.
     */
    private boolean injected = false;

    GeneratedComponentActivity() {
        super();
        // Registered in the constructor because the listener must be in place before onCreate
        // dispatches the context-available event.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only an application that manages generated components can supply the holder; otherwise
        // the holder stays null and onDestroy skips clearing it.
        if (getApplication() instanceof GeneratedComponentManager) {
            savedStateHandleHolder = componentManager().getSavedStateHandleHolder();
            // A holder reported invalid gets this activity's default creation extras, so
            // saved-state handles can be built from them.
            if (savedStateHandleHolder.isInvalid()) {
                savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (savedStateHandleHolder != null) {
            savedStateHandleHolder.clear();
        }
    }

    public final ActivityComponentManager componentManager() {
        // The first check skips the lock once the manager exists; the second, inside the lock,
        // keeps two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    protected void inject() {
        if (!injected) {
            // The flag is set before the call. The casts require the component to implement
            // SettingsActivityInjector and the activity to be a BaseRiderActivity, so any other
            // subclass throws ClassCastException unless it overrides inject().
            injected = true;
            ((SettingsActivityInjector) generatedComponent()).injectBaseRiderActivity((BaseRiderActivity) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Lets Hilt's activity factory create annotated view models, falling back to the default
        // factory for the rest.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
