/*
 * Tells taps from views; renaming a constant changes the name it yields.
 */
package via.rider.analytics.enums;

/**
 * Kinds of analytics events; the names are sent as they are.
 */
public enum EventType {
    click,
    impression
}
