// Stand-in for the Lokalise localisation SDK (not served by Maven Central): no translation service is
// reachable, so the app's own bundled strings are what it serves.
package com.lokalise.sdk;

import android.content.Context;

public final class Lokalise {
    private static String sdkToken;
    private static String projectId;

    private Lokalise() {
    }

    /** Records the project the translations belong to. */
    public static synchronized void init(Context context, String sdkToken, String projectId) {
        Lokalise.sdkToken = sdkToken;
        Lokalise.projectId = projectId;
    }

    /**
     * There is no translation service to fetch from, so the bundled strings stay in use; nothing
     * changes.
     */
    public static void updateTranslations() {
    }
}
