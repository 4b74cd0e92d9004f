/*
 * Builds the fetch of the POI types the map can show. The static factory packs the locale and
 * projection into a PoiTypesQuery and wraps it, with the caller's listeners, in a private
 * PoiTypesRequest, whose getCall passes both values to the geocode API when the request is sent.
 * Callers only see the RiderBaseRequest type.
 */
package via.rider.frontend.request.poi.types;

import androidx.annotation.NonNull;

import retrofit2.Call;
import via.rider.frontend.entity.pois.enums.POIProjectionType;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.response.poi.GetPoiTypesResponse;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Builds the request for the POI types the map can show: a GET call under the "layers" prefix,
 * where HeadersInterceptor identifies the rider, so the request carries query values, not a body.
 */
public final class PoiTypesRequestFactory {

    /**
     * The private constructor means the class is never instantiated; it only holds the static
     * factory.
     */
    private PoiTypesRequestFactory() {
    }

    /**
     * @param locale     the rider's locale, for the type names
     * @param projection how much of each type to return
     */
    @NonNull
    public static RiderBaseRequest<GetPoiTypesResponse, PoiTypesQuery> createPoiTypesRequest(
            String locale, POIProjectionType projection, ResponseListener<GetPoiTypesResponse> responseListener,
            ErrorListener errorListener) {
        // Unlike the POI factories, this one takes the locale before the projection, and the query
        // keeps that order. A null projection becomes the string "null".
        return new PoiTypesRequest(new PoiTypesQuery(locale, String.valueOf(projection)), responseListener, errorListener);
    }

    /**
     * The query values of a types fetch.
     */
    public static final class PoiTypesQuery implements IBaseReq {
        final String locale;
        final String projection;

        PoiTypesQuery(String locale, String projection) {
            this.locale = locale;
            this.projection = projection;
        }
    }

    private static final class PoiTypesRequest extends RiderBaseRequest<GetPoiTypesResponse, PoiTypesQuery> {

        PoiTypesRequest(PoiTypesQuery query, ResponseListener<GetPoiTypesResponse> responseListener,
                        ErrorListener errorListener) {
            super(query, responseListener, errorListener);
        }

        @NonNull
        @Override
        protected Call<GetPoiTypesResponse> getCall() {
            PoiTypesQuery query = getRequestBody();
            // Passes the locale, then the projection, matching getPoiTypes' parameter order.
            return getViaGeocodeApi().getPoiTypes(query.locale, query.projection);
        }
    }
}
