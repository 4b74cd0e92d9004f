/*
 * Abstract base for request bodies that carry optional client details. Each time the object is
 * serialized it also adds a service flag, read from the cached account, and a list of sub-service
 * ids, resolved through the sub-service entry point. Because these two getters query global state
 * when they are called, the JSON reflects the account and sub-service state at serialization time,
 * not at construction. toString produces its JSON in the same way.
 */
package via.rider.frontend.request.body;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import via.rider.account.data_manager.AccountManager;
import via.rider.features.subservices.module.SubServiceEntryPoint;
import via.rider.frontend.entity.clientinfo.ClientInfo;
import via.rider.frontend.response.GetAccountResponse;
import via.rider.infra.frontend.IBaseReq;
import via.rider.infra.logging.ViaLogger;

/**
 * Client Details Request Body.
 */
public abstract class ClientDetailsRequestBody implements IBaseReq {

    protected static final ViaLogger LOGGER = ViaLogger.getLogger(ClientDetailsRequestBody.class);

    /** ClientInfo. */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("client_details")
    private ClientInfo mClientDetails;

    /**
     * Constructor.
     * @param clientDetails    {@link ClientInfo}.
     */
    @JsonCreator
    public ClientDetailsRequestBody(@JsonProperty(value = "client_details")
                                    ClientInfo clientDetails) {
        mClientDetails = clientDetails;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("client_details")
    public ClientInfo getClientDetails() {
        return mClientDetails;
    }

    @JsonProperty("rider_service_flag")
    public int getServiceType() {
        GetAccountResponse accountResponse = AccountManager.get().getData().getValue();
        // With no account data loaded yet, 0 is sent as the service flag.
        if (accountResponse != null) {
            return accountResponse.getServerProvider();
        } else {
            return 0;
        }
    }

    @JsonProperty("sub_services")
    public List<String> getSubServices() {
        return SubServiceEntryPoint.get().getSubServicesUseCase().resolveSubServiceIds();
    }

    /**
     * @return  Class as a Json string.
     */
    @Override
    public String toString() {
        // Starts empty, so a serialization failure makes toString return an empty string after the
        // warning is logged, instead of throwing.
        String result = "";
        try {
            // Serializing runs every annotated getter, including the account and sub-service
            // lookups above.
            ObjectMapper mapper = new ObjectMapper();
            result = mapper.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            LOGGER.warning("toString() error: " + e);
        }

        return result;
    }

}
