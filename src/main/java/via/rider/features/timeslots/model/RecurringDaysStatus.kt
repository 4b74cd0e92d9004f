/*
 * Recurring-days state that carries an availability flag and a subtitle. Its Shown and Suppressed
 * variants hold the same data and add no fields or overrides, so callers can tell them apart only
 * by type checks.
 */
package via.rider.features.timeslots.model

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
abstract class RecurringDaysStatus(
    val recurringDaysAvailable: Boolean,
    val recurringDaysSubtitle: String,
) : RecurringDaysState() {

    @StabilityInferred(parameters = 1)
    class Shown(
        recurringDaysAvailable: Boolean,
        recurringDaysSubtitle: String,
    ) : RecurringDaysStatus(
        recurringDaysAvailable = recurringDaysAvailable,
        recurringDaysSubtitle = recurringDaysSubtitle,
    )

    @StabilityInferred(parameters = 1)
    class Suppressed(
        recurringDaysAvailable: Boolean,
        recurringDaysSubtitle: String,
    ) : RecurringDaysStatus(
        recurringDaysAvailable = recurringDaysAvailable,
        recurringDaysSubtitle = recurringDaysSubtitle,
    )
}
