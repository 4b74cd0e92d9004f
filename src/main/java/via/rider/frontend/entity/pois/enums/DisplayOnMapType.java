/*
 * Has a single constant, so a value of this type is either it or null.
 */
package via.rider.frontend.entity.pois.enums;

/**
 * How a POI is drawn on the map; DISPLAY_ICON_ONLY draws just its type icon.
 */
public enum DisplayOnMapType {
    DISPLAY_ICON_ONLY
}
