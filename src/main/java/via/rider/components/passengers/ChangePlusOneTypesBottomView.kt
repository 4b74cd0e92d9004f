/*
 * refresh clears the list and adds one counter row for each passenger type, taken from the
 * manager's current selection or, without one, its cached types. Every row's change recounts all
 * types of that same wrapper and stores the total in the manager. reset only clears the rows.
 */
package via.rider.components.passengers

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import via.rider.frontend.entity.rider.PlusOneTypesWrapper
import via.rider.managers.PlusOneTypeManager

/**
 * The list of passenger types of the city, one counter each, editing the current passenger
 * selection of [PlusOneTypeManager]. Each change updates the shared passenger count.
 */
class ChangePlusOneTypesBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }

    /**
     * Rebuilds the counters from the current selection (or, without one, from the cached types).
     */
    fun refresh() {
        removeAllViews()
        val manager = PlusOneTypeManager.getInstance()
        // With neither a selection nor cached types, the list stays empty.
        val selection: PlusOneTypesWrapper = manager.getCurrentSelection() ?: manager.getCachedTypes() ?: return
        selection.allPlusOneTypes.forEach { type ->
            val row = PlusOneTypePassengerCountView(context)
            row.bind(type)
            // The listener ignores which row changed and what it reports; it recounts every type
            // of the wrapper and stores that total.
            row.onPassengersCountChangedListener = PassengerElementView.OnPassengersCountChangedListener { _, _ ->
                manager.setPassengerCount(PlusOneTypeManager.countPassengers(selection.allPlusOneTypes))
            }
            addView(row)
        }
    }

    /**
     * Drops the counters; the next [refresh] builds them again.
     */
    fun reset() {
        removeAllViews()
    }
}
