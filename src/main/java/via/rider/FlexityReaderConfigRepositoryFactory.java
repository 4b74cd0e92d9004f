/*
 * Assembles the FlexityReaderConfigRepository from shared preferences, credentials, Gson and the
 * reader API, all passed straight to ViaRiderModule.
 */
package via.rider;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.flexity_reader.FlexityReaderConfigRepository;
import via.rider.features.flexity_reader.networking.FlexityReaderApi;
import via.rider.repository.CredentialsRepository;

public abstract class FlexityReaderConfigRepositoryFactory implements Factory<FlexityReaderConfigRepository> {
    /**
     * The api parameter has the type that FlexityReaderApiFactory supplies, so a Retrofit-backed
     * API must be available before this repository can be built; a null repository throws.
     */
    public static FlexityReaderConfigRepository provideFlexityReaderConfigRepository(ViaRiderModule module, SharedPreferences sharedPreferences, CredentialsRepository credentialsRepository, Gson gson, FlexityReaderApi api) {
        return Preconditions.checkNotNullFromProvides(module.provideFlexityReaderConfigRepository(sharedPreferences, credentialsRepository, gson, api));
    }
}
