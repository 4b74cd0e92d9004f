/*
 * A wheel picker over travel reasons that shows each reason's text and reports the chosen
 * TravelReasonDetails to a listener. setItems stores the list and fills a new adapter with the
 * texts in the same order, so a wheel position indexes directly into items. selectPosition checks
 * the position against items before it moves the wheel and notifies the listener. selectedItem
 * reads back the item at the current position, and assigning it calls setDefaultSelection, which
 * falls back to position 0.
 */
package via.rider.components.details

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import io.reactivex.Observable
import ridewithvia.RMVOnDemand.R
import via.rider.components.timepicker.WheelPicker
import via.rider.components.timepicker.WheelPickerAdapter
import via.rider.frontend.entity.ride.TravelReasonDetails

class TravelReasonsWheelPicker @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WheelPicker<TravelReasonDetails>(context, attrs, defStyleAttr) {

    interface OnTravelReasonSelectedListener {
        fun onTravelReasonSelected(travelReasonDetails: TravelReasonDetails)
    }

    private var items: List<TravelReasonDetails>? = null
    private var selectionListener: OnTravelReasonSelectedListener? = null


    override fun selectPosition(position: Int, value: String) {
        // Positions outside items are ignored, and so is any position before setItems has run: the
        // wheel stays put and the listener is not called.
        if (items != null && position >= 0 && items!!.size > position) {
            setSelectedItemPosition(position)
            notifySelectionListener(position, value)
        }
    }

    override fun notifySelectionListener(position: Int, value: String) {
        if (items == null) return
        // This method does no bounds check of its own and relies on selectPosition having checked
        // the position.
        selectionListener?.onTravelReasonSelected(items!![position])
    }

    override fun getItemText(value: TravelReasonDetails): String {
        return value.travelReasonText
    }

    override val currentTimeText: String?
        get() = null

    override val defaultItemPosition: Int
        get() = 0

    var selectedItem: TravelReasonDetails?
        get() = if (items != null && currentItemPosition >= 0 && items!!.size > currentItemPosition) items!![currentItemPosition]
        else null
        set(currentSelection) {
            setDefaultSelection(currentSelection)
        }

    fun setDefaultSelection(currentSelection: TravelReasonDetails?) {
        if (items != null && currentSelection != null && items!!.isNotEmpty()) {
            // Matching uses equals, and the first equal item wins. For example, with items [A, B]
            // and a selection equal to B, position 1 is selected with B's text.
            for (countryName in (items)!!) {
                if (currentSelection == countryName) {
                    val selectedPosition = items!!.indexOf(countryName)
                    val selectedItem = getItemText(countryName)
                    selectPosition(selectedPosition, selectedItem)
                    return
                }
            }
        }
        //Default Selection
        val itemWhenNoSelection = ""
        // Reached when items is null or empty, when the selection is null, or when no item
        // matches. With no items, selectPosition ignores this call.
        selectPosition(
            defaultItemPosition, itemWhenNoSelection
        )
    }

    fun setItems(items: List<TravelReasonDetails>) {
        this.items = items
        adapter = WheelPickerAdapter()
        adapter.setData(Observable.fromIterable(items).map { getItemText(it) }.toList().blockingGet())
        setAdapter(adapter)
    }

    override fun setSelectedItemContentDescription(value: String?) {
        // A null or empty text leaves both the content description and the accessibility setting
        // unchanged.
        if (!TextUtils.isEmpty(value)) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
            contentDescription =
                resources.getString(
                    R.string.talkback_wheel_picker_item_description, value, adapter.currentPosition()
                )
        }
    }

    fun setOnTravelReasonSelectionListener(listener: OnTravelReasonSelectedListener) {
        selectionListener = listener
    }
}
