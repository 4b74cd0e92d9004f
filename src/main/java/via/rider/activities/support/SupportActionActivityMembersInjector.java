/*
 * Each call overwrites the activity's field with the given sender, null included, so it must run
 * before the screen uses the sender.
 */
package via.rider.activities.support;

import via.rider.features.support.SupportEmailSender;

/**
 * Static setter used to inject the support email sender into SupportActionActivity; it writes the
 * field directly, so the field must be visible from this package.
 */
public final class SupportActionActivityMembersInjector {

  /**
   * Private, so the class is never instantiated.
   */
  private SupportActionActivityMembersInjector() {
  }

  public static void injectSupportService(SupportActionActivity instance, SupportEmailSender supportService) {
    instance.supportService = supportService;
  }
}
