/*
 * Carries a finished ride's feedback data between screens as a parcel, written field by field and
 * read back in the same order by the private constructor.
 */
package via.rider.model

import android.os.Parcel
import android.os.Parcelable
import via.rider.frontend.entity.ride.RideSupplier

/**
 * The ride the rider is asked to give feedback on, with what the feedback screen shows and sends:
 * its driver and van, the closing message and who operated it.
 */
data class RideFeedbackParcel(
    val rideId: Long,
    val driverId: Long?,
    val vanId: Long?,
    val endRideFeedbackMessage: String?,
    val supplierName: RideSupplier?,
    val proposalId: Long?,
) : Parcelable {

    /**
     * Reads must follow writeToParcel's order exactly; rideId uses readLong because it is never
     * null.
     */
    private constructor(parcel: Parcel) : this(
        rideId = parcel.readLong(),
        driverId = parcel.readValue(Long::class.java.classLoader) as Long?,
        vanId = parcel.readValue(Long::class.java.classLoader) as Long?,
        endRideFeedbackMessage = parcel.readString(),
        supplierName = parcel.readString()?.let { RideSupplier.valueOf(it) },
        proposalId = parcel.readValue(Long::class.java.classLoader) as Long?,
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(rideId)
        // writeValue tags each value with its type, so a null Long survives the trip, which
        // writeLong could not do.
        dest.writeValue(driverId)
        dest.writeValue(vanId)
        dest.writeString(endRideFeedbackMessage)
        // The supplier is stored by enum name; reading an unknown name makes valueOf throw
        // IllegalArgumentException.
        dest.writeString(supplierName?.name)
        dest.writeValue(proposalId)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<RideFeedbackParcel> = object : Parcelable.Creator<RideFeedbackParcel> {
            override fun createFromParcel(parcel: Parcel): RideFeedbackParcel = RideFeedbackParcel(parcel)

            override fun newArray(size: Int): Array<RideFeedbackParcel?> = arrayOfNulls(size)
        }
    }
}
