/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package via.rider;

public final class EmptyPlaceholder {
}
