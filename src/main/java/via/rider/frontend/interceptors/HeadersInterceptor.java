/*
 * Adds Via headers and per-request timeouts to each request passing through this OkHttp
 * interceptor. intercept first resolves connect, read and write timeouts from the original
 * request. It then proceeds with a copy built by getChainWithHeaders. That copy drops the internal
 * "timeout" header and adds locale, city, tenant, credentials, device id, recaptcha token, request
 * id and user agent, plus an rbzid header for the configured server. Any failure along the way is
 * logged and rethrown as an IOException.
 */
package via.rider.frontend.interceptors;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import via.rider.ViaRiderApplication;
import via.rider.features.authentication.AuthenticationClient;
import via.rider.features.city.CityManager;
import via.rider.features.city.CityManagerProvider;
import via.rider.features.tenant.TenantRepository;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.error.MissingWhoAmIException;
import via.rider.frontend.network.manager.UserAgentManager;
import via.rider.frontend.reblaze.RbzIdGenerator;
import via.rider.infra.exception.ExceptionHandlerWrapper;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.LocaleUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.managers.SettingsManager;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.LocalRiderConfigurationRepositoryEntrypoint;
import via.rider.util.ClientInfoProvider;

/**
 * Keeps no per-request state of its own; every header value is read fresh from its collaborators
 * on each call, so a changed tenant, token or credential appears on the next request.
 */
public class HeadersInterceptor implements Interceptor {
    protected static final ViaLogger LOGGER = ViaLogger.getLogger(HeadersInterceptor.class);

    private final ExceptionHandlerWrapper exceptionHandlerWrapper = ExceptionHandlerWrapper.getInstance();

    @NonNull
    private Context mContext;

    @NonNull
    private final CityManager mCityManager;

    @NonNull
    private final TenantRepository mTenantManager;

    @NonNull
    private final CredentialsRepository mCredentialsRepository;

    @NonNull
    private final UserAgentManager userAgentManager;

    private final HeadersInterceptorAnalyticsHandler mHeadersInterceptorAnalyticsHandler;

    @NonNull
    private final AuthenticationClient authenticationClient;

    public HeadersInterceptor(@NonNull Context context, @NonNull CityManager cityManager, @NonNull TenantRepository tenantManager,
                              @NonNull CredentialsRepository credentialsManager, @NonNull UserAgentManager userAgentManager,
                              @NonNull HeadersInterceptorAnalyticsHandler analyticsHandler,
                              @NonNull AuthenticationClient authenticationClient) {
        mContext = context;
        mCityManager = cityManager;
        mTenantManager = tenantManager;
        mCredentialsRepository = credentialsManager;
        mHeadersInterceptorAnalyticsHandler = analyticsHandler;
        this.userAgentManager = userAgentManager;
        this.authenticationClient = authenticationClient;
    }

    @NotNull
    private Request getChainWithHeaders(@NonNull Chain chain) throws IOException {
        // The URL and the builder both come from chain.request(), the unmodified request. The
        // "timeout" header is still there for getTimeout even though it is removed from the copy
        // that is sent on.
        HttpUrl url = chain.request().url();
        String urlDomain = url.host();
        Request.Builder newRequestBuilder = chain.request().newBuilder()
                .removeHeader("timeout")
                .addHeader("Accept-Language", LocaleUtils.getLocale(mContext));

        // Only requests whose first path segment is exactly "layers" or "geocoding-service" get
        // the authorization, rider id and device id headers added below.
        boolean isViaApi = isUrlPrefix(url, "layers") || isUrlPrefix(url, "geocoding-service");
        final Long cityId = ObjectUtils.resolveOrElse(() -> CityManagerProvider.get().getCityInfo().getCityId(),
                Long.MIN_VALUE);

        // Long.MIN_VALUE means the city id could not be resolved
        boolean hasValidCityId = Long.MIN_VALUE != cityId;
        if (hasValidCityId) {
            newRequestBuilder.addHeader("x-via-city-id", String.valueOf(cityId));
        }

        //tenant handling
        String tenant = mTenantManager.getTenant();
        if (!TextUtils.isEmpty(tenant)) {
            newRequestBuilder.addHeader("x-via-tenant", tenant);
        }

        // Rider credentials and device id are only sent to these services
        if (isViaApi) {
            Optional<WhoAmI> whoAmI = mCredentialsRepository.getCredentials();
            if (whoAmI.isPresent()) {
                WhoAmI w = whoAmI.get();
                newRequestBuilder.addHeader("authorization", w.getAuthToken());
                newRequestBuilder.addHeader("x-via-rider-id", w.getId().toString());
            } else {
                // Without stored credentials the request still goes out, just without
                // authorization and rider id; the gap is reported through the exception handler,
                // not thrown.
                exceptionHandlerWrapper.logException(new MissingWhoAmIException("whoAmI is missing can't send x-via-rider-id for" + url));
            }

            // Added for these paths whether or not credentials were found.
            newRequestBuilder.addHeader("x-client-device-id", ClientInfoProvider.getClientUuid(mContext));
        }

        String token = authenticationClient.getToken();
        // A null or empty token adds no recaptcha header at all.
        if (token != null && !token.isEmpty()) {
            newRequestBuilder.addHeader("recaptcha_response_token", authenticationClient.getToken());
        }

        // The same random id goes into the x-request-id header and to the analytics handler along
        // with the URL, so both carry one id per request.
        String uuid = UUID.randomUUID().toString();
        newRequestBuilder.addHeader("x-request-id", uuid);
        mHeadersInterceptorAnalyticsHandler.handleRequestHeaderAnalyticsData(url, new HeadersInterceptorAnalyticsHandler.RequestHeaderAnalyticsData(uuid));

        newRequestBuilder.addHeader("User-Agent", userAgentManager.getUserAgent());

        final String rbzIdKey = "rbzid";
        String serverUrl = SettingsManager.getInstance(ViaRiderApplication.getInstance()).getServerUrl();
        // This is a substring test on the whole server URL string, lowercased with Locale.US so
        // the result does not depend on the device locale. A host that appears anywhere in the
        // server URL matches; any other host gets no rbzid.
        if (serverUrl.toLowerCase(Locale.US).contains(urlDomain.toLowerCase(Locale.US))) {
            String rbzId = RbzIdGenerator.generate(mContext, chain);
            newRequestBuilder.addHeader(rbzIdKey, rbzId);
        }
        return newRequestBuilder.build();
    }


    private int getConnectTimeout(@NonNull Chain chain) {
        return getTimeout(chain, chain.connectTimeoutMillis());
    }

    private int getReadTimeout(@NonNull Chain chain) {
        return getTimeout(chain, chain.readTimeoutMillis());
    }

    /**
     * Resolution order: a non-empty "timeout" header wins and is read as milliseconds. Otherwise
     * the per-path API config timeout, in seconds, is used. Otherwise defaultTimeout, the chain's
     * own value, is returned.
     */
    private int getTimeout(@NonNull Chain chain, int defaultTimeout) {
        try {
            String newTimeout = chain.request().header("timeout");
            if (!TextUtils.isEmpty(newTimeout)) {
                LOGGER.debug("new timeout is: " + newTimeout);
                // Example: a header of "20000" gives 20000 ms. A non-numeric value throws
                // NumberFormatException, which is caught below, and the method returns
                // defaultTimeout.
                return Integer.parseInt(newTimeout);
            } else {
                String path = chain.request().url().url().getPath();
                // Keyed by the URL path without the query string; a null result means no timeout
                // applies for this path, and the chain default is used.
                Integer timeoutInSeconds = ObjectUtils.resolveOrNull(() -> LocalRiderConfigurationRepositoryEntrypoint.get().getApisConfig(path).getTimeout());
                LOGGER.debug("timeout is: " + timeoutInSeconds);
                if (timeoutInSeconds != null) {
                    // Example: a configured 30 becomes 30000 ms. The int cast keeps the value
                    // exact up to 2147483 seconds, about 24.8 days.
                    return (int) TimeUnit.SECONDS.toMillis(timeoutInSeconds);
                }
            }
        } catch (Exception exception) {
            // A failure only logs a warning; the call then uses the chain's default for this
            // timeout.
            LOGGER.warning("Failed to get timeout", exception);
        }
        return defaultTimeout;
    }

    private int getWriteTimeout(@NonNull Chain chain) {
        return getTimeout(chain, chain.writeTimeoutMillis());
    }

    /**
     * Compares the first path segment exactly: "/layers/x" matches "layers", while "/api/layers"
     * and "/layersx" do not.
     */
    private boolean isUrlPrefix(HttpUrl url, String prefix) {
        return (url.pathSegments().size() > 0 && url.pathSegments().get(0).contentEquals(prefix));
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        try {
            // Each withXTimeout returns a new chain carrying the resolved value. proceed then
            // receives the rebuilt request rather than chain.request().
            return chain
                    .withConnectTimeout(getConnectTimeout(chain), TimeUnit.MILLISECONDS)
                    .withReadTimeout(getReadTimeout(chain), TimeUnit.MILLISECONDS)
                    .withWriteTimeout(getWriteTimeout(chain), TimeUnit.MILLISECONDS)
                    .proceed(getChainWithHeaders(chain));
        } catch (Throwable e) {
            exceptionHandlerWrapper.logException(e);
            // Every Throwable, including unchecked exceptions and Errors, is logged and rethrown
            // as an IOException with the original as its cause, the only checked exception
            // intercept may throw.
            throw new IOException("HeadersInterceptor Issue", e);
        }
    }
}
