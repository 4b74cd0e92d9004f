/*
 * Holds a flag whose isAlwaysEnabled check returns true every time.
 */
package via.rider.viewmodel;

public final class AlwaysEnabledFlagC {
    public static boolean isAlwaysEnabled() {
        return true;
    }
}
