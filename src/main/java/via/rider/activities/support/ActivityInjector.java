/*
 * Declares one hook that fills the injected members of a BaseSupportActivity.
 */
package via.rider.activities.support;

public interface ActivityInjector {
  void injectMembers(BaseSupportActivity baseSupportActivity);
}
