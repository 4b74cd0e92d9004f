/*
 * Jackson matches constant names exactly, so the value must arrive as lower-case "reassigning".
 */
package via.rider.frontend.entity.ride;

/**
 * The driver-side state of an accepted ride; the server sends the lower-case names.
 */
public enum DriverStateType {
    reassigning
}
