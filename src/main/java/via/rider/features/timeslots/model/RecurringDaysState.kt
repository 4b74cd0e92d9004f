/*
 * Sealed root shared by the hidden singleton and the RecurringDaysStatus variants, which carry
 * availability data.
 */
package via.rider.features.timeslots.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
sealed class RecurringDaysState
