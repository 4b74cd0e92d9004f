package via.rider.fragments;

/**
 * Entry point of the fragment component for the side menu, which injects nothing of its own.
 */
public interface NavigationDrawerInjector {
}
