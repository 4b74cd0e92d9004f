/*
 * Binds the map screen's views to a set of LiveData-wrapped view models and keeps both sides in
 * step. Setters store a live data reference, register an observer on it and set a bit in
 * mDirtyFlags. Observers that fire later reach onFieldChange, which turns local field id n into
 * bit 1 << n. executeBindings takes and clears the flags under the object lock, and each mask it
 * tests decides which view models are re-read, re-observed and pushed into the views. Bit 0x100000
 * is part of every mask, so the invalidateAll at the end of the constructor drives one full pass.
 * That pass also attaches the inverse listeners, which copy view-side view model changes back into
 * the live data.
 */
package via.rider.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LiveData;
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
import via.rider.features.common.drawer.DrawerContainer;
import via.rider.features.consent_manager.view.ConsentManagerIntroBottomSheet;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.statemachine.AnimatedVisibility;
import via.rider.viewmodel.AddressesViewModel;
import via.rider.viewmodel.BookingMarkersViewModel;
import via.rider.viewmodel.EmailVerificationWarningViewModel;
import via.rider.viewmodel.FloatingPinViewModel;
import via.rider.viewmodel.IdleViewModel;
import via.rider.viewmodel.InfoViewsViewModel;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ProposalViewModel;
import via.rider.viewmodel.ToolbarViewModel;
import via.rider.viewmodel.TripGlobalViewModel;
import via.rider.viewmodel.RiderTripViewModel;

/**
 * Extends BaseDataBinding, which holds the view and live data fields used here and receives the
 * views in the private constructor. This class adds the dirty-flag bookkeeping, the observer
 * wiring and the view updates.
 */
public class MapScreenBinding extends BaseDataBinding  {

    /**
     * Stays null, so no included layout is resolved through this table; the two marker includes in
     * slots 11 and 12 are bound by hand in the private constructor.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the array that mapBindings fills; this table supplies slots 13
        // to 34. For example, drawerLayout lands in slot 13, which the private constructor casts
        // to ViaDrawerLayout, and consentManagerBottomSheet lands in slot 34.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.drawerLayout, 13);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.rlMain, 14);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.svNotResizable, 15);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.rlMapContainer, 16);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.rlCustomMapContainer, 17);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.infoWindowTalkBack, 18);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.shadowBottom, 19);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.rlInfoViewsContainer, 20);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.ivWfrSupportCenterBtn, 21);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.ivLegacyCurrentLocation, 22);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.mapShadow, 23);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.rideFlowLayout, 24);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.bookingFlowViewStub, 25);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.rlResizableView, 26);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.inRideViewStub, 27);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.toolbarContainer, 28);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.drawerContainer, 29);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.accepted_proposal_layout, 30);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.bsGenericBottomSheet, 31);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.debugDrawer, 32);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.rlSimpleProgress, 33);
        sViewsWithIds.put(ridewithvia.RMVOnDemand.R.id.consentManagerBottomSheet, 34);
    }
    // views
    @NonNull
    private final FrameLayout rootFrame;
    /**
     * Bound from slot 12 only when that view is present in the inflated layout; otherwise it stays
     * null.
     */
    @Nullable
    private final MapStatelessMarkerBinding leftInclude;
    /**
     * Bound from slot 11 under the same rule as leftInclude, so it can also be null.
     */
    @Nullable
    private final MapStatelessMarkerBinding rightInclude;
    /**
     * Inverse binding for the address bottom view: when that view reports a new view model, the
     * value is written into addressesLiveData. Nothing is written when no addresses live data has
     * been set. Attached only during a pass with bit 0x100000.
     */
    private InverseBindingListener addressesInverseListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            LiveData newAddressesLiveDataValue = addressBottomView.getViewModelLiveData();
            MutableLiveData<AddressesViewModel> liveData = addressesLiveData;
            if (liveData != null) {
                // setValue notifies the live data's active observers, including the field 15
                // registration made in setAddressesViewModel. That sets 0x8000, and mask 0x108000
                // then hands the live data to both address views again.
                liveData.setValue((AddressesViewModel) newAddressesLiveDataValue.getValue());
            }
        }
    };
    /**
     * Copies the email warning view's view model into secondaryLiveData, which field 7 observes,
     * so a write here comes back as bit 0x80.
     */
    private InverseBindingListener secondaryViewModelListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            LiveData newSecondaryLiveDataValue = emailWarningView.getViewModelLiveData();
            MutableLiveData<EmailVerificationWarningViewModel> liveData = secondaryLiveData;
            if (liveData != null) {
                liveData.setValue((EmailVerificationWarningViewModel) newSecondaryLiveDataValue.getValue());
            }
        }
    };
    /**
     * Copies the map view's booking markers view model into bookingMarkersLiveData. It is attached
     * through the map view binding interface, not the base one used by the other listeners.
     */
    private InverseBindingListener bookingMarkersListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            LiveData newBookingMarkersLiveDataValue = mapView.getBookingMarkersViewModel();
            MutableLiveData<BookingMarkersViewModel> liveData = bookingMarkersLiveData;
            if (liveData != null) {
                liveData.setValue((BookingMarkersViewModel) newBookingMarkersLiveDataValue.getValue());
            }
        }
    };
    /**
     * Copies the pin view's view model into floatingPinLiveData, which field 2 observes.
     */
    private InverseBindingListener floatingPinListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            LiveData newFloatingPinLiveDataValue = pinView.getViewModelLiveData();
            MutableLiveData<FloatingPinViewModel> liveData = floatingPinLiveData;
            if (liveData != null) {
                liveData.setValue((FloatingPinViewModel) newFloatingPinLiveDataValue.getValue());
            }
        }
    };
    /**
     * A second writer into addressesLiveData, fed by mapWrapperLayout instead of the bottom view.
     * Whichever of the two views reports last decides the stored value.
     */
    private InverseBindingListener addressesSecondListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            LiveData newAddressesLiveDataValue = mapWrapperLayout.getViewModelLiveData();
            MutableLiveData<AddressesViewModel> liveData = addressesLiveData;
            if (liveData != null) {
                liveData.setValue((AddressesViewModel) newAddressesLiveDataValue.getValue());
            }
        }
    };
    /**
     * Copies the idle bottom buttons' view model into idleLiveData, which field 4 observes.
     */
    private InverseBindingListener idleListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            LiveData newIdleLiveDataValue = idleBottomButtonsView.getViewModelLiveData();
            MutableLiveData<IdleViewModel> liveData = idleLiveData;
            if (liveData != null) {
                liveData.setValue((IdleViewModel) newIdleLiveDataValue.getValue());
            }
        }
    };
    /**
     * Copies the toolbar's view model into toolbarLiveData, which field 10 observes.
     */
    private InverseBindingListener toolbarListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            LiveData newToolbarLiveDataValue = toolbarView.getViewModelLiveData();
            MutableLiveData<ToolbarViewModel> liveData = toolbarLiveData;
            if (liveData != null) {
                liveData.setValue((ToolbarViewModel) newToolbarLiveDataValue.getValue());
            }
        }
    };
    // One bit per observed field; 0x100000 requests a full rebind
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view into a 35-slot array, slots 0 to 34, which the private
     * constructor then casts into typed views.
     */
    public MapScreenBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds));
    }
    /**
     * Dispatches an observer callback by the local field id given to updateRegistration or
     * updateLiveDataRegistration. Returning true makes the base class schedule a rebind, and an id
     * outside 0 to 19 returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSecondaryModel((EmailVerificationWarningViewModel) object, fieldId);
            case 1 :
                return onChangePrescheduleLiveData((MutableLiveData<PrescheduleViewModel>) object, fieldId);
            case 2 :
                return onChangeFloatingPinLiveData((MutableLiveData<FloatingPinViewModel>) object, fieldId);
            case 3 :
                return onChangeProposalLiveData((MutableLiveData<ProposalViewModel>) object, fieldId);
            case 4 :
                return onChangeIdleLiveData((MutableLiveData<IdleViewModel>) object, fieldId);
            case 5 :
                return onChangeBookingMarkersLiveData((MutableLiveData<BookingMarkersViewModel>) object, fieldId);
            case 6 :
                return onChangeInfoViewsLiveData((MutableLiveData<InfoViewsViewModel>) object, fieldId);
            case 7 :
                return onChangeSecondaryViewModelLiveData((MutableLiveData<EmailVerificationWarningViewModel>) object, fieldId);
            case 8 :
                return onChangeSubServicesViewModel((SubServicesViewModel) object, fieldId);
            case 9 :
                return onChangeTripGlobalLiveData((MutableLiveData<TripGlobalViewModel>) object, fieldId);
            case 10 :
                return onChangeToolbarLiveData((MutableLiveData<ToolbarViewModel>) object, fieldId);
            case 11 :
                return onChangeDetailsViewModelLiveData((MutableLiveData<RiderTripViewModel>) object, fieldId);
            case 12 :
                return onChangePanelVisibilityLiveData((MutableLiveData<AnimatedVisibility>) object, fieldId);
            case 13 :
                return onChangeIdleViewModel((IdleViewModel) object, fieldId);
            case 14 :
                return onChangeToolbarViewModel((ToolbarViewModel) object, fieldId);
            case 15 :
                return onChangeAddressesLiveData((MutableLiveData<AddressesViewModel>) object, fieldId);
            case 16 :
                return onChangeIdleViewModelLiveDataVisibility((MutableLiveData<AnimatedVisibility>) object, fieldId);
            case 17 :
                return onChangeAddressesViewModel((AddressesViewModel) object, fieldId);
            case 18 :
                return onChangeFloatingPinViewModel((FloatingPinViewModel) object, fieldId);
            case 19 :
                return onChangeBookingMarkersViewModel((BookingMarkersViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0 is the email warning view model object registered in executeBindings. Its bit 0x1
     * falls in mask 0x100081, so a change re-reads getVisibility and applies it again. Any fieldId
     * other than 0 returns false and leaves the flags alone.
     */
    private boolean onChangeSecondaryModel(EmailVerificationWarningViewModel SecondaryModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x2 for the preschedule live data. hasPendingBindings then reports true until the
     * next executeBindings clears all flags.
     */
    private boolean onChangePrescheduleLiveData(MutableLiveData<PrescheduleViewModel> PrescheduleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 is in masks 0x140004 and 0x100004. A new floating pin value is re-registered as
     * field 18, and pinView receives the live data again.
     */
    private boolean onChangeFloatingPinLiveData(MutableLiveData<FloatingPinViewModel> FloatingPinLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x8 for the proposal live data; like every bit, it is cleared at the start of
     * executeBindings.
     */
    private boolean onChangeProposalLiveData(MutableLiveData<ProposalViewModel> ProposalLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 hits masks 0x112010, 0x102010 and 0x100010. An idle live data change therefore
     * re-reads its view model, recomputes both visibilities and hands the live data to
     * idleBottomButtonsView.
     */
    private boolean onChangeIdleLiveData(MutableLiveData<IdleViewModel> IdleLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 hits masks 0x180020 and 0x100020. The markers view model is re-registered as field
     * 19, and the map view receives the live data.
     */
    private boolean onChangeBookingMarkersLiveData(MutableLiveData<BookingMarkersViewModel> BookingMarkersLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x40 for the info views live data, dispatched from local field 6.
     */
    private boolean onChangeInfoViewsLiveData(MutableLiveData<InfoViewsViewModel> InfoViewsLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 hits masks 0x100081 and 0x100080. The warning visibility is re-read, and the email
     * warning view receives its live data again.
     */
    private boolean onChangeSecondaryViewModelLiveData(MutableLiveData<EmailVerificationWarningViewModel> SecondaryViewModelLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x100 for the sub services view model, dispatched from local field 8.
     */
    private boolean onChangeSubServicesViewModel(SubServicesViewModel SubServicesViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x200 for the trip global live data, dispatched from local field 9.
     */
    private boolean onChangeTripGlobalLiveData(MutableLiveData<TripGlobalViewModel> TripGlobalLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 hits masks 0x104400 and 0x100400. The badge visibility is re-read, and the toolbar
     * receives the live data again.
     */
    private boolean onChangeToolbarLiveData(MutableLiveData<ToolbarViewModel> ToolbarLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Sets bit 0x800 for the rider trip live data, dispatched from local field 11.
     */
    private boolean onChangeDetailsViewModelLiveData(MutableLiveData<RiderTripViewModel> DetailsViewModelLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 12 is the bottom-view visibility live data registered inside the address block. Its
     * bit 0x1000 is in mask 0x129000, so each emitted AnimatedVisibility is re-read and applied to
     * addressBottomView.
     */
    private boolean onChangePanelVisibilityLiveData(MutableLiveData<AnimatedVisibility> PanelVisibilityLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 13 is the IdleViewModel object itself. Bit 0x2000 re-runs the idle block through masks
     * 0x112010 and 0x102010.
     */
    private boolean onChangeIdleViewModel(IdleViewModel IdleViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 14 is the toolbar view model object. Bit 0x4000 re-reads the badge visibility through
     * mask 0x104400 without handing the live data over again.
     */
    private boolean onChangeToolbarViewModel(ToolbarViewModel ToolbarViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 15 is the addresses live data. Bit 0x8000 is in masks 0x129000 and 0x108000, so it
     * refreshes both the visibility and the views' live data reference.
     */
    private boolean onChangeAddressesLiveData(MutableLiveData<AddressesViewModel> AddressesLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 16 is the animated-visibility live data taken from the idle view model. Bit 0x10000
     * appears only in mask 0x112010, so an emission reaches centeringButton through that block.
     */
    private boolean onChangeIdleViewModelLiveDataVisibility(MutableLiveData<AnimatedVisibility> IdleViewModelLiveDataVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 17 is the AddressesViewModel object. Bit 0x20000 is only in mask 0x129000, so the
     * visibility is refreshed but setViewModel is not repeated.
     */
    private boolean onChangeAddressesViewModel(AddressesViewModel AddressesViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 18 is the floating pin view model object. Bit 0x40000 re-runs only the block under
     * mask 0x140004, and that block refreshes just the registration.
     */
    private boolean onChangeFloatingPinViewModel(FloatingPinViewModel FloatingPinViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field 19 is the booking markers view model object. Bit 0x80000 re-runs only the
     * re-registration under mask 0x180020.
     */
    private boolean onChangeBookingMarkersViewModel(BookingMarkersViewModel BookingMarkersViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs only the updates whose masks overlap the bits taken at entry; each mask pairs 0x100000
     * with the bits of the fields one view depends on. For example, after setToolbarViewModel sets
     * 0x400, only masks 0x104400 and 0x100400 hit. The toolbar badge and view model are refreshed,
     * and the other blocks are skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen under the same lock that the setters and onChange methods use.
        // A bit set while this pass runs therefore survives for the next pass instead of being
        // wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copies keep one reference per field for the whole pass, even if a setter replaces
        // the field meanwhile.
        MutableLiveData<FloatingPinViewModel> floatingPinLiveData = this.floatingPinLiveData;
        MutableLiveData<IdleViewModel> idleLiveData = this.idleLiveData;
        MutableLiveData<BookingMarkersViewModel> bookingMarkersLiveData = this.bookingMarkersLiveData;
        MutableLiveData<EmailVerificationWarningViewModel> secondaryLiveData = this.secondaryLiveData;
        MutableLiveData<ToolbarViewModel> toolbarLiveData = this.toolbarLiveData;
        MutableLiveData<AddressesViewModel> addressesLiveData = this.addressesLiveData;

        // Mask 0x140004 covers a full rebind, field 18 or the floating pin live data.
        // Re-registering moves the observer to the current value, or clears it when the value is
        // null.
        long dirtyFlagsOrNot28 = dirtyFlags & 0x140004L;
        if (dirtyFlagsOrNot28 != 0) {
            FloatingPinViewModel floatingPinLiveDataViewModel = (floatingPinLiveData != null) ? floatingPinLiveData.getValue() : null;
            updateRegistration(18, floatingPinLiveDataViewModel);
        }
        // Mask 0x112010 covers a full rebind, field 16, the IdleViewModel object (13) and the idle
        // live data (4).
        long dirtyFlagsOrNot32 = dirtyFlags & 0x112010L;
        AnimatedVisibility idleViewModelLiveDataVisibility = null;
        AnimatedVisibility idleViewModelVisibilityValue = null;
        if (dirtyFlagsOrNot32 != 0) {
            IdleViewModel idleLiveDataViewModel = (idleLiveData != null) ? idleLiveData.getValue() : null;
            updateRegistration(13, idleLiveDataViewModel);
            // The narrower 0x102010 leaves out bit 16. The bottom buttons show where their own view
            // model shows its sheet: on the set-on-map screens.
            if ((dirtyFlags & 0x102010L) != 0 && idleLiveDataViewModel != null) {
                // A null live data, a null value or any sheet visibility other than View.VISIBLE
                // gives ANIMATE_INVISIBLE. When the guard above fails, the variable stays null,
                // and that null is what reaches idleBottomButtonsView further down.
                idleViewModelLiveDataVisibility = idleStateLiveData != null && idleStateLiveData.getValue() != null
                        && idleStateLiveData.getValue().getSheetVisibility() == View.VISIBLE
                        ? AnimatedVisibility.ANIMATE_VISIBLE : AnimatedVisibility.ANIMATE_INVISIBLE;
            }
            // The nested visibility live data is observed as field 16, so each emission re-enters
            // this block through bit 0x10000. Passing null when the view model is null drops the
            // previous observer.
            LiveData idleViewModelVisibilityLiveData = null;
            if (idleLiveDataViewModel != null) {
                idleViewModelVisibilityLiveData = idleLiveDataViewModel.getAnimatedVisibilityLiveData();
            }
            updateLiveDataRegistration(16, idleViewModelVisibilityLiveData);
            if (idleViewModelVisibilityLiveData != null) {
                idleViewModelVisibilityValue = (AnimatedVisibility) idleViewModelVisibilityLiveData.getValue();
            }
        }
        // Mask 0x180020 covers a full rebind, field 19 or the booking markers live data; it only
        // refreshes the registration.
        long dirtyFlagsOrNot36 = dirtyFlags & 0x180020L;
        if (dirtyFlagsOrNot36 != 0) {
            BookingMarkersViewModel bookingMarkersLiveDataViewModel = (bookingMarkersLiveData != null) ? bookingMarkersLiveData.getValue() : null;
            updateRegistration(19, bookingMarkersLiveDataViewModel);
        }
        // Mask 0x100081 covers a full rebind, the warning view model object (field 0) or its live
        // data (field 7).
        long dirtyFlagsOrNot40 = dirtyFlags & 0x100081L;
        // Stays 0, which equals View.VISIBLE, when the live data or its value is null, so the
        // warning view is then shown.
        int secondaryLiveDataVisibility = 0;
        if (dirtyFlagsOrNot40 != 0) {
            EmailVerificationWarningViewModel secondaryLiveDataViewModel = (secondaryLiveData != null) ? secondaryLiveData.getValue() : null;
            updateRegistration(0, secondaryLiveDataViewModel);
            if (secondaryLiveDataViewModel != null)
                secondaryLiveDataVisibility = secondaryLiveDataViewModel.getVisibility();
        }
        // Mask 0x104400 covers a full rebind, the toolbar view model object (14) or the toolbar
        // live data (10).
        long dirtyFlagsOrNot44 = dirtyFlags & 0x104400L;
        // Defaults to 0 for a null live data or value, and that 0 is what
        // BindingAdapters.setBadgeVisibility receives.
        int toolbarLiveDataViewModelBadgeVisibility = 0;
        if (dirtyFlagsOrNot44 != 0) {
            ToolbarViewModel toolbarLiveDataViewModel = (toolbarLiveData != null) ? toolbarLiveData.getValue() : null;
            updateRegistration(14, toolbarLiveDataViewModel);
            if (toolbarLiveDataViewModel != null)
            toolbarLiveDataViewModelBadgeVisibility = toolbarLiveDataViewModel.getBadgeVisibility();
        }
        // Mask 0x129000 covers a full rebind, the AddressesViewModel object (17), the addresses
        // live data (15) and the view model's visibility live data (12).
        long dirtyFlagsOrNot48 = dirtyFlags & 0x129000L;
        AnimatedVisibility addressesLiveDataViewModelVisibility = null;
        if (dirtyFlagsOrNot48 != 0) {
            AddressesViewModel addressesLiveDataViewModel = (addressesLiveData != null) ? addressesLiveData.getValue() : null;
            updateRegistration(17, addressesLiveDataViewModel);
            LiveData addressesLiveDataViewModelVisibilityLiveData = null;
            if (addressesLiveDataViewModel != null) {
                addressesLiveDataViewModelVisibilityLiveData = addressesLiveDataViewModel.getBottomViewVisibility();
            }
            updateLiveDataRegistration(12, addressesLiveDataViewModelVisibilityLiveData);
            if (addressesLiveDataViewModelVisibilityLiveData != null) {
                addressesLiveDataViewModelVisibility = (AnimatedVisibility) addressesLiveDataViewModelVisibilityLiveData.getValue();
            }
        }
        // Uses the same mask as the read block, so a null view model passes a null visibility to
        // the adapter.
        if (dirtyFlagsOrNot48 != 0) {
            this.mBindingComponent.getBindingAdapters().setAnimatedVisibility(this.addressBottomView, addressesLiveDataViewModelVisibility);
        }
        // Only a new addresses live data reference or a full rebind hands it to the two address
        // views. Changes inside the view model (bit 0x20000) skip this step.
        if ((dirtyFlags & 0x108000L) != 0) {
            this.addressBottomView.setViewModel(addressesLiveData);
            this.mapWrapperLayout.setViewModel(addressesLiveData);
        }
        // The listeners are attached only on a full rebind. invalidateAll sets exactly 0x100000,
        // so the constructor's first pass wires all seven.
        if ((dirtyFlags & 0x100000L) != 0) {
            this.mBindingComponent.getBaseViewBindingInterface().setViewModelChangeListener(this.addressBottomView, addressesInverseListener);
            this.mBindingComponent.getBaseViewBindingInterface().setViewModelChangeListener(this.emailWarningView, secondaryViewModelListener);
            this.mBindingComponent.getMapViewBindingInterface().setBookingMarkersChangeListener(this.mapView, bookingMarkersListener);
            this.mBindingComponent.getBaseViewBindingInterface().setViewModelChangeListener(this.pinView, floatingPinListener);
            this.mBindingComponent.getBaseViewBindingInterface().setViewModelChangeListener(this.mapWrapperLayout, addressesSecondListener);
            this.mBindingComponent.getBaseViewBindingInterface().setViewModelChangeListener(this.idleBottomButtonsView, idleListener);
            this.mBindingComponent.getBaseViewBindingInterface().setViewModelChangeListener(this.toolbarView, toolbarListener);
        }
        // Shares its mask with the read block above, so the visibility follows changes to both
        // field 0 and field 7.
        if (dirtyFlagsOrNot40 != 0) {
            this.emailWarningView.setVisibility(secondaryLiveDataVisibility);
        }
        if ((dirtyFlags & 0x100080L) != 0) {
            this.emailWarningView.setViewModel(secondaryLiveData);
        }
        // The map view receives its markers live data through the map view binding interface
        // rather than a setViewModel call.
        if ((dirtyFlags & 0x100020L) != 0) {
            this.mBindingComponent.getMapViewBindingInterface().setBookingMarkersViewModel(this.mapView, bookingMarkersLiveData);
        }
        if ((dirtyFlags & 0x100004L) != 0) {
            this.pinView.setViewModel(floatingPinLiveData);
        }
        // centeringButton follows the idle view model's own animated-visibility live data,
        // including emissions that arrive through bit 0x10000.
        if (dirtyFlagsOrNot32 != 0) {
            this.mBindingComponent.getBindingAdapters().setAnimatedVisibility(this.centeringButton, idleViewModelVisibilityValue);
        }
        // Applies idleViewModelLiveDataVisibility, which is null unless the guarded branch inside
        // the idle block ran.
        if ((dirtyFlags & 0x102010L) != 0) {
            this.mBindingComponent.getBindingAdapters().setAnimatedVisibility(this.idleBottomButtonsView, idleViewModelLiveDataVisibility);
        }
        if ((dirtyFlags & 0x100010L) != 0) {
            this.idleBottomButtonsView.setViewModel(idleLiveData);
        }
        if (dirtyFlagsOrNot44 != 0) {
            // Calls the static adapter directly rather than through mBindingComponent, with the
            // badge value read under mask 0x104400.
            BindingAdapters.setBadgeVisibility(this.toolbarView, toolbarLiveDataViewModelBadgeVisibility);
        }
        if ((dirtyFlags & 0x100400L) != 0) {
            this.toolbarView.setViewModel(toolbarLiveData);
        }
        // A stub has a binding only after it is inflated; until then nothing runs for it. Once
        // inflated, its pending bindings execute as part of this pass.
        if (this.bookingFlowStub.getBinding() != null) {
            executeBindingsOn(this.bookingFlowStub.getBinding());
        }
        if (this.inRideStub.getBinding() != null) {
            executeBindingsOn(this.inRideStub.getBinding());
        }
    }

    /**
     * True whenever any dirty bit is set, including bits such as 0x2 that only the onChange
     * methods set. The read happens under the same lock as the writers.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the flags with 0x100000 rather than adding to them. Because every mask in
     * executeBindings contains that bit, no update is lost and every block runs. requestRebind
     * then schedules the pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100000L;
        }
        requestRebind();
    }

    /**
     * Re-registers field 15 on the new live data before storing it, then marks 0x8000.
     * notifyPropertyChanged(2) uses the same id that setVariable routes to this setter.
     */
    @Override
    public void setAddressesViewModel(@Nullable MutableLiveData<AddressesViewModel> AddressesViewModel) {
        updateLiveDataRegistration(15, AddressesViewModel);
        this.addressesLiveData = AddressesViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8000L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    /**
     * Registers field 5, marks 0x20 and announces property id 3, the id setVariable maps here.
     */
    @Override
    public void setBookingMarkersViewModel(@Nullable MutableLiveData<BookingMarkersViewModel> BookingMarkersViewModel) {
        updateLiveDataRegistration(5, BookingMarkersViewModel);
        this.bookingMarkersLiveData = BookingMarkersViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    /**
     * Registers field 2, marks 0x4 and announces property id 5.
     */
    @Override
    public void setFloatingPinViewModel(@Nullable MutableLiveData<FloatingPinViewModel> FloatingPinViewModel) {
        updateLiveDataRegistration(2, FloatingPinViewModel);
        this.floatingPinLiveData = FloatingPinViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Only stores the reference. No observer, dirty bit or rebind request follows, so this call
     * alone does not trigger executeBindings.
     */
    @Override
    public void setTripGlobalViewModel(@Nullable MutableLiveData<TripGlobalViewModel> TripGlobalViewModel) {
        this.tripGlobalLiveData = TripGlobalViewModel;
    }
    /**
     * Registers field 7, marks 0x80 and announces property id 7, after which masks 0x100081 and
     * 0x100080 apply.
     */
    @Override
    public void setSecondaryViewModel(@Nullable MutableLiveData<EmailVerificationWarningViewModel> SecondaryViewModel) {
        updateLiveDataRegistration(7, SecondaryViewModel);
        this.secondaryLiveData = SecondaryViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    /**
     * Routes a variable id to its typed setter with an unchecked cast; an id not listed returns
     * false, so callers can tell it was not handled. For example, id 19 goes to
     * setToolbarViewModel, the same id that setter passes to notifyPropertyChanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (13 == variableId) {
            setPrescheduleViewModel((MutableLiveData<PrescheduleViewModel>) variable);
        }
        else if (5 == variableId) {
            setFloatingPinViewModel((MutableLiveData<FloatingPinViewModel>) variable);
        }
        else if (15 == variableId) {
            setProposalViewModel((MutableLiveData<ProposalViewModel>) variable);
        }
        else if (8 == variableId) {
            setIdleViewModel((MutableLiveData<IdleViewModel>) variable);
        }
        else if (3 == variableId) {
            setBookingMarkersViewModel((MutableLiveData<BookingMarkersViewModel>) variable);
        }
        else if (9 == variableId) {
            setInfoViewsViewModel((MutableLiveData<InfoViewsViewModel>) variable);
        }
        else if (7 == variableId) {
            setSecondaryViewModel((MutableLiveData<EmailVerificationWarningViewModel>) variable);
        }
        else if (17 == variableId) {
            setSubServicesViewModel((SubServicesViewModel) variable);
        }
        else if (6 == variableId) {
            setTripGlobalViewModel((MutableLiveData<TripGlobalViewModel>) variable);
        }
        else if (19 == variableId) {
            setToolbarViewModel((MutableLiveData<ToolbarViewModel>) variable);
        }
        else if (10 == variableId) {
            setRiderTripViewModel((MutableLiveData<RiderTripViewModel>) variable);
        }
        else if (2 == variableId) {
            setAddressesViewModel((MutableLiveData<AddressesViewModel>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference; no observer is registered and no rebind is requested.
     */
    @Override
    public void setPrescheduleViewModel(@Nullable MutableLiveData<PrescheduleViewModel> PrescheduleViewModel) {
        this.prescheduleLiveData = PrescheduleViewModel;
    }
    /**
     * Only stores the reference, like setPrescheduleViewModel.
     */
    @Override
    public void setProposalViewModel(@Nullable MutableLiveData<ProposalViewModel> ProposalViewModel) {
        this.proposalLiveData = ProposalViewModel;
    }
    /**
     * Registers field 4, marks 0x10 and announces property id 8. That bit feeds masks 0x112010,
     * 0x102010 and 0x100010.
     */
    @Override
    public void setIdleViewModel(@Nullable MutableLiveData<IdleViewModel> IdleViewModel) {
        updateLiveDataRegistration(4, IdleViewModel);
        this.idleLiveData = IdleViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    /**
     * Only stores the reference; no dirty bit is set.
     */
    @Override
    public void setInfoViewsViewModel(@Nullable MutableLiveData<InfoViewsViewModel> InfoViewsViewModel) {
        this.infoViewsLiveData = InfoViewsViewModel;
    }
    /**
     * Only stores the view model; the field 8 handler is reached only if something else registers
     * it.
     */
    @Override
    public void setSubServicesViewModel(@Nullable SubServicesViewModel SubServicesViewModel) {
        this.subServicesViewModel = SubServicesViewModel;
    }
    /**
     * Stores the reference behind field 11 without registering an observer or requesting a rebind.
     */
    @Override
    public void setRiderTripViewModel(@Nullable MutableLiveData<RiderTripViewModel> DetailsViewModel) {
        this.riderTripLiveData = DetailsViewModel;
    }
    /**
     * Registers field 10, marks 0x400 and announces property id 19.
     */
    @Override
    public void setToolbarViewModel(@Nullable MutableLiveData<ToolbarViewModel> ToolbarViewModel) {
        updateLiveDataRegistration(10, ToolbarViewModel);
        this.toolbarLiveData = ToolbarViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    /**
     * Passes 20 as the number of local fields, matching onFieldChange cases 0 to 19, together with
     * the views cast from their slots. For example, slot 7 becomes the AddressBottomView and slot
     * 25 is wrapped in a ViewStubProxy.
     */
    private MapScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 20
            , (AcceptedProposalView) bindings[30]
            , (AddressBottomView) bindings[7]
            , new ViewStubProxy((ViewStub) bindings[25])
            , (IdleBottomButtonsView) bindings[4]
            , (GenericBottomSheetView) bindings[31]
            , (ConsentManagerIntroBottomSheet) bindings[34]
            , (CustomMapView) bindings[1]
            , (FloatingPinView) bindings[2]
            , (FrameLayout) bindings[32]
            , (DrawerContainer) bindings[29]
            , (ViaDrawerLayout) bindings[13]
            , (EmailVerificationWarningViewNew) bindings[6]
            , new ViewStubProxy((ViewStub) bindings[27])
            , (View) bindings[18]
            , (CurrentLocationButton) bindings[3]
            , (CurrentLocationButton) bindings[22]
            , (ImageView) bindings[21]
            , (View) bindings[23]
            , (PublicTransportTimetableBottomView) bindings[8]
            , (RelativeLayout) bindings[24]
            , (MapWrapperLayout) bindings[17]
            , (RelativeLayout) bindings[20]
            , (RelativeLayout) bindings[14]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[26]
            , (RelativeLayout) bindings[33]
            , (RelativeLayout) bindings[9]
            , (RelativeLayout) bindings[10]
            , (View) bindings[19]
            , (FrameLayout) bindings[15]
            , (FrameLayout) bindings[28]
            , (ToolbarView) bindings[5]
            );
        // Checks that the binding component is present, because executeBindings reaches
        // BindingAdapters and the binding interfaces through mBindingComponent.
        ensureBindingComponentIsNotNull(BindingAdapters.class);
        // Views taken from the lower slots have their tag cleared once they are held in fields.
        this.addressBottomView.setTag(null);
        // Lets the booking flow stub, once inflated, attach its binding to this one;
        // executeBindings relies on that to run the nested binding.
        this.bookingFlowStub.setContainingBinding(this);
        this.emailWarningView.setTag(null);
        this.mapView.setTag(null);
        this.pinView.setTag(null);
        this.mapWrapperLayout.setTag(null);
        // Same containment for the in-ride stub, whose binding executeBindings runs after the
        // booking flow stub's.
        this.inRideStub.setContainingBinding(this);
        // Unlike the other views, centeringButton gets the tag_dynamic_accessibility string as its
        // tag instead of null.
        this.centeringButton.setTag(this.centeringButton.getResources().getString(ridewithvia.RMVOnDemand.R.string.tag_dynamic_accessibility));
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        // Binds the marker include only when slot 12 holds a view, so leftInclude is null
        // otherwise.
        this.leftInclude = bindings[12] != null ? MapStatelessMarkerBinding.bind((View) bindings[12]) : null;
        this.rightInclude = bindings[11] != null ? MapStatelessMarkerBinding.bind((View) bindings[11]) : null;
        this.idleBottomButtonsView.setTag(null);
        this.descriptionForTalkback.setTag(null);
        this.descriptionTalkbackRegion.setTag(null);
        // toolbarView receives the same tag_dynamic_accessibility string as centeringButton.
        this.toolbarView.setTag(this.toolbarView.getResources().getString(ridewithvia.RMVOnDemand.R.string.tag_dynamic_accessibility));
        // Associates this binding with the root view before the first pass is requested.
        setRootTag(root);
        // Last step: sets the full-rebind bit and requests the first pass, which also attaches the
        // inverse listeners.
        invalidateAll();
    }
}
