package via.rider.features.common.use_case

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.ViaRiderApplication
import via.rider.eventbus.event.CameraPaddingEvent

/** Publishes the current map height as a camera padding event. */
@StabilityInferred(parameters = 1)
object MapHeightPublisher {
    /**
     * Always posts with fixed padding; the height in pixels becomes the camera padding as
     * given, without clamping.
     */
    fun publishMapHeight(height: Int) {
        ViaRiderApplication
            .getInstance()
            .eventBus
            .post(
                CameraPaddingEvent(
                    useFixedPadding = true,
                    bottomPadding = height,
                ),
            )
    }
}
