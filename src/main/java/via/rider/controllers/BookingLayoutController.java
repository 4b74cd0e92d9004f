/*
 * Fades the top and bottom booking layouts out while the user drags the map during the PU_DO
 * phase, and back in when the camera stops or the phase changes to anything else. The phase
 * arrives as a BookingPhase event, such as the one BookRideFlowController.setButtonType posts.
 */
package via.rider.controllers;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import via.rider.eventbus.event.BookingPhase;
import via.rider.infra.logging.ViaLogger;
import via.rider.interfaces.CameraMoveListener;
import via.rider.util.ViewAnimations;

public class BookingLayoutController extends BaseController implements CameraMoveListener {
    private static final ViaLogger logger = ViaLogger.getLogger(BookingLayoutController.class);
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    /**
     * Stays NONE until the first phase event, so drags before it fade nothing.
     */
    private BookingPhase bookingPhase = BookingPhase.NONE;

    public BookingLayoutController(@NonNull RelativeLayout topLayout,
                                   @NonNull RelativeLayout bottomLayout) {
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
    }

    @Override
    public void onCameraIdle() {
        logger.debug("RideViews: onCameraMoveFinished()");
        ViewAnimations.fadeIn(topLayout);
        ViewAnimations.fadeIn(bottomLayout);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookingPhaseChange(BookingPhase bookingPhase) {
        logger.debug("RideViews: Booking phase: " + bookingPhase);
        // Leaving PU_DO fades the layouts in at once, so they do not stay hidden after a drag that
        // began in that phase.
        if (!bookingPhase.equals(BookingPhase.PU_DO)) {
            ViewAnimations.fadeIn(topLayout);
            ViewAnimations.fadeIn(bottomLayout);
        }
        this.bookingPhase = bookingPhase;
    }

    @Override
    public void onCameraMoveCanceled() {
        onCameraIdle();
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        logger.debug("RideViews: onCameraMoveStarted(). Reason = " + reason + " BookingPhase = "+bookingPhase);
        if (bookingPhase.equals(BookingPhase.PU_DO)) {
            // Camera moves not caused by a gesture leave the layouts as they are.
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                    ViewAnimations.fadeOut(topLayout);
                    ViewAnimations.fadeOut(bottomLayout);
            }
        }
    }
}
