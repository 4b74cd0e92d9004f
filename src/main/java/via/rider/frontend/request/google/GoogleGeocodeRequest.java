/*
 * Wraps a geocoding lookup for the maps proxy. The constructor fixes the address, the app language
 * and the key into one immutable GeocodeQuery. Each createRequest call wraps that same query with
 * the caller's listeners in a fresh GeocodeRequest. When that request is sent, its getCall turns
 * the three values into the proxy call's parameters. Since the query is built only once, a
 * language change after construction does not reach an existing instance.
 */
package via.rider.frontend.request.google;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.response.GoogleGeocodeResponse;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.infra.utils.LocaleUtils;

/**
 * Turns a free-text address into geocoded results through the maps proxy. The lookup is built
 * once and turned into a request by {@link #createRequest}, which the caller sends (and may
 * cancel).
 */
public class GoogleGeocodeRequest {

    private final GeocodeQuery mQuery;

    /**
     * @param context any context; the results come in the app's language
     * @param address the address to look up
     * @param apiKey  the maps key; null sends none
     */
    public GoogleGeocodeRequest(@NonNull Context context, String address, @Nullable String apiKey) {
        // The language is read from the context here, when the object is built, not when a request
        // is sent.
        mQuery = new GeocodeQuery(address, LocaleUtils.getLocale(context), apiKey);
    }

    @NonNull
    public RiderBaseRequest<GoogleGeocodeResponse, GeocodeQuery> createRequest(ResponseListener<GoogleGeocodeResponse> responseListener,
                                                                               ErrorListener errorListener) {
        // Every call returns a new request around the shared query, so a finished or cancelled
        // request can be replaced by calling this again with new listeners.
        return new GeocodeRequest(mQuery, responseListener, errorListener);
    }

    /**
     * The query values of the lookup; it is sent as query parameters, not as a body.
     */
    public static final class GeocodeQuery implements IBaseReq {

        private final String mAddress;
        private final String mLanguage;
        private final String mApiKey;

        GeocodeQuery(String address, String language, String apiKey) {
            mAddress = address;
            mLanguage = language;
            mApiKey = apiKey;
        }

        public String getAddress() {
            return mAddress;
        }

        public String getLanguage() {
            return mLanguage;
        }

        @Nullable
        public String getApiKey() {
            return mApiKey;
        }
    }

    /**
     * The request itself, sent to the maps proxy.
     */
    public static final class GeocodeRequest extends RiderBaseRequest<GoogleGeocodeResponse, GeocodeQuery> {

        GeocodeRequest(GeocodeQuery query, ResponseListener<GoogleGeocodeResponse> responseListener, ErrorListener errorListener) {
            super(query, responseListener, errorListener);
        }

        @NonNull
        @Override
        protected Call<GoogleGeocodeResponse> getCall() {
            GeocodeQuery query = getRequestBody();
            // The query is read back from the base request, and its three values are passed in
            // getGeocode's parameter order: address, language, key. A null key goes through
            // unchanged.
            return getGoogleApi().getGeocode(query.getAddress(), query.getLanguage(), query.getApiKey());
        }
    }
}
