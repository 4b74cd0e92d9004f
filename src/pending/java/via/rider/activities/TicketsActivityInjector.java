package via.rider.activities.tickets;

import via.rider.activities.ViaPassActivity;

/**
 * Lets the activity component inject the passes screen.
 */
public interface TicketsActivityInjector {
    void injectViaPassActivity(ViaPassActivity activity);
}
