/*
 * Holds per-request rider analytics state: a request id, the time of the last stamp, a selection
 * option code and two metadata records. Construction runs reset, so a new instance starts with
 * option 2, default metadata, no request id and the current time stamped. Callers fill in the
 * request id and metadata as a request builds up, then read them back with the time elapsed since
 * the last stamp.
 */
package via.rider.features.analytics

import java.sql.Timestamp

class RiderAnalytics {

    private var requestId: String? = null
    private var lastRequestTime: Timestamp? = null
    /**
     * Starts at 2, the same value resetSelectionOption restores.
     */
    private var selectionOption: Int = 2
    private var pendingMetadata: RiderMetadata = RiderMetadata()
    private var metadata: RiderMetadata = RiderMetadata()
    /**
     * Every field defaults to -1, so a default record marks all three codes as unset.
     */
    data class RiderMetadata(
        val selectionOption: Int = -1,
        val selectionType: Int = -1,
        val favoriteType: Int = -1,
    )
    {
        // The names the prescheduled ride request log reads these codes under.
        fun getSearchCount() = selectionOption
        fun getSelectionCount() = selectionType
        fun getMapMoveCount() = favoriteType
        fun getSearchesCount() = selectionOption
        fun getSelectionsCount() = selectionType
        fun getEditsCount() = favoriteType
    }

    init {
        reset()
    }

    private fun toSeconds(millis: Long): Double {
        return millis.toDouble() / 1000.0
    }

    fun getSelectionOption() = selectionOption
    fun getPendingMetadata() = pendingMetadata
    fun getMetadata() = metadata

    /**
     * The pickup side is kept in [metadata] and the dropoff side in [pendingMetadata].
     */
    fun getPickupMetadata() = metadata
    fun getDropoffMetadata() = pendingMetadata
    fun getPickupStats() = metadata
    fun getDropoffStats() = pendingMetadata
    /**
     * Subtracts the stored stamp from the current time and divides by 1000 as a double, so a stamp
     * made 2500 ms ago gives "2.5 seconds"; with no stamp it returns "N/A".
     */
    fun getElapsedText(): String {
        return if (lastRequestTime == null) {
            "N/A"
        } else {
            val currentTime = Timestamp(System.currentTimeMillis())
            val elapsedMillis = currentTime.time - lastRequestTime!!.time
            val elapsedSeconds = toSeconds(elapsedMillis)
            "$elapsedSeconds seconds"
        }
    }
    fun getRequestId() = requestId

    fun markNow() {
        stampTimestamp(true)
    }

    fun reset() {
        resetSelectionOption()
        resetMetadata()
        resetPendingMetadata()
        clearRequestId()
        markNow()
    }

    fun setSelectionOption(selectionOption: Int) {
        this.selectionOption = selectionOption
    }

    fun setPendingMetadata(riderMetadata: RiderMetadata) {
        pendingMetadata = riderMetadata
    }

    /**
     * With forceSetter false the time is set only when none is stored, so an earlier stamp is
     * kept; markNow passes true to overwrite it.
     */
    fun stampTimestamp(forceSetter: Boolean) {
        if(forceSetter || lastRequestTime == null) {
            lastRequestTime = Timestamp(System.currentTimeMillis())
        }
    }

    fun setMetadata(riderMetadata: RiderMetadata) {
        metadata = riderMetadata
    }

    fun setRequestId(requestId: String?) {
        this.requestId = requestId
    }

    private fun resetPendingMetadata() {
        pendingMetadata = RiderMetadata()
    }

    private fun resetSelectionOption() {
        setSelectionOption(2)
    }

    private fun resetMetadata() {
        metadata = RiderMetadata()
    }

    private fun clearRequestId() {
        setRequestId(null)
    }
}
