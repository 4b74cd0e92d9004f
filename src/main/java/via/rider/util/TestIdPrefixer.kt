/*
 * Builds UI test ids by putting a prefix, taken by initialize from the app's package name, before
 * each element name.
 */
package via.rider.util

import via.rider.ViaRiderApplication

/**
 * Turns screen element names into the ids UI tests look them up by: the app's package, ":id/" and
 * the name (e.g. "com.example:id/dateChipView"), like the ids of views from layouts.
 */
object TestIdPrefixer {

    /**
     * Volatile so a prefix set by initialize on one thread is seen by addPrefix on any other.
     */
    @Volatile
    private var prefix: String = ""

    /**
     * Takes the prefix from the running app; until then names are used as they are.
     */
    @JvmStatic
    fun initialize() {
        prefix = ViaRiderApplication.getInstance().packageName + ":id/"
    }

    @JvmStatic
    fun addPrefix(name: String): String = prefix + name
}
