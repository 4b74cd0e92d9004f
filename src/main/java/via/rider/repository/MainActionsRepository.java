/*
 * Holds app-wide action flags in preferences behind a lazily created singleton, so every caller
 * shares one instance.
 */
package via.rider.repository;

import android.content.Context;

import via.rider.infra.repository.BaseRepository;

/**
 * Flags of app-wide actions in progress: a logout, so the next start goes to the login screens.
 */
public class MainActionsRepository extends BaseRepository {

    private static final String MAIN_ACTIONS_PREFS = "via.rider.repository.MAIN_ACTIONS_PREFS";
    private static final String LOGOUT = "via.rider.repository.LOGOUT";
    private static final String IN_LOG_OUT_FLOW = "via.rider.repository.IN_LOG_OUT_FLOW";

    private static MainActionsRepository sInstance;

    private MainActionsRepository(Context context) {
        super(context, MAIN_ACTIONS_PREFS);
    }

    public static synchronized MainActionsRepository getInstance(Context context) {
        if (sInstance == null) {
            // Prefers the application context so the singleton does not keep an activity alive;
            // the passed context is used only when it returns no application context.
            sInstance = new MainActionsRepository(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    public boolean isLogout() {
        // False until setLogout(true) is called. The flag is stored, so it survives a restart
        // until it is set back.
        return getBoolean(LOGOUT, false);
    }

    public void setLogout(boolean logout) {
        setBoolean(LOGOUT, logout);
    }

    public void setInLogOutFlow(boolean inLogOutFlow) {
        setBoolean(IN_LOG_OUT_FLOW, inLogOutFlow);
    }
}
