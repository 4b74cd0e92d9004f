package via.rider.features.cancellation

import java.io.Serializable

/**
 * A reason the rider gave for cancelling: its [key], sent with the cancellation, and the [text]
 * the rider saw.
 */
data class CancellationReason(
    val key: String,
    val text: String,
) : Serializable {
    val reasonId: String
        get() = key
}

/**
 * The reason under the name the trip details use for it.
 */
typealias CancellationReasonModel = CancellationReason
