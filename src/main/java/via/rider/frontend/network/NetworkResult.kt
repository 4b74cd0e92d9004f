/*
 * Wraps a fetch outcome as one of two cases, so callers can branch with when or chain onSuccess
 * and onFailure. Because the class is sealed with only Success and Failure, exactly one of the two
 * callbacks runs for any result.
 */
package via.rider.frontend.network

/**
 * The outcome of a network fetch: the response on success, or the exception that ended it
 * (usually an APIError; null when the fetch ended with nothing to report).
 */
sealed class NetworkResult<T> {

    data class Success<T>(val response: T) : NetworkResult<T>() {
        /**
         * The same value as [response], for callers that read it as data.
         */
        val data: T
            get() = response
    }

    /**
     * The exception may be null, so failure handlers must not assume there is a cause.
     */
    data class Failure<T>(val exception: Exception?) : NetworkResult<T>()

    /**
     * Runs [action] when this is a success and returns this result, so calls can be chained.
     */
    fun onSuccess(action: (Success<T>) -> Unit): NetworkResult<T> {
        if (this is Success) {
            action(this)
        }
        return this
    }

    /**
     * Runs [action] when this is a failure and returns this result, so calls can be chained.
     */
    fun onFailure(action: (Failure<T>) -> Unit): NetworkResult<T> {
        if (this is Failure) {
            action(this)
        }
        return this
    }
}
