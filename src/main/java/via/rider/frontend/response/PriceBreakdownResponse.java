/*
 * Carries a price breakdown from the server as one nested value object. Jackson reads it through
 * the annotated constructors, and the annotated getters write it back under the same keys. The
 * outer response only wraps the breakdown. No amount is parsed, added or checked here, so the
 * total is whatever text the server sent and is not derived from the other lines.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.infra.frontend.response.BaseResponse;

/**
 * How the price of a proposal is made up.
 */
public class PriceBreakdownResponse extends BaseResponse {

    /**
     * Null when the JSON has no pricing_breakdown key or holds a null value there, so readers must
     * check before reading its lines.
     */
    private final PricingBreakdown mPricingBreakdown;

    @JsonCreator
    public PriceBreakdownResponse(@JsonProperty("uuid") String uuid,
                                  @JsonProperty("pricing_breakdown") PricingBreakdown pricingBreakdown) {
        super(uuid);
        mPricingBreakdown = pricingBreakdown;
    }

    @JsonProperty("pricing_breakdown")
    public PricingBreakdown getPricingBreakdown() {
        return mPricingBreakdown;
    }

    /**
     * The lines of a price breakdown, each a label and an amount as display text, and the total.
     */
    public static class PricingBreakdown implements java.io.Serializable {

        /**
         * Each field pairs with the next one as a message and its amount, e.g. base_price_message
         * with base_price. The toll is the exception: it has a header and a message but no amount
         * field.
         */
        private final String mBasePriceMessage;
        private final String mBasePrice;
        private final String mSurchargeMessage;
        private final String mSurcharge;
        private final String mBookingFeeMessage;
        private final String mBookingFeePrice;
        private final String mPriceChangeMessage;
        private final String mPriceChange;
        private final String mTaxMessage;
        private final String mTax;
        private final String mTollHeader;
        private final String mTollMessage;
        /**
         * Display text as sent, not a number. It is never computed from the lines above, so it
         * need not equal their sum.
         */
        private final String mTotal;

        /**
         * All thirteen parameters are strings, none is primitive and none is checked, so any of
         * them may be null when its key is missing.
         */
        @JsonCreator
        public PricingBreakdown(@JsonProperty("base_price_message") String basePriceMessage,
                                @JsonProperty("base_price") String basePrice,
                                @JsonProperty("surcharge_message") String surchargeMessage,
                                @JsonProperty("surcharge") String surcharge,
                                @JsonProperty("booking_fee_message") String bookingFeeMessage,
                                @JsonProperty("booking_fee_price") String bookingFeePrice,
                                @JsonProperty("price_change_message") String priceChangeMessage,
                                @JsonProperty("price_change") String priceChange,
                                @JsonProperty("tax_message") String taxMessage,
                                @JsonProperty("tax") String tax,
                                @JsonProperty("toll_header") String tollHeader,
                                @JsonProperty("toll_message") String tollMessage,
                                @JsonProperty("total") String total) {
            // Plain assignment in parameter order. Every field is a String, so the Serializable
            // marker holds for this type's own state.
            mBasePriceMessage = basePriceMessage;
            mBasePrice = basePrice;
            mSurchargeMessage = surchargeMessage;
            mSurcharge = surcharge;
            mBookingFeeMessage = bookingFeeMessage;
            mBookingFeePrice = bookingFeePrice;
            mPriceChangeMessage = priceChangeMessage;
            mPriceChange = priceChange;
            mTaxMessage = taxMessage;
            mTax = tax;
            mTollHeader = tollHeader;
            mTollMessage = tollMessage;
            mTotal = total;
        }

        @JsonProperty("base_price_message")
        public String getBasePriceMessage() {
            return mBasePriceMessage;
        }

        @JsonProperty("base_price")
        public String getBasePrice() {
            return mBasePrice;
        }

        @JsonProperty("surcharge_message")
        public String getSurchargeMessage() {
            return mSurchargeMessage;
        }

        @JsonProperty("surcharge")
        public String getSurcharge() {
            return mSurcharge;
        }

        @JsonProperty("booking_fee_message")
        public String getBookingFeeMessage() {
            return mBookingFeeMessage;
        }

        @JsonProperty("booking_fee_price")
        public String getBookingFeePrice() {
            return mBookingFeePrice;
        }

        @JsonProperty("price_change_message")
        public String getPriceChangeMessage() {
            return mPriceChangeMessage;
        }

        @JsonProperty("price_change")
        public String getPriceChange() {
            return mPriceChange;
        }

        @JsonProperty("tax_message")
        public String getTaxMessage() {
            return mTaxMessage;
        }

        @JsonProperty("tax")
        public String getTax() {
            return mTax;
        }

        @JsonProperty("toll_header")
        public String getTollHeader() {
            return mTollHeader;
        }

        @JsonProperty("toll_message")
        public String getTollMessage() {
            return mTollMessage;
        }

        @JsonProperty("total")
        public String getTotal() {
            return mTotal;
        }
    }
}
