/*
 * Provides Retrofit from NetworkModule using the OkHttpClient from OkHttpClientFactory, a Jackson
 * ObjectMapper and the SettingsManager, so the network stack is configured from those three
 * inputs. A null Retrofit throws.
 */
package via.rider;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import via.rider.managers.SettingsManager;

public abstract class RetrofitFactory implements Factory<Retrofit> {
    public static Retrofit provideRetrofit(NetworkModule networkModule, OkHttpClient okHttpClient, ObjectMapper objectMapper, SettingsManager settingsManager) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideRetrofit(okHttpClient, objectMapper, settingsManager));
    }
}
