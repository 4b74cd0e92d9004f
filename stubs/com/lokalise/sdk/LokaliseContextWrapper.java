// Stand-in for the Lokalise localisation SDK (not served by Maven Central): wraps a context so its
// resources come from LokaliseResources.
package com.lokalise.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

public class LokaliseContextWrapper extends ContextWrapper {
    private Resources resources;

    private LokaliseContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context base) {
        return new LokaliseContextWrapper(base);
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            resources = new LokaliseResources(getBaseContext());
        }
        return resources;
    }
}
