/*
 * Wraps the LinearLayout root of the profile header; it looks up no child views and holds only the
 * root.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of the header block included at the top of the profile screen.
 */
public final class ProfileHeaderBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Private, so instances come only from bind, which keeps the view it is given as the root.
     */
    private ProfileHeaderBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The included view must be a LinearLayout or the cast fails.
     */
    @NonNull
    public static ProfileHeaderBinding bind(@NonNull View rootView) {
        return new ProfileHeaderBinding((LinearLayout) rootView);
    }
}
