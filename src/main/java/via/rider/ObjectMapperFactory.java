/*
 * Supplies a Jackson ObjectMapper to Dagger from ObjectMapperModule; if the module method returns
 * null, checkNotNullFromProvides throws instead of injecting it.
 */
package via.rider;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ObjectMapperFactory implements Factory<ObjectMapper> {
  public static ObjectMapper provideObjectMapper(ObjectMapperModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideObjectMapper());
  }
}
