/*
 * Holds the concessions list for its subclasses, which pass it, with the uuid, to the protected
 * constructor. Unlike the other answers, the field is not final, so setConcessionsSettings can
 * swap the list after parsing.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.entity.rider.concessions.ConcessionSetting;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The rider's concessions as the server lists them after reading or changing one. The list may be
 * replaced on the client, for example to add the wheelchair setting as its first row.
 */
public abstract class BaseConcessionsResponse extends BaseResponse {

    private List<ConcessionSetting> mConcessionsSettings;

    protected BaseConcessionsResponse(String uuid, List<ConcessionSetting> concessionsSettings) {
        super(uuid);
        mConcessionsSettings = concessionsSettings;
    }

    @JsonProperty("concessions_settings")
    public List<ConcessionSetting> getConcessionsSettings() {
        return mConcessionsSettings;
    }

    /**
     * Replaces the reference without copying it and has no JSON name of its own.
     * getConcessionsSettings returns whatever list was set last.
     */
    public void setConcessionsSettings(List<ConcessionSetting> concessionsSettings) {
        mConcessionsSettings = concessionsSettings;
    }
}
