/*
 * Reads deep links, and turns a named page into an intent for the screen that shows it.
 * getDeeplinkType and getQueryParameter read a link's type and values, and getWebUrl pulls a link
 * out of a deep link event's JSON parameters. createIntent matches the page name without regard to
 * case and refuses any page whose feature flag the caller passes as off. It carries the page and
 * any promo code, subscription id and campaign as extras. The static helpers keep no state;
 * createIntent and getPageIntent need an instance.
 */
package via.rider.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

import via.rider.activities.FavoritesActivity;
import via.rider.activities.InboxActivity;
import via.rider.activities.PaymentProfileActivity;
import via.rider.activities.ProfileActivity;
import via.rider.activities.PromoCodeActivity;
import via.rider.activities.RideCreditActivity;
import via.rider.activities.support.SupportCenterActivity;
import via.rider.activities.ViaPassActivity;
import via.rider.activities.nextrides.MyNextJourneysActivity;

/**
 * Deep link helpers. Links look like {@code rider://<type>?key=value...}; a web link
 * (http/https) carries the type as its first path segment instead.
 */
public class DeeplinkUtil {

    /** Keys in a deep link event's parameters that may carry the original link, in order. */
    private static final String[] WEB_URL_KEYS = {"$deeplink_path", "$canonical_url", "$desktop_url", "~referring_link"};

    /**
     * fromString gives null for an unknown name rather than throwing, as valueOf would.
     */
    public enum DeeplinkPermission {
        DEFAULT, NOTIFICATIONS;

        /** The constant named by value (case-insensitive), or null for a missing or unknown value. */
        @Nullable
        public static DeeplinkPermission fromString(@Nullable String value) {
            if (TextUtils.isEmpty(value)) {
                return null;
            }
            for (DeeplinkPermission permission : values()) {
                // The value is trimmed before matching, so " notifications " gives NOTIFICATIONS.
                if (permission.name().equalsIgnoreCase(value.trim())) {
                    return permission;
                }
            }
            return null;
        }
    }

    /** The link's type: the host of a custom-scheme link, the first path segment of a web link. */
    @Nullable
    private static String getDeeplinkType(@Nullable Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // In a web link the host is the site, so the type comes from the first path segment: a
        // path of /promo_page gives "promo_page", and a web link with no path gives null.
        if (scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            List<String> segments = uri.getPathSegments();
            return segments == null || segments.isEmpty() ? null : segments.get(0);
        }
        return uri.getHost();
    }

    public static boolean isDeeplinkType(@Nullable Uri uri, @NonNull String type) {
        String linkType = getDeeplinkType(uri);
        // The comparison ignores case, so "PROMO_PAGE" matches the type "promo_page"; a null uri
        // or a missing type gives false.
        return linkType != null && linkType.equalsIgnoreCase(type);
    }

    /** The query parameter's first value, or null when absent or the link is not hierarchical. */
    @Nullable
    public static String getQueryParameter(@Nullable Uri uri, @NonNull String key) {
        // Android's Uri.getQueryParameter throws for an opaque uri (one whose part after the
        // scheme does not start with /), so such links give null here instead.
        if (uri == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }

    /** The first non-empty link found in the event parameters, or null. */
    @Nullable
    public static String getWebUrl(@Nullable JSONObject parameters) {
        if (parameters == null) {
            return null;
        }
        for (String key : WEB_URL_KEYS) {
            // optString with a default of "" turns a missing key into empty text, so missing and
            // empty values are both skipped and the next key is tried.
            String value = parameters.optString(key, "");
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    /** Same as {@link #createIntent}. */
    @Nullable
    public Intent getPageIntent(@NonNull Context context, @Nullable String page, @Nullable String promoCode,
                                @Nullable String purchaseSubscriptionId, @Nullable String campaign,
                                boolean isBillingEnabled, boolean isInboxEnabled, boolean allowPreschedulingRides) {
        return createIntent(context, page, promoCode, purchaseSubscriptionId, campaign, isBillingEnabled, isInboxEnabled, allowPreschedulingRides);
    }

    /**
     * The intent opening the screen named by page, or null for an empty or unknown page or a page
     * whose feature is off.
     */
    @Nullable
    public Intent createIntent(@NonNull Context context, @Nullable String page, @Nullable String promoCode,
                               @Nullable String purchaseSubscriptionId, @Nullable String campaign,
                               boolean isBillingEnabled, boolean isInboxEnabled, boolean allowPreschedulingRides) {
        if (TextUtils.isEmpty(page)) {
            return null;
        }
        Class<?> target;
        // Lower-cased with Locale.US, so the match ignores case and does not depend on the device
        // language.
        switch (page.toLowerCase(Locale.US)) {
            case "profile_page":
                target = ProfileActivity.class;
                break;
            case "promo_page":
            case "promo_code_page":
                target = PromoCodeActivity.class;
                break;
            case "billing_page":
            case "payment_page":
                // A page whose feature is off gives null, just like an unknown page, so the caller
                // opens nothing.
                if (!isBillingEnabled) {
                    return null;
                }
                target = PaymentProfileActivity.class;
                break;
            case "inbox_page":
                if (!isInboxEnabled) {
                    return null;
                }
                target = InboxActivity.class;
                break;
            case "my_rides_page":
            case "next_rides_page":
                if (!allowPreschedulingRides) {
                    return null;
                }
                target = MyNextJourneysActivity.class;
                break;
            case "ride_credit_page":
                target = RideCreditActivity.class;
                break;
            case "favorites_page":
                target = FavoritesActivity.class;
                break;
            case "support_page":
                target = SupportCenterActivity.class;
                break;
            case "via_pass_page":
            case "subscription_page":
                target = ViaPassActivity.class;
                break;
            default:
                return null;
        }
        Intent intent = new Intent(context, target);
        // The page is stored as given, not lower-cased, so the receiving screen sees the caller's
        // spelling.
        intent.putExtra("page", page);
        // Empty values are left out instead of being stored as empty text, so a receiver can treat
        // a missing key as no value.
        if (!TextUtils.isEmpty(promoCode)) {
            intent.putExtra("promo_code", promoCode);
        }
        if (!TextUtils.isEmpty(purchaseSubscriptionId)) {
            intent.putExtra("purchase_subscription_id", purchaseSubscriptionId);
        }
        if (!TextUtils.isEmpty(campaign)) {
            intent.putExtra("~campaign", campaign);
        }
        return intent;
    }
}
