/*
 * Lists the three default drawing styles a POI type can have.
 */
package via.rider.features.poi.entity

/**
 * How a POI of a type is drawn on the map by default.
 */
enum class ViewType {
    LargeRectangle,
    SmallRectangle,
    SmallBubble,
}
