package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.frontend.response.GetShareConfigurationsResponse;
import via.rider.infra.repository.BaseRepository;

/**
 * The last share configuration of the city: share message, promo code and sharing options.
 */
public class ShareConfigurationRepository extends BaseRepository {

    private static final String SHARE_CONFIGURATION_PREFS = "via.rider.repository.SHARE_CONFIGURATION_PREFS";
    private static final String SHARING_RESPONSE = "via.rider.repository.SHARING_RESPONSE";

    public ShareConfigurationRepository(Context context) {
        super(context, SHARE_CONFIGURATION_PREFS);
    }

    public void save(GetShareConfigurationsResponse response) {
        saveObject(SHARING_RESPONSE, response);
    }

    /**
     * Null until a configuration was saved.
     */
    @Nullable
    public GetShareConfigurationsResponse getSharingResponse() {
        return getObject(SHARING_RESPONSE, GetShareConfigurationsResponse.class);
    }
}
