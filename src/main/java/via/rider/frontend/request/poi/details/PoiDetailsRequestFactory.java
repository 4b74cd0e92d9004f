/*
 * Builds the fetch of one POI's details. The static factory packs the projection, locale,
 * clustering threshold and POI uuid into a PoiDetailsQuery and wraps it, with the caller's
 * listeners, in a private PoiDetailsRequest. When that request is sent, its getCall unpacks the
 * query into the geocode API's details call. Callers only ever see the RiderBaseRequest type,
 * because the request class is private and the query's fields are package-private.
 */
package via.rider.frontend.request.poi.details;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import via.rider.frontend.entity.pois.enums.POIProjectionType;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.response.poi.GetPoiResponse;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Builds the request for the details of one POI: a GET call under the "layers" prefix, where
 * HeadersInterceptor identifies the rider, so the request carries query values, not a body.
 */
public final class PoiDetailsRequestFactory {

    /**
     * The private constructor means the class is never instantiated; it only holds the static
     * factory.
     */
    private PoiDetailsRequestFactory() {
    }

    /**
     * @param projection               how much of the POI to return
     * @param locale                   the rider's locale, for the POI texts
     * @param minItemsForGeoClustering as for the map fetch; null leaves it to the server
     * @param objectUuid               the POI
     */
    @NonNull
    public static RiderBaseRequest<GetPoiResponse, PoiDetailsQuery> createPoiDetailsRequest(
            POIProjectionType projection, String locale, @Nullable Integer minItemsForGeoClustering,
            @Nullable String objectUuid, ResponseListener<GetPoiResponse> responseListener,
            ErrorListener errorListener) {
        // String.valueOf gives the projection's toString text, or the string "null" when
        // projection is null. So the query never holds a null projection.
        return new PoiDetailsRequest(new PoiDetailsQuery(String.valueOf(projection), locale, minItemsForGeoClustering,
                objectUuid), responseListener, errorListener);
    }

    /**
     * The query values of a details fetch.
     */
    public static final class PoiDetailsQuery implements IBaseReq {
        final String projection;
        final String locale;
        final Integer minItemsForGeoClustering;
        final String objectUuid;

        PoiDetailsQuery(String projection, String locale, Integer minItemsForGeoClustering, String objectUuid) {
            this.projection = projection;
            this.locale = locale;
            this.minItemsForGeoClustering = minItemsForGeoClustering;
            this.objectUuid = objectUuid;
        }
    }

    private static final class PoiDetailsRequest extends RiderBaseRequest<GetPoiResponse, PoiDetailsQuery> {

        PoiDetailsRequest(PoiDetailsQuery query, ResponseListener<GetPoiResponse> responseListener,
                          ErrorListener errorListener) {
            super(query, responseListener, errorListener);
        }

        @NonNull
        @Override
        protected Call<GetPoiResponse> getCall() {
            PoiDetailsQuery query = getRequestBody();
            // The four values are passed in getPoiDetails' parameter order, which the query's
            // field order mirrors. A null threshold or uuid is passed as null.
            return getViaGeocodeApi().getPoiDetails(query.projection, query.locale, query.minItemsForGeoClustering,
                    query.objectUuid);
        }
    }
}
