/*
 * Supplies the request a NetworkBoundResource sends; createCall is called once per resource, on
 * the first asLiveData.
 */
package via.rider.infra.frontend.repository.core;

import androidx.annotation.NonNull;

import via.rider.infra.frontend.BaseRequest;

/**
 * Builds the request that loads a NetworkBoundResource. The request's own listeners are replaced
 * by the resource's.
 */
public interface NetworkResourceBinder<T> {
    @NonNull
    BaseRequest<T, ?> createCall();
}
