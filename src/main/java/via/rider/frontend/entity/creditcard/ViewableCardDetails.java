/*
 * Immutable card summary. Jackson reads it through the annotated constructor, where "type" arrives
 * as a numeric code resolved by CreditCardType.fromCode, and writes it back from the getters under
 * the same keys. A second constructor serves card entry: it resolves a free-text brand name
 * through CreditCardType.fromBrandName and then delegates, so both paths end in the same field
 * assignments. No field is validated.
 */
package via.rider.frontend.entity.creditcard;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.entity.person.PersonName;

/**
 * What may be shown of a saved card: holder, brand, last four digits and billing zip, and whether
 * it is the default, a commuter-benefits card or a card usable for business profiles only.
 */
public class ViewableCardDetails implements Serializable {

    private final PersonName mCardholderName;
    private final String mBillingZip;
    private final CreditCardType mCreditCardType;
    private final Long mId;
    private final boolean mDefault;
    private final String mLastFourDigits;
    private final String mCCName;
    private final boolean mCommuterBenefit;
    /**
     * Kept boxed, so a missing "is_corporate_only" is stored as null. The getter at the end of the
     * class folds that null into false.
     */
    private final Boolean mCorporateOnly;

    /**
     * Builds the details of a card being entered, from the brand name the input reports.
     */
    public ViewableCardDetails(PersonName cardholderName,
                               String billingZip,
                               String cardBrandName,
                               Long id,
                               boolean isDefault,
                               String lastFourDigits,
                               String ccName,
                               boolean isCommuterBenefit,
                               Boolean isCorporateOnly) {
        // A null brand name yields a null type, since fromBrandName returns null for null. An
        // unrecognised name such as "Maestro" yields UNKNOWN.
        this(cardholderName, billingZip, CreditCardType.fromBrandName(cardBrandName), id, isDefault,
                lastFourDigits, ccName, isCommuterBenefit, isCorporateOnly);
    }

    /**
     * "is_default" and "is_commuter_benefits" are primitives, so a missing key reads as false
     * under Jackson's default settings. An unknown "type" code reads as UNKNOWN instead of
     * failing.
     */
    @JsonCreator
    public ViewableCardDetails(@JsonProperty("cardholder_name") PersonName cardholderName,
                               @JsonProperty("billing_zip") String billingZip,
                               @JsonProperty("type") CreditCardType creditCardType,
                               @JsonProperty("id") Long id,
                               @JsonProperty("is_default") boolean isDefault,
                               @JsonProperty("last_four_digits") String lastFourDigits,
                               @JsonProperty("cc_name") String ccName,
                               @JsonProperty("is_commuter_benefits") boolean isCommuterBenefit,
                               @JsonProperty("is_corporate_only") Boolean isCorporateOnly) {
        mCardholderName = cardholderName;
        mBillingZip = billingZip;
        mCreditCardType = creditCardType;
        mId = id;
        mDefault = isDefault;
        mLastFourDigits = lastFourDigits;
        mCCName = ccName;
        mCommuterBenefit = isCommuterBenefit;
        mCorporateOnly = isCorporateOnly;
    }

    @JsonProperty("cardholder_name")
    public PersonName getCardholderName() {
        return mCardholderName;
    }

    @JsonProperty("billing_zip")
    public String getBillingZip() {
        return mBillingZip;
    }

    @JsonProperty("type")
    public CreditCardType getCreditCardType() {
        return mCreditCardType;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("is_default")
    public boolean isDefault() {
        return mDefault;
    }

    @JsonProperty("last_four_digits")
    public String getLastFourDigits() {
        return mLastFourDigits;
    }

    /**
     * The name shown for a card that serves business profiles only.
     */
    @JsonProperty("cc_name")
    public String getCCName() {
        return mCCName;
    }

    @JsonProperty("is_commuter_benefits")
    public boolean isCommuterBenefit() {
        return mCommuterBenefit;
    }

    @JsonProperty("is_corporate_only")
    public boolean isCorporateOnly() {
        // Null and false both give false. Because serialization uses this getter, a null read from
        // JSON is written back as false, so a round trip does not preserve the missing value.
        return Boolean.TRUE.equals(mCorporateOnly);
    }
}
