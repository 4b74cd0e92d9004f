package via.rider.activities.nextrides

/**
 * Display statuses of a scheduled ride that have their own icon: approved, or still on the
 * waiting list. The server sends them as the lower-case names.
 */
enum class RideStatusEnum {
    APPROVED,
    WAITING_LIST
}
