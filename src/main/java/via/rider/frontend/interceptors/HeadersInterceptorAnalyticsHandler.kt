/*
 * Runs analytics side effects for outgoing requests, keyed by URL path. The init block fills a map
 * from encoded path to action, and handleRequestHeaderAnalyticsData looks up the request's encoded
 * path and passes the header data to the matching action.
 */
package via.rider.frontend.interceptors

import okhttp3.HttpUrl
import via.rider.features.analytics.RiderAnalytics
import via.rider.features.analytics.RiderAnalyticsComponent

class HeadersInterceptorAnalyticsHandler() {

    private val urlToAction = HashMap<String, (RequestHeaderAnalyticsData) -> Unit>()
    private val riderAnalyticsPuDoMetadataRepository: RiderAnalytics =
        RiderAnalyticsComponent.fetchComponent().getRiderAnalytics()

    init {
        // Matching is on the exact encoded path, so query parameters do not affect it but a
        // trailing slash would.
        urlToAction["/ops/rider/proposal/prescheduled/recurring/validate"] =
            { requestHeaderAnalyticsData -> saveValidateRecurringPrescheduledRideAnalyticsData(requestHeaderAnalyticsData.requestId) }
    }

    private fun saveValidateRecurringPrescheduledRideAnalyticsData(requestId: String) {
        riderAnalyticsPuDoMetadataRepository.setRequestId(requestId)
    }

    fun handleRequestHeaderAnalyticsData(
        url: HttpUrl,
        requestHeaderAnalyticsData: RequestHeaderAnalyticsData
    ) {
        // Paths with no registered action are ignored.
        urlToAction[url.encodedPath]?.invoke(requestHeaderAnalyticsData)
    }

    data class RequestHeaderAnalyticsData(
        val requestId: String
    )
}
