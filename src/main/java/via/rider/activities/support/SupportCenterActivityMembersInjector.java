/*
 * Each setter overwrites one field of the given SupportCenterActivity. The two touch separate
 * fields, so they can run in either order, and a null argument is stored as null.
 */
package via.rider.activities.support;

import via.rider.activities.support.use_case.GetClientSupportUrlUseCase;
import via.rider.features.support.SupportEmailSender;

/**
 * Static setters used to inject the help center's own members; they write the fields directly, so
 * the fields must be visible from this package.
 */
public final class SupportCenterActivityMembersInjector {

  /**
   * Private, so the class is never instantiated.
   */
  private SupportCenterActivityMembersInjector() {
  }

  public static void injectSupportEmailSender(SupportCenterActivity instance, SupportEmailSender supportEmailSender) {
    instance.supportEmailSender = supportEmailSender;
  }

  public static void injectClientSupportUrlUseCase(SupportCenterActivity instance, GetClientSupportUrlUseCase clientSupportUrlUseCase) {
    instance.clientSupportUrlUseCase = clientSupportUrlUseCase;
  }
}
