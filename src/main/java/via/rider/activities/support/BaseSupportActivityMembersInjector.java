/*
 * Gives a MembersInjector for BaseSupportActivity static setters, each of which writes one
 * dependency straight into a field of the activity. The class is abstract and does not implement
 * injectMembers itself, so a concrete subclass has to supply it.
 */
package via.rider.activities.support;

import dagger.MembersInjector;

import via.rider.features.liveactivity.manager.RideStateReader;
import via.rider.features.support.DefaultSupportEmailProvider;
import via.rider.features.support.SupportEmailSender;

public abstract class BaseSupportActivityMembersInjector implements MembersInjector<BaseSupportActivity> {
  /**
   * Writes the rideStatusProvider field, whatever the setter's name says. Each setter assigns one
   * independent field, so they may run in any order.
   */
  public static void setLiveActivityManager(
      BaseSupportActivity baseSupportActivity, RideStateReader liveActivityManager) {
    baseSupportActivity.rideStatusProvider = liveActivityManager;
  }

  public static void setSupportService(
      BaseSupportActivity baseSupportActivity, DefaultSupportEmailProvider supportService) {
    baseSupportActivity.defaultEmailProvider = supportService;
  }

  public static void setSupportFeature(
      BaseSupportActivity baseSupportActivity, SupportEmailSender supportFeature) {
    baseSupportActivity.emailSender = supportFeature;
  }
}
