// Stand-in for the Lokalise localisation SDK (not served by Maven Central): resources that answer
// with the app's own bundled strings and values.
package com.lokalise.sdk;

import android.content.Context;
import android.content.res.Resources;

public class LokaliseResources extends Resources {
    @SuppressWarnings("deprecation")
    public LokaliseResources(Context context) {
        super(context.getAssets(),
                context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration());
    }
}
