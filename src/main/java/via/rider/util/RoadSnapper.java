/*
 * Wraps one snap-to-road call in a RiderBaseRequest. snapToRoad packs the position and key into a
 * SnapQuery, sends a SnapRequest at once and hands it back for cancelling. SnapRequest's getCall
 * turns the query into a path string and key for the maps API client. Its success handler turns a
 * missing point into an error, so the callback receives either a position or an exception.
 */
package via.rider.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

import retrofit2.Call;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.response.GoogleSnapToRoadResponse;
import via.rider.infra.frontend.IBaseReq;

/**
 * Moves a position onto the nearest road through the maps proxy's snap-to-road call.
 */
public final class RoadSnapper {

    private RoadSnapper() {
    }

    /**
     * The outcome of one snap: the position on the road, or the reason there is none.
     */
    public interface SnapToRoadCallback {

        void onSuccess(@NonNull LatLng snappedLocation);

        void onError(Exception e);
    }

    /**
     * Sends a snap-to-road request for {@code location} and returns it, so the caller can cancel
     * it. The callback gets the first snapped point, or an error when the call failed or no road
     * was found near the position.
     *
     * @param apiKey the maps key; null sends none
     */
    @NonNull
    public static RiderBaseRequest<GoogleSnapToRoadResponse, SnapQuery> snapToRoad(@NonNull LatLng location,
                                                                                @Nullable String apiKey,
                                                                                @NonNull SnapToRoadCallback callback) {
        // Sending happens here, so callers get back a request that is already in flight.
        SnapRequest request = new SnapRequest(new SnapQuery(location, apiKey), callback);
        request.send();
        return request;
    }

    /**
     * The query values of one snap; sent as query parameters, not as a body.
     */
    public static final class SnapQuery implements IBaseReq {

        private final LatLng mLocation;
        private final String mApiKey;

        SnapQuery(LatLng location, String apiKey) {
            mLocation = location;
            mApiKey = apiKey;
        }

        /**
         * The position as the path parameter wants it, "lat,lng" with a dot as decimal separator.
         */
        public String getPath() {
            // Locale.US keeps a dot as separator where a comma is usual; %f writes six decimals,
            // e.g. 40.7, -74.0 becomes "40.700000,-74.000000".
            return String.format(Locale.US, "%f,%f", mLocation.latitude, mLocation.longitude);
        }

        @Nullable
        public String getApiKey() {
            return mApiKey;
        }
    }

    private static final class SnapRequest extends RiderBaseRequest<GoogleSnapToRoadResponse, SnapQuery> {

        SnapRequest(SnapQuery query, SnapToRoadCallback callback) {
            // The success lambda sorts a result without a point into onError; failures of the call
            // itself go straight to onError through the method reference.
            super(query,
                    response -> {
                        // A null response and a response without a snapped point are both treated
                        // as no road found.
                        LatLng snapped = response != null ? response.getFirstSnappedLatLng() : null;
                        if (snapped != null) {
                            callback.onSuccess(snapped);
                        } else {
                            callback.onError(new IllegalStateException("No road found near the position"));
                        }
                    },
                    callback::onError);
        }

        @NonNull
        @Override
        protected Call<GoogleSnapToRoadResponse> getCall() {
            SnapQuery query = getRequestBody();
            return getGoogleApi().getSnapToRoads(query.getPath(), query.getApiKey());
        }
    }
}
