/*
 * Supplies the PolygonsStateHolder binding that ServiceAreaModule builds from a PolygonsCache, so
 * the cache binding must resolve first.
 */
package via.rider.features.service_area.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.service_area.repo.polygons.PolygonsCache;
import via.rider.features.service_area.repo.polygons.PolygonsStateHolder;

public abstract class ServiceAreaPolygonsRepositoryFactory implements Factory<PolygonsStateHolder> {

    public static PolygonsStateHolder provideServiceAreaPolygonsRepository(ServiceAreaModule serviceAreaModule, PolygonsCache polygonsCache) {
        // A null holder from the module makes this call throw instead of injecting null.
        return Preconditions.checkNotNullFromProvides(serviceAreaModule.provideServiceAreaPolygonsRepository(polygonsCache));
    }

}
