package via.rider.activities.tickets;

import via.rider.activities.ViaPassActivity;

/**
 * Lets the activity component inject the passes and remote tickets screens.
 */
public interface TicketsActivityInjector {
    void injectViaPassActivity(ViaPassActivity activity);

    void injectRemoteTicketsActivity(RemoteTicketsActivity activity);
}
