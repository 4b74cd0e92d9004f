/*
 * Builds the HeadersInterceptor through NetworkModule from seven dependencies: context, city,
 * tenant, credentials, user agent, the analytics handler and the authentication client.
 */
package via.rider;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import via.rider.features.authentication.AuthenticationClient;
import via.rider.features.city.CityManager;
import via.rider.features.tenant.TenantRepository;
import via.rider.frontend.interceptors.HeadersInterceptor;
import via.rider.frontend.interceptors.HeadersInterceptorAnalyticsHandler;
import via.rider.frontend.network.manager.UserAgentManager;
import via.rider.repository.CredentialsRepository;

public abstract class HeadersInterceptorFactory implements Factory<HeadersInterceptor> {
    public static HeadersInterceptor provideHeadersInterceptor(NetworkModule module, Context context, CityManager cityManager, TenantRepository tenantRepository, CredentialsRepository credentialsRepository, UserAgentManager userAgentManager, HeadersInterceptorAnalyticsHandler headersInterceptorAnalyticsHandler, AuthenticationClient authenticationClient) {
        // Arguments are forwarded in the order they are received; the handler and client have the
        // types supplied by HeadersInterceptorAnalyticsHandlerFactory and AuthenticationFactory,
        // and a null interceptor throws.
        return Preconditions.checkNotNullFromProvides(module.provideHeadersInterceptor(context, cityManager, tenantRepository, credentialsRepository, userAgentManager, headersInterceptorAnalyticsHandler, authenticationClient));
    }
}
