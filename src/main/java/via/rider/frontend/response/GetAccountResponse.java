/*
 * Jackson builds the whole account from JSON through the annotated constructor, and the annotated
 * getters write the same snake_case names back out. The rider account and the profiles can be
 * replaced after creation through their setters, while every other member is final. Nothing is
 * copied or validated, so lists and maps are shared with whoever holds a getter's result. The
 * nested BuySubscriptionInfo and PromoCodeInfo types are built the same way from their own JSON
 * objects.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.List;

import via.rider.frontend.entity.person.Personas;
import via.rider.frontend.entity.purchase.BuyRidesInfo;
import via.rider.frontend.entity.purchase.CreditPurchaseOption;
import via.rider.frontend.entity.purchase.SubscriptionPurchaseOption;
import via.rider.frontend.entity.rider.AppEventAcceptedAgreementsForProposalOptions;
import via.rider.frontend.entity.rider.RiderAccount;
import via.rider.frontend.entity.rider.RiderConsentStatus;
import via.rider.frontend.entity.rider.WavInfo;
import via.rider.frontend.entity.rider.concessions.GetAccountConcessionsSettings;
import via.rider.frontend.entity.rider.services.AccountSubServiceEntity;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The rider's account and what the account screens offer: the account itself, the profiles, the
 * ride credit packs and passes on sale with their screen texts, the wheelchair setting, concession
 * and promo code menus, the sub-services the rider may use, the rider's consent answers (consent
 * type to status), the server provider flag sent back with requests, and the third-party terms the
 * rider has accepted, per proposal option.
 */
public class GetAccountResponse extends BaseResponse {

    /**
     * Not final, unlike most members, so setRiderAccount can swap in a newer account; readers
     * holding an earlier getRiderAccount result keep the old object.
     */
    private RiderAccount mRiderAccount;
    /**
     * Not final for the same reason, replaced through setPersonas; the getter returns whichever
     * value was set last.
     */
    private Personas mPersonas;
    private final List<CreditPurchaseOption> mCreditPurchaseOptions;
    private final List<SubscriptionPurchaseOption> mSubscriptionPurchaseOptions;
    private final BuyRidesInfo mBuyRidesInfo;
    private final BuySubscriptionInfo mBuySubscriptionInfo;
    private final WavInfo mWavInfo;
    private final GetAccountConcessionsSettings mConcessionSettings;
    private final PromoCodeInfo mPromoCodeInfo;
    private final List<AccountSubServiceEntity> mActiveSubServices;
    /**
     * Declared as the concrete HashMap, so Jackson fills a HashMap and the getter exposes it
     * directly; looking up an unlisted consent type returns null, not a default status.
     */
    private final HashMap<String, RiderConsentStatus> mRiderConsent;
    /**
     * Primitive int, so with Jackson's default settings a missing "server_provider" field reads as
     * 0 rather than null.
     */
    private final int mServerProvider;
    private final List<AppEventAcceptedAgreementsForProposalOptions> mAcceptedAgreementsForProposalOptions;

    /**
     * Fourteen parameters bound by name; a field absent from the JSON leaves the matching object
     * member null, and the constructor checks none of them.
     */
    @JsonCreator
    public GetAccountResponse(@JsonProperty("uuid") String uuid,
                              @JsonProperty("rider_account") RiderAccount riderAccount,
                              @JsonProperty("personas") Personas personas,
                              @JsonProperty("credit_purchase_options") List<CreditPurchaseOption> creditPurchaseOptions,
                              @JsonProperty("subscription_purchase_options") List<SubscriptionPurchaseOption> subscriptionPurchaseOptions,
                              @JsonProperty("buy_rides_info") BuyRidesInfo buyRidesInfo,
                              @JsonProperty("buy_subscription_info") BuySubscriptionInfo buySubscriptionInfo,
                              @JsonProperty("wav_info") WavInfo wavInfo,
                              @JsonProperty("concession_settings") GetAccountConcessionsSettings concessionSettings,
                              @JsonProperty("promo_code_info") PromoCodeInfo promoCodeInfo,
                              @JsonProperty("active_sub_services") List<AccountSubServiceEntity> activeSubServices,
                              @JsonProperty("rider_consent") HashMap<String, RiderConsentStatus> riderConsent,
                              @JsonProperty("server_provider") int serverProvider,
                              @JsonProperty("accepted_agreements_for_proposal_options") List<AppEventAcceptedAgreementsForProposalOptions> acceptedAgreementsForProposalOptions) {
        super(uuid);
        mRiderAccount = riderAccount;
        mPersonas = personas;
        mCreditPurchaseOptions = creditPurchaseOptions;
        mSubscriptionPurchaseOptions = subscriptionPurchaseOptions;
        mBuyRidesInfo = buyRidesInfo;
        mBuySubscriptionInfo = buySubscriptionInfo;
        mWavInfo = wavInfo;
        mConcessionSettings = concessionSettings;
        mPromoCodeInfo = promoCodeInfo;
        // Held as given; an empty list and a missing field, which leaves null, are different cases
        // for callers.
        mActiveSubServices = activeSubServices;
        mRiderConsent = riderConsent;
        mServerProvider = serverProvider;
        mAcceptedAgreementsForProposalOptions = acceptedAgreementsForProposalOptions;
    }

    /**
     * Returns whichever account was set last, by the constructor or by setRiderAccount.
     */
    @JsonProperty("rider_account")
    public RiderAccount getRiderAccount() {
        return mRiderAccount;
    }

    /**
     * Replaces only the account; the profiles and every other member stay as they were
     * deserialized.
     */
    public void setRiderAccount(RiderAccount riderAccount) {
        mRiderAccount = riderAccount;
    }

    @JsonProperty("personas")
    public Personas getPersonas() {
        return mPersonas;
    }

    /**
     * Replaces only the profiles, independently of the account set through setRiderAccount.
     */
    public void setPersonas(Personas personas) {
        mPersonas = personas;
    }

    /**
     * Returns the list as received, in JSON order, or null when the field was absent; the same
     * holds for the passes list below.
     */
    @JsonProperty("credit_purchase_options")
    public List<CreditPurchaseOption> getCreditPurchaseOptions() {
        return mCreditPurchaseOptions;
    }

    @JsonProperty("subscription_purchase_options")
    public List<SubscriptionPurchaseOption> getSubscriptionPurchaseOptions() {
        return mSubscriptionPurchaseOptions;
    }

    @JsonProperty("buy_rides_info")
    public BuyRidesInfo getBuyRidesInfo() {
        return mBuyRidesInfo;
    }

    @JsonProperty("buy_subscription_info")
    public BuySubscriptionInfo getBuySubscriptionInfo() {
        return mBuySubscriptionInfo;
    }

    @JsonProperty("wav_info")
    public WavInfo getWavInfo() {
        return mWavInfo;
    }

    @JsonProperty("concession_settings")
    public GetAccountConcessionsSettings getConcessionSettings() {
        return mConcessionSettings;
    }

    @JsonProperty("promo_code_info")
    public PromoCodeInfo getPromoCodeInfo() {
        return mPromoCodeInfo;
    }

    @JsonProperty("active_sub_services")
    public List<AccountSubServiceEntity> getActiveSubServices() {
        return mActiveSubServices;
    }

    /**
     * Returns the live HashMap, so a put through it changes this response.
     */
    @JsonProperty("rider_consent")
    public HashMap<String, RiderConsentStatus> getRiderConsent() {
        return mRiderConsent;
    }

    @JsonProperty("server_provider")
    public int getServerProvider() {
        return mServerProvider;
    }

    /**
     * Null when the rider has accepted no third-party terms.
     */
    @JsonProperty("accepted_agreements_for_proposal_options")
    public List<AppEventAcceptedAgreementsForProposalOptions> getAcceptedAgreementsForProposalOptions() {
        return mAcceptedAgreementsForProposalOptions;
    }

    /**
     * Texts of the pass screen: its menu name and the auto-renew section.
     */
    public static class BuySubscriptionInfo implements java.io.Serializable {

        private final String mMenuName;
        /**
         * The three autorenew texts are independent strings; any of them is null if its field is
         * missing, and nothing here checks that they are set together.
         */
        private final String mAutorenewHeader;
        private final String mAutorenewSubHeader;
        private final String mAutorenewConfirmationText;

        /**
         * Bound by name from the nested "buy_subscription_info" object; it carries no request id
         * because it does not extend BaseResponse.
         */
        @JsonCreator
        public BuySubscriptionInfo(@JsonProperty("menu_name") String menuName,
                                   @JsonProperty("autorenew_header") String autorenewHeader,
                                   @JsonProperty("autorenew_sub_header") String autorenewSubHeader,
                                   @JsonProperty("autorenew_confirmation_text") String autorenewConfirmationText) {
            mMenuName = menuName;
            mAutorenewHeader = autorenewHeader;
            mAutorenewSubHeader = autorenewSubHeader;
            mAutorenewConfirmationText = autorenewConfirmationText;
        }

        @JsonProperty("menu_name")
        public String getMenuName() {
            return mMenuName;
        }

        @JsonProperty("autorenew_header")
        public String getAutorenewHeader() {
            return mAutorenewHeader;
        }

        @JsonProperty("autorenew_sub_header")
        public String getAutorenewSubHeader() {
            return mAutorenewSubHeader;
        }

        @JsonProperty("autorenew_confirmation_text")
        public String getAutorenewConfirmationText() {
            return mAutorenewConfirmationText;
        }
    }

    /**
     * The promo code menu entry: its name.
     */
    public static class PromoCodeInfo implements java.io.Serializable {

        /**
         * Final and set once by the Jackson creator from "menu_name"; null when the field is
         * missing.
         */
        private final String mMenuName;

        @JsonCreator
        public PromoCodeInfo(@JsonProperty("menu_name") String menuName) {
            mMenuName = menuName;
        }

        /**
         * Serialized back under the same "menu_name" key it was read from.
         */
        @JsonProperty("menu_name")
        public String getMenuName() {
            return mMenuName;
        }
    }
}
