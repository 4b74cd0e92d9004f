package via.rider.viewmodel

import via.rider.frontend.network.NetworkResult

/**
 * The response of a successful fetch. Reading it on a failure throws the exception that ended the
 * fetch (e.g. an AuthError), or an [IllegalStateException] when the failure carries none, so
 * callers handle failures in their catch blocks.
 */
internal val <T> NetworkResult<T>.result: T
    get() = when (this) {
        is NetworkResult.Success -> response
        is NetworkResult.Failure -> throw exception ?: IllegalStateException("Network fetch failed")
    }
