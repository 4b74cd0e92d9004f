/*
 * Injects the history event logo use case by storing it in a field on the history activity.
 */
package via.rider.features.history.list.presentation;

import dagger.MembersInjector;

import via.rider.features.history.GetHistoryEventLogoInfoUseCase;

public abstract class HistoryActivityMembersInjector implements MembersInjector<HistoryActivity> {
  public static void injectEventLogoInfoUseCase(HistoryActivity instance,
      GetHistoryEventLogoInfoUseCase eventLogoInfoUseCase) {
    // The target field is named getHistoryEventLogoInfoUseCase, unlike the parameter, and must
    // stay non-private.
    instance.getHistoryEventLogoInfoUseCase = eventLogoInfoUseCase;
  }
}
