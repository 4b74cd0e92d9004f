/*
 * Holds the views of a layout with two buttons, their containers, an out-of-zone title and a text
 * button, plus one bindable view model wrapped in MutableLiveData. The class is abstract. A
 * subclass passes every view reference through the protected constructor and implements
 * setViewModel, which is expected to write mViewModel so that getViewModel can return it. All view
 * fields are final and fixed at construction.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.SizeAdjustingTextView;
import via.rider.viewmodel.IdleStateViewModel;

/**
 * Base binding of the idle bottom buttons (layout layout_idle_bottom_buttons_view): the set-origin
 * and set-destination buttons and the out-of-zone notice; the concrete class is OutOfZoneBinding.
 */
public abstract class OutOfZoneBaseBinding extends ViewDataBinding {

    @NonNull
    public final CustomButton btnMapMovingOf;

    @NonNull
    public final LinearLayout btnMapMovingOfContainer;

    @NonNull
    public final CustomButton btnSetOrigin;

    @NonNull
    public final LinearLayout btnSetOriginContainer;

    @NonNull
    public final LinearLayout outOfZoneContainer;

    @NonNull
    public final CustomTextView tvOOZButton;

    @NonNull
    public final SizeAdjustingTextView tvOOZTitle;

    /**
     * Protected so that a subclass's setViewModel can assign it; nothing in this class writes it,
     * so it stays null until the subclass does.
     */
    @Bindable
    protected MutableLiveData<IdleStateViewModel> mViewModel;

    protected OutOfZoneBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            CustomButton btnMapMovingOf, LinearLayout btnMapMovingOfContainer, CustomButton btnSetOrigin,
            LinearLayout btnSetOriginContainer, LinearLayout outOfZoneContainer, CustomTextView tvOOZButton,
            SizeAdjustingTextView tvOOZTitle) {
        // Java requires this super call first; it hands ViewDataBinding the component, the root
        // and the count of observed local fields before the view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnMapMovingOf = btnMapMovingOf;
        this.btnMapMovingOfContainer = btnMapMovingOfContainer;
        this.btnSetOrigin = btnSetOrigin;
        this.btnSetOriginContainer = btnSetOriginContainer;
        this.outOfZoneContainer = outOfZoneContainer;
        this.tvOOZButton = tvOOZButton;
        this.tvOOZTitle = tvOOZTitle;
    }

    /**
     * Null is accepted. What getViewModel later returns depends entirely on what the
     * implementation stores in mViewModel.
     */
    public abstract void setViewModel(@Nullable MutableLiveData<IdleStateViewModel> viewModel);

    @Nullable
    public MutableLiveData<IdleStateViewModel> getViewModel() {
        return mViewModel;
    }
}
