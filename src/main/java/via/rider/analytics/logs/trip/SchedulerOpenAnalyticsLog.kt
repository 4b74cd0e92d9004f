/*
 * Builds the prescheduler_impression navigation event under OPERATIONAL consent: at construction
 * it records the origin, reads the shared PreschedulingTimeslotsRepository instance to label the
 * booking options, and adds the source only when one is given.
 */
package via.rider.analytics.logs.trip

import com.mparticle.MParticle
import via.rider.analytics.BaseAnalyticsLog
import via.rider.repository.PreschedulingTimeslotsRepository
import via.rider.statemachine.analytics.states.prescheduling.SchedulerOpenAnalyticsSource
import via.sdk.consentmanager.ConsentType

class SchedulerOpenAnalyticsLog(
    origin: String?,
    timetableAnalytics: TimetableAnalytics?,
    source: SchedulerOpenAnalyticsSource?
) : BaseAnalyticsLog(setOf(ConsentType.OPERATIONAL)) {

    override fun getName(): String = "prescheduler_impression"
    override fun getType(): String = MParticle.EventType.Navigation.toString()

    init {
        parameters.putAll(object : HashMap<String, String?>() {
            init {
                put("origin", origin)

                // Read once when the log is built, so the label reflects the repository's
                // timeslots at that moment: with no today/now booking type it is prebook,
                // otherwise combined.
                val isPrebookOnly = PreschedulingTimeslotsRepository
                    .getInstance()
                    .containsTodayNowBookingType()
                    .not()

                put("prebook_options", if (isPrebookOnly) "prebook" else "combined")

                // Without a source the key is left out, whereas a null origin is still put as a
                // null value.
                if (source != null) {
                    put("source", source.value)
                }
            }
        })
    }

    class TimetableAnalytics
}
