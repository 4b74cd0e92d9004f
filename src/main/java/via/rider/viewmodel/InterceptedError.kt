package via.rider.viewmodel

import via.rider.frontend.error.AccountInactiveError
import via.rider.frontend.error.UnsupportedAppVersion
import via.rider.infra.frontend.error.APIError

/**
 * Pairs an exception with a callback that fires when the exception is read, so callers can match
 * on the subtype.
 */
sealed class InterceptedError<T : Throwable>(
    private val exception: T,
    private val onExceptionIntercept: () -> Unit
) {

    /**
     * Notifies the interceptor and returns the wrapped exception.
     */
    fun getException(): T {
        // The callback runs on every call, so reading the exception twice notifies the interceptor
        // twice.
        onExceptionIntercept()
        return exception
    }

    class UnsupportedVersionResult(
        exception: UnsupportedAppVersion,
        onExceptionIntercept: () -> Unit
    ) : InterceptedError<UnsupportedAppVersion>(exception, onExceptionIntercept) {
        /**
         * The server's message sent with the error, used as the link to update the app; null
         * when the server sent none. Reading it notifies the interceptor.
         */
        fun getUrlResource(): String? = getException().frontendError
    }

    class AccountInactiveResult(
        exception: AccountInactiveError,
        onExceptionIntercept: () -> Unit
    ) : InterceptedError<AccountInactiveError>(exception, onExceptionIntercept) {
        /**
         * The server's message for the rider, else the exception's message. Reading it notifies
         * the interceptor.
         */
        fun getStringResource(): String? = getException().let { it.frontendError ?: it.message }
    }

    class ApiErrorResult(
        exception: APIError,
        onExceptionIntercept: () -> Unit
    ) : InterceptedError<APIError>(exception, onExceptionIntercept)

    class GenericErrorResult(
        exception: Throwable,
        onExceptionIntercept: () -> Unit
    ) : InterceptedError<Throwable>(exception, onExceptionIntercept)

    companion object {
        fun wrap(
            throwable: Throwable,
            onExceptionIntercept: () -> Unit
        ): InterceptedError<out Throwable> {
            // Branch order matters only if these types overlap; any throwable matching none of
            // them falls through to GenericErrorResult.
            return when (throwable) {
                is UnsupportedAppVersion -> UnsupportedVersionResult(
                    throwable,
                    onExceptionIntercept
                )

                is AccountInactiveError -> AccountInactiveResult(
                    throwable,
                    onExceptionIntercept
                )

                is APIError -> ApiErrorResult(throwable, onExceptionIntercept)
                else -> GenericErrorResult(throwable, onExceptionIntercept)
            }
        }
    }
}
