package via.rider.features.dialogs

/**
 * A dialog a view model asks its screen to show.
 */
sealed class DialogData
