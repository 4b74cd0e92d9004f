/*
 * Lists the legal links of a support account as tappable rows. Each row shows the link's label, an
 * icon loaded from its URL with a default legal drawable as fallback, and a spoken description
 * built from the label. The links list supplies both the row count and the bound item, and it must
 * be non-null whenever the adapter is queried, because each access asserts it. A tap passes the
 * bound link to the shared listener's onLegalLinkClick.
 */
package via.rider.adapters.support

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import ridewithvia.RMVOnDemand.R
import via.rider.components.CustomTextView
import via.rider.frontend.entity.support.account.ContactSupportLegalItems
import via.rider.frontend.entity.support.account.SupportAccountDetails
import via.rider.util.ImageLoader
import via.rider.adapters.support.SupportAdapters.SupportItemListener

class ContactSupportLegalAdapter(private val context: Context,
                            private val contactSupportLegalItems: ContactSupportLegalItems,
                            private val onActionClickListener: SupportItemListener
) : RecyclerView.Adapter<ContactSupportLegalAdapter.ContactSupportLegalViewHolder>() {
    inner class ContactSupportLegalViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.support_center_list_item, parent, false)) {
        private val titleView: CustomTextView = itemView.findViewById<View>(R.id.tvSupportItemText) as CustomTextView
        private val iconView: ImageView = itemView.findViewById<View>(R.id.ivSupportItemIcon) as ImageView
        private val container : View = itemView.findViewById<View>(R.id.llSupportItemContainer)
        private val lineContainer : View = itemView.findViewById<View>(R.id.supportItemLineContainer)
        fun bind(link: SupportAccountDetails) {
            titleView.text = link.label
            ImageLoader.loadImageOrResource(link.iconUrl, R.drawable.ic_support_legal_default, iconView)
            container.setOnClickListener { onActionClickListener.onLegalLinkClick(link) }
            // Runs after the text is set, so the talkback string wraps the label just bound; it
            // reads the view's text rather than link.label.
            titleView.contentDescription = titleView.context.getString(R.string.talkback_link, titleView.text)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactSupportLegalViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ContactSupportLegalViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        // The assertion throws NullPointerException when links is null, so callers must supply a
        // list before the adapter is attached.
        return contactSupportLegalItems.links!!.size
    }

    override fun onBindViewHolder(holder: ContactSupportLegalViewHolder, position: Int) {
        // RecyclerView passes a position from 0 up to getItemCount minus one, so indexing stays
        // within the same list that was counted.
        holder.bind(contactSupportLegalItems.links!![position])
    }
}
