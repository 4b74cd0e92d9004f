/*
 * Gives the zoom button configurations value semantics keyed on runtime class and target, and
 * names that one type under several aliases.
 */
package via.rider.features.zoom_button.model

/**
 * The zoom button as a screen configures it: what a press frames next ([zoomType], an enum of the
 * `type` package or another target the screen understands).
 */
open class ZoomButtonConfig<T>(val zoomType: T) {

    /**
     * Equal only when both runtime classes match and the targets are equal, so
     * InRideZoomSpec(VAN_LOCATION) never equals a plain ZoomButtonConfig(VAN_LOCATION).
     */
    override fun equals(other: Any?): Boolean =
        other is ZoomButtonConfig<*> && other.javaClass == javaClass && other.zoomType == zoomType

    /**
     * Mixes the class into the hash so that it agrees with equals; a null target counts as 0.
     */
    override fun hashCode(): Int = 31 * javaClass.hashCode() + (zoomType?.hashCode() ?: 0)

    /**
     * Gives, for example, InRideZoomSpec(VAN_LOCATION) for an in-ride spec.
     */
    override fun toString(): String = "${javaClass.simpleName}($zoomType)"
}

/** The zoom button of a screen, as the zoom hosts take it. */
typealias ZoomButtonHostModel<T> = ZoomButtonConfig<T>

/** The zoom button of a screen, as the drawer items bind it. */
typealias BindZoomButtonComposable<T> = ZoomButtonConfig<T>

/** The zoom button of a screen, as a click hands it over. */
typealias ZoomButtonItem<T> = ZoomButtonConfig<T>

/** The zoom button of a screen, as the proposal screen builds it. */
typealias ZoomButtonModel<T> = ZoomButtonConfig<T>

/** The zoom button whose next press is shown, as the screens publish it. */
typealias ZoomButtonUIModel = ZoomButtonConfig<*>

/** The zoom button whose next press is shown, as the map adapter publishes it. */
typealias ZoomButtonEvent = ZoomButtonConfig<*>
