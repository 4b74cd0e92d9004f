package via.rider.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import via.rider.activities.ViaRiderActivity;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.builders.PaymentMethodIntentBuilder;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.purchase.PurchaseInfo;
import via.rider.frontend.entity.rider.RiderInfo;
import via.rider.frontend.request.WebVerificationRequest;
import via.rider.managers.CallbackHolder;
import via.rider.util.AddCardListener;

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

    private static final MutableStateFlow<Boolean> webPaymentFlow = StateFlowKt.MutableStateFlow(false);

    /** True while the web page of a payment method is being asked for, false once it opens or fails. */
    public static Flow<Boolean> getWebPaymentFlow() {
        return webPaymentFlow;
    }

    /**
     * Opens the payment provider's web page to add or replace a payment method of the persona: asks
     * the backend for the page (web verification, for the product "add_payment_method" unless
     * another is given), then opens it in the web payments screen. The ticket list, birth date,
     * product and purchase go into the verification request; the billing type, rider and access
     * screen to the web payments screen.
     */
    public static void startWebPaymentFlow(ViaRiderActivity activity, boolean signUp, String ticketListString,
                                           String dob, String productId, PurchaseInfo purchaseInfo,
                                           BillingType billingType, RiderInfo riderInfo, Long personaId,
                                           AccessFromScreenEnum accessFromScreen, boolean showProgress) {
        webPaymentFlow.setValue(showProgress);
        new WebVerificationRequest(
                activity.getClientInfo(),
                ticketListString == null ? "" : ticketListString,
                activity.getCityId(),
                dob,
                personaId == null ? Collections.emptyMap() : Collections.singletonMap("persona_id", personaId.toString()),
                productId == null ? "add_payment_method" : productId,
                purchaseInfo,
                error -> webPaymentFlow.setValue(false),
                response -> {
                    webPaymentFlow.setValue(false);
                    // The page's completion is sent to the server as the persona's new method.
                    CallbackHolder.getInstance().setCallback(new AddCardListener());
                    Intent intent = new PaymentMethodIntentBuilder()
                            .withContext(activity)
                            .withWebVerificationResponse(response)
                            .withBillingType(billingType)
                            .withRiderInfo(riderInfo)
                            .withSignUp(signUp)
                            .withAccessFromScreen(accessFromScreen)
                            .build();
                    activity.startActivity(intent);
                }
        ).send();
    }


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
