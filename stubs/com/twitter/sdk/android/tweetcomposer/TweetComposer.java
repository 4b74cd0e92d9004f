// Stand-in for the Twitter tweet composer (not served by Maven Central): opens a tweet with the given
// text in the installed Twitter app, or else on the web.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class TweetComposer {
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String WEB_INTENT_URL = "https://twitter.com/intent/tweet?text=";

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text = "";

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            // A null text becomes empty here and a second call replaces the first, whereas Twitter
            // Kit's builder throws IllegalArgumentException for null and IllegalStateException
            // when text is already set.
            this.text = (text == null) ? "" : text;
            return this;
        }

        /** A plain-text share aimed at the Twitter app, or null when the app is not installed. */
        Intent createTwitterIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
            List<ResolveInfo> handlers = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo handler : handlers) {
                if (handler.activityInfo != null && handler.activityInfo.packageName.startsWith(TWITTER_PACKAGE)) {
                    intent.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
                    return intent;
                }
            }
            return null;
        }

        Intent createWebIntent() {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_INTENT_URL + Uri.encode(text)));
        }

        private Intent createIntent() {
            Intent intent = createTwitterIntent();
            return (intent != null) ? intent : createWebIntent();
        }

        public void show() {
            context.startActivity(createIntent());
        }
    }
}
