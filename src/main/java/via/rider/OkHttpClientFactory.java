/*
 * The client takes the HeadersInterceptor and the interceptor that WhoAmIPostInterceptorFactory
 * creates, and RetrofitFactory then consumes the client, so the chain runs from interceptors to
 * client to Retrofit. A null client throws NullPointerException.
 */
package via.rider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

import via.rider.frontend.interceptors.HeadersInterceptor;
import via.rider.frontend.interceptors.WhoAmIPostInterceptor;

/**
 * Dagger factory for the OkHttpClient assembled by NetworkModule with the two interceptors.
 */
public abstract class OkHttpClientFactory implements Factory<OkHttpClient> {
    public static OkHttpClient provideOkHttpClient(NetworkModule networkModule, HeadersInterceptor headersInterceptor, WhoAmIPostInterceptor whoAmIPostInterceptor) {
        return Preconditions.checkNotNullFromProvides(networkModule.provideOkHttpClient(headersInterceptor, whoAmIPostInterceptor));
    }
}
