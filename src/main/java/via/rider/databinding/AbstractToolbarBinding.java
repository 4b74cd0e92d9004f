/*
 * Holds typed references to the map toolbar's views and to the toolbar view model for data
 * binding. The constructor receives every view already found in the layout, together with the
 * values ViewDataBinding needs, and stores each view in a final public field, so callers reach
 * views directly instead of searching the hierarchy. The view model is a MutableLiveData held in a
 * bindable field that this class only reads; setting it is left to the concrete subclass through
 * setViewModel.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import via.rider.components.CustomTextView;
import via.rider.components.KioskLogoutButton;
import via.rider.components.ToolbarProfilePaymentView;
import via.rider.viewmodel.ToolbarViewModel;

/**
 * Base binding of the map toolbar (layout layout_map_toolbar): the drawer toggle, the ride action
 * buttons, the WAV toggle, the profile/payment chip and the in-ride header; the concrete class is
 * ToolbarBinding.
 */
public abstract class AbstractToolbarBinding extends ViewDataBinding {

    /**
     * Every view field is public, final and marked non-null; the constructor assigns each one once
     * without checks, so callers rely on the layout to supply all of them.
     */
    @NonNull
    public final KioskLogoutButton logoutButton;

    @NonNull
    public final ImageView wavButton;

    @NonNull
    public final FloatingActionButton secondActionButton;

    @NonNull
    public final FloatingActionButton drawerToggleButton;

    @NonNull
    public final FloatingActionButton drawerToggleAltButton;

    @NonNull
    public final FloatingActionButton rideActionButton;

    @NonNull
    public final ImageView goToReferFriendsIcon;

    @NonNull
    public final ImageView inRideDropoffIcon;

    /**
     * The toolbar's root; it carries the tag that marks it for dynamic accessibility updates.
     */
    @NonNull
    public final RelativeLayout accessibilityView;

    @NonNull
    public final LinearLayout profilePaymentContainer;

    @NonNull
    public final View menuDrawerBadge;

    @NonNull
    public final ToolbarProfilePaymentView paymentView;

    @NonNull
    public final RelativeLayout completelyVisibleLayout;

    @NonNull
    public final RelativeLayout inRideDropoffIconContainer;

    @NonNull
    public final RelativeLayout drawerToggleIcon;

    @NonNull
    public final RelativeLayout menuButtonView;

    @NonNull
    public final ConstraintLayout inRideToolbarView;

    @NonNull
    public final CustomTextView inRideHeader;

    @NonNull
    public final CustomTextView inRideSubHeader;

    @Bindable
    protected MutableLiveData<ToolbarViewModel> mViewModel;

    /**
     * The three leading arguments go to ViewDataBinding: the binding component, the root view and
     * how many observable fields the binding tracks. The remaining arguments are the toolbar's
     * views, in the same order as the fields.
     */
    protected AbstractToolbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
            KioskLogoutButton logoutButton, ImageView wavButton, FloatingActionButton secondActionButton,
            FloatingActionButton drawerToggleButton, FloatingActionButton drawerToggleAltButton,
            FloatingActionButton rideActionButton, ImageView goToReferFriendsIcon, ImageView inRideDropoffIcon,
            RelativeLayout accessibilityView, LinearLayout profilePaymentContainer, View menuDrawerBadge,
            ToolbarProfilePaymentView paymentView, RelativeLayout completelyVisibleLayout,
            RelativeLayout inRideDropoffIconContainer, RelativeLayout drawerToggleIcon,
            RelativeLayout menuButtonView, ConstraintLayout inRideToolbarView, CustomTextView inRideHeader,
            CustomTextView inRideSubHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.logoutButton = logoutButton;
        this.wavButton = wavButton;
        this.secondActionButton = secondActionButton;
        this.drawerToggleButton = drawerToggleButton;
        this.drawerToggleAltButton = drawerToggleAltButton;
        this.rideActionButton = rideActionButton;
        this.goToReferFriendsIcon = goToReferFriendsIcon;
        this.inRideDropoffIcon = inRideDropoffIcon;
        this.accessibilityView = accessibilityView;
        this.profilePaymentContainer = profilePaymentContainer;
        this.menuDrawerBadge = menuDrawerBadge;
        this.paymentView = paymentView;
        this.completelyVisibleLayout = completelyVisibleLayout;
        this.inRideDropoffIconContainer = inRideDropoffIconContainer;
        this.drawerToggleIcon = drawerToggleIcon;
        this.menuButtonView = menuButtonView;
        this.inRideToolbarView = inRideToolbarView;
        this.inRideHeader = inRideHeader;
        this.inRideSubHeader = inRideSubHeader;
    }

    /**
     * Abstract here; no code in this class assigns mViewModel, so what a call stores and rebinds
     * is up to the subclass.
     */
    public abstract void setViewModel(@Nullable MutableLiveData<ToolbarViewModel> viewModel);

    @Nullable
    public MutableLiveData<ToolbarViewModel> getViewModel() {
        // Returns null until a subclass has assigned the view model.
        return mViewModel;
    }
}
