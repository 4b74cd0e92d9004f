/*
 * Lists the contact options of one support account status as tappable rows. The row count and the
 * item at each position both come from the status's validOptions; a null list yields zero rows,
 * and a null entry leaves that holder unbound. Each bound row shows the option's label or a
 * default label chosen by type, an icon loaded from the option's URL with a default drawable as
 * fallback, and a fixed text style and padding. On tap it stamps the status's type onto the option
 * before passing it to the shared listener.
 */
package via.rider.adapters.support

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import ridewithvia.RMVOnDemand.R
import via.rider.components.CustomTextView
import via.rider.frontend.entity.support.account.ContactSupportType
import via.rider.frontend.entity.support.account.SupportAccountInfo
import via.rider.frontend.entity.support.account.SupportAccountStatus
import via.rider.util.ImageLoader
import via.rider.adapters.support.SupportAdapters.SupportItemListener

class ContactSupportAdapter(private val context: Context,
                            private val contactSupportItem: SupportAccountStatus,
                            private val onActionClickListener: SupportItemListener
) : RecyclerView.Adapter<ContactSupportAdapter.ContactSupportViewHolder>() {
    inner class ContactSupportViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
            RecyclerView.ViewHolder(inflater.inflate(R.layout.support_center_list_item, parent, false)) {
        private val titleView: CustomTextView = itemView.findViewById<View>(R.id.tvSupportItemText) as CustomTextView
        private val iconView: ImageView = itemView.findViewById<View>(R.id.ivSupportItemIcon) as ImageView
        private val topDivider : View = itemView.findViewById<View>(R.id.supportItemTopDivider)
        private val container : View = itemView.findViewById<View>(R.id.llSupportItemContainer)
        private val lineContainer : View = itemView.findViewById<View>(R.id.supportItemLineContainer)

        /**
         * The fallback icon comes from the status's type, not the option's, so every row in one
         * adapter shares the same default drawable.
         */
        private fun getIconRes(): Int {
            return if (contactSupportItem.type == ContactSupportType.CALL) R.drawable.ic_support_contact_default else R.drawable.ic_support_email
        }

        /**
         * For example, a CALL option with an empty label shows the default call label, while a
         * non-empty label is shown as is; the default is picked from the option's own type.
         */
        private fun getOptionLabel(option: SupportAccountInfo): String {
            if (TextUtils.isEmpty(option.label)) {
                return itemView.context.getString(
                        if (option.type == ContactSupportType.CALL) R.string.support_call_us_action_default_label
                        else R.string.support_email_us_action_default_label)
            }
            // The empty check above has already returned for null, so the fallback here only
            // satisfies the nullable type.
            return option.label ?: ""
        }

        fun bind(option: SupportAccountInfo) {
            titleView.text = getOptionLabel(option)
            TextViewCompat.setTextAppearance(titleView, R.style.TextAndroidBody1)
            val resources = context.resources
            lineContainer.setPadding(
                resources.getDimensionPixelSize(R.dimen.spacer_24),
                resources.getDimensionPixelSize(R.dimen.spacer_16),
                resources.getDimensionPixelSize(R.dimen.spacer_24),
                resources.getDimensionPixelSize(R.dimen.spacer_16))
            ImageLoader.loadImageOrResource(option.iconUrl, getIconRes(), iconView)
            container.setOnClickListener {
                // Writes the status's type onto the option object itself, so the listener receives
                // that type whatever the option carried before.
                option.type = contactSupportItem.type
                onActionClickListener.onContactOptionClick(option)
            }
            // Only rows after the first make the top divider visible; position 0 leaves the
            // divider's visibility untouched.
            if(adapterPosition > 0){
                topDivider.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactSupportViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ContactSupportViewHolder(inflater, parent)
    }

    override fun getItemCount(): Int {
        return contactSupportItem.validOptions?.size ?: 0
    }

    override fun onBindViewHolder(holder: ContactSupportViewHolder, position: Int) {
        contactSupportItem.validOptions?.get(position)?.let { holder.bind(it) }
    }
}
