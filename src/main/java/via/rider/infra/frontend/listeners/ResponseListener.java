/*
 * Callback for a successful request; the value is null when the response has no body.
 */
package via.rider.infra.frontend.listeners;

/**
 * Receives the body of a successful response, on the main thread.
 */
public interface ResponseListener<T> {
    void onResponse(T response);
}
