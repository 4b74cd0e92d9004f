/*
 * Asks for the web page tied to the rider's tickets. The ticket list, date of birth, extra
 * parameters, product id and purchase info are stored once and written by Jackson through the
 * annotated getters, each only when non-null. Unlike the other bodies, this one has no JSON
 * creator and is built in code through three constructors. Two of them delegate to the
 * seven-argument one, which always passes null as whoAmI to the base class.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.entity.purchase.PurchaseInfo;

/**
 * Body of the call that gets the web page (verification or online payment) for the rider's
 * tickets. There is no "whos_asking" in it. Every field a constructor does not take is null and
 * left out of the JSON.
 */
public class WebDetailsRequest extends BaseRequestBody {

    /**
     * The tickets, already joined into one string by the caller.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ticket_list")
    private final String mTicketList;

    /**
     * The rider's date of birth, as the caller formatted it.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("dob")
    private final String mDob;

    /**
     * More parameters for the web page, passed through as given.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("extra_params")
    private final Map<String, String> mExtraParams;

    /**
     * Here the product id is a String, not the Integer used by the purchase body.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("product_id")
    private final String mProductId;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("purchase_info")
    private final PurchaseInfo mPurchaseInfo;

    /**
     * Same as the full constructor with null extra parameters, so extra_params is left out of the
     * JSON.
     */
    public WebDetailsRequest(final ClientInfo clientInfo,
                             final String ticketList,
                             final Long cityId,
                             final String dob,
                             final String productId,
                             final PurchaseInfo purchaseInfo) {
        this(clientInfo, ticketList, cityId, dob, null, productId, purchaseInfo);
    }

    public WebDetailsRequest(final ClientInfo clientInfo,
                             final String ticketList,
                             final Long cityId,
                             final String dob,
                             final Map<String, String> extraParams,
                             final String productId,
                             final PurchaseInfo purchaseInfo) {
        super(null, cityId, clientInfo);
        mTicketList = ticketList;
        mDob = dob;
        // The map is kept as given, not copied, so later changes by the caller show in the written
        // JSON.
        mExtraParams = extraParams;
        mProductId = productId;
        mPurchaseInfo = purchaseInfo;
    }

    /**
     * Watch the order: the city id comes before the ticket list here but after it in the other two
     * constructors. For example, (info, 5L, "t", "p") gives ticket list "t", city 5 and product
     * "p", with a null date of birth, extra parameters and purchase info, so only ticket_list and
     * product_id are written besides the base fields.
     */
    public WebDetailsRequest(final ClientInfo clientInfo,
                             final Long cityId,
                             final String ticketList,
                             final String productId) {
        this(clientInfo, ticketList, cityId, null, null, productId, null);
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ticket_list")
    public String getTicketList() {
        return mTicketList;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("dob")
    public String getDob() {
        return mDob;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("extra_params")
    public Map<String, String> getExtraParams() {
        return mExtraParams;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("product_id")
    public String getProductId() {
        return mProductId;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("purchase_info")
    public PurchaseInfo getPurchaseInfo() {
        return mPurchaseInfo;
    }
}
