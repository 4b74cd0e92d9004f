/*
 * Tells whether a vehicle marker's reported position is live or stale.
 */
package via.rider.model.multileg

/**
 * Whether a public transport vehicle's position comes from real-time data (Live) or from the
 * timetable or an old report (Stale).
 */
enum class VehicleLiveDataState {
    Live,
    Stale,
}
