/*
 * Supplies the ServiceAreaMapper binding by asking ServiceAreaModule for it; a null result throws
 * instead of reaching the dependency graph.
 */
package via.rider.features.service_area.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.service_area.mapper.ServiceAreaMapper;

public abstract class ServiceAreaMapperFactory implements Factory<ServiceAreaMapper> {

    public static ServiceAreaMapper provideServiceAreaMapper(ServiceAreaModule serviceAreaModule) {
        return Preconditions.checkNotNullFromProvides(serviceAreaModule.provideServiceAreaMapper());
    }

}
