package via.rider.features.dialogs

/**
 * The dialog requests the trip details screen emits.
 */
typealias DialogEvent = DialogData
