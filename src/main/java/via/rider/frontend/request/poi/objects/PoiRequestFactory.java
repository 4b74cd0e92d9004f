/*
 * Two static factories build the map-area and name-search POI fetches. Each packs its arguments
 * into an immutable query holder and wraps it, with the caller's listeners, in a private request
 * class. That class's getCall unpacks the holder into the matching geocode API call when the
 * request is sent. The holders keep the lists they are given rather than copies, so changing a
 * list before sending changes what is sent. Callers only see the RiderBaseRequest type.
 */
package via.rider.frontend.request.poi.objects;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import retrofit2.Call;
import via.rider.frontend.entity.pois.enums.POIProjectionType;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.response.poi.GetPoiResponse;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;

/**
 * Builds the requests for lists of POIs: the ones inside a map area, and the ones whose names
 * match a search. They are GET calls under the "layers" and "geocoding-service" prefixes, where
 * HeadersInterceptor identifies the rider, so the returned requests carry query values, not a
 * body.
 */
public final class PoiRequestFactory {

    /**
     * The private constructor means the class is never instantiated; it only holds the static
     * factories.
     */
    private PoiRequestFactory() {
    }

    /**
     * @param projection               how much of each POI to return
     * @param locale                   the rider's locale, for the POI texts
     * @param minItemsForGeoClustering how many POIs a grid cell needs before they are merged into
     *                                 one cluster; null leaves it to the server
     * @param boundingBox              the map area
     * @param hubType                  the hub type to fetch; null for all
     * @param pageSize                 how many POIs to return at most
     * @param objectTypeNames          the POI types to fetch
     * @param subServiceIds            the sub-services the POIs must belong to
     * @param matchMethod              how the type names are matched
     */
    @NonNull
    public static RiderBaseRequest<GetPoiResponse, MapPoisQuery> createPoiRequestForMap(
            POIProjectionType projection, String locale, @Nullable Integer minItemsForGeoClustering,
            String boundingBox, @Nullable String hubType, int pageSize, List<String> objectTypeNames,
            List<String> subServiceIds, String matchMethod,
            ResponseListener<GetPoiResponse> responseListener, ErrorListener errorListener) {
        // The projection becomes its toString text, or the string "null" when it is null. Every
        // other value is stored as given: nothing is checked or defaulted here, so a pageSize of 0
        // or an empty type list reaches the server unchanged.
        return new MapPoisRequest(new MapPoisQuery(String.valueOf(projection), locale, minItemsForGeoClustering,
                boundingBox, hubType, pageSize, objectTypeNames, subServiceIds, matchMethod),
                responseListener, errorListener);
    }

    /**
     * @param projection    how much of each POI to return
     * @param locale        the rider's locale, for the POI texts
     * @param pageSize      how many POIs a page holds
     * @param pageNumber    which page to return
     * @param query         the words to search for
     * @param subServiceIds the sub-services the POIs must belong to
     * @param matchMethod   how the words are matched
     * @param userLocation  the rider's location as a query value, to rank near POIs first; null
     *                      when unknown
     */
    @NonNull
    public static RiderBaseRequest<GetPoiResponse, SearchPoisQuery> createPoiRequestForSearch(
            POIProjectionType projection, String locale, int pageSize, int pageNumber, List<String> query,
            List<String> subServiceIds, String matchMethod, @Nullable String userLocation,
            ResponseListener<GetPoiResponse> responseListener, ErrorListener errorListener) {
        // The projection is converted the same way as in the map fetch. pageSize and pageNumber
        // are passed through with no bounds applied here.
        return new SearchPoisRequest(new SearchPoisQuery(String.valueOf(projection), locale, pageSize, pageNumber,
                query, subServiceIds, matchMethod, userLocation), responseListener, errorListener);
    }

    /**
     * The query values of a map area fetch.
     */
    public static final class MapPoisQuery implements IBaseReq {
        final String projection;
        final String locale;
        final Integer minItemsForGeoClustering;
        final String boundingBox;
        final String hubType;
        /**
         * This is a primitive int, unlike the nullable clustering threshold, so it can never be
         * left out as null.
         */
        final int pageSize;
        final List<String> objectTypeNames;
        final List<String> subServiceIds;
        final String matchMethod;

        /**
         * Stores each value as given, including the caller's list references.
         */
        MapPoisQuery(String projection, String locale, Integer minItemsForGeoClustering, String boundingBox,
                     String hubType, int pageSize, List<String> objectTypeNames, List<String> subServiceIds,
                     String matchMethod) {
            this.projection = projection;
            this.locale = locale;
            this.minItemsForGeoClustering = minItemsForGeoClustering;
            this.boundingBox = boundingBox;
            this.hubType = hubType;
            this.pageSize = pageSize;
            this.objectTypeNames = objectTypeNames;
            this.subServiceIds = subServiceIds;
            this.matchMethod = matchMethod;
        }
    }

    /**
     * The query values of a name search.
     */
    public static final class SearchPoisQuery implements IBaseReq {
        final String projection;
        final String locale;
        /**
         * pageSize and pageNumber are primitive ints, so neither can be null; which page is
         * fetched is decided entirely by the caller.
         */
        final int pageSize;
        final int pageNumber;
        final List<String> query;
        final List<String> subServiceIds;
        final String matchMethod;
        final String userLocation;

        /**
         * Stores each value as given; the search words and sub-service ids keep the caller's list
         * references.
         */
        SearchPoisQuery(String projection, String locale, int pageSize, int pageNumber, List<String> query,
                        List<String> subServiceIds, String matchMethod, String userLocation) {
            this.projection = projection;
            this.locale = locale;
            this.pageSize = pageSize;
            this.pageNumber = pageNumber;
            this.query = query;
            this.subServiceIds = subServiceIds;
            this.matchMethod = matchMethod;
            this.userLocation = userLocation;
        }
    }

    /**
     * Private, so only createPoiRequestForMap creates it.
     */
    private static final class MapPoisRequest extends RiderBaseRequest<GetPoiResponse, MapPoisQuery> {

        MapPoisRequest(MapPoisQuery query, ResponseListener<GetPoiResponse> responseListener, ErrorListener errorListener) {
            super(query, responseListener, errorListener);
        }

        @NonNull
        @Override
        protected Call<GetPoiResponse> getCall() {
            MapPoisQuery query = getRequestBody();
            // The nine values are passed in getMapPois' parameter order, which the holder's field
            // order mirrors. Adding a value therefore means changing the holder, its constructor,
            // the factory and this call together.
            return getViaGeocodeApi().getMapPois(query.projection, query.locale, query.minItemsForGeoClustering,
                    query.boundingBox, query.hubType, query.pageSize, query.objectTypeNames, query.subServiceIds,
                    query.matchMethod);
        }
    }

    /**
     * Private, so only createPoiRequestForSearch creates it.
     */
    private static final class SearchPoisRequest extends RiderBaseRequest<GetPoiResponse, SearchPoisQuery> {

        SearchPoisRequest(SearchPoisQuery query, ResponseListener<GetPoiResponse> responseListener, ErrorListener errorListener) {
            super(query, responseListener, errorListener);
        }

        @NonNull
        @Override
        protected Call<GetPoiResponse> getCall() {
            SearchPoisQuery query = getRequestBody();
            // The values follow searchPois' parameter order. The search words go as a list, and
            // userLocation is passed even when it is null.
            return getViaGeocodeApi().searchPois(query.projection, query.locale, query.pageSize, query.pageNumber,
                    query.query, query.subServiceIds, query.matchMethod, query.userLocation);
        }
    }
}
