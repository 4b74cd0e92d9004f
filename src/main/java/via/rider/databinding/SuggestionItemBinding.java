/*
 * Declares the view fields of one suggestion row: icon, favorite button, name, description and
 * progress bar. A concrete subclass maps the layout and passes those views to the constructor in a
 * fixed order. The static inflate and bind methods let callers hold the row by this abstract type
 * while the library creates the matching concrete binding for the layout id.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * Base binding of one address suggestion row (layout layout_suggestions_item_new); the concrete class is LayoutSuggestionsItemBinding.
 */
public abstract class SuggestionItemBinding extends ViewDataBinding {

    @NonNull
    public final ImageView suggestionIcon;

    /**
     * The container around addToFavoriteIcon.
     */
    @NonNull
    public final FrameLayout addToFavoriteContainer;

    @NonNull
    public final ImageView addToFavoriteIcon;

    @NonNull
    public final CustomTextView suggestionName;

    @NonNull
    public final CustomTextView suggestionDescription;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Each view argument is stored in the field of the same name. _localFieldCount tells the
     * superclass how many observables the subclass watches.
     */
    protected SuggestionItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView suggestionIcon, FrameLayout addToFavoriteContainer, ImageView addToFavoriteIcon, CustomTextView suggestionName, CustomTextView suggestionDescription, ProgressBar progressBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.suggestionIcon = suggestionIcon;
        this.addToFavoriteContainer = addToFavoriteContainer;
        this.addToFavoriteIcon = addToFavoriteIcon;
        this.suggestionName = suggestionName;
        this.suggestionDescription = suggestionDescription;
        this.progressBar = progressBar;
    }

    /**
     * The result is the concrete subclass, returned as this abstract type.
     */
    @NonNull
    public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; same as calling inflateWithComponent with it.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * A null component is passed on to inflateInternal unchanged.
     */
    @Deprecated
    @NonNull
    public static SuggestionItemBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The library picks the implementation class matching this layout id.
        return ViewDataBinding.<SuggestionItemBinding>inflateInternal(inflater, R.layout.layout_suggestions_item_new, root, attachToRoot, component);
    }

    /**
     * No parent and false: the row comes back unattached, and the caller must add it.
     */
    @NonNull
    public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SuggestionItemBinding bind(@NonNull View view) {
        // The view must be the tagged root of the layout, or binding fails.
        return (SuggestionItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.layout_suggestions_item_new);
    }
}
