/*
 * Supplies the module's ObjectMapper to the graph; it is a separate source from
 * ObjectMapperModule.provideObjectMapper, which builds its own mapper.
 */
package via.rider;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Jackson ObjectMapper configured by the module.
 */
public abstract class ViaRiderObjectMapperFactory implements Factory<ObjectMapper> {
    public static ObjectMapper provideObjectMapper(ViaRiderModule module) {
        // A null from the module fails here.
        return Preconditions.checkNotNullFromProvides(module.provideObjectMapper());
    }
}
