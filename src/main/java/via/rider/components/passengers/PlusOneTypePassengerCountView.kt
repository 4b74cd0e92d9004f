/*
 * Before the base count update, the view swaps its plusOneType for the matching entry in the
 * manager's current selection, carrying over the count it already held.
 */
package via.rider.components.passengers

import android.content.Context
import android.util.AttributeSet
import via.rider.managers.PlusOneTypeManager

public class PlusOneTypePassengerCountView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PassengerElementView(context, attrs, defStyleAttr) {

    override fun updatePassengersCount(currentPassengersCount: Int, notifyPassengersCount: Boolean) {
        // With no current selection the method returns before calling super, so the base update is
        // skipped.
        val cachedTypes = PlusOneTypeManager.getInstance().getCurrentSelection() ?: return
        cachedTypes.allPlusOneTypes.firstOrNull { it.id == plusOneType.id }?.let {
            it.currentPassengersCount = plusOneType.currentPassengersCount
            plusOneType = it
        }
        super.updatePassengersCount(currentPassengersCount, notifyPassengersCount)
    }
}
