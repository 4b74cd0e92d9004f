/*
 * Defines the analytics events of the account-deletion flow. Enums with lowercase entries supply
 * the values sent, and each log class fills the inherited parameter map in its initializer and
 * names its event. Every event carries the rider id as a decimal string, and the popup events also
 * carry the popup text. The lint suppression keeps the lowercase entry names, which are sent as
 * they are.
 */
package via.rider.features.delete_account.analytics

import via.rider.analytics.BaseAnalyticsLog

/**
 * Where the rider started deleting the account.
 */
@Suppress("EnumEntryName")
enum class DeleteAccountClickSource {
    profile,
}

/**
 * The rider's answer in the delete-account popup.
 */
@Suppress("EnumEntryName")
enum class DeleteAccountPopupClickAction {
    delete,
    keep,
}

/**
 * The button that closed the popup telling the deletion's result.
 */
@Suppress("EnumEntryName")
enum class DeleteAccountPopupResultAction {
    ok,
    got_it,
}

/**
 * The rider tapped "delete account".
 */
class DeleteAccountClickLog(riderId: Long, source: DeleteAccountClickSource) : BaseAnalyticsLog() {
    init {
        // Parameters are strings, so the id is converted; 42L is sent as "42".
        parameters["rider_id"] = riderId.toString()
        // The entry's name is the value sent, so renaming an entry changes the reported value.
        parameters["source"] = source.name
    }

    override fun getName(): String = "delete_account_click"
}

/**
 * The delete-account popup was shown with [message].
 */
class DeleteAccountPopupShownLog(riderId: Long, message: String?) : BaseAnalyticsLog() {
    init {
        parameters["rider_id"] = riderId.toString()
        parameters["popup_text"] = stringOrNull(message)
    }

    override fun getName(): String = "delete_account_popup_shown"
}

/**
 * The rider answered the delete-account popup.
 */
class DeleteAccountPopupClickLog(
    riderId: Long,
    message: String?,
    action: DeleteAccountPopupClickAction,
) : BaseAnalyticsLog() {
    init {
        parameters["rider_id"] = riderId.toString()
        parameters["popup_text"] = stringOrNull(message)
        // Sent as the entry name, so the value is "delete" or "keep".
        parameters["action"] = action.name
    }

    override fun getName(): String = "delete_account_popup_click"
}

/**
 * The deletion finished ([isSuccess]) and its result popup was closed with [action].
 */
class DeleteAccountPopupResultLog(
    riderId: Long,
    isSuccess: Boolean,
    action: DeleteAccountPopupResultAction,
) : BaseAnalyticsLog() {
    init {
        parameters["rider_id"] = riderId.toString()
        // Goes through the same toTrueFalse helper as the announcement's result, so both events
        // report booleans alike.
        parameters["is_success"] = isSuccess.toTrueFalse()
        parameters["action"] = action.name
    }

    override fun getName(): String = "delete_account_popup_result"
}

/**
 * The announcement shown after the deletion request was answered, and whether it was handled.
 */
class DeleteAccountAnnouncementResultLog(
    riderId: Long,
    message: String?,
    result: Boolean,
) : BaseAnalyticsLog() {
    init {
        parameters["rider_id"] = riderId.toString()
        parameters["popup_text"] = stringOrNull(message)
        parameters["result"] = result.toTrueFalse()
    }

    override fun getName(): String = "delete_account_announcement_result"
}
