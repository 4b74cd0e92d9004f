package via.rider.features.common.viewmodel

/**
 * The state of what a screen shows: loading, the loaded [Success.data], or the [Error.error] that
 * stopped it.
 */
sealed class UiState<T> {

    /**
     * Loading carries nothing and compares by identity; its fixed toString gives logs a readable
     * name.
     */
    class Loading<T> : UiState<T>() {
        override fun toString(): String = "Loading"
    }

    data class Success<T>(val data: T) : UiState<T>()

    data class Error<T>(val error: Throwable) : UiState<T>()
}
