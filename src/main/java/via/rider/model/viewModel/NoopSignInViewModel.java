/*
 * Sign-in view model for when no outside provider is used; its signOut does nothing.
 */
package via.rider.model.viewModel;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;

public class NoopSignInViewModel extends AbstractBaseExternalSignInViewModel {
    public NoopSignInViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * The listener is never called, so no step chained after sign-out runs.
     */
    @Override
    public void signOut(Activity activity, String defaultWebClientId, @Nullable OnCompleteListener<Void> onLogoutListener) { }
}
