/*
 * The interceptor built here is one of the two that OkHttpClientFactory passes into the client,
 * and the module receives the CredentialsRepository and the ObjectMapper in that order. A null
 * interceptor throws NullPointerException, so the client that depends on it cannot be built
 * either.
 */
package via.rider;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import via.rider.frontend.interceptors.WhoAmIPostInterceptor;
import via.rider.repository.CredentialsRepository;

/**
 * Dagger factory for the WhoAmIPostInterceptor, built by NetworkModule from credentials and the
 * Jackson mapper.
 */
public abstract class WhoAmIPostInterceptorFactory implements Factory<WhoAmIPostInterceptor> {
    public static WhoAmIPostInterceptor provideWhoAmIPostInterceptor(NetworkModule networkModule, CredentialsRepository credentialsRepository, ObjectMapper objectMapper) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideWhoAmIPostInterceptor(credentialsRepository, objectMapper));
    }
}
