/*
 * Shows a list of account sub-services as rows, each with the service's display name and, when it
 * has a description, an info icon that opens an alert holding that description. The adapter's list
 * gives both the row count and the item bound at each position. Each view holder looks up its two
 * views once when created and is rebound for every position it is reused for.
 */
package via.rider.adapters.services

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ridewithvia.RMVOnDemand.R
import via.rider.activities.ViaRiderActivity
import via.rider.components.CustomTextView
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity
import via.rider.util.DialogUtils

class SubServicesAdapter(
        private val activity: ViaRiderActivity,
        private val activeSubServices: List<AccountSubServiceEntity>
) : RecyclerView.Adapter<SubServicesAdapter.ActiveServiceViewHolder>() {

    inner class ActiveServiceViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.view_active_service_field, parent, false)) {

        private val serviceNameView: CustomTextView = itemView.findViewById(R.id.tvServiceName)
        private val infoIconView: ImageView = itemView.findViewById(R.id.ivServiceInfo)

        fun bind(activeSubService: AccountSubServiceEntity) {
            serviceNameView.text = activeSubService.display_name
            // isEmpty treats both null and an empty string as no description, so either case hides
            // the icon.
            if (!TextUtils.isEmpty(activeSubService.description)) {
                infoIconView.contentDescription = activeSubService.description
                // The listener is set again on every bind, so a reused holder shows the current
                // item's description and not an earlier one.
                infoIconView.setOnClickListener { v ->
                    DialogUtils.showAlert(activity, activeSubService.description)
                }
                infoIconView.visibility = View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the icon's space in the layout, so rows with and
                // without a description reserve the same slot.
                infoIconView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onBindViewHolder(holder: ActiveServiceViewHolder, position: Int) {
        holder.bind(activeSubServices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActiveServiceViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ActiveServiceViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return activeSubServices.size
    }
}
