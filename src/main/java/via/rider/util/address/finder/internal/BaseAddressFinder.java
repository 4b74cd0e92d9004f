package via.rider.util.address.finder.internal;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

import ridewithvia.RMVOnDemand.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.model.AddressType;
import via.rider.util.MapUtils;
import via.rider.util.address.finder.AddressFinderOptions;
import via.rider.util.address.finder.AddressFinderRequest;
import via.rider.util.address.finder.AddressFinderResult;

/**
 * Base class for address finders.
 *
 * Provides the shared steps of a request:
 * 1. Check network availability.
 * 2. Drop results that arrive out of order (when strict ordering is enabled).
 * 3. Deliver a default address result when no address could be found.
 */
public abstract class BaseAddressFinder {

    protected static final ViaLogger logger = ViaLogger.getLogger(BaseAddressFinder.class);

    private final Context appContext;
    private final AddressFinderOptions options;

    /**
     * Newest request time seen per address type; each type is ordered independently of the others.
     * Accessed only through the synchronized helpers below.
     */
    private HashMap<AddressType, Long> lastRequestTimes = new HashMap<>();

    /**
     * When setting up the address finder, make sure to pass in the correct {@link AddressFinderOptions}.
     * @param options custom options for configuring the AddressFinder.
     */
    public BaseAddressFinder(Context context, AddressFinderOptions options) {

        // always use the application context
        this.appContext = context.getApplicationContext();
        this.options = options;
    }

    protected Context getContext() {
        return appContext;
    }

    /**
     * This will request an address from a backend, using the given callbacks.
     *
     * @param request what to look up and how the result will be handled.
     * @param resultCallback method to call when a result is returned.
     * @param errorCallback method to call when an error occurs. May be null.
     * @param useCache whether to use cached results, if possible.
     */
    public abstract void requestAddress(AddressFinderRequest request,
                                        @NonNull AddressResultCallback resultCallback,
                                        @Nullable AddressErrorCallback errorCallback,
                                        boolean useCache);

    /**
     * Check if there's currently an internet connection.
     * @return true if a connection exists, false otherwise.
     */
    protected boolean checkNetworkAvailable(AddressFinderRequest request, @Nullable AddressErrorCallback errorCallback) {

        // The request is not used here; only connectivity decides the outcome.
        boolean networkAvailable = ConnectivityUtils.isConnected(appContext);

        // Can't call an api without an internet connection.
        if (!networkAvailable && errorCallback != null) {
            // The error callback is optional; without one the caller learns of the failure only
            // from the false return value.
            errorCallback.onError(new RuntimeException(
                    "Network is unavailable"));
        }

        return networkAvailable;
    }

    /**
     * When AddressFinderOptions.strictOrdering is true, check if this result should be ignored.
     *
     * @param request the current request.
     * @return true if this result is out-of-order (requested before the previous result).
     * ... Otherwise, false.
     */
    protected boolean shouldIgnoreResult(AddressFinderRequest request) {

        // With strict ordering off, every result is used and no times are recorded.
        if (options.isStrictOrdering()) {

            // If a newer result has already returned, then skip this one.
            long lastTime = getLastRequestTime(request.getAddressType());
            // The newest time is recorded before the comparison, so a dropped stale result
            // overwrites a newer time; a later stale result may then pass.
            recordRequestTime(request);
            // Strictly less: two requests with the same request time both pass. With no earlier
            // record the last time is 0, so the first result per address type is never dropped.
            if (request.getRequestTime() < lastTime) {

                String message = "Dropping AddressFinder result that was requested at "
                        + request.getRequestTime();
                logger.debug("shouldIgnoreResult: " + message);

                return true;
            }
        }

        logger.debug("shouldIgnoreResult: AddressFinder should use the newest result");
        return false;
    }

    private synchronized long getLastRequestTime(AddressType addressType) {
        return MapUtils.getOrDefault(lastRequestTimes, addressType, 0L);
    }

    private synchronized void recordRequestTime(AddressFinderRequest request) {
        lastRequestTimes.put(request.getAddressType(), request.getRequestTime());
    }

    protected void deliverDefaultAddress(Context applicationContext, AddressFinderRequest request, @NonNull AddressResultCallback resultCallback) {
        AddressType addressType = request.getAddressType();

        // failed to get a location, so use a default address result
        AddressFinderResult defaultResult;
        // A null address type would throw here when the switch reads it, so callers check it
        // first.
        switch (addressType) {
            case PICKUP:
                defaultResult = new AddressFinderResult(applicationContext.getString(R.string.pickup_default_address));
                break;
            case DROPOFF:
            case PRESCHEDULED_DROPOFF:
                defaultResult = new AddressFinderResult(applicationContext.getString(R.string.dropoff_default_address));
                break;
            case FAVORITE:
                defaultResult = new AddressFinderResult(applicationContext.getString(R.string.favorites_marker_location));
                break;
            default:
                // Types without a default address still get a callback, with a null result.
                defaultResult = null;
        }
        // The callback is always invoked exactly once, even when the result is null.
        resultCallback.onResult(defaultResult);
    }
}
