package via.rider.util.passengers

import via.rider.ViaRiderApplication
import ridewithvia.RMVOnDemand.R

/**
 * Util for passenger amount labels
 */
object PassengerLabels {

    /**
     * Returns the plural label for the passenger count, with the talkback hint appended when [active] is true.
     * @return passengerLabel
     */
    @JvmStatic
    fun getPassengerLabel(passengerCount: Int, active: Boolean = true): String {
        // The count picks the plural form and is also the format argument, e.g. 2 gives the "two
        // passengers" form.
        val passengersLabel = ViaRiderApplication.getInstance().resources.getQuantityString(
            R.plurals.numberOfPassengers,
            passengerCount,
            passengerCount
        )

        // For accessibility.  Will say 'two passengers chip' instead of 'two passengers button' for talkback.
        return withTalkbackHint(passengersLabel, active)
    }

    /**
     * For accessibility.
     * Will say 'two passengers chip' instead of 'two passengers button' for talkback.
     * Chips indicate a narrowing of possibility and are actionable through selection.
     */
    @JvmStatic
    fun withTalkbackHint(
        passengerCountString: String,
        active: Boolean = true
    ): String {
        val passengerString = passengerCountString

        // Only an active label gets the chip hint, joined by a comma so talkback pauses before it.
        return when (active) {
            true -> passengerString + ", " + ViaRiderApplication.getInstance()
                .resources.getString(R.string.talkback_passenger_chip)

            false -> passengerString
        }
    }
}
