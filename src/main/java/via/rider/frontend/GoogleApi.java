package via.rider.frontend;

import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import via.rider.frontend.response.GoogleGeocodeResponse;
import via.rider.frontend.response.GoogleSnapToRoadResponse;

/**
 * Retrofit API interface for the maps proxy. The server exposes Google's web service paths under
 * its own host, so the calls keep Google's path and query names.
 */
public interface GoogleApi {

    /**
     * Forward geocoding of a free-text address.
     *
     * @param address  the address to look up
     * @param language the language of the returned addresses
     * @param apiKey   the maps key; left out of the query when null
     */
    @GET("/maps/api/geocode/json")
    Call<GoogleGeocodeResponse> getGeocode(@Query("address") String address,
                                           @Nullable @Query("language") String language,
                                           @Nullable @Query("key") String apiKey);

    /**
     * Moves the points of {@code path} onto the nearest roads.
     *
     * @param path   the points, "lat,lng" pairs separated by '|'
     * @param apiKey the maps key; left out of the query when null
     */
    @GET("/v1/snapToRoads")
    Call<GoogleSnapToRoadResponse> getSnapToRoads(@Query("path") String path,
                                                  @Nullable @Query("key") String apiKey);
}
