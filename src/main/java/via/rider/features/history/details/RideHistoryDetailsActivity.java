/*
 * Shows the details of one ride-history event and routes the rider to help for it. A launching
 * screen calls startForHistory, which packs the payment event, the optional ride details and a
 * no-connection flag into the intent. onCreate reads them back, stores the event in the
 * paymentEvent field and builds one info card: time and passengers, sub-service, addresses, driver
 * and payment. The issue button either loads support actions into a bottom sheet or falls back to
 * the feedback flow. When an action reports success, showVMark swaps the issue prompt for the V
 * mark.
 */
package via.rider.features.history.details;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.Collections;

import ridewithvia.RMVOnDemand.R;
import via.rider.activities.ViaRiderActivity;
import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.support.HistoryDetailsSupportBottomSheet;
import via.rider.features.history.GetHistoryEventLogoInfoUseCase;
import via.rider.features.history.EventLogoInfo;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.history.PaymentEvent;
import via.rider.frontend.entity.history.RideHistoryDetails;
import via.rider.frontend.entity.payment.PaymentMethodType;
import via.rider.frontend.entity.ride.RideSupplier;
import via.rider.frontend.entity.support.SupportAction;
import via.rider.frontend.response.GetSupportActionsListResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.infra.utils.Optional;
import via.rider.managers.FeatureFlags;
import via.rider.util.DateFormatUtils;
import via.rider.util.ImageLoader;
import via.rider.util.DialogUtils;
import via.rider.util.BaseTextHelper;
import via.rider.util.address.AddressFormatter;

/**
 * Ride-history detail screen that adds the info card and the support flow on top of the shared
 * base behaviour of BaseRideHistoryDetailsActivity.
 */
public class RideHistoryDetailsActivity extends BaseRideHistoryDetailsActivity implements View.OnClickListener {

    private static final ViaLogger log = ViaLogger.getLogger(RideHistoryDetailsActivity.class);

    /**
     * Use case that picks the event logo in bindAddresses. It is never assigned in this class, so
     * it must hold an instance before addInfoCard runs, or bindAddresses dereferences null.
     */
    GetHistoryEventLogoInfoUseCase eventLogoInfoUseCase;

    private CustomTextView toolbarTitle;
    private View progressBar;
    private LinearLayout historyRoot;
    private View supportContainer;
    private HistoryDetailsSupportBottomSheet supportOptions;
    private ImageView vMarkLogo;
    private CustomTextView vMarkText;
    private CustomTextView issueHeader;
    private CustomButton issueButton;
    /**
     * The event being shown, read from the "extra_history_element" intent extra in onCreate.
     * bindTimeAndPassengers, bindAddresses, bindPaymentInfo's total and getSubServiceName all read
     * this field, so it must be assigned before addInfoCard is called.
     */
    private PaymentEvent paymentEvent;

    /**
     * Shows the driver row only when the remote config allows driver info and the details carry a
     * driver name. Otherwise the row is set to GONE and nothing else is bound.
     */
    private void bindDriverInfo(@NonNull RideHistoryDetails historyDetails, @NonNull View driverInfoView) {
        if (!remoteConfig.showDriverInfoInWaitForRide() || historyDetails.getDriverName() == null) {
            driverInfoView.setVisibility(View.GONE);
            return;
        }

        CustomTextView driverNameInfoTV = driverInfoView.findViewById(R.id.tvHistoryDetailsDriverName);
        final String driverString = getString(R.string.history_details_driver, historyDetails.getDriverName());

        // The driver name is passed as the single fragment to highlight inside the formatted
        // sentence, together with the light and medium typeface resources.
        driverNameInfoTV.setText(BaseTextHelper.highlightText(this,
                driverString,
                Collections.singletonList(historyDetails.getDriverName()),
                R.string.typeface_light,
                R.string.typeface_medium));
        driverInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the whole info card and appends it to historyRoot. Each bind method receives its own
     * sub-view of the card, so they can run in any order. All of them except bindSubService also
     * depend on the paymentEvent field.
     */
    private void addInfoCard(@NonNull RideHistoryDetails historyDetails) {
        // The card is inflated against historyRoot without being attached, so it gets the root's
        // layout params. It is attached explicitly by addView at the end of this method.
        final View infoCard = inflateLayout(R.layout.history_details_info_card);
        final View eventTimeView = infoCard.findViewById(R.id.rlHistoryDetailsEventTime);
        final View addressesView = infoCard.findViewById(R.id.rlHistoryDetailsAddresses);
        final View driverInfoView = infoCard.findViewById(R.id.llHistoryDetailsDriverInfo);
        final View paymentInfoView = infoCard.findViewById(R.id.llHistoryDetailsPaymentInfo);

        bindTimeAndPassengers(historyDetails, eventTimeView);
        bindSubService(infoCard);
        bindAddresses(historyDetails, addressesView);
        bindDriverInfo(historyDetails, driverInfoView);

        // The payment section needs three things: a non-empty ride cost string, a payment event,
        // and the payment-details feature flag. If any of them is missing, the section is hidden
        // instead of bound.
        if (!TextUtils.isEmpty(historyDetails.getRideCostStr()) && paymentEvent != null && FeatureFlags.INSTANCE.isPaymentDetailsEnabled()) {
            bindPaymentInfo(paymentEvent, historyDetails, paymentInfoView);
        } else {
            paymentInfoView.setVisibility(View.GONE);
        }
        historyRoot.addView(infoCard);
    }

    /**
     * Fills the payment section from the event's direct amount, credit amount and total. A direct
     * amount above zero uses the positive sub-layout with refund wording. A direct amount below
     * zero uses the negative sub-layout with charge wording. A null or zero direct amount shows
     * neither, and the credit amount works the same way. The total row is always filled. For
     * example, a direct amount of -12 with a null credit amount shows only the negative direct row
     * and the total.
     */
    private void bindPaymentInfo(@NonNull PaymentEvent paymentEvent, @NonNull RideHistoryDetails historyDetails, @NonNull View paymentInfoView) {
        if (paymentEvent.getDirectAmount() != null) {
            if (paymentEvent.getDirectAmount() > 0) {
                LinearLayout paymentValueFailedTextView = paymentInfoView.findViewById(R.id
                        .history_cc_positive_value_failed_tv);
                CustomTextView paymentValueFailedPlaceholderView = paymentInfoView.findViewById(R
                        .id.history_cc_failed_positive_payment_placeholder);
                RelativeLayout paymentValueMainView = paymentInfoView.findViewById(R.id
                        .hist_details_cc_positive);
                CustomTextView paymentValueTextView = paymentInfoView.findViewById(R.id
                        .history_cc_positive_value_tv);
                CustomTextView paymentInfoTextView = paymentInfoView.findViewById(R.id
                        .history_cc_positive_info_tv);

                // When the payment failed, the failure label is shown and the placeholder becomes
                // INVISIBLE, which still reserves its space in the layout. When it did not fail,
                // both are GONE and take no space.
                paymentValueFailedTextView.setVisibility(paymentEvent.isFailed() ? View.VISIBLE : View.GONE);
                paymentValueFailedPlaceholderView.setVisibility(paymentEvent.isFailed() ? View.INVISIBLE : View
                        .GONE);
                paymentValueMainView.setVisibility(View.VISIBLE);
                paymentValueTextView.setText(paymentEvent.getDirectAmountStr());
                // A failed amount is drawn in the red history colour; any other amount uses the
                // breakdown text colour.
                paymentValueTextView.setTextColor(paymentEvent.isFailed() ? ContextCompat.getColor(this,
                        R.color.colorHistoryCardRed) :
                        ContextCompat.getColor(this, R.color.breakdown_text_color));

                if (paymentEvent.getPaymentMethodType() != null) {
                    switch (paymentEvent.getPaymentMethodType()) {
                        case CREDIT_CARD:
                        case GOOGLE_PAY:
                            // An empty card suffix is replaced by "" before formatting. Formatting
                            // a null argument would print the word "null" in the sentence.
                            final String creditCardPattern = getString(R.string
                                            .history_details_refunded_to_card, !TextUtils.isEmpty(paymentEvent
                                            .getCardFourDigits
                                                    ()) ? paymentEvent.getCardFourDigits() :
                                            "");
                            paymentInfoTextView.setText(BaseTextHelper.highlightText(this, creditCardPattern,
                                    Collections.singletonList(paymentEvent.getCardFourDigits()), R.string.typeface_light, R.string
                                            .typeface_medium));
                            break;
                        case WALLET:
                        case GENERIC_PAYMENT_METHOD:
                            final String walletPattern = getString(R.string
                                            .history_details_charged_to_wallet_last_four_digits, !TextUtils
                                            .isEmpty(paymentEvent
                                            .getCardFourDigits()) ? paymentEvent.getCardFourDigits() : "");
                            paymentInfoTextView.setText(BaseTextHelper.highlightText(this,
                                    walletPattern,
                                    Collections.singletonList(paymentEvent.getCardFourDigits()),
                                    R.string.typeface_light,
                                    R.string.typeface_medium));
                            break;
                        case PAYPAL:
                            paymentInfoTextView.setText(R.string.history_details_refunded_to_paypal);
                            break;
                        // Any method type not listed, and a null type below, falls back to the
                        // plain refunded text with no card details.
                        default:
                            paymentInfoTextView.setText(R.string.history_details_refunded);
                            break;
                    }
                } else {
                    paymentInfoTextView.setText(R.string.history_details_refunded);
                }
                // Must run after both the amount text and the info text are set, because the
                // spoken description is built from their current text.
                setPaymentContentDescription(paymentValueTextView, paymentInfoTextView);

            } else if (paymentEvent.getDirectAmount() < 0) {
                LinearLayout paymentValueFailedTextView = paymentInfoView.findViewById(R.id
                        .history_cc_negative_value_failed_tv);
                CustomTextView paymentValueFailedPlaceholderView = paymentInfoView.findViewById(R
                        .id.history_cc_failed_payment_placeholder);
                RelativeLayout paymentValueMainView = paymentInfoView.findViewById(R.id
                        .hist_details_cc_negative);
                CustomTextView paymentValueTextView = paymentInfoView.findViewById(R.id
                        .history_cc_negative_value_tv);
                CustomTextView paymentInfoTextView = paymentInfoView.findViewById(R.id
                        .history_cc_negative_info_tv);

                paymentValueFailedTextView.setVisibility(paymentEvent.isFailed() ? View.VISIBLE : View.GONE);
                paymentValueFailedPlaceholderView.setVisibility(!paymentEvent.isFailed() ? View.GONE : View
                        .INVISIBLE);
                paymentValueMainView.setVisibility(View.VISIBLE);
                paymentValueTextView.setText(paymentEvent.getDirectAmountStr());
                paymentValueTextView.setTextColor(paymentEvent.isFailed() ? ContextCompat.getColor(this,
                        R.color.colorHistoryCardRed) :
                        ContextCompat.getColor(this, R.color.breakdown_text_color));

                if (paymentEvent.getPaymentMethodType() != null) {
                    final String paymentMethodName = paymentEvent.getPaymentMethodName();
                    // With no method name, each type maps to its own fixed string. Wallet, generic
                    // and credit card add the last four digits when the event has them.
                    if (TextUtils.isEmpty(paymentMethodName)) {
                        switch (paymentEvent.getPaymentMethodType()) {
                            case WALLET:
                            case GENERIC_PAYMENT_METHOD:
                                if (TextUtils.isEmpty(paymentEvent.getCardFourDigits())) {
                                    paymentValueTextView.setText(R.string.history_details_charged_to_wallet);
                                } else {
                                    final String walletText = getString(R.string
                                                    .history_details_charged_to_wallet_last_four_digits,
                                            !TextUtils.isEmpty(paymentEvent.getCardFourDigits()) ? paymentEvent
                                                    .getCardFourDigits() : "");
                                    paymentInfoTextView.setText(BaseTextHelper.highlightText(this,
                                            walletText,
                                            Collections.singletonList(paymentEvent.getCardFourDigits()),
                                            R.string.typeface_light,
                                            R.string.typeface_bold));
                                }
                                break;
                            case CREDIT_CARD:
                                final String creditPattern = getString(R.string
                                                .history_details_charged_to_card, !TextUtils.isEmpty(paymentEvent
                                                .getCardFourDigits
                                                        ()) ? paymentEvent.getCardFourDigits() :
                                                "");
                                paymentInfoTextView.setText(BaseTextHelper.highlightText(this, creditPattern, Collections
                                        .singletonList(paymentEvent.getCardFourDigits()), R.string.typeface_light, R.string.typeface_bold));
                                break;
                            case PAYPAL:
                                paymentInfoTextView.setText(R.string.history_details_charged_to_paypal);
                                break;
                            case CASH:
                                paymentInfoTextView.setText(R.string.history_details_charged_to_cash);
                                break;
                            case OPAL_PAY:
                                paymentInfoTextView.setText(R.string.history_details_charged_to_opalpay);
                                break;
                            case VOUCHER:
                                paymentValueTextView.setText(R.string.history_details_charged_to_voucher);
                                break;
                            case SEPA:
                                paymentValueTextView.setText(R.string.history_details_charged_to_sepa);
                                break;
                            default:
                                // Types not covered by a case get the card sentence with an empty
                                // digits argument.
                                final String defaultPattern = getString(R.string.history_details_charged_to_card,
                                        "");
                                paymentInfoTextView.setText(defaultPattern);
                                break;
                        }
                    } else {
                        // With a method name, credit card, wallet and generic methods all use the
                        // card template with the name and the last four digits. Every other type
                        // uses the name-only template.
                        final String template;
                        if (paymentEvent.getPaymentMethodType().equals(PaymentMethodType.CREDIT_CARD)) {
                            template = getString(R.string.history_details_charged_to_card_template,
                                    paymentMethodName, !TextUtils.isEmpty(paymentEvent
                                            .getCardFourDigits
                                                    ()) ? paymentEvent.getCardFourDigits() :
                                            "");
                            paymentInfoTextView.setText(BaseTextHelper.highlightText(this, template, Collections
                                    .singletonList(paymentEvent.getCardFourDigits()), R.string.typeface_light, R.string
                                            .typeface_bold));
                        } else if (paymentEvent.getPaymentMethodType().equals(PaymentMethodType.WALLET)
                                || paymentEvent.getPaymentMethodType().equals(PaymentMethodType
                                .GENERIC_PAYMENT_METHOD)) {
                            template = getString(R.string
                                            .history_details_charged_to_card_template, paymentMethodName,
                                    !TextUtils.isEmpty(paymentEvent
                                            .getCardFourDigits
                                                    ()) ?
                                            paymentEvent.getCardFourDigits() : "");
                            paymentInfoTextView.setText(BaseTextHelper.highlightText(this, template, Collections
                                    .singletonList(paymentEvent.getCardFourDigits()), R.string.typeface_light, R.string
                                            .typeface_bold));
                        } else {
                            template = getString(R.string.history_details_charged_to_template,
                                    paymentMethodName);
                            paymentInfoTextView.setText(template);
                        }
                    }
                } else {
                    // With no method type at all, the card sentence is shown with an empty digits
                    // argument.
                    final String template = getString(R.string.history_details_charged_to_card, "");
                    paymentInfoTextView.setText(template);
                }
                setPaymentContentDescription(paymentValueTextView, paymentInfoTextView);
            }
        }
        // The ride credit is handled independently of the direct amount, so both rows can be
        // visible at once. A null or zero credit leaves both credit sub-layouts untouched.
        if (paymentEvent.getCreditAmount() != null) {
            if (paymentEvent.getCreditAmount() > 0) {
                RelativeLayout valueCreditLayout = paymentInfoView.findViewById(R.id
                        .hist_details_ride_credit_positive);
                CustomTextView infoTextView = paymentInfoView.findViewById(R.id
                        .history_ride_credit_positive_info_tv);
                CustomTextView creditValueTextView = paymentInfoView.findViewById(R.id
                        .history_ride_credit_positive_value_tv);
                valueCreditLayout.setVisibility(View.VISIBLE);
                creditValueTextView.setText(paymentEvent.getCreditAmountStr());
                // The credit info text is not changed here, so the spoken description pairs the
                // layout's existing info text with the new credit value.
                setPaymentContentDescription(creditValueTextView, infoTextView);
            } else if (paymentEvent.getCreditAmount() < 0) {
                RelativeLayout valueCreditLayout = paymentInfoView.findViewById(R.id
                        .hist_details_ride_credit_negative);
                CustomTextView infoTextView = paymentInfoView.findViewById(R.id
                        .history_ride_credit_negative_info_tv);
                CustomTextView creditValueTextView = paymentInfoView.findViewById(R.id
                        .history_ride_credit_negative_value_tv);
                valueCreditLayout.setVisibility(View.VISIBLE);
                creditValueTextView.setText(paymentEvent.getCreditAmountStr());
                setPaymentContentDescription(creditValueTextView, infoTextView);
            }
        }

        final TextView valueTV = paymentInfoView.findViewById(R.id.tvHistoryDetailsTotalValue);
        final TextView totalTitle = paymentInfoView.findViewById(R.id.tvHistoryDetailsTotal);
        // The title reads as a post-ride total when isPostRide is true and as a pre-ride total
        // otherwise.
        totalTitle.setText(!paymentEvent.isPostRide()
                ? R.string.history_details_total_pre_ride
                : R.string.history_details_total_post_ride);
        // The total comes from getAmountText using the paymentEvent field. Here that field is the
        // same event passed into this method from addInfoCard.
        valueTV.setText(getAmountText(this.paymentEvent, historyDetails));
        paymentInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the event logo first, so the icon appears even when addresses are missing. It then
     * shows only the first entry of the origin list and the first entry of the destination list.
     */
    private void bindAddresses(@NonNull RideHistoryDetails historyDetails, @NonNull View addressesView) {
        final ImageView eventLogoView = addressesView.findViewById(R.id.ivHistoryDetailsEventLogo);
        final TextView originTV = addressesView.findViewById(R.id.tvHistoryDetailsOrigin);
        final TextView destinationTV = addressesView.findViewById(R.id.tvHistoryDetailsDestination);

        EventLogoInfo eventLogoInfo = eventLogoInfoUseCase.getHistoryEventLogoInfo(paymentEvent);
        // The logo comes from the use case's icon URL, with a default drawable resource passed
        // alongside it to loadImageOrResource.
        ImageLoader.loadImageOrResource(eventLogoInfo.getIconUrl(), eventLogoInfo.getDefaultIconResourceId(), eventLogoView);

        // If either address list is null or empty, both address text views keep their layout
        // defaults. One side is never shown alone.
        if (historyDetails.getDestinationAddress() == null ||
                historyDetails.getOriginAddress() == null ||
                historyDetails.getDestinationAddress().isEmpty() ||
                historyDetails.getOriginAddress().isEmpty()) {
            return;
        }

        originTV.setText(AddressFormatter.formatAddress(historyDetails.getOriginAddress().get(0)));
        destinationTV.setText(AddressFormatter.formatAddress(historyDetails.getDestinationAddress().get(0)));
    }

    /**
     * Fills the date, time and passenger rows. The passenger icon comes from getPassengerIconRes.
     * The timestamp comes from the event in the paymentEvent field, not from the historyDetails
     * argument.
     */
    private void bindTimeAndPassengers(@NonNull RideHistoryDetails historyDetails, @NonNull View eventTimeView) {
        final TextView dateTV = eventTimeView.findViewById(R.id.tvHistoryDetailsDate);
        final TextView timeTV = eventTimeView.findViewById(R.id.tvHistoryDetailsTime);
        final TextView passengersTV = eventTimeView.findViewById(R.id.tvHistoryDetailsPassengersAmount);

        final ImageView passengersIcon = eventTimeView.findViewById(R.id.ivHistoryDetailsPassengersIcon);
        passengersIcon.setImageResource(getPassengerIconRes(historyDetails));


        // The ride's pickup timestamp is preferred when the event carries ride details and the
        // timestamp is positive. Otherwise the event's own timestamp is used. For example, a
        // pickup timestamp of 0 falls back to getEventTs.
        if (paymentEvent.getRideHistoryDetails() != null && paymentEvent.getRideHistoryDetails().getPickupTs() > 0) {
            dateTV.setText(DateFormatUtils.formatDate((paymentEvent
                    .getRideHistoryDetails().getPickupTs())));
            timeTV.setText(getString(R.string.support_action_ride_time, DateFormatUtils
                    .formatTime(paymentEvent.getRideHistoryDetails()
                            .getPickupTs())));
        } else {
            dateTV.setText(DateFormatUtils.formatDate(paymentEvent.getEventTs()));
            timeTV.setText(getString(R.string.support_action_ride_time, DateFormatUtils
                    .formatTime(paymentEvent.getEventTs())));
        }

        // Only a count above one uses the plural string with the number. A count of 1, and also 0
        // or less, shows the single-passenger text.
        passengersTV.setText(historyDetails.getPassengersCount() > 1
                ? getString(R.string.history_details_multiple_passengers, historyDetails
                .getPassengersCount())
                : getString(R.string.history_details_one_passenger));
    }

    /**
     * Shows the event's sub-service name in the card, or hides the view when the name is null or
     * empty.
     */
    private void bindSubService(View infoCard) {
        TextView subServiceNameView = infoCard.findViewById(R.id.history_event_subservice);

        // The name is read through ObjectUtils.resolveOrNull wrapping getSubServiceName, which in
        // turn reads the paymentEvent field.
        String subServiceName = ObjectUtils.resolveOrNull(() -> getSubServiceName());

        if (!TextUtils.isEmpty(subServiceName)) {
            subServiceNameView.setText(subServiceName);
            subServiceNameView.setVisibility(View.VISIBLE);
        } else {
            subServiceNameView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the passenger count to an icon. Counts 1 to 4 each have their own drawable. Every other
     * value, including 0, negatives and 5 or more, gets the four-plus icon; for example, 3 gives
     * the three-passenger icon and 6 gives the four-plus icon.
     */
    @DrawableRes
    private int getPassengerIconRes(@NonNull RideHistoryDetails historyDetails) {
        @DrawableRes int passengerIconRes;
        switch (historyDetails.getPassengersCount()) {
            case 1:
                passengerIconRes = R.drawable.ic_passengers_one_black;
                break;
            case 2:
                passengerIconRes = R.drawable.ic_passengers_two_black;
                break;
            case 3:
                passengerIconRes = R.drawable.ic_passengers_three_black;
                break;
            case 4:
                passengerIconRes = R.drawable.ic_passengers_four_black;
                break;
            default:
                passengerIconRes = R.drawable.ic_passengers_four_plus_black;
                break;
        }
        return passengerIconRes;
    }

    /**
     * Inflates a layout with historyRoot as the parent for layout params but does not attach it.
     * The caller decides when to add the view.
     */
    private View inflateLayout(int layoutId) {
        return LayoutInflater.from(historyRoot.getContext())
                .inflate(layoutId, historyRoot, false);
    }

    /**
     * Returns true only for non-null details whose ride supplier is VIA_EXPRESS. A null details
     * object or a null supplier gives false.
     */
    private boolean isViaExpress(RideHistoryDetails historyDetails) {
        return historyDetails != null && historyDetails.getRideSupplier() != null &&
                historyDetails.getRideSupplier().equals(RideSupplier.VIA_EXPRESS);
    }

    private String getSubServiceName() {
        return paymentEvent.getSubService();
    }

    /**
     * Prefers the event's amount string. If the event is null it uses the ride cost string from
     * the details, and if both are null it returns an empty string.
     */
    protected String getAmountText(PaymentEvent paymentEvent, RideHistoryDetails historyDetails) {
        if (paymentEvent != null) {
            return paymentEvent.getAmountStr();
        }

        return historyDetails != null ? historyDetails.getRideCostStr() : "";
    }

    /**
     * Callback for the connection error dialog shown in onCreate. Whichever button is pressed, the
     * screen is closed, because no card was built.
     */
    private void onNoConnectionDialogClick(DialogInterface di, int which) {
        finish();
    }

    /**
     * Hides the spinner started in loadSupportActions. A null or empty action list falls back to
     * the feedback flow and logs the "fallback_email" incident. Otherwise the actions are shown in
     * the bottom sheet, and each click is routed to onSupportActionClick.
     */
    private void onSupportActionsLoaded(GetSupportActionsListResponse response) {
        progressBar.setVisibility(View.GONE);
        log.warning("HistorySupport: response received");
        if (response.getActions() == null || response.getActions().isEmpty()) {
            onSendFeedbackClick(null, issueButton);
            logIncidentClick("fallback_email");
        } else {
            supportOptions.showActions(response.getActions(), this::onSupportActionClick);
        }
    }

    /**
     * A failed fetch also falls back to the feedback flow. The same incident tag is logged as for
     * an empty list.
     */
    private void onSupportActionsError(APIError error) {
        log.warning("HistorySupport: get support actions list error");
        progressBar.setVisibility(View.GONE);
        onSendFeedbackClick(null, issueButton);
        logIncidentClick("fallback_email");
    }

    /**
     * Fetches support actions only when there is a connection, an event, and stored credentials.
     * If any of the three is missing, it goes straight to the feedback flow with the
     * "fallback_email" incident.
     */
    private void loadSupportActions(@Nullable PaymentEvent paymentEvent) {
        Optional<WhoAmI> credentials = authManager.getCredentials();
        if (ConnectivityUtils.isConnected(this) && paymentEvent != null && credentials.isPresent()) {
            progressBar.setVisibility(View.VISIBLE);
            // The spinner is shown before the request; both the success callback and the error
            // callback hide it again.
            fetchSupportActions(
                    credentials.get(),
                    paymentEvent.getRideHistoryDetails().getRideId(),
                    this::onSupportActionsLoaded,
                    this::onSupportActionsError);
        } else {
            onSendFeedbackClick(null, issueButton);
            logIncidentClick("fallback_email");
        }
    }

    /**
     * Builds one spoken sentence from the info text followed by the value text and sets it on the
     * value view only. It reads the views' current text, so it must be called after both texts are
     * final.
     */
    private void setPaymentContentDescription(CustomTextView paymentValue, CustomTextView paymentInfo) {
        String contentDescription = getString(R.string.talkback_history_payment, paymentInfo.getText(), paymentValue.getText());
        paymentValue.setContentDescription(contentDescription);
    }

    /**
     * Puts the screen into one of two opposite states. With the V mark shown, the issue header and
     * button are hidden. With the V mark hidden, the issue header and button are shown.
     */
    private void showVMark(boolean show) {
        log.debug("HistorySupport: show the V mark. show == " + show);
        vMarkLogo.setVisibility(show ? View.VISIBLE : View.GONE);
        vMarkText.setVisibility(show ? View.VISIBLE : View.GONE);
        issueHeader.setVisibility(show ? View.GONE : View.VISIBLE);
        issueButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * After a support action runs, success shows the V mark in place of the issue prompt, and
     * failure shows the issue prompt again.
     */
    @Override
    protected void onActionExecuted(boolean success) {
        log.debug("HistorySupport: onSupportActionExecuted, success == " + success);
        showVMark(success);
    }

    @Override
    protected int getNavigationIconRes() {
        return R.drawable.ic_back_arrow;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.history_details_activity;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    /**
     * Supplies the ride id for support requests. It returns null when the event, or the ride
     * details inside it, are missing.
     */
    @Override
    @Nullable
    protected Long getSupportRideId() {
        return paymentEvent != null && paymentEvent.getRideHistoryDetails() != null
                ? paymentEvent.getRideHistoryDetails().getRideId() : null;
    }

    /**
     * Closes the bottom sheet, if it is open, before handing the chosen action to the base class.
     */
    @Override
    public void onSupportActionClick(@NonNull SupportAction action) {
        log.debug("HistorySupport: onSupportActionClick");
        if (supportOptions.isShowing()) {
            supportOptions.dismiss();
        }
        super.onSupportActionClick(action);
    }

    /**
     * Keeps the progress bar in step with the loading state that the base class reports.
     */
    @Override
    public void onLoadFinished(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * While the support sheet is open, Back only closes the sheet. Otherwise the normal back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (supportOptions.isShowing()) {
            supportOptions.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        //supports only issue button now
        if (view.getId() == R.id.tvHistoryDetailsIssueButton) {
            // The remote config decides whether the issue button offers a list of support actions
            // or opens the feedback flow directly.
            if (remoteConfig.showAdditionalSupportOptions()) {
                loadSupportActions(paymentEvent);
            } else {
                onSendFeedbackClick(null, issueButton);
                logIncidentClick("fallback_email");
            }
        }
    }

    /**
     * Entry point for opening this screen. The ride id is read from the event's ride details, so
     * the event must carry them. The details and the no-connection flag are added only when
     * present. The reorder flag brings an existing instance to the front instead of stacking a new
     * one.
     */
    public static void startForHistory(ViaRiderActivity activity, PaymentEvent paymentEvent,
                                       @Nullable RideHistoryDetails historyDetails, boolean hasNoConnection) {
        Intent intent = new Intent(activity, RideHistoryDetailsActivity.class)
                .putExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_RIDE_ID", paymentEvent.getRideHistoryDetails().getRideId())
                .putExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_ORIGIN", "history")
                .putExtra("via.rider.activities.support.SupportCenterActivity.EXTRA_ACTIVITY_INCIDENT_ORIGIN", "history")
                .putExtra("extra_history_element", paymentEvent)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (historyDetails != null) {
            // onCreate builds the info card only when this extra is present next to the event
            // extra. Starting without details therefore shows no card.
            intent = intent.putExtra("extra_history_details_element", historyDetails);
        }
        if (hasNoConnection) {
            intent = intent.putExtra("extra_no_connection", true);
        }

        activity.startActivityWithSlide(intent);
    }

    /**
     * Binds the views first, so later steps and the click handler can use them. When the
     * no-connection flag is set, only the error dialog is shown and the rest of the setup is
     * skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        supportContainer = findViewById(R.id.llHistoryDetailsSupportContainer);
        supportContainer.setVisibility(View.VISIBLE);

        progressBar = findViewById(R.id.rlProgressBar);
        historyRoot = findViewById(R.id.history_details_root);
        supportOptions = findViewById(R.id.hdbsSupportOptions);

        vMarkLogo = findViewById(R.id.ivHistoryDetailsReviewingNoShowLogo);
        vMarkText = findViewById(R.id.ivHistoryDetailsReviewingNoShowText);

        issueHeader = findViewById(R.id.tvHistoryDetailsIssueHeader);
        issueButton = findViewById(R.id.tvHistoryDetailsIssueButton);
        // The activity itself handles clicks, and onClick dispatches on the view id.
        issueButton.setOnClickListener(this);

        if (getIntent().hasExtra("extra_no_connection") && getIntent().getBooleanExtra("extra_no_connection", false)) {
            DialogUtils.showConnectionErrorDialog(this, this::onNoConnectionDialogClick);
            return;
        }

        // The event is stored in the field before addInfoCard runs, because the bind methods read
        // paymentEvent rather than taking it as a parameter.
        if (getIntent().hasExtra("extra_history_element") &&
                getIntent().hasExtra("extra_history_details_element")) {
            paymentEvent = (PaymentEvent) getIntent().getSerializableExtra("extra_history_element");
            addInfoCard((RideHistoryDetails) getIntent().getSerializableExtra("extra_history_details_element"));
        }

        if (getIntent().hasExtra("extra_history_details_element")) {
            RideHistoryDetails historyDetails = (RideHistoryDetails) getIntent()
                    .getSerializableExtra("extra_history_details_element");

            // The toolbar title shows the express wording for VIA_EXPRESS rides and the standard
            // title for all others. It is set only when a toolbar exists.
            if (toolbar != null) {
                toolbarTitle = toolbar.findViewById(R.id.tvHistoryDetailsToolbarTitle);
                toolbarTitle.setText(isViaExpress(historyDetails) ?
                        R.string.history_express_detail_toolbar_title :
                        R.string.history_detail_toolbar_title);
            }

            // A live support component in the details replaces the issue header and button texts.
            // Without one, the layout's own texts stay.
            if (historyDetails.getLiveSupportComponent() != null) {
                issueHeader.setText(historyDetails.getLiveSupportComponent().getTitle());
                issueButton.setText(historyDetails.getLiveSupportComponent().getButtonTitle());
            }
        }
    }
}
