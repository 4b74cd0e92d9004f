/*
 * Reads the consent kinds and the rider's answers from the loaded account and turns them into what
 * the consent screens need: the key list, an all-granted answer map and the rows of the edit
 * screen. When the account is not loaded or lists no kinds, the three default keys stand in. Every
 * call reads the account again, so results follow the latest account data.
 */
package via.rider.features.consent_manager.viewmodel

import android.content.Context
import via.rider.account.data_manager.AccountManager
import via.rider.components.data_tracking.DataTrackingView
import via.rider.frontend.entity.rider.RiderConsentStatus
import via.rider.util.TextFormatHelper

/**
 * The kinds of data tracking the rider is asked about: those of the rider's account, or the three
 * standard ones while the account has none. Essential tracking cannot be refused.
 */
internal object RiderConsents {

    const val ESSENTIAL = "essential_tracking"
    private val DEFAULT_KEYS = listOf(ESSENTIAL, "analytics_tracking", "marketing_tracking")

    const val GRANTED = "GRANTED"
    const val REJECTED = "REJECTED"

    /** The rider's answers by consent type, or null before the account is loaded. */
    fun current(): Map<String, RiderConsentStatus>? = AccountManager.getInstance().data.value?.riderConsent

    /**
     * An empty map is treated like no map: both fall back to the default keys, so callers never
     * get an empty list.
     */
    fun keys(): List<String> = current()?.keys?.toList()?.takeIf { it.isNotEmpty() } ?: DEFAULT_KEYS

    /** Whether the rider has not answered every kind yet. */
    fun isUnanswered(): Boolean {
        val consents = current()
        // An unloaded or empty account counts as unanswered, and so does any kind still UNKNOWN;
        // for example {essential: GRANTED, analytics: UNKNOWN} gives true.
        return consents.isNullOrEmpty() || consents.containsValue(RiderConsentStatus.UNKNOWN)
    }

    /** Every kind granted, as the consent screens return the rider's answer. */
    fun allGranted(): HashMap<String, String> = HashMap(keys().associateWith { GRANTED })

    /**
     * The kinds as the edit screen lists them; texts come from the strings named after the kind
     * ("<kind>_title", "<kind>_description"), the title falling back to the kind's name.
     */
    fun dataTrackingItems(context: Context): List<DataTrackingView.Model> {
        val consents = current()
        // Only GRANTED shows as on; REJECTED, UNKNOWN and a kind absent from the map (as with the
        // default keys) show as off.
        return keys().map { key -> Item(context, key, consents?.get(key) == RiderConsentStatus.GRANTED) }
    }

    private class Item(
        private val context: Context,
        private val key: String,
        private val granted: Boolean,
    ) : DataTrackingView.Model {
        override fun getConsentType(): String = key

        /**
         * For "marketing_tracking" with no named string, the underscores become spaces and the
         * first letter is raised, giving "Marketing tracking".
         */
        override fun getTitle(): String =
            TextFormatHelper.getStringByName(context, "${key}_title")
                ?: key.replace('_', ' ').replaceFirstChar { it.uppercase() }

        override fun getDescription(): String? = TextFormatHelper.getStringByName(context, "${key}_description")

        override fun isGranted(): Boolean = granted

        /**
         * Essential is the only row the rider cannot switch; every other kind is editable.
         */
        override fun isEnabled(): Boolean = key != ESSENTIAL
    }
}
