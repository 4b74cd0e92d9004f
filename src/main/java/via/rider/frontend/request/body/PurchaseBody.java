/*
 * Sends a purchase of one product: a product id, an optional new-product flag and an optional
 * payment nonce, beside the base rider, city and client values handed to the superclass. Null
 * optional values are left out of the JSON, so a purchase with the default payment method sends
 * only product_id besides the base fields.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.entity.auth.WhoAmI;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.payment.NonceDetails;

/**
 * Body of a purchase of a product (a ride pass or a credit package).
 */
public class PurchaseBody extends BaseRequestBody {

    /**
     * A boxed Integer with no NON_NULL rule, unlike the two fields below, so this class does not
     * skip a null id.
     */
    @JsonProperty("product_id")
    private final Integer mProductId;

    /**
     * Left out when null.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("is_new_product")
    private final Boolean mIsNewProduct;

    /**
     * The payment method to charge; left out when the default one is used.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    private final NonceDetails mNonceDetails;

    @JsonCreator
    public PurchaseBody(@JsonProperty("whos_asking") final WhoAmI whoAmI,
                        @JsonProperty("city_id") final Long cityId,
                        @JsonProperty("product_id") final Integer productId,
                        @JsonProperty("is_new_product") final Boolean isNewProduct,
                        @JsonProperty("client_details") final ClientInfo clientInfo,
                        @JsonProperty("nonce_details") final NonceDetails nonceDetails) {
        super(whoAmI, cityId, clientInfo);
        mProductId = productId;
        mIsNewProduct = isNewProduct;
        mNonceDetails = nonceDetails;
    }

    @JsonProperty("product_id")
    public Integer getProductId() {
        return mProductId;
    }

    /**
     * The method name starts with is but returns a boxed Boolean; the JsonProperty annotation is
     * what binds it to the is_new_product key.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("is_new_product")
    public Boolean isNewProduct() {
        return mIsNewProduct;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    public NonceDetails getNonceDetails() {
        return mNonceDetails;
    }
}
