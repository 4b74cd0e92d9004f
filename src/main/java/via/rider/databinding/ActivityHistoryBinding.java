/*
 * Wraps the ride history layout and holds typed references to its list, empty-state container,
 * message text and progress image. An instance comes either from inflate, which builds the views
 * from the layout resource and hands the new root to bind, or from bind on a root inflated
 * elsewhere. Both paths reach the private constructor only after every child has been found. The
 * root stays private behind getRoot, while the children are public final fields.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * View binding of the ride history screen (layout activity_history): the list, its empty state, the message line and the loading indicator.
 */
public final class ActivityHistoryBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final LinearLayout historyEmptyContainer;

    @NonNull
    public final RecyclerView historyRecyclerView;

    @NonNull
    public final CustomTextView messageText;

    @NonNull
    public final ImageView progressLayout;

    private ActivityHistoryBinding(@NonNull RelativeLayout rootView,
            @NonNull LinearLayout historyEmptyContainer,
            @NonNull RecyclerView historyRecyclerView,
            @NonNull CustomTextView messageText,
            @NonNull ImageView progressLayout) {
        this.rootView = rootView;
        this.historyEmptyContainer = historyEmptyContainer;
        this.historyRecyclerView = historyRecyclerView;
        this.messageText = messageText;
        this.progressLayout = progressLayout;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Builds a detached tree: no parent is given, so the caller has to add the root to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can create layout params for the root;
        // attaching is done by hand below, so both values of attachToParent share this code.
        View root = inflater.inflate(R.layout.activity_history, parent, false);
        // attachToParent set to true needs a non-null parent, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up every required child and throws if one is absent; the root must be a RelativeLayout.
     */
    @NonNull
    public static ActivityHistoryBinding bind(@NonNull View rootView) {
        int id;
        // id is stored before each lookup, so when the block is left early it names the first
        // missing view in the order below, and the later views are not searched.
        missingId: {
            id = R.id.historyEmptyContainer;
            LinearLayout historyEmptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (historyEmptyContainer == null) {
                break missingId;
            }

            id = R.id.historyRecyclerView;
            RecyclerView historyRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (historyRecyclerView == null) {
                break missingId;
            }

            id = R.id.messageText;
            CustomTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.progressLayout;
            ImageView progressLayout = ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            return new ActivityHistoryBinding((RelativeLayout) rootView, historyEmptyContainer, historyRecyclerView, messageText, progressLayout);
        }
        // getResourceName gives the package-qualified name; for example, with only messageText
        // absent, the message ends with a name whose last part is id/messageText.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
