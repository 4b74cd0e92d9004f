/*
 * Static member-injection setter that writes a GetPolygonsUseCase straight into a
 * CommonBaseMapActivity's getPolygonsUseCase field.
 */
package via.rider.activities;

import dagger.MembersInjector;

import via.rider.features.service_area.usecase.GetPolygonsUseCase;

public abstract class BaseMapActivityMembersInjector implements MembersInjector<CommonBaseMapActivity> {
  public static void injectGetPolygonsUseCase(CommonBaseMapActivity instance,
      GetPolygonsUseCase getPolygonsUseCase) {
    instance.getPolygonsUseCase = getPolygonsUseCase;
  }
}
