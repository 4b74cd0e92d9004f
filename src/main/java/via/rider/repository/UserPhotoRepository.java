package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.infra.repository.BaseRepository;
import via.rider.model.SerializableUserPhoto;

/**
 * The profile photo of each user who signed in on this device, by user id.
 */
public class UserPhotoRepository extends BaseRepository {

    private static final String USER_PHOTO_PREFS = "via.rider.repository.USER_PHOTO_PREFS";
    private static final String USER_PHOTO_PREFIX = "via.rider.repository.USER_PHOTO_";

    public UserPhotoRepository(Context context) {
        super(context, USER_PHOTO_PREFS);
    }

    /**
     * Replaces any photo stored for the same user.
     */
    public void add(SerializableUserPhoto userPhoto) {
        saveObject(USER_PHOTO_PREFIX + userPhoto.getId(), userPhoto);
    }

    @Nullable
    public SerializableUserPhoto getUserPhotoById(long userId) {
        return getObject(USER_PHOTO_PREFIX + userId, SerializableUserPhoto.class);
    }

    public void deletePhoto(long userId) {
        remove(USER_PHOTO_PREFIX + userId);
    }
}
