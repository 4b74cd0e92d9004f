/*
 * Entries are lowercase because each name is reported unchanged; the annotation silences the
 * naming warning.
 */
package via.rider.analytics.logs.trip

/**
 * The button the rider left the passenger types screen with; its name is the reported action.
 */
@Suppress("EnumEntryName")
enum class PassengerTypeNumberEventAction {
    next,
    back,
}
