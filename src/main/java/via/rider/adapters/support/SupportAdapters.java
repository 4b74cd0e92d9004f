/*
 * Feeds a RecyclerView from a copied list of support items and picks each row's holder from the
 * item's type. Action rows show a title, an optional icon and a top divider, and send taps to the
 * listener. Section rows show a contact or legal label with its icon and host a nested list whose
 * adapter gets the same listener. The listener's default methods forward picks to the load
 * callbacks. The same item list also serves the sticky header handler.
 */
package via.rider.adapters.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;

import java.util.ArrayList;
import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;
import via.rider.frontend.entity.support.SupportAction;
import via.rider.frontend.entity.support.account.LegalItem;
import via.rider.frontend.entity.support.account.SupportAccountDetails;
import via.rider.frontend.entity.support.account.SupportAccountInfo;
import via.rider.frontend.entity.support.account.SupportAccountStatus;
import via.rider.model.support.SupportItem;
import via.rider.model.support.SupportListItem;
import via.rider.util.ImageLoader;

/**
 * The support center's list: the support actions, then the contact groups (each a title over its
 * ways to reach support), then the legal links. Header items stay stuck at the top while their
 * section scrolls.
 */
public class SupportAdapters extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyHeaderHandler {

    /**
     * Told of what the rider picks in the support screens.
     */
    public interface SupportItemListener {
        /**
         * Called from an action row's click listener with the action that row was last bound to.
         */
        void onSupportActionClick(@NonNull SupportAction action);

        /**
         * A contact group was picked; by default it is handled like a loaded account status.
         */
        default void onSupportActionClick(@NonNull SupportAccountStatus status) {
            onAccountStatusLoaded(status);
        }

        /**
         * These load callbacks are abstract and the default pick methods forward to them, so
         * implementing only these still receives contact group, contact option and legal link
         * picks.
         */
        void onAccountInfoLoaded(@NonNull SupportAccountInfo details);

        void onAccountDetailsLoaded(@NonNull SupportAccountDetails details);

        void onAccountStatusLoaded(@NonNull SupportAccountStatus status);

        void onSupportOptionChanged(int selectedOption);

        /**
         * A way to contact support was picked; by default it is handled like loaded account info.
         */
        default void onContactOptionClick(@NonNull SupportAccountInfo option) {
            onAccountInfoLoaded(option);
        }

        /**
         * A legal link was picked; by default it is handled like loaded account details.
         */
        default void onLegalLinkClick(@NonNull SupportAccountDetails link) {
            onAccountDetailsLoaded(link);
        }
    }

    /**
     * A copy of the constructor's list, so later changes to the caller's list don't reach the
     * adapter. The copy is shallow, so the item objects themselves are shared. Positions index
     * into it for count, view type, binding and sticky headers.
     */
    private final List<SupportListItem> items;
    /**
     * One listener for every row; section rows pass it on to their nested option adapters, so
     * picks at both levels reach the same object.
     */
    private final SupportItemListener listener;

    public SupportAdapters(@NonNull List<SupportListItem> items, @NonNull SupportItemListener listener) {
        this.items = new ArrayList<>(items);
        this.listener = listener;
    }

    @Override
    public List<?> getAdapterData() {
        // Hands over the adapter's own list rather than another copy, so the sticky header handler
        // sees the same positions the RecyclerView binds.
        return items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only TYPE_ACTION gets an ActionViewHolder and every other type becomes a section row.
        // Both inflate the same layout; the section holder then appends a nested list to it.
        if (viewType == SupportListItem.TYPE_ACTION) {
            return new ActionViewHolder(inflater.inflate(R.layout.support_center_list_item, parent, false));
        }
        return new SectionViewHolder(inflater.inflate(R.layout.support_center_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every position is cast to SupportItem whatever its view type, so the list must hold
        // SupportItem instances.
        SupportItem item = (SupportItem) items.get(position);
        // The holder's class, not the item, decides which bind runs. Action rows get a top divider
        // at every position but the first: position 0 hides it, position 2 shows it.
        if (holder instanceof ActionViewHolder) {
            ((ActionViewHolder) holder).bind(item.getAction(), position > 0);
        } else {
            ((SectionViewHolder) holder).bind(item);
        }
    }

    private final class ActionViewHolder extends RecyclerView.ViewHolder {
        private final CustomTextView titleView;
        private final ImageView iconView;
        private final View topDivider;
        private final View container;

        ActionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvSupportItemText);
            iconView = itemView.findViewById(R.id.ivSupportItemIcon);
            topDivider = itemView.findViewById(R.id.supportItemTopDivider);
            container = itemView.findViewById(R.id.llSupportItemContainer);
        }

        void bind(SupportAction action, boolean showDivider) {
            // A null action returns before any view is touched, so no click listener is set.
            if (action == null) {
                return;
            }
            titleView.setText(action.getTitle());
            // The icon is set only when the action has one; otherwise the image view keeps
            // whatever it showed before.
            if (action.getIcon() != null) {
                iconView.setImageResource(action.getIcon().getIconResId());
            }
            topDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
            // The lambda captures this bind's action, so a recycled holder reports the action it
            // was most recently bound to.
            container.setOnClickListener(v -> listener.onSupportActionClick(action));
        }
    }

    /**
     * A contact group or a legal group: its title, then its options in a nested list.
     */
    private final class SectionViewHolder extends RecyclerView.ViewHolder {
        private final CustomTextView titleView;
        private final ImageView iconView;
        private final ViewGroup container;
        private final RecyclerView optionsList;

        SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvSupportItemText);
            iconView = itemView.findViewById(R.id.ivSupportItemIcon);
            container = itemView.findViewById(R.id.llSupportItemContainer);
            // The nested list is built once per holder and appended to the row's root, which must
            // be a ViewGroup for that cast to succeed. Each bind only swaps its adapter, and with
            // nested scrolling off the outer list does the scrolling.
            optionsList = new RecyclerView(itemView.getContext());
            optionsList.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            optionsList.setNestedScrollingEnabled(false);
            ((ViewGroup) itemView).addView(optionsList);
        }

        void bind(SupportItem item) {
            SupportAccountStatus status = item.getAccountStatus();
            LegalItem legal = item.getLegalItem();
            // An account status wins over a legal item when both are set. With neither, the title,
            // icon and nested adapter stay as they were last bound.
            if (status != null) {
                titleView.setText(status.getLabel());
                ImageLoader.loadImageOrResource(status.getIconUrl(), R.drawable.ic_support_contact_default, iconView);
                // A new adapter is built on every bind from the status and the shared listener.
                optionsList.setAdapter(new ContactSupportAdapter(itemView.getContext(), status, listener));
            } else if (legal != null) {
                titleView.setText(legal.getLabel());
                ImageLoader.loadImageOrResource(legal.getIconUrl(), R.drawable.ic_support_legal_default, iconView);
                optionsList.setAdapter(new ContactSupportLegalAdapter(itemView.getContext(), legal, listener));
            }
            // The section row itself takes no taps; picks come only from its nested options.
            container.setOnClickListener(null);
        }
    }
}
