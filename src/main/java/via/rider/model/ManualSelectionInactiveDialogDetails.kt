package via.rider.model

/**
 * Data class representing the content for the manual selection inactive dialog.
 */
data class ManualSelectionInactiveDialogDetails(
    val header: String? = null,
    val body: String? = null
)
