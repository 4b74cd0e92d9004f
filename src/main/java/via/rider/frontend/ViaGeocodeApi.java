package via.rider.frontend;

import androidx.annotation.Nullable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import via.rider.frontend.response.geocode.address_of_location.AddressOfLocationResponse;
import via.rider.frontend.response.poi.GetPoiResponse;
import via.rider.frontend.response.poi.GetPoiTypesResponse;

/**
 * Retrofit API interface for the points of interest served under the "layers" and
 * "geocoding-service" path prefixes. These are GET calls: the rider is identified by the
 * authorization and rider id headers that HeadersInterceptor adds for exactly these two
 * prefixes, not by a "whos_asking" body. A null query value is left out of the URL, and a list
 * value is sent as one repeated query parameter per item.
 */
public interface ViaGeocodeApi {

    /**
     * POIs inside a map bounding box, geo-clustered when an area holds many of them.
     */
    @GET("/layers/v1/geo_objects")
    Call<GetPoiResponse> getMapPois(@Query("projection") String projection,
                                    @Query("locale") String locale,
                                    @Nullable @Query("min_items_for_geo_clustering") Integer minItemsForGeoClustering,
                                    @Query("bounding_box") String boundingBox,
                                    @Nullable @Query("hub_type") String hubType,
                                    @Query("page_size") Integer pageSize,
                                    @Nullable @Query("object_type_names") List<String> objectTypeNames,
                                    @Nullable @Query("sub_service_ids") List<String> subServiceIds,
                                    @Nullable @Query("match_method") String matchMethod);

    /**
     * The details of one POI.
     */
    @GET("/layers/v1/geo_objects/details")
    Call<GetPoiResponse> getPoiDetails(@Query("projection") String projection,
                                       @Query("locale") String locale,
                                       @Nullable @Query("min_items_for_geo_clustering") Integer minItemsForGeoClustering,
                                       @Nullable @Query("object_uuid") String objectUuid);

    /**
     * The POI types the map can show.
     */
    @GET("/layers/v1/geo_object_types")
    Call<GetPoiTypesResponse> getPoiTypes(@Query("locale") String locale,
                                          @Query("projection") String projection);

    /**
     * POIs whose names match the query words, nearest to the user's location first when one is
     * given.
     */
    @GET("/geocoding-service/v1/geo_objects/search")
    Call<GetPoiResponse> searchPois(@Query("projection") String projection,
                                    @Query("locale") String locale,
                                    @Query("page_size") Integer pageSize,
                                    @Query("page_number") Integer pageNumber,
                                    @Nullable @Query("query") List<String> query,
                                    @Nullable @Query("sub_service_ids") List<String> subServiceIds,
                                    @Nullable @Query("match_method") String matchMethod,
                                    @Nullable @Query("user_location") String userLocation);

    /**
     * The addresses at a point given as "lat,lng", in the given locale.
     */
    @GET("/geocoding-service/v1/address_of_location")
    Call<AddressOfLocationResponse> getAddressOfLocation(@Query("latlng") String latLng,
                                                         @Query("locale") String locale);
}
