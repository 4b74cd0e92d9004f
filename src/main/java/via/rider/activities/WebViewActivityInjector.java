package via.rider.activities;

/**
 * Entry point of the activity component for the web view screens, which inject nothing of their own.
 */
public interface WebViewActivityInjector {
}
