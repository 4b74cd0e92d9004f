/*
 * Logs a kiosk rider out after a period without interaction. Activity lifecycle calls keep track
 * of the resumed activity. While a rider with stored credentials is on it, each onUserInteraction
 * call is pushed into a debounced subject, and a silence longer than the timeout starts a
 * countdown with a dialog. Confirming restarts the idle wait, while declining or letting the
 * countdown run out calls logout, which stops the timers and restarts the app with its data
 * cleared. A logout requested while the tracked activity is paused is held until the next resume.
 */
package via.rider.util;

import android.app.Activity;

import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

import via.rider.RiderConsts;
import via.rider.ViaRiderApplication;
import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.AnalyticsTracker;
import via.rider.analytics.logs.authentication.LogoutSuccessAnalyticsLog;
import via.rider.dialog.KioskModeCountdownDialog;
import via.rider.eventbus.event.KioskUserPresentEvent;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.KeyboardUtils;
import via.rider.managers.FeatureFlags;
import via.rider.repository.ABTestingRepository;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.RideRepository;

public class KioskInactivityManager {
    /**
     * Created lazily by getInstance on its first call; the constructor builds its repositories
     * from the application instance.
     */
    private static KioskInactivityManager instance;
    private static final ViaLogger logger = ViaLogger.getLogger(KioskInactivityManager.class);
    private CredentialsRepository credentialsRepository;
    private ABTestingRepository abTestingRepository;
    private RideRepository rideRepository;
    /**
     * Each onUserInteraction emits here; debounce only emits after a full timeout with no new
     * item, which is what marks the rider idle.
     */
    private final PublishSubject<Long> idleSubject = PublishSubject.create();
    private KioskModeCountdownDialog countdownDialog;
    private KioskModeCountdownDialog inactivityDialog;
    private ViaRiderActivity currentActivity;
    /**
     * Set only by the tracked activity's pause and cleared on resume or destroy; while true,
     * logout is deferred through logoutPending.
     */
    private boolean activityPaused;
    /**
     * Set by a logout attempted while paused; the next onActivityResumed on a kiosk device
     * performs it as automatic, whatever caused the first attempt.
     */
    private boolean logoutPending;
    private io.reactivex.disposables.Disposable userInactivityDisposable;
    private io.reactivex.disposables.Disposable inactivityCountdownDisposable;
    private io.reactivex.disposables.Disposable waitAfterBookingDisposable;
    private io.reactivex.disposables.Disposable afterBookingCountdownDisposable;

    private KioskInactivityManager() {
        credentialsRepository = new CredentialsRepository(ViaRiderApplication.getInstance());
        abTestingRepository = new ABTestingRepository(ViaRiderApplication.getInstance());
        rideRepository = new RideRepository(ViaRiderApplication.getInstance());
    }

    public static KioskInactivityManager getInstance() {
        if (instance == null) {
            instance = new KioskInactivityManager();
        }

        return instance;
    }

    private int getCountdownDurationAfterInactivity() {
        return abTestingRepository.getABIntegerVariable("KioskCountdownDurationAfterInactivity", RiderConsts.KIOSK_INACTIVITY_COUNTDOWN_DURATION_AFTER_INACTIVITY);
    }

    private int getInactivityTimeoutDuration() {
        return abTestingRepository.getABIntegerVariable("KioskInactivityTimeoutDuration", RiderConsts.KIOSK_INACTIVITY_TIMEOUT_DURATION);
    }

    public void onActivityResumed(ViaRiderActivity activity) {
        if (FeatureFlags.DeviceHelper.isKioskDevice()) {
            logger.debug("onActivityResume " + activity.getClass().getName());

            activityPaused = false;
            currentActivity = activity;

            // currentActivity is assigned first so the deferred logout can restart the app from
            // this activity.
            if (logoutPending) {
                logout(true);
            } else if (isLoggedInOnActivity()) {
                startUserInactivityMonitoring();
            } else {
                // Without credentials nothing is tracked, so onUserInteraction and the paused flag
                // ignore this activity.
                currentActivity = null;
                stopUserInactivityMonitoring();
            }
        }
    }

    public void onActivityPaused(Activity activity) {
        if (FeatureFlags.DeviceHelper.isKioskDevice()) {
            logger.debug("onActivityPause " + activity.getClass().getName());

            // Activities are matched by class name, not instance, so pausing another instance of
            // the same class also counts.
            if (currentActivity != null && currentActivity.getClass().getName().equals(activity.getClass().getName())) {
                activityPaused = true;
            }
        }
    }

    public void onActivityDestroyed(Activity activity) {
        if (FeatureFlags.DeviceHelper.isKioskDevice()) {
            logger.debug("onActivityDestroy " + activity.getClass().getName());

            if (currentActivity != null && currentActivity.getClass().getName().equals(activity.getClass().getName())) {
                activityPaused = false;
                // Monitoring is only stopped while credentials exist; in either case the tracked
                // activity is dropped.
                if (isLoggedInOnActivity()) {
                    stopUserInactivityMonitoring();
                }
                currentActivity = null;
            }
        }
    }

    private boolean isLoggedInOnActivity() {
        // Both a tracked activity and stored credentials are required; interactions on an
        // untracked or logged-out screen are ignored.
        return currentActivity != null && credentialsRepository.getCredentials().isPresent();
    }

    public void onUserInteraction() {
        if (isLoggedInOnActivity()) {
            idleSubject.onNext(1L);
        }
    }

    /**
     * Disposes all four timers; each stop method does nothing for a null or already disposed
     * handle.
     */
    public void stopUserInactivityMonitoring() {
        logger.debug("stopUserInactivityMonitoring");

        stopUserInactivityTimer();
        stopInactivityCountdownTimer();
        stopWaitAfterBooking();
        stopAfterBookingCountdownTimer();
    }

    private void stopUserInactivityTimer() {
        logger.debug("stopUserInactivityTimer");

        if (userInactivityDisposable != null && !userInactivityDisposable.isDisposed()) {
            userInactivityDisposable.dispose();
            userInactivityDisposable = null;
        }
    }

    private void stopAfterBookingCountdownTimer() {
        logger.debug("stopAfterBookingCountdownTimer");

        if (afterBookingCountdownDisposable != null && !afterBookingCountdownDisposable.isDisposed()) {
            afterBookingCountdownDisposable.dispose();
            afterBookingCountdownDisposable = null;
        }
    }

    public void stopWaitAfterBooking() {
        logger.debug("stopWaitAfterBooking");

        if (waitAfterBookingDisposable != null && !waitAfterBookingDisposable.isDisposed()) {
            waitAfterBookingDisposable.dispose();
            waitAfterBookingDisposable = null;
        }
    }

    private void stopInactivityCountdownTimer() {
        logger.debug("stopInactivityCountdownTimer");

        if (inactivityCountdownDisposable != null && !inactivityCountdownDisposable.isDisposed()) {
            inactivityCountdownDisposable.dispose();
            inactivityCountdownDisposable = null;
        }
    }

    public void startUserInactivityMonitoring() {
        logger.debug("startUserInactivityMonitoring");

        // A live subscription is kept, so calling this on every resume doesn't stack timers; a
        // disposed handle counts as none.
        if (userInactivityDisposable == null || userInactivityDisposable.isDisposed()) {
            userInactivityDisposable = idleTimeoutStream()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(this::onUserInactive)
                    .doOnError(KioskInactivityManager::logTimerError)
                    .doOnSubscribe(this::scheduleUserInteractionAfterDelay)
                    .subscribe();
        }
    }

    private io.reactivex.Observable<Long> idleTimeoutStream() {
        // The timeout is read from the A/B variable when the stream is subscribed, so a changed
        // value applies from the next start. With a value of 60, the rider is idle after 60
        // seconds without interaction.
        return idleSubject.debounce(getInactivityTimeoutDuration(), TimeUnit.SECONDS).doOnNext(KioskInactivityManager::onIdle);
    }

    private void scheduleUserInteractionAfterDelay(io.reactivex.disposables.Disposable disposable) throws Exception {
        // Emits one interaction 100 ms after subscribing; debounce on the subject emits nothing
        // until it gets an item, so without this the idle wait would not begin until the rider
        // first touched the screen.
        io.reactivex.Completable.timer(100, TimeUnit.MILLISECONDS).doOnComplete(this::onUserInteraction).subscribe();
    }

    private static void logTimerError(Throwable error) throws Exception {
        logger.debug("error: " + error);
    }

    private static void onIdle(Long t) throws Exception {
        logger.debug("idle");
    }

    private void onUserInactive(Long t) throws Exception {
        startInactivityCountdownTimer();
    }

    private void startInactivityCountdownTimer() {
        logger.debug("startInactivityCountdownTimer");
        // Any running countdown is disposed first so only one logout timer exists at a time.
        stopInactivityCountdownTimer();

        int duration = getCountdownDurationAfterInactivity();

        // The dialog is shown on subscribe, at the countdown's start, and logout follows when the
        // timer completes; with a duration of 30 the rider has 30 seconds to confirm.
        inactivityCountdownDisposable = io.reactivex.Completable.timer(duration, TimeUnit.SECONDS,
                        io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete(this::onCountdownExpired)
                .doOnSubscribe(disposable -> showInactivityDialogOnStart(duration, disposable))
                .doOnError(this::onCountdownError)
                .subscribe();
    }

    private void showInactivityDialogOnStart(int duration, io.reactivex.disposables.Disposable disposable) throws Exception {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            showInactivityCountdownDialog(duration);
        }
    }

    private void showInactivityCountdownDialog(int duration) {
        if (currentActivity != null && !currentActivity.isFinishing()) {
            inactivityDialog = new KioskModeCountdownDialog(
                    currentActivity,
                    KioskModeCountdownDialog.KioskDialogType.INACTIVITY,
                    duration,
                    new KioskModeCountdownDialog.CountdownCallback() {
                        @Override
                        public void onConfirm() {
                            // Stopping the countdown and then emitting an interaction restarts the
                            // idle wait from now; the main idle subscription keeps running.
                            stopInactivityCountdownTimer();
                            onUserInteraction();

                            ViaRiderApplication.getInstance().getEventBus().post(new KioskUserPresentEvent());
                            logger.debug("startInactivityCountdownTimer, Confirm: Is Here");
                        }

                        @Override
                        public void onDecline() {
                            // A rider who answers no is logged out, and the logout is tracked as
                            // manual.
                            logout(false);
                            logger.debug("startInactivityCountdownTimer, LOGOUT, click NO");
                        }
                    });
            logger.debug("showUserInactivityCountdownDialog");
            AnalyticsLogger.logCustomEvent("kiosk_inactivity_logout_impression");
            showCountdownDialog(inactivityDialog);
        }
    }

    private void showCountdownDialog(KioskModeCountdownDialog dialog) {
        prepareDialogShow()
                .doOnComplete(() -> showCountdownIfActive(dialog))
                .doOnError((throwable) -> onShowDialogError(dialog, throwable))
                .subscribe();
    }

    private io.reactivex.Completable prepareDialogShow() {
        // Only a visible keyboard on a live activity needs the delay; otherwise the show is just
        // moved to the main thread.
        if (currentActivity != null && !currentActivity.isFinishing() && KeyboardVisibilityUtils.isKeyboardShown(currentActivity)) {
            KeyboardUtils.hideKeyboard(currentActivity);

            // Delay showing the dialog until the keyboard is hidden
            return io.reactivex.Completable.timer(120, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        } else {
            return io.reactivex.Completable.complete().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    }

    private void showCountdownIfActive(KioskModeCountdownDialog dialog) throws Exception {
        // Rechecked at show time because the activity may have finished during the keyboard delay.
        if (currentActivity != null && !currentActivity.isFinishing() && dialog != null) {
            logger.debug("showDialog success");
            dialog.show();
        }
    }

    private void onShowDialogError(KioskModeCountdownDialog dialog, Throwable throwable) throws Exception {
        logger.debug("showDialog error: " + throwable);

        // A failed delay still shows the dialog, under the same activity checks.
        if (currentActivity != null && !currentActivity.isFinishing() && dialog != null) {
            dialog.show();
        }
    }

    private void onCountdownError(Throwable throwable) throws Exception {
        logout(true);

        logger.debug("startInactivityCountdownTimer, Error");
    }

    private void onCountdownExpired() throws Exception {
        logout(true);

        logger.debug("startInactivityCountdownTimer, LOGOUT, out of time");
    }

    public void logout(boolean isAutomatic) {
        // While the tracked activity is paused the logout is only recorded, and onActivityResumed
        // replays it.
        if (activityPaused) {
            logger.debug("logout, wait");

            logoutPending = true;
        } else {
            logger.debug("logout");

            logoutPending = false;

            // Timers are stopped first so no countdown can call logout again afterwards.
            stopUserInactivityMonitoring();

            dismissInactivityDialog();
            dismissCountdownDialog();

            if (currentActivity != null && !currentActivity.isFinishing()) {
                // Data is cleared and the app restarted only when the activity is still alive; the
                // analytics event is sent in either case.
                AppDataUtils.clearDataAndRestart(currentActivity, false);
            }

            AnalyticsTracker.fromContext(currentActivity).trackAnalyticsLog(new LogoutSuccessAnalyticsLog(
                    isAutomatic
                            ? LogoutSuccessAnalyticsLog.LogoutReason.Auto
                            : LogoutSuccessAnalyticsLog.LogoutReason.Manual));
            // Cleared last because the analytics call above takes this activity as its context.
            currentActivity = null;
        }
    }

    private void dismissInactivityDialog() {
        if (inactivityDialog != null) {
            inactivityDialog.dismiss();
        }
    }

    private void dismissCountdownDialog() {
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
    }
}
