/*
 * Logs whether the Leanplum start request succeeded, through the logger of the application given
 * to its constructor; it has no other effect.
 */
package via.rider;

import com.leanplum.callbacks.StartCallback;

class LeanplumStartCallback extends StartCallback {
    private final ViaRiderApplication application;

    LeanplumStartCallback(ViaRiderApplication application) {
        this.application = application;
    }

    @Override
    public void onResponse(boolean success) {
        ViaRiderApplication.getLogger(application).debug("Leanplum Started: " + success);
    }
}
