package via.rider.activities.multileg

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ridewithvia.RMVOnDemand.R
import via.rider.databinding.MultilegRouteFooterBinding
import via.rider.databinding.MultilegRouteHeaderBinding
import via.rider.frontend.entity.directions.LegListItem
import via.rider.frontend.entity.ride.RideStatus

/**
 * The list of the legs of a multi-leg trip, laid out top to bottom.
 */
class MultilegRouteRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * Shows [items] in their order: the requested pickup row, the legs, then the requested
     * drop-off row, which also carries the [tripPrice] and the [disclaimer] when there are any.
     * The current leg is shown in bold; while the ride is [RideStatus.BOARDED] ([rideStatus]) that
     * is the on-demand leg.
     */
    fun setLegs(items: List<LegListItem>, rideStatus: RideStatus?, tripPrice: String?, disclaimer: String?) {
        adapter = LegsAdapter(items.toList(), rideStatus, tripPrice, disclaimer)
    }

    private class LegsAdapter(
        private val items: List<LegListItem>,
        private val rideStatus: RideStatus?,
        private val tripPrice: String?,
        private val disclaimer: String?,
    ) : Adapter<LegsAdapter.RowHolder>() {

        class RowHolder(val binding: ViewBinding) : ViewHolder(binding.root)

        override fun getItemCount(): Int = items.size

        override fun getItemViewType(position: Int): Int =
            if (items[position].isDropoff) TYPE_DROPOFF else TYPE_ROW

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
            val inflater = LayoutInflater.from(parent.context)
            return RowHolder(
                if (viewType == TYPE_DROPOFF) {
                    MultilegRouteFooterBinding.inflate(inflater, parent, false)
                } else {
                    MultilegRouteHeaderBinding.inflate(inflater, parent, false)
                }
            )
        }

        override fun onBindViewHolder(holder: RowHolder, position: Int) {
            val item = items[position]
            when (val binding = holder.binding) {
                is MultilegRouteFooterBinding -> bindDropoff(binding, item)
                is MultilegRouteHeaderBinding -> bindRow(binding, item, position == items.lastIndex)
            }
        }

        private fun bindRow(binding: MultilegRouteHeaderBinding, item: LegListItem, isLast: Boolean) {
            val leg = item.leg
            if (leg == null) {
                binding.iconView.setImageResource(R.drawable.ic_default_journey)
                binding.requestedTitleText.text = item.title
                binding.requestedTitleText.setTypeface(null, Typeface.NORMAL)
            } else {
                binding.iconView.setImageResource(MultiLegIconHelper.getLegIconRes(leg.type))
                binding.requestedTitleText.text = leg.legDescription ?: leg.lineName ?: leg.legInstructions
                val isCurrent = leg.isCurrent == true ||
                    (leg.type == MultiLegType.VIA.type && rideStatus == RideStatus.BOARDED)
                binding.requestedTitleText.setTypeface(null, if (isCurrent) Typeface.BOLD else Typeface.NORMAL)
            }
            binding.verticalLineView.visibility = if (isLast) View.INVISIBLE else View.VISIBLE
        }

        private fun bindDropoff(binding: MultilegRouteFooterBinding, item: LegListItem) {
            binding.requestedTitleText.text = item.title
            // Only the total is known here; the split between the on-demand and public transport
            // parts is not.
            binding.viaPrice.root.visibility = View.GONE
            binding.publicTransportPrice.root.visibility = View.GONE
            if (tripPrice.isNullOrEmpty()) {
                binding.priceContainer.visibility = View.GONE
            } else {
                binding.priceContainer.visibility = View.VISIBLE
                val totalRow = binding.totalPrice.root
                (totalRow.getChildAt(totalRow.childCount - 1) as? TextView)?.text = tripPrice
            }
            binding.disclaimerText.text = disclaimer
            binding.disclaimerText.visibility = if (disclaimer.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        private companion object {
            const val TYPE_ROW = 0
            const val TYPE_DROPOFF = 1
        }
    }
}
