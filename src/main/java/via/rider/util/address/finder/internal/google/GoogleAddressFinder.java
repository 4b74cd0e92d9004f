package via.rider.util.address.finder.internal.google;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ridewithvia.RMVOnDemand.R;

import via.rider.frontend.entity.google.Status;
import via.rider.frontend.request.RiderBaseRequest;
import via.rider.frontend.request.google.GoogleGeocodeRequest;
import via.rider.frontend.response.GoogleGeocodeResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.model.AddressEntity;
import via.rider.util.address.finder.AddressFinderOptions;
import via.rider.util.address.finder.AddressFinderRequest;
import via.rider.util.address.finder.AddressFinderResult;
import via.rider.util.address.finder.internal.AddressErrorCallback;
import via.rider.util.address.finder.internal.AddressResultCallback;
import via.rider.util.address.finder.internal.BaseAddressFinder;

/**
 * Looks up an {@link AddressEntity} through Google's geocoding API.
 */
public class GoogleAddressFinder extends BaseAddressFinder {

    private final String apiKey;

    // last successful result, reused when a cached result is allowed
    private AddressFinderResult lastResult;
    private RiderBaseRequest currentRequest;

    /**
     * Setup {@link GoogleAddressFinder}
     */
    public GoogleAddressFinder(Context context, AddressFinderOptions options) {
        super(context, options);

        this.apiKey = context.getString(R.string.google_maps_sdk_api);
    }

    /**
     * This will call google's apis to get an address for the request. The result will be returned via a callback.
     *
     * @param resultCallback method to call when a result is returned.
     * @param errorCallback method to call when an error occurs. May be null.
     */
    @Override
    public void requestAddress(AddressFinderRequest request,
                               @NonNull AddressResultCallback resultCallback,
                               @Nullable AddressErrorCallback errorCallback,
                               boolean useCache) {

        // Offline requests return before the cache is consulted, so a cached result is not served
        // without a connection.
        if (!checkNetworkAvailable(request, errorCallback)) {
            logger.warning("There's no internet connection"  + request.getRequestTime());
            // internet is not working
            return;
        }

        // when the cache is allowed, reuse the last returned address
        if (useCache && lastResult != null) {
            resultCallback.onResult(lastResult);
            return;
        }

        // Only one lookup runs at a time; starting a new one cancels the previous, so its
        // callbacks are not expected.
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        lastResult = null;

        currentRequest = new GoogleGeocodeRequest(getContext(), request.getQuery(), apiKey).createRequest(response -> {
            handleGeocodeResponse(request, resultCallback, errorCallback, response);
        }, error -> {
            handleError(errorCallback, error);
        });
        currentRequest.send();
    }

    private void handleGeocodeResponse(AddressFinderRequest request, AddressResultCallback resultCallback, AddressErrorCallback errorCallback, GoogleGeocodeResponse response) {
        // Cleared first so the next request has nothing left to cancel.
        currentRequest = null;

        // Dropped results reach neither callback.
        if (shouldIgnoreResult(request)) {
            return;
        }

        AddressEntity addressEntity = null;

        Status status = response.getStatus();
        if (status != null) {
            // Looked up for any non-null status, but only used as a result when the status is OK;
            // otherwise it is only logged.
            addressEntity = response.getAddressEntity(request.getLocation());

            if (addressEntity != null) {
                logger.debug("GoogleAddressFinder Result " + status.name() + ": " + addressEntity.getDefaultAddress());
            } else {
                logger.debug("GoogleAddressFinder Result " + status.name()+ ": " + "null");
            }
        }

        // A null status also falls into the failure branch.
        if (status == Status.OK) {
            AddressFinderResult result = new AddressFinderResult(addressEntity);

            // store last result for cached requests
            lastResult = result;
            resultCallback.onResult(result);
        } else {

            // failed to get a location, so use a default address result
            if (request.getAddressType() != null) {
                deliverDefaultAddress(getContext(), request, resultCallback);
            }

            if (errorCallback != null) {
                // Status may be null here.
                Throwable exception = GoogleAddressFinderErrors.fromStatus(status);
                errorCallback.onError(exception);
            }
        }
}

    private void handleError(AddressErrorCallback errorCallback, APIError error) {
        currentRequest = null;

            if (errorCallback != null) {
                errorCallback.onError(error.fillInStackTrace());
            }
    }
}
