/*
 * Singleton recurring-days state in which the recurring-days option is hidden altogether.
 */
package via.rider.features.timeslots.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
object HiddenRecurringDays : RecurringDaysState()
