/*
 * Identity key for a once-only event. Two entries are equal exactly when they have the same log
 * class and equal ids, so key 42 on two different subclasses gives two separate entries. hashCode
 * is 31 times the class hash plus the id hash, which keeps it consistent with equals for set
 * lookups.
 */
package via.rider.analytics

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class SingleAnalyticsLogEntry(
    private val clazz: Class<out SingleRiderAnalyticsLog>,
    private val id: Any
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SingleAnalyticsLogEntry

        if (clazz != other.clazz) return false
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        var result = clazz.hashCode()
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String = "SingleAnalyticsLogEntry(clazz=$clazz, id=$id)"

}
