/*
 * Stores the granted consents in shared preferences as a string set of enum names and checks
 * events against them. Every write replaces the whole set and uses apply, so reads from the same
 * preferences see it at once while the disk write happens later. An absent key, not an empty set,
 * is what marks consent as unknown.
 */
package via.sdk.consentmanager

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the consent types the rider granted (in the app's private preferences, so they survive
 * restarts) and decides from them whether an analytics event may be sent.
 *
 * @param appPackageName names the preferences file the consents are kept in
 */
class ConsentManager(context: Context, appPackageName: String) {

    /**
     * The application context keeps the preferences from holding a passed Activity. The file name
     * is scoped by the package name: for example, "app" gives "app.consent_manager".
     */
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences("$appPackageName.consent_manager", Context.MODE_PRIVATE)

    /**
     * Replaces the granted consents: types not in [grantedConsents] count as refused from now on.
     */
    fun setGrantedConsents(grantedConsents: Set<ConsentType>) {
        // An empty set is stored as an empty set, which differs from clearConsent: events that
        // need no consent then pass, while any event that needs one fails.
        preferences.edit()
            .putStringSet(KEY_GRANTED_CONSENTS, grantedConsents.map { it.name }.toSet())
            .apply()
    }

    /**
     * Forgets the rider's consent (on logout); events are then [EventVerificationResult.Unknown]
     * until consents are set again.
     */
    fun clearConsent() {
        preferences.edit().remove(KEY_GRANTED_CONSENTS).apply()
    }

    /**
     * An event may be sent when every consent type it needs is granted; an event needing none
     * may be sent once the rider's consent is known. An event without a name never passes.
     *
     * @param consentTypes the consent types the event needs; null or empty for none
     */
    fun verifyEvent(eventName: String?, consentTypes: Set<ConsentType>?): EventVerificationResult {
        // Whitespace-only names count as missing too. This check runs before the consent lookup,
        // so such events fail even while consent is unknown.
        if (eventName.isNullOrBlank()) {
            return EventVerificationResult.Failure
        }
        val granted = grantedConsents() ?: return EventVerificationResult.Unknown
        val required = consentTypes.orEmpty()
        // containsAll of an empty set is true, so an event that needs nothing passes once any set
        // exists. For example, granted {ANALYTICS} against required {ANALYTICS, MARKETING} fails.
        return if (granted.containsAll(required)) {
            EventVerificationResult.Success(required)
        } else {
            EventVerificationResult.Failure
        }
    }

    /**
     * The granted consents, or null when none were ever set (or they were cleared). Stored names
     * that are no longer consent types are skipped.
     */
    private fun grantedConsents(): Set<ConsentType>? {
        val names = preferences.getStringSet(KEY_GRANTED_CONSENTS, null) ?: return null
        // Names must match an enum constant exactly. A name with no match gives null, and
        // mapNotNull drops it, so it grants nothing and does not fail the read.
        return names.mapNotNull { name -> ConsentType.values().firstOrNull { it.name == name } }.toSet()
    }

    private companion object {
        const val KEY_GRANTED_CONSENTS = "granted_consents"
    }
}
