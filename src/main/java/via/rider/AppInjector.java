/*
 * Lets code that builds its view models by hand fetch the searching-for-driver use case from the
 * application's singleton component.
 */
package via.rider;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import via.rider.activities.searchingfordriver.usecase.SearchingForDriverUseCase;

/**
 * Entry point for view models that are built by hand rather than injected.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppInjector {

    SearchingForDriverUseCase getSearchingForDriverUseCase();

    /**
     * The injector of the running application. The application must have been created.
     */
    static AppInjector get() {
        // Looks the entry point up again on each call instead of caching it.
        return EntryPoints.get(ViaRiderApplication.getInstance(), AppInjector.class);
    }
}
