/*
 * Flattens concession settings and dynamic fields into the strings that concession analytics send.
 */
package via.rider.util.concessions

import via.rider.frontend.entity.rider.concessions.ConcessionItem
import via.rider.frontend.entity.rider.concessions.ConcessionSetting

/**
 * Concession settings as the concession analytics report them: lists joined with commas, and
 * toggle states as "on"/"off".
 */
object ConcessionUtils {

    /**
     * A null list counts as empty and null names are skipped, so ["Senior", null, "Student"] gives
     * "Senior, Student".
     */
    @JvmStatic
    fun getConcessionNames(settings: List<ConcessionSetting>?): String =
        settings.orEmpty().mapNotNull { it.name }.joinToString(", ")

    /**
     * Ids are strings here; null ones are dropped just as null names are.
     */
    @JvmStatic
    fun getConcessionIds(settings: List<ConcessionSetting>?): String =
        settings.orEmpty().mapNotNull { it.id }.joinToString(", ")

    @JvmStatic
    fun getDynamicFieldNames(fields: List<ConcessionItem>?): String =
        fields.orEmpty().mapNotNull { it.name }.joinToString(", ")

    /**
     * The values line up with getDynamicFieldNames only when no field lacks a name or a value,
     * since each list drops its own nulls.
     */
    @JvmStatic
    fun getDynamicFieldValues(fields: List<ConcessionItem>?): String =
        fields.orEmpty().mapNotNull { it.value }.joinToString(", ")

    /**
     * "on" or "off"; a missing state counts as off.
     */
    @JvmStatic
    fun getWavStatus(isEnabled: Boolean?): String = if (isEnabled == true) "on" else "off"

    /**
     * The same mapping as getWavStatus, for a flag that can't be null.
     */
    @JvmStatic
    fun getToggleState(isEnabled: Boolean): String = getWavStatus(isEnabled)

    /**
     * The position of the concession with the id; -1 when it is not in the list.
     */
    @JvmStatic
    fun indexOfConcessionId(settings: List<ConcessionSetting>?, concessionId: Int): Int =
        settings?.indexOfFirst { it.id?.toIntOrNull() == concessionId } ?: -1
}
