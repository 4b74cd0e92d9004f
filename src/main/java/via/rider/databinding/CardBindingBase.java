/*
 * Holds the views of an attention card: a card view with a content layout, message text, attention
 * icon and action icon. It also carries a MutableLiveData of AddressesViewModel that the layout
 * binds to. Subclasses look the views up and pass them to the constructor and must implement
 * setLiveData, while getLiveData returns whatever a subclass has stored in mLiveData, which stays
 * null until then.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.CustomTextView;
import via.rider.viewmodel.AddressesViewModel;

/**
 * Base binding of the attention card (layout email_not_verified_component_layout): a message with
 * an attention icon and an action icon; the concrete class is AttentionCardBinding.
 */
public abstract class CardBindingBase extends ViewDataBinding {

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ImageView attentionIcon;

    @NonNull
    public final ImageView actionIcon;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final CustomTextView messageText;

    @Bindable
    protected MutableLiveData<AddressesViewModel> mLiveData;

    protected CardBindingBase(Object _bindingComponent, View _root, int _localFieldCount, CardView cardView,
            ImageView attentionIcon, ImageView actionIcon, ConstraintLayout contentLayout,
            CustomTextView messageText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.attentionIcon = attentionIcon;
        this.actionIcon = actionIcon;
        this.contentLayout = contentLayout;
        this.messageText = messageText;
    }

    public abstract void setLiveData(@Nullable MutableLiveData<AddressesViewModel> liveData);

    @Nullable
    public MutableLiveData<AddressesViewModel> getLiveData() {
        return mLiveData;
    }
}
