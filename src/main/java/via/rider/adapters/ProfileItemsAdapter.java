package via.rider.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import via.rider.components.PaymentMethodItem;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.creditcard.ViewableCardDetails;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.model.ProfileItem;

/**
 * The rider's profiles (personal, business) with the payment method each one uses. With
 * {@code showPersonaIcon} each row also shows its profile's icon.
 */
public class ProfileItemsAdapter extends RecyclerView.Adapter<ProfileItemsAdapter.ProfileItemViewHolder> {

    /**
     * Told which profile row was tapped.
     */
    public interface ProfileItemListener {
        void onItemClicked(ProfileItem profileItem);
    }

    private final Context context;
    private final List<ProfileItem> items;
    private final boolean showPersonaIcon;
    @Nullable
    private final ProfileItemListener listener;

    public ProfileItemsAdapter(@NonNull Context context, @Nullable List<ProfileItem> items, boolean showPersonaIcon,
                               @Nullable ProfileItemListener listener) {
        this.context = context;
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        this.showPersonaIcon = showPersonaIcon;
        this.listener = listener;
    }

    public void setItems(@Nullable List<ProfileItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ProfileItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PaymentMethodItem item = new PaymentMethodItem(context, null);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProfileItemViewHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull ProfileItemViewHolder holder, int position) {
        ProfileItem profileItem = items.get(position);
        PaymentMethodItem view = (PaymentMethodItem) holder.itemView;
        PersonaType personaType = profileItem.getPersonaInfo() != null ? profileItem.getPersonaInfo().getPersonaType() : null;
        if (personaType != null) {
            view.setTitle(personaType.getTextId());
            if (showPersonaIcon) {
                view.setDrawableLeft(personaType.getPrimaryStatesIconId());
            }
        }
        view.setText(describePaymentMethod(profileItem.getPaymentMethodDetails()));
        view.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onItemClicked(items.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The payment method's name, its card's last digits, or its email, whichever is known first.
     */
    private static String describePaymentMethod(@Nullable PaymentMethodDetails details) {
        if (details == null) {
            return "";
        }
        if (!TextUtils.isEmpty(details.getPaymentMethodName())) {
            return details.getPaymentMethodName();
        }
        ViewableCardDetails card = details.getViewableCardDetails();
        if (card != null && !TextUtils.isEmpty(card.getLastFourDigits())) {
            return "•••• " + card.getLastFourDigits();
        }
        return details.getEmail() != null ? details.getEmail() : "";
    }

    static class ProfileItemViewHolder extends RecyclerView.ViewHolder {
        ProfileItemViewHolder(@NonNull PaymentMethodItem itemView) {
            super(itemView);
        }
    }
}
