/*
 * Empty final class in the activities package, holding no fields or methods.
 */
package via.rider.activities;

public final class EmptyActivityStub {
}
