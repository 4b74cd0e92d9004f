package via.rider.activities;

/**
 * Entry point of the activity component for the terms screens, which inject nothing of their own.
 */
public interface TermsActivityInjector {
}
