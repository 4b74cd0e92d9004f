/*
 * Empty final class with no members, fields or methods to use.
 */
package via.rider.activities;

public final class ActivityPlaceholder {
}
