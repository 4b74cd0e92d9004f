/*
 * Turns a social profile into the matching follow option by comparing its network type, after
 * lower-casing it, against the three supported names.
 */
package via.rider.util.social;

import androidx.annotation.Nullable;

import java.util.Locale;

import via.rider.frontend.entity.sharing.SocialProfile;

/**
 * Picks the "follow us" button for a social profile by its network name (case-insensitive).
 */
public final class SocialFollowOptionMapper {

    /**
     * The class only holds the static map method, so the private constructor keeps it from being
     * instantiated.
     */
    private SocialFollowOptionMapper() {
    }

    /**
     * Null for a network the app has no button for, or a profile without a network.
     */
    @Nullable
    public static SocialFollowOption map(@Nullable SocialProfile profile) {
        if (profile == null || profile.getType() == null) {
            return null;
        }
        // Locale.US keeps the lower-casing the same on every device. Under a Turkish locale,
        // "INSTAGRAM" would lower-case to a dotless "ı" and fall through to the default case.
        switch (profile.getType().toLowerCase(Locale.US)) {
            case "twitter":
                return new SocialFollowOption.TwitterFollowOption(profile);
            case "instagram":
                return new SocialFollowOption.InstagramFollowOption(profile);
            case "facebook":
                return new SocialFollowOption.FacebookFollowOption(profile);
            default:
                return null;
        }
    }
}
