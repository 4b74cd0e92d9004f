/*
 * Lists manual-selection whitelist items by their label in a RecyclerView. setItems replaces the
 * whole list and redraws every row. Tapping a row reports its item to the registered listener, but
 * only when the adapter was built with isInZone true. Otherwise each row is disabled and gets no
 * click handler.
 */
package via.rider.components.components.manualselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import via.rider.databinding.ManualSelectionItemBinding
import via.rider.frontend.entity.ride.ManualSelectionWhitelistItem
import via.rider.infra.logging.ViaLogger

class ManualSelectionAdapter(private val isInZone: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private val logger = ViaLogger.getLogger(ManualSelectionAdapter::class.java)
    }

    /**
     * setItems copies the entries into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private val items: ArrayList<ManualSelectionWhitelistItem> = ArrayList()

    private var selectionListener: OnManualSelectionItemClickListener? = null

    fun setItems(manualSelectionWhitelistItems: List<ManualSelectionWhitelistItem>) {
        logger.debug("setItems $manualSelectionWhitelistItems")
        this.items.clear()
        this.items.addAll(manualSelectionWhitelistItems)
        // The whole list is replaced, so every row is redrawn rather than only the changed ones.
        notifyDataSetChanged()
    }

    fun setSelectionListener(onManualSelectionItemSelectedListener: OnManualSelectionItemClickListener) {
        // The listener is looked up when a row is tapped, so it can be set after binding; while it
        // is null, taps do nothing.
        this.selectionListener = onManualSelectionItemSelectedListener
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val location = items[position]
        // The cast holds because onCreateViewHolder creates an ItemViewHolder for every view type.
        val viewHolder = holder as ItemViewHolder
        viewHolder.labelView.text = location.getLabel()

        // isInZone is fixed for the adapter's lifetime, so all rows either get the handler or are
        // disabled.
        if (isInZone) viewHolder.rootView.setOnClickListener { selectionListener?.onItemSelected(location) }
        else viewHolder.rootView.isEnabled = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // RecyclerView attaches the row itself, so the view must not be attached to the parent
        // here.
        return ItemViewHolder(ManualSelectionItemBinding.inflate(layoutInflater, parent, false))
    }

    /**
     * View holder for the manual selection list item
     */
    class ItemViewHolder(binding: ManualSelectionItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val rootView: View = binding.llManualSelectionItemRoot
        val labelView: TextView = binding.tvLabel
    }
}
