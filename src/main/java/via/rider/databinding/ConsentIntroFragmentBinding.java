/*
 * Binds the consent intro fragment layout, a FrameLayout holding a single ConsentManagerIntroView.
 * inflate builds the tree and passes it to bind. bind looks up that one child and hands it with
 * the root to the private constructor.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.features.consent_manager.view.ConsentManagerIntroView;

/**
 * View binding of the consent intro fragment (layout consent_intro_fragment).
 */
public final class ConsentIntroFragmentBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ConsentManagerIntroView consentManagerIntroView;

    private ConsentIntroFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull ConsentManagerIntroView consentManagerIntroView) {
        this.rootView = rootView;
        this.consentManagerIntroView = consentManagerIntroView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConsentIntroFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConsentIntroFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind receives the layout's own root; with attachToParent
        // true the parent must be non-null, or addView throws.
        View root = inflater.inflate(R.layout.consent_intro_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child and throws if one is absent; the root must be a FrameLayout.
     */
    @NonNull
    public static ConsentIntroFragmentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With one lookup there is only one id the error path can report:
            // consentManagerIntroView.
            id = R.id.consentManagerIntroView;
            ConsentManagerIntroView consentManagerIntroView = ViewBindings.findChildViewById(rootView, id);
            if (consentManagerIntroView == null) {
                break missingId;
            }

            // The root cast fails with a ClassCastException if the layout's root is not a
            // FrameLayout, even though the child was found.
            return new ConsentIntroFragmentBinding((FrameLayout) rootView, consentManagerIntroView);
        }
        // The message carries the full resource name, in the form
        // package:id/consentManagerIntroView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
