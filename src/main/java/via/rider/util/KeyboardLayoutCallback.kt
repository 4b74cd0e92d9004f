/*
 * Declares an interface that has no members of its own.
 */
package via.rider.util

public interface KeyboardLayoutCallback {

}
