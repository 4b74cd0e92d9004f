/*
 * Opens a social network profile, with one subclass per network supplying its label, icon, name
 * and view id. Each openProfile takes one of three routes from the SocialProfile given at
 * construction. With no page id, it views the profile URL. With a page id and the network's app
 * enabled, it sends a deep link built from that id to that app only; otherwise it views the URL.
 * Labels come from the application's localized resources, so building them needs no activity.
 */
package via.rider.util.social;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.activities.BaseRiderActivity;
import via.rider.frontend.entity.sharing.SocialProfile;
import via.rider.util.PackageUtils;

public abstract class SocialFollowOption {
    /**
     * Set at construction; the page id chooses the deep-link route, and the URL serves both other
     * routes.
     */
    final SocialProfile profile;

    /**
     * Package-private, so only classes in this package can extend the base; the nested options
     * have public constructors.
     */
    SocialFollowOption(SocialProfile profile) {
        this.profile = profile;
    }

    public abstract String getLabel();
    public abstract @DrawableRes int getIconRes();
    public abstract String getName();
    public abstract int getViewId();
    /**
     * Starts the viewing activity directly; no exception is caught in the implementations, so a
     * failed startActivity reaches the caller.
     */
    public abstract void openProfile(BaseRiderActivity activity);

    //region Supported Options
    public static class TwitterFollowOption extends SocialFollowOption {
        public TwitterFollowOption(SocialProfile profile) {
            super(profile);
        }

        @Override
        public String getLabel() {
            return ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.talkback_follow_us_on_twitter);
        }

        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_support_follow_twitter;
        }

        @Override
        public String getName() { return "Twitter"; }

        @Override
        public int getViewId() { return R.id.ivFollowTwitter; }

        @Override
        public void openProfile(BaseRiderActivity activity) {
            // TextUtils.isEmpty treats null and "" alike; with no page id there is nothing to deep
            // link with, so the web URL goes to whatever handles it.
            if(TextUtils.isEmpty(profile.getPageId())) {
                Uri uri = Uri.parse(profile.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
            } else if(PackageUtils.isAppEnabled(activity,"com.twitter.android")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("twitter://user?user_id=" + profile.getPageId()));
                intent.setPackage("com.twitter.android");
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(profile.getUrl())));
            }
        }
    }

    public static class InstagramFollowOption extends SocialFollowOption {
        public InstagramFollowOption(SocialProfile profile) {
            super(profile);
        }

        @Override
        public String getLabel() {
            return ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.talkback_follow_us_on_instagram);
        }
        
        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_support_follow_instagram;
        }

        @Override
        public String getName() { return "Instagram"; }
        @Override
        public int getViewId() { return R.id.ivFollowInstagram; }

        @Override
        public void openProfile(BaseRiderActivity activity) {
            if(TextUtils.isEmpty(profile.getPageId())) {
                Uri uri = Uri.parse(profile.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
            } else if(PackageUtils.isAppEnabled(activity,"com.instagram.android")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://instagram.com/_u/" + profile.getPageId()));
                intent.setPackage("com.instagram.android");
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(profile.getUrl())));
            }
        }
    }

    public static class FacebookFollowOption extends SocialFollowOption {
        public FacebookFollowOption(SocialProfile profile) {
            super(profile);
        }

        @Override
        public String getLabel() {
            return ViaRiderApplication.getInstance().getLocalizedResources().getString(R.string.talkback_follow_us_on_facebook);
        }

        @Override
        public @DrawableRes int getIconRes() {
            return R.drawable.ic_support_follow_facebook;
        }

        @Override
        public String getName() { return "Facebook"; }

        @Override
        public int getViewId() { return R.id.ivFollowFacebook; }

        @Override
        public void openProfile(BaseRiderActivity activity) {
            if(TextUtils.isEmpty(profile.getPageId())) {
                Uri uri = Uri.parse(profile.getUrl());
                activity.startActivity(new Intent(Intent.ACTION_VIEW,uri));
            } else if(PackageUtils.isAppEnabled(activity,"com.facebook.katana")) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("fb://page/" + profile.getPageId()));

                intent.setPackage("com.facebook.katana");
                activity.startActivity(intent);
            } else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(profile.getUrl())));
            }

        }

    }
    //endregion
}
