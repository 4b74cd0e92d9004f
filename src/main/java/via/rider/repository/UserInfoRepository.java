package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.LinkedHashMap;
import java.util.Map;

import via.rider.frontend.entity.rider.RiderProfile;
import via.rider.infra.repository.BaseRepository;

/**
 * A snapshot of the rider information last sent to the analytics services (profile, city and
 * AppsFlyer id), so it is sent again only when it changed.
 */
public class UserInfoRepository extends BaseRepository {

    private static final String USER_INFO_PREFS = "via.rider.repository.USER_INFO_PREFS";
    private static final String USER_INFO_SNAPSHOT = "via.rider.repository.USER_INFO_SNAPSHOT";

    private final ObjectMapper mObjectMapper = new ObjectMapper();

    public UserInfoRepository(Context context) {
        super(context, USER_INFO_PREFS);
    }

    /**
     * @throws IllegalStateException when the information cannot be written as JSON
     */
    public boolean isUserInfoChanged(@Nullable RiderProfile riderProfile, long cityId, @Nullable String appsFlyerId) {
        String snapshot = toSnapshot(riderProfile, cityId, appsFlyerId);
        return !snapshot.equals(getString(USER_INFO_SNAPSHOT, null));
    }

    /**
     * @throws IllegalStateException when the information cannot be written as JSON
     */
    public void saveUserInfo(@Nullable RiderProfile riderProfile, long cityId, @Nullable String appsFlyerId) {
        setString(USER_INFO_SNAPSHOT, toSnapshot(riderProfile, cityId, appsFlyerId));
    }

    private String toSnapshot(@Nullable RiderProfile riderProfile, long cityId, @Nullable String appsFlyerId) {
        Map<String, Object> snapshot = new LinkedHashMap<>();
        snapshot.put("rider_profile", riderProfile);
        snapshot.put("city_id", cityId);
        snapshot.put("apps_flyer_id", appsFlyerId);
        try {
            return mObjectMapper.writeValueAsString(snapshot);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot write the user info", e);
        }
    }
}
