/*
 * Keeps one shared TrackingSession for the whole app. getSession, getSteps and getTracker all
 * return that same object, so state written through one is seen through the others.
 */
package via.rider.components.tracking

/**
 * Holds the booking flow of the app (there is one at a time). The flow's steps, position and
 * progress are kept by its [TrackingSession].
 */
object BookingFlowTracker {

    /**
     * The single booking flow session.
     */
    @JvmField
    val session: TrackingSession = TrackingSession()

    @JvmStatic
    fun getSession(): TrackingSession = session

    /**
     * The session, seen as the list of the flow's steps.
     */
    @JvmStatic
    fun getSteps(): TrackingSession = session

    /**
     * The session, seen as the tracker of the flow's progress.
     */
    @JvmStatic
    fun getTracker(): TrackingSession = session
}
