/*
 * A Kotlin callback that receives a non-null response on success and the thrown error otherwise.
 */
package via.rider.interfaces

import via.rider.frontend.response.GetShareConfigurationsResponse

/**
 * The result of a share configurations request.
 */
interface ShareConfigurationsCallback {
    fun onSuccess(shareConfigResponse: GetShareConfigurationsResponse)

    fun onError(t: Throwable)
}
