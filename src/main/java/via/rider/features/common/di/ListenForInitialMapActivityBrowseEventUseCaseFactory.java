/*
 * Builds the use case that listens for the initial map browse event. The timeslot methods
 * repository, plus-one type manager, polygons state holder and report use case are passed straight
 * through to the module's provider method.
 */
package via.rider.features.common.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.common.use_case.ListenForInitialMapActivityBrowseEventUseCase;
import via.rider.features.common.use_case.ReportMapActivityBrowseEventUseCase;
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder;
import via.rider.features.timeslots.repo.TimeslotMethodsRepository;
import via.rider.managers.PlusOneTypeManager;

public abstract class ListenForInitialMapActivityBrowseEventUseCaseFactory implements Factory<ListenForInitialMapActivityBrowseEventUseCase> {
  public static ListenForInitialMapActivityBrowseEventUseCase provideListenForInitialMapActivityBrowseEventUseCase(
      ListenUseCaseFactoryModule instance, TimeslotMethodsRepository timeslotsMethodRepository,
      PlusOneTypeManager plusOneTypeManager, PolygonsStateHolder polygonsManager,
      ReportMapActivityBrowseEventUseCase reportMapActivityBrowseEventUseCase) {
    // The four arguments are forwarded unchanged and in parameter order. A null result from the
    // module fails here with an exception rather than surfacing later where the use case is
    // consumed.
    return Preconditions.checkNotNullFromProvides(instance.provideListenForInitialMapActivityBrowseEventUseCase(timeslotsMethodRepository, plusOneTypeManager, polygonsManager, reportMapActivityBrowseEventUseCase));
  }
}
