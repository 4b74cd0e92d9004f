/*
 * Builds the injected HTTP stack in layers. The headers and credentials interceptors are made from
 * app state, and provideOkHttpClient chains them with an auth-error interceptor. provideRetrofit
 * puts that client behind a Jackson converter and a base URL read from settings, and
 * provideFlexityReaderApi turns the Retrofit instance into an API proxy. Each provider takes the
 * output of the one before it, so the graph builds them in that order. The ObjectMapper is shared
 * between the credentials interceptor and the response converter.
 */
package via.rider

import android.content.Context
import com.fasterxml.jackson.databind.ObjectMapper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import via.rider.features.authentication.AuthenticationClient
import via.rider.features.city.CityManager
import via.rider.features.flexity_reader.networking.FlexityReaderApi
import via.rider.features.tenant.TenantRepository
import via.rider.frontend.interceptors.AuthErrorInterceptor
import via.rider.frontend.interceptors.HeadersInterceptor
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler
import via.rider.frontend.interceptors.WhoAmIPostInterceptor
import via.rider.frontend.network.manager.UserAgentManager
import via.rider.managers.SettingsManager
import via.rider.repository.CredentialsRepository

/**
 * The injected network stack (used by the coroutine-based APIs): the same interceptors as the
 * callback-based stack of NetworkInitializer, plus the interceptor that adds the rider's
 * credentials to POST bodies.
 */
class NetworkModule {

    /**
     * All seven collaborators are passed to the interceptor unchanged; this provider adds no logic
     * of its own.
     */
    fun provideHeadersInterceptor(
        context: Context,
        cityManager: CityManager,
        tenantRepository: TenantRepository,
        credentialsRepository: CredentialsRepository,
        userAgentManager: UserAgentManager,
        headersInterceptorAnalyticsHandler: HeadersInterceptorAnalyticsHandler,
        authenticationClient: AuthenticationClient
    ): HeadersInterceptor = HeadersInterceptor(
        context,
        cityManager,
        tenantRepository,
        credentialsRepository,
        userAgentManager,
        headersInterceptorAnalyticsHandler,
        authenticationClient
    )

    /**
     * Gets the same ObjectMapper as Retrofit's converter, so both work with the same Jackson
     * settings.
     */
    fun provideWhoAmIPostInterceptor(
        credentialsRepository: CredentialsRepository,
        objectMapper: ObjectMapper
    ): WhoAmIPostInterceptor = WhoAmIPostInterceptor(credentialsRepository, objectMapper)

    /**
     * The headers come first, so the credentials interceptor and the auth-error check see the
     * request as it is sent.
     */
    fun provideOkHttpClient(
        headersInterceptor: HeadersInterceptor,
        whoAmIPostInterceptor: WhoAmIPostInterceptor
    ): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor(headersInterceptor)
        .addInterceptor(whoAmIPostInterceptor)
        .addInterceptor(AuthErrorInterceptor())
        .build()

    /**
     * Points at the server URL configured when the graph builds it (a URL changed later in the
     * debug settings takes effect on the next start).
     */
    fun provideRetrofit(
        okHttpClient: OkHttpClient,
        objectMapper: ObjectMapper,
        settingsManager: SettingsManager
    ): Retrofit = Retrofit.Builder()
        .baseUrl(settingsManager.getServerUrl())
        .client(okHttpClient)
        .addConverterFactory(JacksonConverterFactory.create(objectMapper))
        .build()

    /**
     * create returns a dynamic proxy whose calls go through the client, base URL and converter
     * configured above.
     */
    fun provideFlexityReaderApi(retrofit: Retrofit): FlexityReaderApi =
        retrofit.create(FlexityReaderApi::class.java)
}
