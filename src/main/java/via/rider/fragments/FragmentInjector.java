package via.rider.fragments;

/**
 * Entry point of the fragment component for the app's fragments, which inject nothing of their own.
 */
public interface FragmentInjector {
}
