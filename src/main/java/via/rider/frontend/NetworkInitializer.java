/*
 * Builds a fresh OkHttp client and Retrofit instance on every call and registers four API
 * interfaces made from them with APIManager. Requests pass the header interceptor first, then the
 * auth-error interceptor, then the optional logger, so the log shows requests with the shared
 * headers already added.
 */
package via.rider.frontend;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import via.rider.frontend.interceptors.AuthErrorInterceptor;
import via.rider.frontend.interceptors.HeadersInterceptor;
import via.rider.frontend.interceptors.RiderLoggingInterceptorConfig;
import via.rider.infra.frontend.APIManager;
import via.rider.infra.logging.ViaLogger;
import via.rider.managers.SettingsManager;

/**
 * Builds the network stack of the callback-based requests: one OkHttp client with the header,
 * auth-error and (optionally) logging interceptors, one Retrofit instance with the Jackson
 * converter pointed at the configured server, and the API interfaces registered with APIManager,
 * where RiderBaseRequest looks them up.
 */
public final class NetworkInitializer {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(NetworkInitializer.class);

    /**
     * Holds static helpers only and is never instantiated.
     */
    private NetworkInitializer() {
    }

    /**
     * Sets up the network. Calling it again (for example after the server URL was changed in the
     * debug settings) replaces the registered APIs, so later requests go to the new server.
     *
     * @param context            any context; the server URL is read from its SettingsManager
     * @param isHttpLoggingEnabled whether full requests and responses are written to the log,
     *                           with the values named by RiderLoggingInterceptorConfig masked
     * @param headersInterceptor adds the shared headers and per-call timeouts to every call
     */
    public static void initNetwork(@NonNull Context context, boolean isHttpLoggingEnabled,
                                   @NonNull HeadersInterceptor headersInterceptor) {
        String serverUrl = SettingsManager.getInstance(context).getServerUrl();
        LOGGER.debug("initNetwork: server url is " + serverUrl);

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .addInterceptor(headersInterceptor)
                .addInterceptor(new AuthErrorInterceptor());
        if (isHttpLoggingEnabled) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                    message -> LOGGER.debug(RiderLoggingInterceptorConfig.hideValues(message)));
            // BODY logs request and response lines, headers and full bodies; the authorization
            // header's value is redacted, and every line passes through hideValues before it is
            // logged.
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            loggingInterceptor.redactHeader("authorization");
            clientBuilder.addInterceptor(loggingInterceptor);
        }

        // Retrofit throws when the base URL is malformed or its path does not end in '/'. Paths
        // that start with '/', as in GoogleApi, resolve against the host root and drop any path of
        // the base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(clientBuilder.build())
                .addConverterFactory(JacksonConverterFactory.create(createObjectMapper()))
                .build();

        APIManager apiManager = APIManager.getInstance();
        // All four interfaces share one client and converter, and with them the headers, the
        // auth-error handling and the logging.
        apiManager.addApi(ViaApi.class, retrofit.create(ViaApi.class));
        apiManager.addApi(GoogleApi.class, retrofit.create(GoogleApi.class));
        apiManager.addApi(ViaAlgoApi.class, retrofit.create(ViaAlgoApi.class));
        apiManager.addApi(ViaGeocodeApi.class, retrofit.create(ViaGeocodeApi.class));
    }

    /**
     * Responses may carry fields the model classes do not declare; they are ignored rather than
     * failing the whole response.
     */
    private static ObjectMapper createObjectMapper() {
        // A new mapper is made for each initNetwork call, with default settings except for the
        // handling of unknown properties.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        return objectMapper;
    }
}
