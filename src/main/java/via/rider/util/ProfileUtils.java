/*
 * Reads the rider's account from AccountManager's loaded data on every call, so nothing is cached
 * here and each answer follows the latest loaded account; with no account loaded, persona queries
 * see an empty list and payment queries answer null. getCurrentPersona is the hub: the current
 * payment method, the profile name, the screen intents and several same-answer aliases all start
 * from it. Screen helpers build intents for the payment screens, analytics helpers log profile
 * switches, and profile updates go through UpdateProfileRequest and write the answer back into
 * AccountManager.
 */
package via.rider.util;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.mparticle.MParticle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ridewithvia.RMVOnDemand.R;
import via.rider.account.data_manager.AccountManager;
import via.rider.activities.ChangePaymentMethodActivity;
import via.rider.activities.EditPaymentMethodsActivityKt;
import via.rider.activities.ViaRiderActivity;
import via.rider.activities.listeners.MailingListListener;
import via.rider.analytics.enums.AccessFromScreenEnum;
import via.rider.dialog.DefaultAnnouncementDialog;
import via.rider.features.liveactivity.entities.CurrentRideState;
import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.history.PaymentEvent;
import via.rider.frontend.entity.payment.BillingType;
import via.rider.frontend.entity.payment.PaymentMethodDetails;
import via.rider.frontend.entity.creditcard.ViewableCardDetails;
import via.rider.frontend.entity.person.PersonaInfo;
import via.rider.frontend.entity.person.PersonaType;
import via.rider.frontend.entity.person.Personas;
import via.rider.frontend.entity.rider.DisabledAccountFields;
import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.frontend.entity.ride.RideStatus;
import via.rider.frontend.request.UpdateProfileRequest;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.infra.entity.announcement.Announcement;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.ProfileItem;

/**
 * The rider's profiles (personas: personal and business) and their payment methods, as the
 * loaded account tells them; and the profile screens and updates built on them.
 */
public final class ProfileUtils {

    private static final ViaLogger logger = ViaLogger.getLogger(ProfileUtils.class);

    /**
     * The extras are only found under these exact strings, so each key must match what the
     * receiving screen reads.
     */
    private static final String PROFILE_FLOW_TYPE_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PROFILE_FLOW_TYPE_EXTRA";
    private static final String FROM_SCREEN_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.FROM_SCREEN_EXTRA";
    private static final String PERSONA_INFO_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PERSONA_INFO_EXTRA";
    private static final String PERSONA_PAYMENT_FLOW_EXTRA = "via.rider.activities.BasePaymentMethodsActivity.PERSONA_PAYMENT_FLOW_EXTRA";
    /**
     * Compared with disabled account field keys ignoring case, so "Email" matches too.
     */
    private static final String EMAIL_FIELD_KEY = "email";
    /**
     * Tags the profile payment screen's result so the starting activity can tell it apart.
     */
    private static final int REQUEST_CODE_PROFILE_ITEM = 15;

    /**
     * What the payment method screen is opened for: adding a new business profile, or changing
     * the payment method of an existing profile.
     */
    public enum ProfilesFlow {
        /**
         * Both new-profile flows show the enter-payment text and both edit flows the profile
         * payment method text; each has its own analytics value.
         */
        NEW_SELF_BUSINESS_PROFILE(PersonaType.SELF_BUSINESS, R.string.edit_cards_enter_payment_method, "new_business"),
        NEW_CORPORATE_BUSINESS_PROFILE(PersonaType.CORPORATE_BUSINESS, R.string.edit_cards_enter_payment_method, "new_corporate_business"),
        EDIT_PERSONAL_PROFILE(PersonaType.PERSONAL, R.string.profile_payment_method, "personal"),
        /**
         * Business editing uses SELF_BUSINESS for corporate personas too, since openProfileItem
         * sends every non-personal persona to this flow.
         */
        EDIT_BUSINESS_PROFILE(PersonaType.SELF_BUSINESS, R.string.profile_payment_method, "business");

        private final PersonaType personalType;
        @StringRes
        private final int descriptionId;
        private final String analyticsValue;

        ProfilesFlow(PersonaType personalType, @StringRes int descriptionId, String analyticsValue) {
            this.personalType = personalType;
            this.descriptionId = descriptionId;
            this.analyticsValue = analyticsValue;
        }

        public PersonaType getPersonalType() {
            return personalType;
        }

        @StringRes
        public int getDescriptionId() {
            return descriptionId;
        }

        public String getAnalyticsValue() {
            return analyticsValue;
        }
    }

    private ProfileUtils() {
    }

    // region account

    @Nullable
    private static GetAccountResponse getAccount() {
        // Null until an account has loaded; every query here starts from this value, so two calls
        // can see different accounts.
        return AccountManager.get().getData().getValue();
    }

    @Nullable
    private static RiderAccount getRiderAccount() {
        GetAccountResponse account = getAccount();
        return account != null ? account.getRiderAccount() : null;
    }

    @Nullable
    private static Personas getPersonas() {
        GetAccountResponse account = getAccount();
        return account != null ? account.getPersonas() : null;
    }

    @NonNull
    private static List<PersonaInfo> getPersonaList() {
        Personas personas = getPersonas();
        // A missing persona list becomes an empty one, so callers can loop without null checks.
        return personas != null && personas.getPersonas() != null ? personas.getPersonas() : new ArrayList<>();
    }

    /**
     * Stores the rider's personas (e.g. after switching profile).
     */
    public static void setPersonas(@Nullable Personas personas) {
        // Null is ignored, so the stored personas are never cleared through this method.
        if (personas != null) {
            AccountManager.get().updatePersonas(personas);
        }
    }

    // endregion

    // region personas

    /**
     * The profile the rider rides with now: the active persona, else the personal one, else the
     * first; null without personas.
     */
    @Nullable
    public static PersonaInfo getCurrentPersona() {
        Personas personas = getPersonas();
        List<PersonaInfo> list = getPersonaList();
        // An active id that matches no persona falls through to the personal persona rather than
        // giving null.
        if (personas != null && personas.getActivePersonaId() != null) {
            PersonaInfo active = getPersonaById(personas.getActivePersonaId());
            if (active != null) {
                return active;
            }
        }
        for (PersonaInfo persona : list) {
            if (PersonaType.PERSONAL.equals(persona.getPersonaType())) {
                return persona;
            }
        }
        // Example: personas [business, corporate] and no active id give the business one, the
        // first in the list.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Same answer as getCurrentPersona, as are the three methods below.
     */
    @Nullable
    public static PersonaInfo getCurrentPersonaInfo() {
        return getCurrentPersona();
    }

    @Nullable
    public static PersonaInfo getSelectedPersona() {
        return getCurrentPersona();
    }

    @Nullable
    public static PersonaInfo getCurrentProfile() {
        return getCurrentPersona();
    }

    @Nullable
    public static PersonaInfo getProfile() {
        return getCurrentPersona();
    }

    /**
     * The profile a switch goes to: the first persona other than the current one.
     */
    @Nullable
    public static PersonaInfo getDesiredPersonaInfo() {
        PersonaInfo current = getCurrentPersona();
        for (PersonaInfo persona : getPersonaList()) {
            // A persona without an id counts as different, and with no current persona the first
            // persona is taken; e.g. current personal and list [personal, business] give the
            // business one.
            if (current == null || persona.getPersonaId() == null || !persona.getPersonaId().equals(current.getPersonaId())) {
                return persona;
            }
        }
        // With one persona, or every persona sharing the current id, there is nothing to switch
        // to.
        return null;
    }

    @Nullable
    public static PersonaInfo getPersonaById(@Nullable Long personaId) {
        if (personaId == null) {
            return null;
        }
        for (PersonaInfo persona : getPersonaList()) {
            // Compared with equals, so equal ids in different Long objects still match.
            if (personaId.equals(persona.getPersonaId())) {
                return persona;
            }
        }
        return null;
    }

    public static int getPersonasCount() {
        return getPersonaList().size();
    }

    public static boolean hasProfiles() {
        return getPersonasCount() > 0;
    }

    public static boolean isPersonalProfile() {
        PersonaInfo current = getCurrentPersona();
        // With no personas the rider counts as personal.
        return current == null || PersonaType.PERSONAL.equals(current.getPersonaType());
    }

    /**
     * True when the rider has only corporate business profiles (no profile of their own).
     */
    public static boolean isCorporateOnlyMode() {
        List<PersonaInfo> list = getPersonaList();
        // An empty list is not corporate-only, so a rider without personas keeps the default
        // cards.
        if (list.isEmpty()) {
            return false;
        }
        for (PersonaInfo persona : list) {
            if (!PersonaType.CORPORATE_BUSINESS.equals(persona.getPersonaType())) {
                return false;
            }
        }
        return true;
    }

    /**
     * In corporate-only mode the rider's own default cards are not offered.
     */
    public static boolean shouldHideDefaultCards() {
        return isCorporateOnlyMode();
    }

    /**
     * The rider's email is the current business profile's email rather than one they edit.
     */
    public static boolean isEmailFromProfile() {
        PersonaInfo current = getCurrentPersona();
        // Personal profiles never qualify, and neither does a business profile without an email.
        return current != null && !PersonaType.PERSONAL.equals(current.getPersonaType())
                && !TextUtils.isEmpty(current.getEmail());
    }

    /**
     * The account is managed by the organization: the rider cannot change its email.
     */
    public static boolean isAccountLocked() {
        RiderAccount account = getRiderAccount();
        // A missing account, profile or field list means nothing is locked.
        if (account == null || account.getRiderProfile() == null
                || account.getRiderProfile().getDisabledAccountFields() == null) {
            return false;
        }
        for (DisabledAccountFields field : account.getRiderProfile().getDisabledAccountFields()) {
            // Only the email key locks the account; other disabled fields do not.
            if (EMAIL_FIELD_KEY.equalsIgnoreCase(field.getKey())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNewProfileFlow(@Nullable ProfilesFlow flow) {
        // A null flow is not a new-profile flow, and neither edit flow is.
        return flow == ProfilesFlow.NEW_SELF_BUSINESS_PROFILE || flow == ProfilesFlow.NEW_CORPORATE_BUSINESS_PROFILE;
    }

    /**
     * A ride taken with a business profile.
     */
    public static boolean isBusinessRide(@Nullable PaymentEvent paymentEvent) {
        if (paymentEvent == null || paymentEvent.getRideHistoryDetails() == null) {
            return false;
        }
        PersonaType type = paymentEvent.getRideHistoryDetails().getPersonaType();
        // A ride without a persona type is not counted as business.
        return type != null && !PersonaType.PERSONAL.equals(type);
    }

    /**
     * The rider's profiles with their payment methods. For the profile screen the list is empty
     * when the rider has only the personal profile, since there is nothing to choose from.
     */
    @NonNull
    public static ArrayList<ProfileItem> getProfileItems(boolean forProfileScreen) {
        ArrayList<ProfileItem> items = new ArrayList<>();
        List<PersonaInfo> personas = getPersonaList();
        // Example: one persona gives an empty list for the profile screen but a one-item list
        // otherwise.
        if (forProfileScreen && personas.size() <= 1) {
            return items;
        }
        for (PersonaInfo persona : personas) {
            // A persona whose default payment method id is unknown to the account gets an item
            // with a null payment method.
            items.add(new ProfileItem(persona, getPaymentMethodById(persona.getDefaultPaymentMethodId())));
        }
        return items;
    }

    // endregion

    // region payment methods

    public static boolean isBillingCreditCardEnabled() {
        BillingType billingType = getBillingType();
        // No account or balance gives null, which counts as disabled; any type but NONE enables
        // it.
        return billingType != null && billingType != BillingType.NONE;
    }

    public static boolean isBillingCreditCardRequired() {
        // Only MANDATORY counts; a null billing type is not required.
        return getBillingType() == BillingType.MANDATORY;
    }

    @Nullable
    private static BillingType getBillingType() {
        RiderAccount account = getRiderAccount();
        return account != null && account.getAccountBalance() != null ? account.getAccountBalance().getBillingType() : null;
    }

    @Nullable
    public static PaymentMethodDetails getPaymentMethodById(@Nullable Long paymentMethodId) {
        RiderAccount account = getRiderAccount();
        if (paymentMethodId == null || account == null || account.getPaymentMethodDetails() == null) {
            return null;
        }
        // If ids repeat, the first matching method wins.
        for (PaymentMethodDetails details : account.getPaymentMethodDetails()) {
            if (paymentMethodId.equals(details.getId())) {
                return details;
            }
        }
        return null;
    }

    /**
     * The account's default payment method; null when it has none.
     */
    @Nullable
    public static PaymentMethodDetails getDefaultPaymentMethod(@Nullable RiderAccount account) {
        if (account == null || account.getPaymentMethodDetails() == null) {
            return null;
        }
        for (PaymentMethodDetails details : account.getPaymentMethodDetails()) {
            // The first method flagged default wins; later flagged ones are ignored.
            if (details.isDefault()) {
                return details;
            }
        }
        return null;
    }

    /**
     * The payment method the current profile pays with, else the account's default one.
     */
    @Nullable
    public static PaymentMethodDetails getCurrentPaymentMethod() {
        PersonaInfo current = getCurrentPersona();
        PaymentMethodDetails details = current != null ? getPaymentMethodById(current.getDefaultPaymentMethodId()) : null;
        // Falls back when there is no current persona or the account does not know its method id.
        return details != null ? details : getDefaultPaymentMethod(getRiderAccount());
    }

    @Nullable
    public static PaymentMethodDetails getPaymentMethodDetails() {
        return getCurrentPaymentMethod();
    }

    /**
     * How a payment method is named: a card by its name and last digits (e.g. "Visa •••• 4242"),
     * an account by its email, anything else by its name.
     */
    @NonNull
    public static String getPaymentDisplayName(@Nullable PaymentMethodDetails details) {
        if (details == null) {
            return "";
        }
        ViewableCardDetails card = details.getViewableCardDetails();
        // A card is named this way only when its last four digits are known; otherwise the email
        // and then the name are tried.
        if (card != null && !TextUtils.isEmpty(card.getLastFourDigits())) {
            String name = !TextUtils.isEmpty(card.getCCName()) ? card.getCCName() : details.getPaymentMethodName();
            // Without a card name the payment method name is used, and with neither the result is
            // just the bullets and digits, e.g. "•••• 4242".
            return (TextUtils.isEmpty(name) ? "" : name + " ") + "•••• " + card.getLastFourDigits();
        }
        if (!TextUtils.isEmpty(details.getEmail())) {
            return details.getEmail();
        }
        // Never null, so callers can set the text directly; empty when nothing names the method.
        return details.getPaymentMethodName() != null ? details.getPaymentMethodName() : "";
    }

    @NonNull
    public static String getPaymentMethodDisplayName(@Nullable PaymentMethodDetails details) {
        return getPaymentDisplayName(details);
    }

    /**
     * The icon shown until (or instead of) the payment method's own logo.
     */
    @DrawableRes
    public static int getPaymentPlaceholder(@Nullable PaymentMethodDetails details, boolean isBig, boolean isDisabled) {
        // A missing payment method shows the empty card icon.
        if (details == null) {
            return R.drawable.ic_card_none;
        }
        // Only cash has its own icon; every other method type gets the dark card icon, or the
        // empty card icon when disabled.
        switch (details.getPaymentMethod()) {
            case CASH:
                return R.drawable.ic_cash_24;
            default:
                return isDisabled ? R.drawable.ic_card_none : R.drawable.ic_card_cash_dark;
        }
    }

    // endregion

    // region screens

    /**
     * Opens the payment methods of the current profile.
     */
    public static void openPaymentMethods(@NonNull ViaRiderActivity activity, @Nullable AccessFromScreenEnum accessFromScreen,
                                          boolean withSlide, @Nullable View progressView) {
        if (progressView != null) {
            // The progress view is hidden before the new screen starts, so it is not left showing
            // behind it.
            progressView.setVisibility(View.GONE);
        }
        PersonaInfo current = getCurrentPersona();
        // The screen opens for the current persona's id, or for a null id when there is no
        // persona.
        Intent intent = EditPaymentMethodsActivityKt.newIntent(activity, accessFromScreen,
                current != null ? current.getPersonaId() : null);
        if (withSlide) {
            activity.startActivityWithSlide(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void openPaymentMethodsScreen(@NonNull ViaRiderActivity activity, @Nullable AccessFromScreenEnum accessFromScreen,
                                                boolean withSlide, @Nullable View progressView) {
        openPaymentMethods(activity, accessFromScreen, withSlide, progressView);
    }

    /**
     * Opens the payment method choice of a profile.
     */
    public static void openProfileItem(@NonNull ViaRiderActivity activity, @NonNull ProfileItem item, boolean withSlide) {
        PersonaInfo persona = item.getPersonaInfo();
        // Every persona that is not personal, corporate ones included, opens the business edit
        // flow.
        ProfilesFlow flow = PersonaType.PERSONAL.equals(persona.getPersonaType())
                ? ProfilesFlow.EDIT_PERSONAL_PROFILE : ProfilesFlow.EDIT_BUSINESS_PROFILE;
        Intent intent = new Intent(activity, ChangePaymentMethodActivity.class);
        // The flow travels as its ordinal, so the receiving screen maps it back by enum order and
        // reordering ProfilesFlow changes what it gets.
        intent.putExtra(PROFILE_FLOW_TYPE_EXTRA, flow.ordinal());
        intent.putExtra(FROM_SCREEN_EXTRA, AccessFromScreenEnum.Account);
        intent.putExtra(PERSONA_INFO_EXTRA, persona);
        intent.putExtra(PERSONA_PAYMENT_FLOW_EXTRA, true);
        if (withSlide) {
            // Both branches pass REQUEST_CODE_PROFILE_ITEM, so the result is told apart the same
            // way either way.
            activity.startActivityForResultSlide(intent, REQUEST_CODE_PROFILE_ITEM);
        } else {
            activity.startActivityForResult(intent, REQUEST_CODE_PROFILE_ITEM);
        }
    }

    public static void openProfileItemScreen(@NonNull ViaRiderActivity activity, @NonNull ProfileItem item, boolean withSlide) {
        openProfileItem(activity, item, withSlide);
    }

    /**
     * Writes the current profile's name (Personal, Business) next to the given text.
     */
    public static void updateProfileNameView(@NonNull TextView profileNameView) {
        PersonaInfo current = getCurrentPersona();
        // With one persona or none, or no persona type, the view is left as it was, since there is
        // no other profile to tell apart.
        if (current == null || current.getPersonaType() == null || getPersonasCount() <= 1) {
            return;
        }
        CharSequence text = profileNameView.getText();
        String profileName = profileNameView.getContext().getString(current.getPersonaType().getTextId());
        // Example: existing text "Ride" gives "Ride · " followed by the profile name; empty text
        // gives the profile name alone.
        profileNameView.setText(TextUtils.isEmpty(text) ? profileName : text + " · " + profileName);
    }

    public static void showPersonaAnnouncement(@NonNull ViaRiderActivity activity, @Nullable Announcement announcement,
                                               @Nullable DefaultAnnouncementDialog.AnnouncementCallback callback) {
        AnnouncementDialogHelper.showAnnouncement(activity, announcement, callback);
    }

    /**
     * Shows the announcement of a profile change; the action runs once the rider answers it (or
     * right away when there is nothing to show).
     */
    public static void showProfileAnnouncement(@NonNull ViaRiderActivity activity, @Nullable Announcement announcement,
                                               @NonNull Runnable onAnswered) {
        // The action runs on OK and on dismiss alike, so any way of closing the dialog continues
        // the flow.
        boolean shown = AnnouncementDialogHelper.showAnnouncement(activity, announcement,
                new DefaultAnnouncementDialog.AnnouncementCallback() {
                    @Override
                    public void onOkClicked() {
                        onAnswered.run();
                    }

                    @Override
                    public void onDismiss() {
                        onAnswered.run();
                    }
                });
        if (!shown) {
            // No dialog was shown, so no callback will come; running the action now keeps the flow
            // from stalling.
            onAnswered.run();
        }
    }

    // endregion

    // region analytics

    public static void trackPersonaChange(@Nullable PersonaInfo from, @Nullable PersonaInfo to,
                                          @Nullable AccessFromScreenEnum accessFromScreen, @Nullable RideStatus rideStatus) {
        // HashMap accepts null values, so missing parts are sent as null entries.
        Map<String, String> properties = new HashMap<>();
        properties.put("from_profile", personaName(from));
        properties.put("to_profile", personaName(to));
        properties.put("access_from_screen", accessFromScreen != null ? accessFromScreen.getValue() : null);
        // The ride status is sent as its enum constant name in lower case.
        properties.put("ride_status", rideStatus != null ? rideStatus.name().toLowerCase() : null);
        AnalyticsLogger.logCustomProperty("profile_switch", MParticle.EventType.Other, properties);
    }

    public static void logPersonaChange(@Nullable PersonaInfo from, @Nullable PersonaInfo to,
                                        @Nullable AccessFromScreenEnum accessFromScreen, @Nullable CurrentRideState rideState) {
        // Only the detailed ride status of the state is logged; trackPersonaSwitch below gives the
        // same result.
        trackPersonaChange(from, to, accessFromScreen, rideState != null ? rideState.getDetailsRideStatus() : null);
    }

    public static void trackPersonaSwitch(@Nullable PersonaInfo from, @Nullable PersonaInfo to,
                                          @Nullable AccessFromScreenEnum accessFromScreen, @Nullable CurrentRideState rideState) {
        logPersonaChange(from, to, accessFromScreen, rideState);
    }

    @Nullable
    private static String personaName(@Nullable PersonaInfo persona) {
        // Example: a PERSONAL persona is logged as "personal"; a missing persona or type as null.
        return persona != null && persona.getPersonaType() != null ? persona.getPersonaType().name().toLowerCase() : null;
    }

    // endregion

    // region profile updates

    /**
     * Sends the profile with its mailing list choice.
     */
    public static void updateMailingList(@NonNull ViaRiderActivity activity, @NonNull RiderProfile riderProfile,
                                         @NonNull MailingListListener listener) {
        // Goes through the same request as any profile update; the mailing list choice travels
        // inside riderProfile.
        updateProfile(activity, riderProfile, listener);
    }

    public static void updateProfile(@NonNull ViaRiderActivity activity, @NonNull RiderProfile riderProfile,
                                     @NonNull MailingListListener listener) {
        // The who-am-I, city and client info come from the activity; the who-am-I may be null.
        updateRiderProfile(activity.getWhoAmIOrNull(), activity.getCityId(), activity.getClientInfo(), riderProfile, listener);
    }

    /**
     * Sends the changed profile; a successful answer also updates the loaded account.
     */
    public static void updateRiderProfile(@Nullable WhoAmI whoAmI, @Nullable Long cityId, @Nullable ClientInfo clientInfo,
                                          @Nullable RiderProfile riderProfile, @NonNull MailingListListener listener) {
        new UpdateProfileRequest(whoAmI, cityId, riderProfile, clientInfo, response -> {
            // When the answer has no profile the sent one is stored instead, so the account still
            // shows the change.
            RiderProfile updated = response.getRiderProfile() != null ? response.getRiderProfile() : riderProfile;
            // The account is updated before the listener hears of success, so the listener already
            // reads the new profile.
            AccountManager.get().updateRiderProfile(updated);
            listener.onSuccess(response);
        }, error -> {
            // On failure the loaded account is left unchanged.
            logger.warning("Profile update failed", error);
            listener.onError(error);
        }).send();
    }

    // endregion
}
