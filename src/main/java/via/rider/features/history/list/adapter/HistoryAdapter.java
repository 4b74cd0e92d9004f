/*
 * Renders a payment history list in a RecyclerView, with one card per calendar day holding a row
 * for each payment event that day. Incoming events are deduplicated against those already held,
 * sorted newest first, split into day groups and reordered by each group's newest timestamp. On
 * each bind, the day's rows are rebuilt from scratch: createDetailView picks a layout and binder
 * from the event type and flags, and every binder ends in applyCardPadding for time, date, badge
 * and padding. When a LoadMoreListener is set, one extra trailing item asks for the next page, and
 * the caller must reset the loadingMore flag and pass the new page to addEvents.
 */
package via.rider.features.history.list.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.account.data_manager.AccountManager;
import via.rider.components.CustomTextView;
import via.rider.features.history.EventLogoInfo;
import via.rider.features.history.GetHistoryEventLogoInfoUseCase;
import via.rider.frontend.entity.history.PaymentEvent;
import via.rider.frontend.entity.history.PaymentEventType;
import via.rider.frontend.entity.history.RideHistoryDetails;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.AccessibilityUtils;
import via.rider.managers.FeatureFlags;
import via.rider.util.AccountMenuHelper;
import via.rider.util.DateFormatUtils;
import via.rider.util.ImageLoader;
import via.rider.util.ProfileUtils;
import via.rider.util.address.AddressFormatter;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryEventViewHolder> {

    /**
     * Shared by all adapter instances; only used here to log when the next page is requested.
     */
    private static final ViaLogger logger = ViaLogger.getLogger(HistoryAdapter.class);

    /**
     * Implemented by the screen that owns the list; called once each time the trailing load-more
     * item is bound while no load is in progress.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Flat list of all accepted events, sorted newest first by regroupEvents; it is the source
     * that groupedEvents is rebuilt from.
     */
    private List<PaymentEvent> events;
    /**
     * One inner list per formatted day, ordered newest day first; an item position maps straight
     * to an index here, except for the trailing load-more item.
     */
    private List<List<PaymentEvent>> groupedEvents;
    private final PaymentEventCallback detailListener;
    private double balance = 0D;
    private boolean showCredit = true;
    private LoadMoreListener loadMoreListener;
    /**
     * Guards against requesting the same page twice; set to true here when a load starts and reset
     * only from outside through setLoadingMore.
     */
    private boolean loadingMore;
    private final AccountManager accountManager = AccountManager.get();
    private final GetHistoryEventLogoInfoUseCase logoInfoUseCase;

    /**
     * filterNewEvents runs while the events field is still null, so it hands back the caller's
     * list itself, which the adapter then sorts in place and later extends through addEvents.
     */
    public HistoryAdapter(final List<PaymentEvent> events, PaymentEventCallback detailListener, final GetHistoryEventLogoInfoUseCase logoInfoUseCase) {
        this.events = filterNewEvents(events);
        regroupEvents();
        this.detailListener = detailListener;
        this.logoInfoUseCase = logoInfoUseCase;
    }

    /**
     * Null-safe chain: false when the event, its ride details or the supplier is missing, true
     * only for the VIA_EXPRESS supplier.
     */
    private boolean isViaExpressRide(final PaymentEvent data){
        return Objects.nonNull(data)
                && Objects.nonNull(data.getRideHistoryDetails())
                && Objects.nonNull(data.getRideHistoryDetails().getRideSupplier())
                && data.getRideHistoryDetails().getRideSupplier().equals(RideSupplier.VIA_EXPRESS);
    }

    /**
     * Icon, title and two info-text formats for events shown with an info line; the info text with
     * card info takes the formatted amount and the card's last four digits, the other takes only
     * the amount.
     */
    protected enum HistoryCardInfoDetailView {
        MANUAL_PAYMENT(R.drawable.ic_history_manual_payment, R.string.history_manual_payment, R.string.history_charged_info_text, R.string.history_charged_info_text_with_card),
        REFUND(R.drawable.ic_history_refund_credit, R.string.history_manual_payment_refunded, R.string.history_refund_info_text, R.string.history_refund_info_text_with_card),
        CREDIT_PURCHASE(R.drawable.ic_history_credit_purchase, R.string.history_credit_purchase, R.string.history_charged_info_text, R.string.history_charged_info_text_with_card),
        REFUND_CREDIT(R.drawable.ic_history_refund_credit, R.string.history_refund_credit, R.string.history_refund_info_text, R.string.history_refund_info_text_with_card),
        VIAPASS_PURCHASE(R.drawable.ic_history_via_pass, R.string.history_viapass_purchase, R.string.history_charged_info_text, R.string.history_charged_info_text_with_card),
        REFUND_VIAPASS(R.drawable.ic_history_refund_credit, R.string.history_refund_viapass, R.string.history_refund_info_text, R.string.history_refund_info_text_with_card),

        TICKETS_PURCHASED(R.drawable.ic_history_ticket, R.string.history_tickets_purchased, R.string.history_charged_info_text, R.string.history_charged_info_text_with_card),
        /**
         * Ticket additions use the no-charging text in both slots, so the card digits never change
         * the info line.
         */
        TICKETS_ADDED_SCANNED(R.drawable.ic_history_ticket, R.string.history_tickets_added, R.string.history_no_charging, R.string.history_no_charging),
        
        TICKETS_ADDED_MANUALLY(R.drawable.ic_history_ticket, R.string.history_tickets_added, R.string.history_no_charging, R.string.history_no_charging);

        private int iconId, titleId, textWithoutCreditInfoId, textWithCreditInfoId;

        HistoryCardInfoDetailView(final int iconId, final int titleId, final int textWithoutCreditInfoId, final int textWithCreditInfoId) {
            this.iconId = iconId;
            this.titleId = titleId;
            this.textWithoutCreditInfoId = textWithoutCreditInfoId;
            this.textWithCreditInfoId = textWithCreditInfoId;
        }

        private int getTextWithCreditInfoId() {
            return textWithCreditInfoId;
        }

        private int getTextWithoutCreditInfoId() {
            return textWithoutCreditInfoId;
        }

        public int getIconId() {
            return iconId;
        }

        public int getTitleId() {
            return titleId;
        }
    }

    /**
     * Icon and title for events drawn with the simple amount row; the title is set from the id
     * directly, with no format arguments.
     */
    protected enum HistoryDefaultDetailView {
        BONUS(R.drawable.ic_history_bonus, R.string.history_bonus),
        COMPENSATION(R.drawable.ic_history_compensation, R.string.history_compensation),
        REVOKE(R.drawable.ic_history_revoke, R.string.history_revoke),
        RIDE_REFUNDED(R.drawable.ic_history_waived_ride, R.string.history_ride_refunded),
        RIDE_CHARGED(R.drawable.ic_history_recharge, R.string.history_charged),
        RIDE_CANCEL(R.drawable.ic_history_ride_cancelled, R.string.history_ride_cancelled),
        CANCELLATION_REFUNDED(R.drawable.ic_history_recharge, R.string.history_cancellation_refunded),
        CANCELLATION_CHARGED(R.drawable.ic_history_recharge, R.string.history_cancellation_charged),
        RIDE_NO_SHOW(R.drawable.ic_history_no_show, R.string.history_ride_no_show),
        NO_SHOW_REFUNDED(R.drawable.ic_history_no_show, R.string.history_ride_no_show_refunded),
        NO_SHOW_CHARGED(R.drawable.ic_history_no_show, R.string.history_no_show_charged),
        RIDE_PASSENGER_COUNT_CHANGE(R.drawable.ic_history_plus_passengers, R.string.history_passengers_count_change);
        
        private int iconId, titleId;

        HistoryDefaultDetailView(final int iconId, final int titleId) {
            this.iconId = iconId;
            this.titleId = titleId;
        }

        public int getIconId() {
            return iconId;
        }

        public int getTitleId() {
            return titleId;
        }
    }

    /**
     * Holds the day-level views: date header, remaining-credit value and label, the card and the
     * container that the per-event rows are added to.
     */
    public static class HistoryEventViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView dateText;
        private CardView cardView;
        public CustomTextView creditText;
        public CustomTextView remainingCreditLabel;
        private LinearLayout bodyContainer;

        public HistoryEventViewHolder(final View itemView) {
            super(itemView);
            // Holders are never recycled, so each one keeps the views it first bound; the body is
            // still cleared on every bind because a rebind after notifyDataSetChanged reuses the
            // same holder.
            this.setIsRecyclable(false);
            dateText = itemView.findViewById(R.id.history_event_date);
            cardView = itemView.findViewById(R.id.card_view);
            creditText = itemView.findViewById(R.id.history_event_remaining_credit_value);
            remainingCreditLabel = itemView.findViewById(R.id.history_event_remaining_credit);
            bodyContainer = itemView.findViewById(R.id.history_element_body_container);
        }
    }

    @Override
    @NonNull
    public HistoryEventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_card, parent, false);
        return new HistoryEventViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(HistoryEventViewHolder holder, int position) {
        // Position 0 gets the larger top margin, the position matched in the second branch gets
        // the larger bottom margin, and every other position uses the middle margin on both sides.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            params.setMargins((int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_left_rigth),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_first_last),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_left_rigth),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_middle));
        } else if (position == (groupedEvents.size() - (loadMoreListener != null ? 2 : 1))) {
            params.setMargins((int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_left_rigth),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_middle),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_left_rigth),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_first_last));
        } else {
            params.setMargins((int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_left_rigth),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_middle),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_left_rigth),
                    (int) ViaRiderApplication.getInstance().getResources().getDimension(R.dimen.history_margin_top_bottom_middle));
        }


        holder.cardView.setLayoutParams(params);

        // With a load-more listener, the extra last item only triggers loading of the next page
        if (loadMoreListener != null) {
            // The trailing item carries no day group; it is hidden, flags the load and calls the
            // listener. While loadingMore is already true it returns early without binding, so no
            // second request is made.
            if (position == getItemCount() - 1) {
                if(!loadingMore) {
                    logger.info("Load more");
                    holder.itemView.setVisibility(View.GONE);
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
                return;
            } else {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        }

        // Safe index: the load-more item has returned above, so position is below
        // groupedEvents.size().
        final List<PaymentEvent> dayEvents = groupedEvents.get(position);

        if (Objects.nonNull(dayEvents) && !dayEvents.isEmpty()) {
            // Sorts newest first by the timestamp difference; for example 2000 and 1000 give 1000
            // for the second pair member, so the 2000 event comes first. The first entry then
            // supplies the credit balance after the day's latest event.
            Collections.sort(dayEvents, (Comparator<PaymentEvent>) (o1, o2) -> Double.valueOf(o2.getEventTs() - o1.getEventTs()).intValue());
            PaymentEvent firstEntry = dayEvents.get(0);
            final String creditValue = firstEntry.getCreditBalance();
            holder.creditText.setText(creditValue);

            // A ride's pickup time is preferred for the day header when it is positive; otherwise
            // the event's own timestamp is used.
            if (Objects.nonNull(firstEntry.getRideHistoryDetails()) && firstEntry.getRideHistoryDetails().getPickupTs() > 0) {
                holder.dateText.setText(DateFormatUtils.formatDay(firstEntry.getRideHistoryDetails().getPickupTs()));
            } else {
                holder.dateText.setText(DateFormatUtils.formatDay(firstEntry.getEventTs().doubleValue()));
            }

            // Clearing first keeps rows from piling up when the same holder is bound again.
            holder.bodyContainer.removeAllViews();

            int ind = 0;
            for (PaymentEvent dailyEntry : dayEvents) {
                if (dailyEntry != null) {
                    final View inflatedView = createDetailView(dailyEntry, holder);
                    if (inflatedView != null) {
                        // ind counts only rows actually added, so the divider is hidden on the
                        // first visible row even if earlier events were null or had no view.
                        if(ind == 0 && Objects.nonNull(inflatedView.findViewById(R.id.divider))){
                            inflatedView.findViewById(R.id.divider).setVisibility(View.GONE);
                        }
                        ind++;
                        holder.bodyContainer.addView(inflatedView);
                        // Only these types open the detail callback; the arrow shown by
                        // bindDefaultDetailView follows the same split, with BONUS, COMPENSATION
                        // and REVOKE arrowless and not clickable, so the two lists should change
                        // together.
                        switch (dailyEntry.getPaymentEventType()) {

                            case RIDE:
                            case RIDE_NO_SHOW:
                            case RIDE_CANCEL:
                            case REFUND:
                            case RIDE_PASSENGER_COUNT_CHANGE:
                                inflatedView.setOnClickListener(v -> notifyEventClicked(dailyEntry, v));

                                // Makes TalkBack announce the clickable row as a button.
                                AccessibilityUtils.changeTalkBackViewClassNameToButton(inflatedView);

                                break;
                        }
                    }
                }
            }
        }

        // Both credit views are hidden when the credit feature flag is off or showCredit is false.
        if (!FeatureFlags.Credit.isEnabled() || !showCredit) {
            holder.creditText.setVisibility(View.GONE);
            holder.remainingCreditLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One extra position for the load-more item while a listener is set; zero when no groups
        // exist yet.
        return groupedEvents != null ? groupedEvents.size() + (loadMoreListener != null ? 1 : 0) : 0;
    }

    /**
     * The owner calls this with false once a page has arrived (or failed) so the next bind of the
     * trailing item may request again.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Only events not already held are appended, then all groups are rebuilt and the whole list is
     * redrawn; a lazily created list covers the case where events was never set.
     */
    public void addEvents(List<PaymentEvent> events) {
        if(this.events == null) {
            this.events = new ArrayList<>();
        }
        this.events.addAll(filterNewEvents(events));
        regroupEvents();
        notifyDataSetChanged();
    }

    private void notifyEventClicked(PaymentEvent item, View v) {
        if (detailListener != null) {
            detailListener.onPaymentEventSelected(item);
        }
    }

    /**
     * Shared final step of every row binder: besides the padding it fills the event time, the
     * post-ride date and the business badge, so each row layout must contain those views.
     */
    private void applyCardPadding(final View cardRootView, final PaymentEvent paymentEvent) {
        bindPostRideDate(cardRootView, paymentEvent);
        bindBusinessRideBadge(cardRootView, paymentEvent);
        final var topView = (RelativeLayout) cardRootView.findViewById(R.id.history_top_view);
        var paddingSize = 0;
        // Business or other non-personal ride cards get the larger vertical padding on the top
        // view. Ride events without ride details get the middle padding.
        if (PaymentEventType.RIDE.equals(paymentEvent.getPaymentEventType()) &&
                Objects.nonNull(paymentEvent.getRideHistoryDetails()) &&
                !PersonaType.PERSONAL.equals(paymentEvent.getRideHistoryDetails().getPersonaType())) {
            paddingSize = cardRootView.getContext().getResources().getDimensionPixelSize(R.dimen.history_margin_top_bottom_first_last);
        } else {
            paddingSize = cardRootView.getContext().getResources().getDimensionPixelSize(R.dimen.history_margin_top_bottom_middle);
        }
        topView.setPadding(topView.getPaddingLeft(), paddingSize, topView.getPaddingRight(), paddingSize);
    }

    /**
     * Sets the time of day from the event timestamp and a TalkBack description built by placing
     * that text into the talkback_at string.
     */
    private void bindEventTime(final CustomTextView textView, final PaymentEvent event){
        Calendar reservationDate = Calendar.getInstance();
        reservationDate.setTimeInMillis(Double.valueOf(event.getEventTs()).longValue());
        textView.setText(DateFormatUtils.formatTime(event.getEventTs().doubleValue()));
        textView.setContentDescription(getLocalizedString(R.string.talkback_at, textView.getText()));
    }

    private void bindPostRideDate(final View cardRootView, final PaymentEvent paymentEvent){
        bindEventTime(cardRootView.findViewById(R.id.history_event_time), paymentEvent);
        final CustomTextView textView = cardRootView.findViewById(R.id.tvDateForPostEvent);
        // Boolean.TRUE.equals treats a null post-ride flag as false; the extra date appears only
        // for post-ride events whose ride has a positive pickup time.
        if (Boolean.TRUE.equals(paymentEvent.isPostRide()) && Objects.nonNull(paymentEvent.getRideHistoryDetails()) && paymentEvent.getRideHistoryDetails().getPickupTs() > 0) {
            textView.setText(DateFormatUtils.formatDate(paymentEvent.getRideHistoryDetails().getPickupTs()));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private void bindBusinessRideBadge(final View cardRootView, final PaymentEvent paymentEvent){
        final var badgeLinearLayout = cardRootView.findViewById(R.id.llHistoryBusinessRide);
        // Visibility follows ProfileUtils.isBusinessRide, so the badge is hidden for every other
        // event.
        badgeLinearLayout.setVisibility(ProfileUtils.isBusinessRide(paymentEvent) ? View.VISIBLE : View.GONE);
    }

    private void bindSubService(final View rootView, final String subService) {
        CustomTextView subServiceTv = rootView.findViewById(R.id.history_event_subservice);
        // An empty or null sub-service hides the label instead of showing a blank line.
        if (!TextUtils.isEmpty(subService)) {
            subServiceTv.setText(subService);
            subServiceTv.setVisibility(View.VISIBLE);
        } else {
            subServiceTv.setVisibility(View.GONE);
        }
    }

    /**
     * Two events count as the same when their toString output matches, so deduplication depends on
     * what PaymentEvent.toString includes.
     */
    private boolean isSameEvent(PaymentEvent eventOne, PaymentEvent eventTwo) {
        return eventOne.toString().equals(eventTwo.toString());
    }

    /**
     * Protected hook for the displayed amount; subclasses may override it, while colorAmount and
     * the waived-ride branch still read getAmountStr directly.
     */
    protected String getAmountText(final PaymentEvent item) {
        return item.getAmountStr();
    }

    private void colorAmount(PaymentEvent event, @NonNull CustomTextView tv) {
        // A leading plus sign, after trimming, marks money received: primary color and a received
        // description; any other text, such as -5.00, gets the dark color and a paid description.
        if (event.getAmountStr().trim().startsWith("+")) {
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.colorPrimary));
            tv.setContentDescription(getLocalizedString(R.string.talkback_received, tv.getText()));
        } else {
            tv.setTextColor(ContextCompat.getColor(tv.getContext(), R.color.history_text_dark));
            tv.setContentDescription(getLocalizedString(R.string.talkback_paid, tv.getText()));
        }
    }

    /**
     * Maps an event to its row view. For RIDE: post-ride and waived gives RIDE_REFUNDED, post-ride
     * and not failed gives RIDE_CHARGED, and a pre-ride or failed post-ride event gets the full
     * ride card. Types not listed return null, and onBindViewHolder skips null rows.
     */
    protected View createDetailView(final PaymentEvent item, final HistoryEventViewHolder holder) {
        switch (item.getPaymentEventType()) {
            case RIDE:
                if(item.isPostRide() && item.isWaived()){
                    return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.RIDE_REFUNDED);
                } else if(item.isPostRide() && !item.isFailed()){
                    return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.RIDE_CHARGED);
                } else {
                    return bindRideView(item, holder);
                }
            case REFERRAL:
                return bindReferralView(item, holder);
            case BONUS:
                return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.BONUS);
            case REVOKE:
                return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.REVOKE);
            case RIDE_NO_SHOW:
                if(item.isPostRide() && item.isWaived()){
                    return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.NO_SHOW_REFUNDED);
                } else if(item.isPostRide()){
                    return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.NO_SHOW_CHARGED);
                } else {
                    return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.RIDE_NO_SHOW);
                }

            case RIDE_CANCEL:
                if(item.isPostRide()){
                    if(item.isWaived()){
                        return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.CANCELLATION_REFUNDED);
                    } else {
                        return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.CANCELLATION_CHARGED);
                    }
                } else {
                    return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.RIDE_CANCEL);
                }

            case RIDE_PASSENGER_COUNT_CHANGE:
                return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.RIDE_PASSENGER_COUNT_CHANGE);
            case MANUAL_PAYMENT:
                return bindInfoOnlyView(item, holder, HistoryCardInfoDetailView.MANUAL_PAYMENT);
            case CREDIT_PURCHASE:
                return bindAmountWithInfoView(item, holder, HistoryCardInfoDetailView.CREDIT_PURCHASE);
            case REFUND_CREDIT:
                return bindAmountWithInfoView(item, holder, HistoryCardInfoDetailView.REFUND_CREDIT);
            case REFUND:
                return bindInfoOnlyView(item, holder, HistoryCardInfoDetailView.REFUND);
            case COMPENSATION:
                return bindDefaultDetailView(item, holder, HistoryDefaultDetailView.COMPENSATION);
            case SUBSCRIPTION_PURCHASE:
                return bindAmountWithInfoView(item, holder, HistoryCardInfoDetailView.VIAPASS_PURCHASE);
            case SUBSCRIPTION_REFUND:
                return bindAmountWithInfoView(item, holder, HistoryCardInfoDetailView.REFUND_VIAPASS);
            case TICKETS_PURCHASED:
                return bindInfoOnlyView(item, holder, HistoryCardInfoDetailView.TICKETS_PURCHASED);
            case TICKETS_ADDED_SCANNED:
            case TICKETS_ADDED_MANUALLY:
               // Manually added tickets reuse the scanned state, which carries the same title and
               // texts.
               return bindInfoOnlyView(item, holder, HistoryCardInfoDetailView.TICKETS_ADDED_SCANNED);
        }

        return null;
    }

    /**
     * Collects each formatted day once; HashSet order is arbitrary, which is why regroupEvents
     * sorts the groups afterwards.
     */
    private List<String> distinctDays(List<PaymentEvent> eventList) {
        Set<String> distinctDays = new HashSet();
        for (PaymentEvent entry : eventList) {
            distinctDays.add(DateFormatUtils.formatDay(entry.getEventTs()));
        }
        return new ArrayList<>(distinctDays);
    }

    /**
     * Case-insensitive match on the formatted day string. Because events is already sorted, each
     * returned group keeps the newest-first order.
     */
    private List<PaymentEvent> filterEventsByDay(String day, List<PaymentEvent> eventList) {
        List<PaymentEvent> filteredEvents = new ArrayList();
        for (PaymentEvent event : eventList) {
            if (DateFormatUtils.formatDay(event.getEventTs()).equalsIgnoreCase(day)) {
                filteredEvents.add(event);
            }
        }

        return filteredEvents;
    }

    /**
     * Sort first so each day group is built newest first. Each day rescans the full list, so the
     * cost grows with days times events.
     */
    private void regroupEvents() {
        Collections.sort(events, (o1, o2) -> Double.valueOf(o2.getEventTs() - o1.getEventTs()).intValue());

        if (groupedEvents == null) {
            groupedEvents = new ArrayList<>();
        }
        groupedEvents.clear();

        for (String distinctDay : distinctDays(events)) {
            groupedEvents.add(filterEventsByDay(distinctDay, events));
        }

        // Groups are ordered by their first, newest, event, latest day first; empty or null groups
        // compare as equal, though grouping from existing events never yields one.
        Collections.sort(groupedEvents, (o1, o2) -> {
            if(Objects.nonNull(o1) && !o1.isEmpty() && Objects.nonNull(o2) && !o2.isEmpty()){
                return Double.valueOf(o2.get(0).getEventTs() - o1.get(0).getEventTs()).intValue();
            } else {
                return 0;
            }
        });
    }

    /**
     * Divides by 100, drops the sign and shows at most two decimals without trailing zeros: -1250
     * becomes 12.5, 1000 becomes 10 and 1999 becomes 19.99.
     */
    private String formatAmount(double amount) {
        double amountValue = amount / 100;
        amountValue = Math.abs(amountValue);
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(amountValue);
    }

    /**
     * Strings come from the application's localized resources rather than from a view's context.
     */
    private String getLocalizedString(int id, Object... args) {
        return ViaRiderApplication.getInstance().getLocalizedResources().getString(id, args);
    }

    /**
     * Info-line card with the signed, colored amount also shown. The event description wins
     * whenever it is non-null, even if empty; otherwise the state's format is used, for example
     * 1500 with card digits 4242 feeds 15 and 4242 into the with-card text.
     */
    protected View bindAmountWithInfoView(final PaymentEvent item, final HistoryEventViewHolder holder, final HistoryCardInfoDetailView particularState){

        final View rootView = inflateView(holder, R.layout.history_card_detail_with_amount_and_info_view);

        final ImageView iconResourceId = rootView.findViewById(R.id.ivIcon);
        iconResourceId.setImageResource(particularState.getIconId());
        final CustomTextView titleTv = rootView.findViewById(R.id.tvTitle);
        // The title format receives the account menu name as its argument.
        titleTv.setText(getLocalizedString(particularState.getTitleId(), getUserName(titleTv)));
        final CustomTextView amountTextView = rootView.findViewById(R.id.tvHistoryEventPaymentAmount);
        amountTextView.setVisibility(View.VISIBLE);
        amountTextView.setText(getAmountText(item));
        colorAmount(item, amountTextView);
        final TextView ampountInfoTv = rootView.findViewById(R.id.history_amount_info);
        if (Objects.nonNull(item.getEventDescription())) {
            ampountInfoTv.setText(item.getEventDescription());
        } else {
            if (TextUtils.isEmpty(item.getCardFourDigits())) {
                ampountInfoTv.setText(getLocalizedString(particularState.getTextWithoutCreditInfoId(), formatAmount(item.getAmount())));
            } else {
                ampountInfoTv.setText(getLocalizedString(particularState.getTextWithCreditInfoId(), formatAmount(item.getAmount()), item.getCardFourDigits()));
            }
        }
        applyCardPadding(rootView, item);
        bindSubService(rootView, item.getSubService());

        return rootView;
    }

    /**
     * Same layout as bindAmountWithInfoView but with the amount view hidden, so the amount appears
     * only through the info text.
     */
    protected View bindInfoOnlyView(final PaymentEvent item, final HistoryEventViewHolder holder, final HistoryCardInfoDetailView particularState) {

        final View rootView = inflateView(holder, R.layout.history_card_detail_with_amount_and_info_view);

        final ImageView iconResourceId = rootView.findViewById(R.id.ivIcon);
        iconResourceId.setImageResource(particularState.getIconId());
        final CustomTextView titleTv = rootView.findViewById(R.id.tvTitle);
        titleTv.setText(getLocalizedString(particularState.getTitleId(), getUserName(titleTv)));
        final CustomTextView amountTextView = rootView.findViewById(R.id.tvHistoryEventPaymentAmount);
        amountTextView.setVisibility(View.GONE);
        final TextView ampountInfoTv = rootView.findViewById(R.id.history_amount_info);
        if (Objects.nonNull(item.getEventDescription())) {
            ampountInfoTv.setText(item.getEventDescription());
        } else {
            if (TextUtils.isEmpty(item.getCardFourDigits())) {
                ampountInfoTv.setText(getLocalizedString(particularState.getTextWithoutCreditInfoId(), formatAmount(item.getAmount())));
            } else {
                ampountInfoTv.setText(getLocalizedString(particularState.getTextWithCreditInfoId(), formatAmount(item.getAmount()), item.getCardFourDigits()));
            }
        }

        applyCardPadding(rootView, item);
        bindSubService(rootView, item.getSubService());

        return rootView;
    }

    protected View bindDefaultDetailView(final PaymentEvent item, final HistoryEventViewHolder holder, final HistoryDefaultDetailView particularState) {

        final View rootView = inflateView(holder, R.layout.history_card_detail_with_amount_view);

        final ImageView iconResourceId = rootView.findViewById(R.id.ivIcon);
        iconResourceId.setImageResource(particularState.getIconId());
        final CustomTextView titleTv = rootView.findViewById(R.id.tvTitle);
        titleTv.setText(particularState.getTitleId());
        final ImageView arrowIv = rootView.findViewById(R.id.ivArrow);
        // These three types are not clickable in onBindViewHolder, so they show no arrow.
        arrowIv.setVisibility((particularState == HistoryDefaultDetailView.BONUS ||
                            particularState == HistoryDefaultDetailView.COMPENSATION ||
                            particularState == HistoryDefaultDetailView.REVOKE) ? View.GONE : View.VISIBLE);

        final CustomTextView amountTextView = rootView.findViewById(R.id.tvHistoryEventPaymentAmount);
        amountTextView.setText(getAmountText(item));
        colorAmount(item, amountTextView);

        applyCardPadding(rootView, item);
        bindSubService(rootView, item.getSubService());

        return rootView;
    }

    /**
     * Referral card; the referrer's name is preferred, the referee's is used only when the
     * referrer's is empty, and with both empty the text is left as inflated. getReferralDetails
     * must not be null for this type.
     */
    protected View bindReferralView(final PaymentEvent item, final HistoryEventViewHolder holder) {

        final View rootView = inflateView(holder, R.layout.history_card_refferal_view);

        final CustomTextView amountTextView = rootView.findViewById(R.id.tvHistoryEventPaymentAmount);
        final TextView referralUserTv = rootView.findViewById(R.id.history_referral_user);
        amountTextView.setText(getAmountText(item));
        colorAmount(item, amountTextView);
        if (!TextUtils.isEmpty(item.getReferralDetails().getReferrerName())) {
            referralUserTv.setText(getLocalizedString(R.string.history_referral_user_referrer, item.getReferralDetails().getReferrerName()));
        } else if (!TextUtils.isEmpty(item.getReferralDetails().getRefereeName())) {
            referralUserTv.setText(getLocalizedString(R.string.history_referral_user_referee, item.getReferralDetails().getRefereeName()));
        }

        applyCardPadding(rootView, item);

        return rootView;
    }

    /**
     * Reads the current account value held by AccountManager and turns it into the display name
     * used in info-card titles.
     */
    @NonNull private String getUserName(final CustomTextView titleTv) {
        return AccountMenuHelper.getAccountMenuName((GetAccountResponse) accountManager.getData().getValue());
    }

    protected View bindRideView(final PaymentEvent item, final HistoryEventViewHolder holder) {

        final View rootView = inflateView(holder, R.layout.history_card_ride_view);

        RideHistoryDetails rideDetails = item.getRideHistoryDetails();
        // Origin and destination are filled only when both address lists are present and
        // non-empty, and only their first entries are shown; the sub-service label is set only in
        // this case too.
        if (rideDetails != null && item.getRideHistoryDetails().getDestinationAddress() != null &&
                item.getRideHistoryDetails().getOriginAddress() != null &&
                !item.getRideHistoryDetails().getOriginAddress().isEmpty() &&
                !item.getRideHistoryDetails().getDestinationAddress().isEmpty()) {
            CustomTextView originTextView = rootView.findViewById(R.id.history_ride_origin);
            CustomTextView destinationTextView = rootView.findViewById(R.id.history_ride_destination);
            final String origin = AddressFormatter.formatAddress(item.getRideHistoryDetails().getOriginAddress().get(0));
            originTextView.setText(origin);
            originTextView.setContentDescription(getLocalizedString(R.string.talkback_from_origin, origin));
            final String destination = AddressFormatter.formatAddress(item.getRideHistoryDetails().getDestinationAddress().get(0));
            destinationTextView.setText(destination);
            destinationTextView.setContentDescription(getLocalizedString(R.string.talkback_to_destination, destination));

            bindSubService(rootView, item.getSubService());
        }


        final ImageView iconResourceId = rootView.findViewById(R.id.ivRideIcon);
        // The use case yields an icon URL plus a fallback resource; ImageLoader takes both, with
        // the resource as the fallback.
        final EventLogoInfo ellInf = logoInfoUseCase.getHistoryEventLogoInfo(item);
        ImageLoader.loadImageOrResource(ellInf.getIconUrl(), ellInf.getDefaultIconResourceId(), iconResourceId);
        final CustomTextView amountTextView = rootView.findViewById(R.id.tvHistoryEventPaymentAmount);
        amountTextView.setText(getAmountText(item));
        amountTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.history_text_dark));

        final LinearLayout waivedRideContainer = rootView.findViewById(R.id.history_ride_failed_container);
        // Waived rides show the raw amount string in the dark color and leave the failed container
        // as inflated; failed rides show the failed container with a red amount; all others hide
        // it and get the sign-based color.
        if (item.isWaived()) {
            amountTextView.setText(item.getAmountStr());
        } else if (item.isFailed()) {
            waivedRideContainer.setVisibility(View.VISIBLE);
            amountTextView.setTextColor(ContextCompat.getColor(rootView.getContext(), R.color.colorHistoryCardRed));
        } else {
            waivedRideContainer.setVisibility(View.GONE);
            colorAmount(item, amountTextView);
        }

        applyCardPadding(rootView, item);

        // The express label is visible only for rides whose supplier is VIA_EXPRESS.
        rootView.findViewById(R.id.tvViaExpressLabel).setVisibility(isViaExpressRide(item) ? View.VISIBLE : View.GONE);
        return rootView;
    }

    private View inflateView(final HistoryEventViewHolder holder, int layoutId) {
        // Inflates against the body container for its layout params but does not attach;
        // onBindViewHolder adds the view after adjusting its divider.
        final LayoutInflater inflater = LayoutInflater.from(holder.bodyContainer.getContext());
        return inflater.inflate(layoutId, holder.bodyContainer, false);
    }

    /**
     * With no current events the incoming list itself is returned, not a copy; otherwise only
     * events not already held are kept. Duplicates within the incoming batch itself are not
     * removed.
     */
    private List<PaymentEvent> filterNewEvents(final List<PaymentEvent> incomingEvents){
        final List<PaymentEvent> filteredEvents = new ArrayList<>();
        if(Objects.isNull(events) || events.isEmpty()){
            return incomingEvents;
        } else {
            for (final PaymentEvent newEvent : incomingEvents){
                if(!containsEvent(events, newEvent)){
                    filteredEvents.add(newEvent);
                }
            }
            return filteredEvents;
        }
    }

    /**
     * Linear scan using isSameEvent; a null or empty list never contains anything.
     */
    private boolean containsEvent(final List<PaymentEvent> where, final PaymentEvent what){

        if(!Objects.isNull(where) && !where.isEmpty()){
            for(final PaymentEvent existingEvent : where){
                if(isSameEvent(existingEvent, what)){
                    return true;
                }
            }
        }

        return false;
    }
}
