/*
 * An entry point on the singleton component. getInstance looks it up from the application object,
 * and the three other static methods return exactly that lookup.
 */
package via.rider.features.poi.di;

import dagger.hilt.EntryPoint;
import dagger.hilt.EntryPoints;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

import via.rider.ViaRiderApplication;
import via.rider.features.poi.GetPoiTypesUseCase;
import via.rider.features.poi.repository.PoiMapperProvider;
import via.rider.features.poi.repository.PoiRemoteDataSource;

/**
 * Gives code outside injection the singleton POI sources from the application's component.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface PoiDiModule {

    /** The locally kept POI types. */
    PoiMapperProvider getPoiMapperProvider();

    /** The POI server queries. */
    PoiRemoteDataSource getPoiRemoteDataSource();

    /** A use case that keeps the POI types up to date. */
    GetPoiTypesUseCase provideGetPoiTypesUseCase();

    static PoiDiModule getInstance() {
        // Needs the application instance to exist, and each call repeats the lookup rather than
        // caching it.
        return EntryPoints.get(ViaRiderApplication.getInstance(), PoiDiModule.class);
    }

    /**
     * An alias of getInstance, like the two methods below.
     */
    static PoiDiModule component() {
        return getInstance();
    }

    static PoiDiModule getRepository() {
        return getInstance();
    }

    static PoiDiModule getKoinInstance() {
        return getInstance();
    }
}
