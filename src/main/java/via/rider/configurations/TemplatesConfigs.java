/*
 * Immutable holders for the splash and common settings. Values are stored as given, without
 * checks; callers read them through the getters.
 */
package via.rider.configurations;

import androidx.annotation.LayoutRes;

/**
 * The look of a white-label build's start screens: the splash layout and the colors shared by the
 * templates.
 */
public class TemplatesConfigs {

    private final SplashConfigs splashConfigs;
    private final CommonConfigs commonConfigs;

    public TemplatesConfigs(SplashConfigs splashConfigs, CommonConfigs commonConfigs) {
        this.splashConfigs = splashConfigs;
        this.commonConfigs = commonConfigs;
    }

    public SplashConfigs getSplashConfigs() {
        return splashConfigs;
    }

    public CommonConfigs getCommonConfigs() {
        return commonConfigs;
    }

    public static class SplashConfigs {
        @LayoutRes
        private final int layoutId;

        public SplashConfigs(@LayoutRes int layoutId) {
            this.layoutId = layoutId;
        }

        @LayoutRes
        public int getLayoutId() {
            return layoutId;
        }
    }

    public static class CommonConfigs {
        /**
         * Stored as given and not parsed here, so a malformed color only fails where it is parsed.
         */
        private final String backgroundStartColor;

        /**
         * @param backgroundStartColor the first color of the background gradient, as
         *                             Color.parseColor reads it (e.g. "#FF5A00"); null or empty
         *                             for none
         */
        public CommonConfigs(String backgroundStartColor) {
            this.backgroundStartColor = backgroundStartColor;
        }

        public String getBackgroundStartColor() {
            return backgroundStartColor;
        }
    }
}
