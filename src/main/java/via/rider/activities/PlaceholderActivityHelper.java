/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package via.rider.activities;

public final class PlaceholderActivityHelper {
}
