/*
 * Loading is a plain class, so separate loading instances never compare equal, while loaded and
 * error states compare by their contents.
 */
package via.rider.features.common.viewmodel

/**
 * The state of data loaded by a request: still loading, loaded, or failed.
 */
sealed class RequestState<T> {

    class LoadingState<T> : RequestState<T>() {
        override fun toString(): String = "LoadingState"
    }

    data class LoadedState<T>(val data: T) : RequestState<T>()

    data class UiResultError<T>(val error: Throwable) : RequestState<T>()
}
