/*
 * Supplies the subservice mapper by delegating to the module's provider method;
 * Preconditions.checkNotNullFromProvides throws a NullPointerException if the module returns null.
 */
package via.rider.features.subservices.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.features.subservices.mapper.SubServiceMapper;

public abstract class ProvideSubservicesMapperFactory implements Factory<SubServiceMapper> {
  public static SubServiceMapper provideSubservicesMapper(SubServiceModule subServiceModule) {
    return Preconditions.checkNotNullFromProvides(subServiceModule.provideSubServiceMapper());
  }

}
