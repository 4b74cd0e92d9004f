package via.rider.components.components.manualselection

import via.rider.frontend.entity.ride.ManualSelectionWhitelistItem

/**
 * Listener for when user selects one manual-selection item.
 */
interface OnManualSelectionItemClickListener {
    /**
     * Called with the location the user tapped in the manual-selection list.
     */
    fun onItemSelected(item: ManualSelectionWhitelistItem)
}
