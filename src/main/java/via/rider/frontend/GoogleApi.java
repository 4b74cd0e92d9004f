package via.rider.frontend;

import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import via.rider.frontend.response.GoogleGeocodeResponse;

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
}
