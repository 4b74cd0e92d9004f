/*
 * Loads a value once through a BaseRequest and exposes the outcome as LiveData. The first
 * asLiveData call triggers fetch. fetch publishes Loading, takes the request from
 * getNetworkBinder, installs its own listeners and sends it. Those listeners then publish Success
 * or a final Error.
 */
package via.rider.infra.frontend.repository.core;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import via.rider.infra.frontend.BaseRequest;

/**
 * A value loaded from the network and published as LiveData of Resource: Loading while the
 * request runs, then Success with the response, or Error once the request has given up (errors of
 * attempts that will be retried are not published).
 */
public abstract class NetworkBoundResource<T> {

    private final MutableLiveData<Resource<T>> mResult = new MutableLiveData<>();
    /**
     * Never reset, so a finished or failed resource never loads again; a new instance is needed
     * for that.
     */
    private boolean mStarted;

    @NonNull
    protected abstract NetworkResourceBinder<T> getNetworkBinder();

    /**
     * The first call sends the request; later calls return the same LiveData.
     */
    @NonNull
    public LiveData<Resource<T>> asLiveData() {
        if (!mStarted) {
            mStarted = true;
            fetch();
        }
        return mResult;
    }

    private void fetch() {
        publish(Resource.loading(null));
        BaseRequest<T, ?> request = getNetworkBinder().createCall();
        request.setResponseListener(response -> publish(Resource.success(response)));
        // Errors with a retry pending are skipped, so observers see Loading until the last attempt
        // and then a single Error.
        request.setErrorListener(error -> {
            if (error.isFinishedRetries()) {
                publish(Resource.error(error, null));
            }
        });
        request.send();
    }

    private void publish(Resource<T> resource) {
        // setValue on the main thread delivers each state in order. From another thread postValue
        // is used, which keeps only the latest value if several are posted before the main thread
        // runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mResult.setValue(resource);
        } else {
            mResult.postValue(resource);
        }
    }
}
