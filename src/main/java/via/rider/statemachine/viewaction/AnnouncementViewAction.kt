package via.rider.statemachine.viewaction

import via.rider.infra.entity.announcement.AnnouncementButtonAction

/**
 * Payload of the view actions that show an announcement for a failed request: the error, the ride
 * it concerns and the action of each announcement button.
 */
open class AnnouncementViewAction(
    val throwable: Throwable?,
    val rideId: Long?,
    val actions: Map<AnnouncementButtonAction, AnnouncementAction>
) {

    /**
     * The actions by announcement button; a button with no action maps to null.
     */
    val buttonActions: Map<AnnouncementButtonAction, AnnouncementAction>
        get() = actions

    /**
     * The error as the given type, or null when it is of another type.
     */
    fun <T : Throwable> getError(errorClass: Class<T>): T? =
        throwable?.takeIf { errorClass.isInstance(it) }?.let { errorClass.cast(it) }

    /**
     * Maps the error when it is of the given type; otherwise returns the default value.
     */
    fun <T : Throwable, R> mapError(errorClass: Class<T>, mapper: (T) -> R, defaultValue: R): R =
        getError(errorClass)?.let(mapper) ?: defaultValue
}
