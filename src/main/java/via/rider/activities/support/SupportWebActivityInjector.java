package via.rider.activities.support;

/**
 * Entry point of the activity component for the support web screen, which injects nothing of its own.
 */
public interface SupportWebActivityInjector {
}
