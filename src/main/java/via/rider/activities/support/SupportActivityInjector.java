package via.rider.activities.support;

/**
 * Entry point of the activity component for the support screens that inject nothing of their own.
 */
public interface SupportActivityInjector {
}
