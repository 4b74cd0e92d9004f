/*
 * Lowercase enum constants are sent as event values through name, so renaming a constant changes
 * the text that analytics receives; the two builders turn these enums and counts into flat string
 * maps.
 */
package via.rider.features.consent_manager.analytics

import via.rider.analytics.enums.EventType

/**
 * Which screen opened the consent edit screen.
 */
@Suppress("EnumEntryName")
enum class ConsentManagerEditScreenSource {
    menu,
    popup,
    signup,
}

/**
 * Which flow showed the consent intro.
 */
@Suppress("EnumEntryName")
enum class ConsentManagerIntroScreenSource {
    popup,
    signup,
}

/**
 * What the rider tapped on the consent edit screen.
 */
@Suppress("EnumEntryName")
enum class ConsentManagerEditScreenClickAction {
    save,
    back,
    privacy_policy,
}

/**
 * What the rider tapped on the consent intro.
 */
@Suppress("EnumEntryName")
enum class ConsentManagerIntroScreenClickActionType {
    accept_all,
    adjust_settings,
    back,
}

/**
 * The parameters of [ConsentManagerEditScreenEvent]; the optional ones are left out when absent.
 */
fun ConsentManagerEditScreenEventParameters(
    source: ConsentManagerEditScreenSource,
    eventType: EventType,
    clickAction: ConsentManagerEditScreenClickAction?,
    dataTrackingOff: List<String>?,
    numberDataTrackingOff: Int?,
): Map<String, String> = buildMap {
    put("source", source.name)
    put("event_type", eventType.name)
    clickAction?.let { put("click_action", it.name) }
    // Kinds are joined with commas and no spaces, so ["ads", "maps"] gives "ads,maps"; an empty
    // list still puts the key, while null leaves it out.
    dataTrackingOff?.let { put("data_tracking_off", it.joinToString(",")) }
    // The count is sent as decimal text, so 2 becomes "2"; it is taken as given, not derived from
    // the list above.
    numberDataTrackingOff?.let { put("number_data_tracking_off", it.toString()) }
}

/**
 * The parameters of [ConsentManagerIntroScreenEvent]; the click action is left out when absent.
 */
fun ConsentManagerIntroScreenEventParameters(
    source: ConsentManagerIntroScreenSource,
    eventType: EventType,
    clickAction: ConsentManagerIntroScreenClickActionType?,
): Map<String, String> = buildMap {
    put("source", source.name)
    put("event_type", eventType.name)
    clickAction?.let { put("click_action", it.name) }
}
