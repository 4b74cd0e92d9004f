/*
 * Asks a kiosk rider whether they are still there while counting down. A CountDownTimer started in
 * onCreate rewrites the message once a second and is cancelled in onStop. The Yes and No buttons
 * go straight to the callback; reaching zero only changes the text.
 */
package via.rider.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AlertDialog;

import ridewithvia.RMVOnDemand.R;

/**
 * Asks a kiosk rider whether they are still there, counting down the seconds left before the
 * automatic logout. The countdown only updates the text: the logout itself is timed by the caller.
 */
public class KioskModeCountdownDialog extends AlertDialog {

    public enum KioskDialogType {
        INACTIVITY
    }

    public interface CountdownCallback {
        /**
         * The rider is still there.
         */
        void onConfirm();

        /**
         * The rider wants to leave now.
         */
        void onDecline();
    }

    private final KioskDialogType type;
    /**
     * In seconds. The constructor shows it as the first text, and onCreate turns it into
     * milliseconds for the timer.
     */
    private final int durationSeconds;
    private CountDownTimer timer;

    public KioskModeCountdownDialog(Activity activity, KioskDialogType type, int durationSeconds, CountdownCallback callback) {
        super(activity);
        this.type = type;
        this.durationSeconds = durationSeconds;
        // Back and outside touches can't close it, so the rider has to choose Yes or No.
        setCancelable(false);
        setTitle(R.string.kiosk_inactivity_title);
        // Shows the full duration before the first tick arrives.
        setMessage(getCountdownText(durationSeconds));
        setButton(BUTTON_POSITIVE, activity.getString(R.string.yes), (dialog, which) -> {
            if (callback != null) {
                callback.onConfirm();
            }
        });
        setButton(BUTTON_NEGATIVE, activity.getString(R.string.no), (dialog, which) -> {
            if (callback != null) {
                callback.onDecline();
            }
        });
    }

    public KioskDialogType getType() {
        return type;
    }

    private String getCountdownText(long secondsLeft) {
        // The count is passed twice: once to choose the plural form and once as the number in the
        // text.
        return getContext().getResources().getQuantityString(R.plurals.kiosk_inactivity_countdown, (int) secondsLeft, (int) secondsLeft);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The long multiplier keeps seconds times 1000 from overflowing int.
        timer = new CountDownTimer(durationSeconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, because ticks arrive a little late: 29,400 ms left gives (29400 +
                // 999) / 1000 = 30, not 29.
                setMessage(getCountdownText((millisUntilFinished + 999L) / 1000L));
            }

            @Override
            public void onFinish() {
                // Ticks stop before reaching zero, so the final text is set here.
                setMessage(getCountdownText(0));
            }
        }.start();
    }

    @Override
    protected void onStop() {
        // timer is null if onCreate never ran. Cancelling stops updates to a dialog that is no
        // longer shown.
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }
}
