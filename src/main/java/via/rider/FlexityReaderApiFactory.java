/*
 * Creates the FlexityReaderApi from the shared Retrofit instance by delegating to NetworkModule
 * rather than ViaRiderModule; a null result makes Dagger's provides check throw.
 */
package via.rider;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.flexity_reader.networking.FlexityReaderApi;

public abstract class FlexityReaderApiFactory implements Factory<FlexityReaderApi> {
    public static FlexityReaderApi provideFlexityReaderApi(NetworkModule module, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(module.provideFlexityReaderApi(retrofit));
    }
}
