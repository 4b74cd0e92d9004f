/*
 * Lists what the schedule button can offer: a specific chosen start time, now, or scheduling
 * later.
 */
package via.rider.components.components.select_location_date_cta

import java.util.Date

sealed class PrescheduleOption {
    class SpecificTime(
        val selectedTime: Date
    ) : PrescheduleOption()

    object Now : PrescheduleOption()

    object ScheduleLater : PrescheduleOption()
}
