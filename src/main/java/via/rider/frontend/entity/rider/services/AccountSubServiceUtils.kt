/*
 * Counts entries only, with null treated as zero: null, empty or one entry gives false, and two or
 * more give true.
 */
package via.rider.frontend.entity.rider.services

/**
 * Helpers over the account's active sub-services.
 */
object AccountSubServiceUtils {

    /**
     * True when the rider can use more than one sub-service, so one has to be chosen.
     */
    @JvmStatic
    fun hasMultipleActiveSubServices(activeSubServices: List<AccountSubServiceEntity>?): Boolean =
        (activeSubServices?.size ?: 0) > 1
}

/**
 * Kotlin extension form that delegates to the same check.
 */
fun List<AccountSubServiceEntity>.hasMultipleActiveSubServices(): Boolean =
    AccountSubServiceUtils.hasMultipleActiveSubServices(this)
