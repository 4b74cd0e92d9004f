/*
 * Declares the map screen's views and the live data holders its layout binds, and leaves change
 * tracking to the concrete class. Most views are passed into the constructor. The constructor then
 * finds seven more by id in the root's tree, so the root must be fully inflated when it runs.
 * Twelve variables are bindable and have abstract setters. The idle state holder is instead stored
 * by a concrete setter that triggers nothing. Only four holders have getters, and each returns the
 * LiveData wrapper rather than the view model inside it.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.CurrentLocationButton;
import via.rider.components.GenericBottomSheetView;
import via.rider.components.MapWrapperLayout;
import via.rider.components.ViaDrawerLayout;
import via.rider.components.components.AddressBottomView;
import via.rider.components.components.CustomMapView;
import via.rider.components.components.EmailVerificationWarningViewNew;
import via.rider.components.components.FloatingPinView;
import via.rider.components.components.ToolbarView;
import via.rider.components.components.timetable.PublicTransportTimetableBottomView;
import via.rider.components.map.AcceptedProposalView;
import via.rider.components.map.IdleBottomButtonsView;
import via.rider.components.map.MapOverlayView;
import via.rider.components.map.ProposalsView;
import via.rider.features.common.drawer.DrawerContainer;
import via.rider.features.consent_manager.view.ConsentManagerIntroBottomSheet;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.viewmodel.AddressesViewModel;
import via.rider.viewmodel.BookingMarkersViewModel;
import via.rider.viewmodel.EmailVerificationWarningViewModel;
import via.rider.viewmodel.FloatingPinViewModel;
import via.rider.viewmodel.IdleStateViewModel;
import via.rider.viewmodel.IdleViewModel;
import via.rider.viewmodel.InfoViewsViewModel;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ProposalViewModel;
import via.rider.viewmodel.RiderTripViewModel;
import via.rider.viewmodel.ToolbarViewModel;
import via.rider.viewmodel.TripGlobalViewModel;

/**
 * Base binding of the map screen (layout activity_map); the concrete class is MapScreenBinding.
 * The views are passed to the constructor in the order of the fields below.
 */
public abstract class BaseDataBinding extends ViewDataBinding {

    @NonNull
    public final AcceptedProposalView acceptedProposalView;

    @NonNull
    public final AddressBottomView addressBottomView;

    /**
     * A proxy for a stub in the layout: its content is not in the tree until the stub is inflated,
     * and isInflated reports whether that has happened.
     */
    @NonNull
    public final ViewStubProxy bookingFlowStub;

    @NonNull
    public final IdleBottomButtonsView idleBottomButtonsView;

    /**
     * Same view type as the sheet root of the address bottom layout binding, but this one is
     * passed into the constructor with the other map screen views.
     */
    @NonNull
    public final GenericBottomSheetView bookingBottomSheet;

    @NonNull
    public final ConsentManagerIntroBottomSheet consentManagerBottomSheet;

    @NonNull
    public final CustomMapView mapView;

    @NonNull
    public final FloatingPinView pinView;

    @NonNull
    public final FrameLayout debugDrawer;

    @NonNull
    public final DrawerContainer drawerContainer;

    @NonNull
    public final ViaDrawerLayout drawerLayout;

    @NonNull
    public final EmailVerificationWarningViewNew emailWarningView;

    /**
     * Like bookingFlowStub, a stub proxy; its getRoot is null until the stub has been inflated.
     */
    @NonNull
    public final ViewStubProxy inRideStub;

    @NonNull
    public final View infoWindowTalkBack;

    /**
     * The button that centers the map on the rider (or on the route); shown while idle.
     */
    @NonNull
    public final CurrentLocationButton centeringButton;

    /**
     * A second CurrentLocationButton next to centeringButton; both come from the constructor
     * arguments.
     */
    @NonNull
    public final CurrentLocationButton legacyCurrentLocationButton;

    @NonNull
    public final ImageView supportCenterButton;

    @NonNull
    public final View mapShadow;

    @NonNull
    public final PublicTransportTimetableBottomView timetableBottomView;

    @NonNull
    public final RelativeLayout bookingLayout;

    @NonNull
    public final MapWrapperLayout mapWrapperLayout;

    @NonNull
    public final RelativeLayout infoViewsContainer;

    /**
     * The screen's main container; the views taking space from the map's edges are collected from
     * it.
     */
    @NonNull
    public final RelativeLayout dimensionsRoot;

    @NonNull
    public final RelativeLayout mapContainer;

    @NonNull
    public final RelativeLayout resizableView;

    /**
     * Covers the screen with a progress indicator while a blocking request runs.
     */
    @NonNull
    public final RelativeLayout blockingOverlay;

    @NonNull
    public final RelativeLayout descriptionForTalkback;

    @NonNull
    public final RelativeLayout descriptionTalkbackRegion;

    @NonNull
    public final View shadowBottom;

    @NonNull
    public final FrameLayout notResizableContainer;

    @NonNull
    public final FrameLayout toolbarContainer;

    /**
     * Passed in by the subclass, whereas topBarView, of the same type, is found by id at the end
     * of the constructor; the two come from different sources.
     */
    @NonNull
    public final ToolbarView toolbarView;

    /**
     * Closes the drawer shown over the map.
     */
    @NonNull
    public final View closeDrawerButton;

    /**
     * Details shown with the accepted ride's panel; hidden whenever that panel resets.
     */
    @NonNull
    public final View acceptedProposalDetails;

    /**
     * The lower part of the booking layout; it fades with the booking layout while the map moves.
     */
    @NonNull
    public final RelativeLayout bookingOptionsView;

    /**
     * Found by id in the constructor, like the fields from closeDrawerButton to topBarView, rather
     * than passed in; it is held as a plain View.
     */
    @NonNull
    public final View routeInfoView;

    @NonNull
    public final ProposalsView proposalsView;

    /**
     * Covers the part of the map left visible by the views over its edges.
     */
    @NonNull
    public final MapOverlayView mapOverlayView;

    /**
     * The bar at the top of the screen (the toolbar); the proposals start below it.
     */
    @NonNull
    public final ToolbarView topBarView;

    /**
     * Each bindable holder stays null until its setter stores a value; layout expressions read
     * these fields through the concrete class.
     */
    @Bindable
    protected MutableLiveData<AddressesViewModel> addressesLiveData;

    @Bindable
    protected MutableLiveData<BookingMarkersViewModel> bookingMarkersLiveData;

    @Bindable
    protected MutableLiveData<FloatingPinViewModel> floatingPinLiveData;

    @Bindable
    protected MutableLiveData<TripGlobalViewModel> tripGlobalLiveData;

    /**
     * Set through setSecondaryViewModel; the field and setter names differ, so a search by one
     * name misses the other.
     */
    @Bindable
    protected MutableLiveData<EmailVerificationWarningViewModel> secondaryLiveData;

    @Bindable
    protected MutableLiveData<PrescheduleViewModel> prescheduleLiveData;

    @Bindable
    protected MutableLiveData<ProposalViewModel> proposalLiveData;

    @Bindable
    protected MutableLiveData<IdleViewModel> idleLiveData;

    @Bindable
    protected MutableLiveData<InfoViewsViewModel> infoViewsLiveData;

    /**
     * Unlike the other variables, it is held directly rather than wrapped in MutableLiveData.
     */
    @Bindable
    protected SubServicesViewModel subServicesViewModel;

    @Bindable
    protected MutableLiveData<RiderTripViewModel> riderTripLiveData;

    @Bindable
    protected MutableLiveData<ToolbarViewModel> toolbarLiveData;

    /**
     * Not used by the layout's expressions; kept so the screen can hand it to the views it builds.
     */
    protected MutableLiveData<IdleStateViewModel> idleStateLiveData;

    /**
     * _localFieldCount goes to ViewDataBinding to size its tracking of observed fields; the
     * lookups at the end search _root's whole tree, so _root must be the inflated layout root.
     */
    protected BaseDataBinding(Object _bindingComponent, View _root, int _localFieldCount,
            AcceptedProposalView acceptedProposalView, AddressBottomView addressBottomView,
            ViewStubProxy bookingFlowStub, IdleBottomButtonsView idleBottomButtonsView,
            GenericBottomSheetView bookingBottomSheet,
            ConsentManagerIntroBottomSheet consentManagerBottomSheet, CustomMapView mapView,
            FloatingPinView pinView, FrameLayout debugDrawer, DrawerContainer drawerContainer,
            ViaDrawerLayout drawerLayout, EmailVerificationWarningViewNew emailWarningView,
            ViewStubProxy inRideStub, View infoWindowTalkBack,
            CurrentLocationButton centeringButton, CurrentLocationButton legacyCurrentLocationButton,
            ImageView supportCenterButton, View mapShadow,
            PublicTransportTimetableBottomView timetableBottomView, RelativeLayout bookingLayout,
            MapWrapperLayout mapWrapperLayout, RelativeLayout infoViewsContainer,
            RelativeLayout dimensionsRoot, RelativeLayout mapContainer,
            RelativeLayout resizableView, RelativeLayout blockingOverlay,
            RelativeLayout descriptionForTalkback, RelativeLayout descriptionTalkbackRegion,
            View shadowBottom, FrameLayout notResizableContainer, FrameLayout toolbarContainer,
            ToolbarView toolbarView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.acceptedProposalView = acceptedProposalView;
        this.addressBottomView = addressBottomView;
        this.bookingFlowStub = bookingFlowStub;
        this.idleBottomButtonsView = idleBottomButtonsView;
        this.bookingBottomSheet = bookingBottomSheet;
        this.consentManagerBottomSheet = consentManagerBottomSheet;
        this.mapView = mapView;
        this.pinView = pinView;
        this.debugDrawer = debugDrawer;
        this.drawerContainer = drawerContainer;
        this.drawerLayout = drawerLayout;
        this.emailWarningView = emailWarningView;
        this.inRideStub = inRideStub;
        this.infoWindowTalkBack = infoWindowTalkBack;
        this.centeringButton = centeringButton;
        this.legacyCurrentLocationButton = legacyCurrentLocationButton;
        this.supportCenterButton = supportCenterButton;
        this.mapShadow = mapShadow;
        this.timetableBottomView = timetableBottomView;
        this.bookingLayout = bookingLayout;
        this.mapWrapperLayout = mapWrapperLayout;
        this.infoViewsContainer = infoViewsContainer;
        this.dimensionsRoot = dimensionsRoot;
        this.mapContainer = mapContainer;
        this.resizableView = resizableView;
        this.blockingOverlay = blockingOverlay;
        this.descriptionForTalkback = descriptionForTalkback;
        this.descriptionTalkbackRegion = descriptionTalkbackRegion;
        this.shadowBottom = shadowBottom;
        this.notResizableContainer = notResizableContainer;
        this.toolbarContainer = toolbarContainer;
        this.toolbarView = toolbarView;
        // These seven views come from findViewById on the root, not from the arguments; each gets
        // the first view in the tree with that id, cast to the field's type.
        this.closeDrawerButton = _root.findViewById(ridewithvia.RMVOnDemand.R.id.closeDrawerButton);
        this.acceptedProposalDetails = _root.findViewById(ridewithvia.RMVOnDemand.R.id.acceptedProposalDetails);
        this.bookingOptionsView = _root.findViewById(ridewithvia.RMVOnDemand.R.id.bookingOptionsView);
        this.routeInfoView = _root.findViewById(ridewithvia.RMVOnDemand.R.id.routeInfoView);
        this.proposalsView = _root.findViewById(ridewithvia.RMVOnDemand.R.id.proposalsView);
        this.mapOverlayView = _root.findViewById(ridewithvia.RMVOnDemand.R.id.mapOverlayView);
        this.topBarView = _root.findViewById(ridewithvia.RMVOnDemand.R.id.topBarView);
    }

    /**
     * Abstract, so the concrete class decides how a new holder reaches the bound views; the
     * getters below read the protected fields directly and see only what has been stored there.
     */
    public abstract void setAddressesViewModel(@Nullable MutableLiveData<AddressesViewModel> addressesViewModel);

    public abstract void setBookingMarkersViewModel(@Nullable MutableLiveData<BookingMarkersViewModel> bookingMarkersViewModel);

    public abstract void setFloatingPinViewModel(@Nullable MutableLiveData<FloatingPinViewModel> floatingPinViewModel);

    public abstract void setTripGlobalViewModel(@Nullable MutableLiveData<TripGlobalViewModel> tripGlobalViewModel);

    public abstract void setSecondaryViewModel(@Nullable MutableLiveData<EmailVerificationWarningViewModel> secondaryViewModel);

    public abstract void setPrescheduleViewModel(@Nullable MutableLiveData<PrescheduleViewModel> prescheduleViewModel);

    public abstract void setProposalViewModel(@Nullable MutableLiveData<ProposalViewModel> proposalViewModel);

    public abstract void setIdleViewModel(@Nullable MutableLiveData<IdleViewModel> idleViewModel);

    public abstract void setInfoViewsViewModel(@Nullable MutableLiveData<InfoViewsViewModel> infoViewsViewModel);

    public abstract void setSubServicesViewModel(@Nullable SubServicesViewModel subServicesViewModel);

    public abstract void setRiderTripViewModel(@Nullable MutableLiveData<RiderTripViewModel> riderTripViewModel);

    public abstract void setToolbarViewModel(@Nullable MutableLiveData<ToolbarViewModel> toolbarViewModel);

    /**
     * Unlike the abstract setters, this one only stores the holder; it neither notifies observers
     * nor requests a rebind, so no binding expression is updated by it.
     */
    public void setIdleStateViewModel(@Nullable MutableLiveData<IdleStateViewModel> idleStateViewModel) {
        this.idleStateLiveData = idleStateViewModel;
    }

    /**
     * Returns the holder itself, or null before it is set; callers read the current view model
     * from the holder.
     */
    @Nullable
    public MutableLiveData<AddressesViewModel> getAddressesViewModel() {
        return addressesLiveData;
    }

    /**
     * Same contract as getAddressesViewModel, for the booking markers holder.
     */
    @Nullable
    public MutableLiveData<BookingMarkersViewModel> getBookingMarkersViewModel() {
        return bookingMarkersLiveData;
    }

    @Nullable
    public MutableLiveData<IdleViewModel> getIdleViewModel() {
        return idleLiveData;
    }

    /**
     * Returns whatever setIdleStateViewModel last stored, including null.
     */
    @Nullable
    public MutableLiveData<IdleStateViewModel> getIdleStateViewModel() {
        return idleStateLiveData;
    }
}
