/*
 * Records a click on scheduling a ride under the operational consent type. Its only parameter is
 * the screen name that SearchScreenNames gives for the integer source.
 */
package via.rider.analytics.logs.trip

import androidx.compose.runtime.internal.StabilityInferred
import via.rider.analytics.BaseAnalyticsLog
import via.rider.model.SearchScreenNames
import via.sdk.consentmanager.ConsentType

@StabilityInferred(parameters = 1)
class ScheduleRideClick(
    source : Int
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)
) {
    override fun getName() = "schedule_ride_click"

    init {
        parameters["source"] = SearchScreenNames.getScreenName(source)
    }
}
