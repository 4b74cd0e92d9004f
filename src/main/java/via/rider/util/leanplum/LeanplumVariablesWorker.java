/*
 * Registers each entry of the defaults map as a Leanplum variable, with a value-changed handler
 * that saves the value into ABTestingRepository by its type. After every handler call it counts
 * one, and when the count equals the map's size it posts a VariablesLoadedEvent and clears the
 * running flag. getInstance creates the single worker lazily. startLoading must be called to
 * define the variables, and it does nothing while a load is already running.
 */
package via.rider.util.leanplum;

import android.text.TextUtils;

import com.leanplum.Var;
import com.leanplum.annotations.Parser;
import com.leanplum.callbacks.VariableCallback;

import java.util.HashMap;

import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.eventbus.event.VariablesLoadedEvent;
import via.rider.infra.logging.ViaLogger;
import via.rider.repository.ABTestingRepository;

public class LeanplumVariablesWorker {

    private static LeanplumVariablesWorker instance;
    /**
     * Default values for all variables that need to be retrieved from the Leanplum server
     */
    private static final HashMap<String, Object> defaults = new HashMap<String, Object>() {{

        // ab testing groups 1-10
        put("rider_ab01", "NA");
        // Each AB group key defaults to the non-empty string "NA", so it is defined as a String
        // variable, and saveStringVariable stores "NA" when that value reaches the handler.
        put("rider_ab02", "NA");
        put("rider_ab03", "NA");
        put("rider_ab04", "NA");
        put("rider_ab05", "NA");
        put("rider_ab06", "NA");
        put("rider_ab07", "NA");
        put("rider_ab08", "NA");
        put("rider_ab09", "NA");
        put("rider_ab10", "NA");

        // app theme
        put("enable_app_theme", false);

        // signup promo
        put("show_promocode_in_signup", true);

        // battery
        put("enable_battery_efficient_mode", false);
        // Whatever type this constant has picks the define method; it has to be Integer, String or
        // Boolean, or defineVariable throws during startLoading.
        put("battery_efficient_mode_threshold", RiderConsts.DEFAULT_BATTERY_EFFICIENT_MODE_THRESHOLD);

        // ProposalDropoffEta
        put("proposalDropoffETA", "");

        // kiosk timeouts and drawer collapsing
        put("KioskInactivityTimeoutDuration", RiderConsts.DEFAULT_KIOSK_INACTIVITY_TIMEOUT_DURATION);
        // These kiosk defaults, like the one above, take their type from the RiderConsts
        // constants, so changing a constant's type changes how the variable is defined and saved.
        put("KioskAfterBookingTimeoutDuration", RiderConsts.DEFAULT_KIOSK_AFTER_BOOKING_TIMEOUT_DURATION);
        put("KioskCountdownDurationAfterInactivity", RiderConsts.DEFAULT_KIOSK_COUNTDOWN_DURATION_AFTER_INACTIVITY);
        put("KioskCountdownDurationAfterBooking", RiderConsts.DEFAULT_KIOSK_COUNTDOWN_DURATION_AFTER_BOOKING);
        put("drawer_auto_collapse_time_in_sec", RiderConsts.DEFAULT_DRAWER_AUTO_COLLAPSE_TIME_IN_SEC);
        put("collapse_cancel_ride_drawer", false);

        // timeout monitoring
        put("monitor_timeouts", false);

        //drop_off_ui
        put("delay_reset_dropoff_anim", 300);
    }};
    private static final ViaLogger logger = ViaLogger.getLogger(LeanplumVariablesWorker.class);
    /**
     * running blocks overlapping loads and is cleared only in finishLoading; done is set only
     * there.
     */
    private boolean running, done;
    /**
     * Counts handler calls; finishLoading runs only on the call that makes this equal
     * defaults.size().
     */
    private int completedCount = 0;
    private long startTime;
    private ABTestingRepository abTestingRepository;

    private LeanplumVariablesWorker() {
        Parser.parseVariablesForClasses(this.getClass());
        // The repository is fetched once here, so the application instance and its repository
        // manager must exist when getInstance is first called.
        abTestingRepository = ViaRiderApplication.getInstance().getRepositoryManager().getmABTestingRepository();
        logger.verbose("LeanplumVariablesWorker created");
    }

    private void defineBooleanVariable(String name, Boolean value) {
        // Var.define registers the variable with its default, and this handler saves each
        // delivered value; a ClassCastException is logged rather than thrown.
        Var.define(name, value).addValueChangedHandler(new VariableCallback<Boolean>() {
            @Override
            public void handle(Var<Boolean> var) {
                try {
                    logger.debug("leanplum variables - var loaded: " + var.name() + "=" + String.valueOf(var.value()));
                    abTestingRepository.setABBooleanVariable(var.name(), var.value());
                } catch (ClassCastException e) {
                    logLoadError(var);
                }
                // The call counts even after a cast error, so one mistyped value does not hold
                // back the loaded event.
                onVariableProcessed();
            }
        });
    }

    private void defineIntegerVariable(String name, Integer value) {
        Var.define(name, value).addValueChangedHandler(new VariableCallback<Integer>() {
            @Override
            public void handle(Var<Integer> var) {
                try {
                    logger.debug("leanplum variables - var loaded: " + var.name() + "=" + String.valueOf(var.value()));
                    saveIntegerVariable(var);
                } catch (ClassCastException e) {
                    logLoadError(var);
                }
                onVariableProcessed();
            }
        });
    }

    private void defineStringVariable(String name, String value) {
        Var.define(name, value).addValueChangedHandler(new VariableCallback<String>() {
            @Override
            public void handle(Var<String> var) {
                try {
                    logger.debug("leanplum variables - var loaded: " + var.name() + "=" + var.value());
                    saveStringVariable(var);
                } catch (ClassCastException e) {
                    logLoadError(var);
                }
                onVariableProcessed();
            }
        });
    }

    /**
     * The runtime type of the default picks the method: for example, delay_reset_dropoff_anim maps
     * to 300, an Integer, so it goes through defineIntegerVariable.
     */
    private void defineVariable(String key, Object value) {
        if (value instanceof String) {
            defineStringVariable(key, (String) value);
        } else if (value instanceof Integer) {
            defineIntegerVariable(key, (Integer) value);
        } else if (value instanceof Boolean) {
            defineBooleanVariable(key, (Boolean) value);
        } else {
            throw new RuntimeException("Unsupported Leanplum Variable Type");
        }
    }

    /**
     * @return singleton instance of this class
     */
    public static LeanplumVariablesWorker getInstance() {
        if (instance == null) {
            instance = new LeanplumVariablesWorker();
        }
        return instance;
    }

    private void logLoadError(Var var) {
        logger.warning("leanplum variables - ClassCastException - error loading var. name: " + var.name() + " value: " + var.value().toString());
    }

    private void onVariableProcessed() {
        //when all the variables are loaded/default-handled dispatch event
        completedCount++;
        // With N entries in defaults, the event is posted on the Nth handler call, whichever
        // variables those calls were for.
        if (completedCount == defaults.size()) {
            finishLoading();
        }
    }

    private void finishLoading() {
        logger.verbose("LeanplumVariablesWorker is done");
        done = true;

        // The event is posted while running is still true; it is cleared only after the post
        // returns.
        ViaRiderApplication.getInstance().getEventBus().post(new VariablesLoadedEvent());

        running = false;
    }

    private void saveIntegerVariable(Var<Integer> var) {
        if (var == null) return;

        logger.debug("saveABIntegerVariable: " + var.name() + " = " + String.valueOf(var.value()));
        abTestingRepository.setABIntegerVariable(var.name(), var.value());
    }

    private void saveStringVariable(Var<String> var) {
        // Null or empty strings are not saved, so proposalDropoffETA's default "" never reaches
        // the repository, yet that call still counts toward completion.
        if (var == null || TextUtils.isEmpty(var.value())) return;

        logger.debug("saveABStringVariable: " + var.name() + " = " + var.value());
        abTestingRepository.setABStringVariable(var.name(), var.value());
    }

    /**
     * Needs to be called in order to start loading variables from Leanplum server
     */
    public void startLoading() {
        // Only an overlapping call is refused; once finishLoading has run, another call defines
        // every variable again.
        if (running) {
            logger.warning("LeanplumVariablesWorker was requested, but another one is already running");
            return;
        }

        logger.verbose("LeanplumVariablesWorker is starting to load");

        running = true;
        startTime = System.currentTimeMillis();

        // Variables are defined in HashMap iteration order, which follows no insertion or key
        // order.
        for (String key : defaults.keySet()) {
            defineVariable(key, defaults.get(key));
        }
    }
}
