package via.rider.features.common.drawer

/**
 * How an announcement's main button is drawn: the primary color, or the color of an important
 * (e.g. destructive) action.
 */
enum class AnnouncementStyle {
    DEFAULT,
    IMPORTANT,
}
