/*
 * Adds app styling and tap actions to incoming push notifications, for both builder variants of
 * the push customizer interface it implements. Each customize call sets the default sound, small
 * icon and primary color, and uses the push_title extra as the title when present. It then picks a
 * content intent: the rating screen when type is "rate" and a ride id is given, otherwise a deep
 * link to the page extra with an optional promo code and purchase subscription id. Without a page,
 * the notification gets no content intent from here.
 */
package via.rider.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.leanplum.LeanplumPushNotificationCustomizer;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.DeeplinkingActivity;

public class PushNotificationCustomizer implements LeanplumPushNotificationCustomizer {

    private PendingIntent buildPendingIntent(@NonNull Intent intent) {
        // Every tap intent carries this flag, for both rating and deep-link taps.
        intent.putExtra("APP_LAUNCH_FROM_PUSH_NOTIFICATION_EXTRA", true);

        // The request code is always 0 and extras don't count when Android matches intents, so
        // with FLAG_UPDATE_CURRENT a newer notification's extras replace those of an earlier one
        // still pending for the same activity. FLAG_ONE_SHOT makes each intent usable once;
        // FLAG_IMMUTABLE gives the explicit mutability that Android 12 and later require.
        return PendingIntent.getActivity(
                ViaRiderApplication.getInstance(),
                0,
                intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private String getPage(Bundle extras) {
        // Missing keys give an empty string, which the TextUtils.isEmpty checks treat like an
        // absent value.
        return extras.getString("page", "");
    }

    private String getPromoCode(Bundle extras) {
        return extras.getString("promo_code", "");
    }

    private String getType(Bundle extras) {
        return extras.getString("type", "");
    }

    private String getRideId(Bundle extras) {
        return extras.getString("ride_id", "");
    }

    private String getPurchaseSubscriptionId(Bundle extras) {
        return extras.getString("purchase_subscription_id", "");
    }

    private String getPushTitle(Bundle extras) {
        // No default here, so a missing title is null; TextUtils.isEmpty covers both cases.
        return extras.getString("push_title");
    }

    private PendingIntent buildDeeplinkIntent(
            @NonNull String page,
            @Nullable String promoCode,
            @Nullable String purchaseSubscriptionId) {
        Intent intent = new Intent(ViaRiderApplication.getInstance(), DeeplinkingActivity.class);

        intent.putExtra("page", page);

        // Optional extras are added only when non-empty, so the activity sees them as absent
        // rather than blank.
        if (!TextUtils.isEmpty(promoCode)) {
            intent.putExtra("promo_code", promoCode);
        }

        if (!TextUtils.isEmpty(purchaseSubscriptionId)) {
            intent.putExtra("purchase_subscription_id", purchaseSubscriptionId);
        }

        return buildPendingIntent(intent);
    }

    private PendingIntent buildRateRideIntent(@NonNull String rideId) {
        Intent intent = new Intent(ViaRiderApplication.getInstance(), DeeplinkingActivity.class);
        intent.putExtra("page", "rate_ride_page");
        intent.putExtra("ride_id", rideId);

        return buildPendingIntent(intent);
    }

    @Override
    public void customize(NotificationCompat.Builder builder, Bundle extras) {
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setSmallIcon(2131232040);
        builder.setColor(ContextCompat.getColor(ViaRiderApplication.getInstance(), R.color.colorPrimary));

        String pushTitle = getPushTitle(extras);
        if (!TextUtils.isEmpty(pushTitle)) {
            builder.setContentTitle(pushTitle);
        }

        String type = getType(extras);
        String rideId = getRideId(extras);
        // Rating needs both the type and a ride id; a "rate" push without a ride id falls back to
        // the page extra.
        if ("rate".equals(type) && !TextUtils.isEmpty(rideId)) {
            builder.setContentIntent(buildRateRideIntent(rideId));
        } else {
            String page = getPage(extras);
            if (!TextUtils.isEmpty(page)) {
                builder.setContentIntent(buildDeeplinkIntent(page, getPromoCode(extras), getPurchaseSubscriptionId(extras)));
            }
        }
    }

    @Override
    public void customize(Notification.Builder builder, Bundle extras, @Nullable Notification.Style notificationStyle) {
        builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        builder.setSmallIcon(2131232040);
        builder.setColor(ContextCompat.getColor(ViaRiderApplication.getInstance(), R.color.colorPrimary));

        String pushTitle = getPushTitle(extras);
        if (!TextUtils.isEmpty(pushTitle)) {
            builder.setContentTitle(pushTitle);
        }

        String type = getType(extras);
        String rideId = getRideId(extras);
        // Same choice as the compat overload: without a ride id, a "rate" push uses its page
        // extra, if any.
        if ("rate".equals(type) && !TextUtils.isEmpty(rideId)) {
            builder.setContentIntent(buildRateRideIntent(rideId));
        } else {
            String page = getPage(extras);
            if (!TextUtils.isEmpty(page)) {
                builder.setContentIntent(buildDeeplinkIntent(page, getPromoCode(extras), getPurchaseSubscriptionId(extras)));
            }
        }
    }
}
