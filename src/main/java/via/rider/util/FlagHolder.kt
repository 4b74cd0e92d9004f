package via.rider.util

/**
 * Flag that guards a feature.
 */
val enabled: Boolean = false

/**
 * The flag under the name its callers read it by: it turns on verbose logging (logcat, SDK logs).
 */
object FlagHolder {

    @JvmStatic
    val isEnabled: Boolean
        get() = enabled
}
