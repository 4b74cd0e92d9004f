/*
 * Binds the ride request addresses panel to an AddressesViewModel held in LiveData. A static table
 * maps view ids to slots 20–37 of a 38-slot array, and the constructor passes those views,
 * together with the remaining slots, to AbstractAddressesBinding. Four observable slots exist: 0
 * for the selected location LiveData, 1 for the sub services model, 2 for the addresses LiveData
 * and 3 for the model it holds. Changes set bits in mDirtyFlags. When any of bits 4, 8 or 16 is
 * set, executeBindings snapshots the flags and writes texts, visibilities, backgrounds, click
 * listeners and text watchers from the current model.
 */
package via.rider.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomEditText;
import via.rider.components.CustomTextView;
import via.rider.components.components.homescreen_passengers.HomeScreenPassengersContainerView;
import via.rider.components.components.select_location_date_cta.SelectLocationAndDateContainerView;
import via.rider.components.map.OriginConfirmButtonView;
import via.rider.features.subservices.SubServicesViewModel;
import via.rider.model.SerializableSuggestion;
import via.rider.viewmodel.AddressesViewModel;
import via.rider.viewmodel.IdleStateViewModel;

public class RideRequestAddressesBinding extends AbstractAddressesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludedLayouts;
    @Nullable
    private static final SparseIntArray sViewIdsToIndex;

    static {
        sIncludedLayouts = null;
        sViewIdsToIndex = new SparseIntArray();
        // Slots 20–37 are the views located by id; slots 0–19 are filled by mapBindings from the
        // layout's other bound views. Every index must match a cast in the private constructor.
        sViewIdsToIndex.put(R.id.rlTop, 20);
        sViewIdsToIndex.put(R.id.llCollapsedTop, 21);
        sViewIdsToIndex.put(R.id.ivBottomSheetStateArrowButton, 22);
        sViewIdsToIndex.put(R.id.ivBottomSheetStateArrow, 23);
        sViewIdsToIndex.put(R.id.tvHeaderOOZNote, 24);
        sViewIdsToIndex.put(R.id.llExpandedTop, 25);
        sViewIdsToIndex.put(R.id.rlReadOnlyFields, 26);
        sViewIdsToIndex.put(R.id.rlOrigin, 27);
        sViewIdsToIndex.put(R.id.ivOriginDescriptionIcon, 28);
        sViewIdsToIndex.put(R.id.rlDestination, 29);
        sViewIdsToIndex.put(R.id.tvMapDestinationTitle, 30);
        sViewIdsToIndex.put(R.id.ivDestinationDescriptionIcon, 31);
        sViewIdsToIndex.put(R.id.setOnMap, 32);
        sViewIdsToIndex.put(R.id.dateAndPassengersContainerView, 33);
        sViewIdsToIndex.put(R.id.originConfirmButton, 34);
        sViewIdsToIndex.put(R.id.rlAddress, 35);
        sViewIdsToIndex.put(R.id.pbProgressBarAddresses, 36);
        sViewIdsToIndex.put(R.id.originOOZSpace, 37);
    }

    /**
     * Listener and watcher instances are created on the first pass that has a model and reused
     * afterwards; each pass calls with() to point them at the model being displayed.
     */
    private PickupAddressClickListener pickupAddressClickListener;
    private OriginEditTextClickListener originEditTextClickListener;
    private LocationIconClickListener locationIconClickListener;
    private PinIconClickListener pinIconClickListener;
    private DropoffAddressClickListener dropoffAddressClickListener;
    private CloseIconClickListener closeIconClickListener;
    private OriginTextWatcher originTextWatcher;
    private DestinationTextWatcher destinationTextWatcher;
    private MenuIconClickListener menuIconClickListener;
    /**
     * Bits: 1 selected location LiveData, 2 sub services model, 4 addresses LiveData, 8 addresses
     * model, 16 full invalidation. The value -1 marks everything pending until the constructor's
     * invalidateAll sets 16.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final RelativeLayout rlAddressRoot;

    public RideRequestAddressesBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the slot count, one more than the highest index, 37, in sViewIdsToIndex.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 38, sIncludedLayouts, sViewIdsToIndex));
    }

    private RideRequestAddressesBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observable slots, matching the four cases handled in onFieldChange.
        super(bindingComponent, root, 4
                , (HomeScreenPassengersContainerView) bindings[33]
                , (ImageView) bindings[2]
                , (AppCompatImageView) bindings[23]
                , (FrameLayout) bindings[22]
                , (ImageView) bindings[16]
                , (ImageView) bindings[12]
                , (ImageView) bindings[31]
                , (ImageView) bindings[28]
                , (ImageView) bindings[18]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[21]
                , (LinearLayout) bindings[25]
                , (LinearLayout) bindings[0]
                , (LinearLayout) bindings[17]
                , (OriginConfirmButtonView) bindings[34]
                , (Space) bindings[37]
                , (FrameLayout) bindings[36]
                , (SelectLocationAndDateContainerView) bindings[6]
                , (SelectLocationAndDateContainerView) bindings[5]
                , (FrameLayout) bindings[35]
                , (RelativeLayout) bindings[13]
                , (RelativeLayout) bindings[7]
                , (RelativeLayout) bindings[29]
                , (RelativeLayout) bindings[27]
                , (LinearLayout) bindings[26]
                , (RelativeLayout) bindings[20]
                , (RecyclerView) bindings[19]
                , (CustomTextView) bindings[32]
                , (CustomEditText) bindings[15]
                , (CustomTextView) bindings[14]
                , (CustomTextView) bindings[3]
                , (CustomTextView) bindings[24]
                , (CustomTextView) bindings[30]
                , (CustomEditText) bindings[11]
                , (CustomTextView) bindings[10]
                , (CustomTextView) bindings[8]
                , (CustomTextView) bindings[1]
        );
        // executeBindings calls requestFocusIfIdle through mBindingComponent, so a component
        // supplying BindingAdapters must be present; this check fails at construction instead of
        // at the first bind.
        ensureBindingComponentIsNotNull(BindingAdapters.class);
        // setTag(null) clears the tag each bound view carried from the layout once mapBindings has
        // located it.
        this.locationIcon.setTag(null);
        this.pinIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.favoriteIcon.setTag(null);
        this.menuIcon.setTag(null);
        this.llPickupDropoffMain.setTag(null);
        this.tvOriginInputText.setTag(null);
        // Slot 9 is not in the id table, so mapBindings found this view through the layout's
        // binding tag, which is cleared on the next line.
        this.rlAddressRoot = (RelativeLayout) bindings[9];
        this.rlAddressRoot.setTag(null);
        this.readOnlyDestinationAddress.setTag(null);
        this.destinationSelector.setTag(null);
        this.rlDescribeDestination.setTag(null);
        this.rlDescribeOrigin.setTag(null);
        this.rvAddressSuggestions.setTag(null);
        this.tvOriginInputText.setTag(null);
        this.originHint.setTag(null);
        this.actionText.setTag(null);
        this.tvDestinationInputText.setTag(null);
        this.destinationHint.setTag(null);
        this.subtitleText.setTag(null);
        this.errorText.setTag(null);
        this.setRootTag(root);
        // invalidateAll sets bit 16 and requests a rebind, so the first executeBindings writes
        // every view even before any model has been set.
        this.invalidateAll();
    }

    private boolean onAddressesLiveDataChanged(MutableLiveData<AddressesViewModel> object, int fieldId) {
        // fieldId 0 means the LiveData emitted a value; bit 4 makes the next pass call getValue
        // again and register the new model in slot 3.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onAddressesModelChanged(AddressesViewModel object, int fieldId) {
        // Fired when the model registered in slot 3 notifies with fieldId 0; bit 8 falls inside
        // the 0x1c mask and triggers the same full re-read as bit 4.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 8L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onSelectedLocationChanged(MutableLiveData<IdleStateViewModel> object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onSubServicesChanged(SubServicesViewModel object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setAddressesViewModel(@Nullable MutableLiveData<AddressesViewModel> addressesLiveData) {
        // Registering first moves slot 2's observer from the old LiveData to the new one; the
        // dirty bit, notifyPropertyChanged and requestRebind then schedule a pass that reads its
        // current value.
        this.updateLiveDataRegistration(2, addressesLiveData);
        this.mAddressesViewModel = addressesLiveData;
        synchronized (this) {
            this.mDirtyFlags |= 4L;
        }
        this.notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setSecondaryViewModel(@Nullable MutableLiveData<IdleStateViewModel> selectedLocationLiveData) {
        this.mSecondaryViewModel = selectedLocationLiveData;
    }

    @Override
    public void setSubServicesViewModel(@Nullable SubServicesViewModel subServicesViewModel) {
        this.mSubServicesViewModel = subServicesViewModel;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so bits set by changes arriving during the pass
            // remain for a later pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Read once into a local so the whole pass works from a single LiveData instance even if
        // the setter swaps the field meanwhile.
        LiveData<AddressesViewModel> addressesLiveData = this.mAddressesViewModel;
        // 0x1c: addresses live data (4), addresses model (8) or full invalidation (16)
        long addressesDirtyFlags = dirtyFlags & 0x1cL;
        // Declared before the branches because every view write below needs a value on each path;
        // pinIconVisibility starts at 0 and the rest are assigned on every path.
        int pinIconVisibility = 0;
        boolean dropoffHighlighted;
        boolean originInputFocused;
        boolean destinationInputFocused;
        Drawable pickupBackground;
        boolean pickupClickable;
        String originInputText;
        PickupAddressClickListener pickupAddressClickListenerWithModel;
        boolean dropoffClickable;
        int closeIconVisibility;
        int favoriteIconRes;
        List<SerializableSuggestion> addressSuggestions;
        LocationIconClickListener locationIconClickListenerWithModel;
        int menuIconVisibility;
        String dropoffContentDescription;
        OriginTextWatcher originTextWatcherWithModel;
        DestinationTextWatcher destinationTextWatcherWithModel;
        int destinationInputVisibility;
        String originHintText;
        int originHintVisibility;
        String destinationInputText;
        int originInputVisibility;
        MenuIconClickListener menuIconClickListenerWithModel;
        int destinationHintVisibility;
        PinIconClickListener pinIconClickListenerWithModel;
        String addressContentDescription;
        OriginEditTextClickListener originEditTextClickListenerWithModel;
        String subtitle;
        String destinationHintText;
        String secondaryContainerText;
        CloseIconClickListener closeIconClickListenerWithModel;
        Drawable dropoffBackground;
        DropoffAddressClickListener dropoffAddressClickListenerWithModel;
        String headerText;
        // Example: after invalidateAll, dirtyFlags is 16 and 16 & 0x1c is 16, so this branch runs;
        // a model notification sets 8, and 8 & 0x1c is 8, which also runs it.
        if (addressesDirtyFlags != 0L) {
            AddressesViewModel addressesModel;
            // A null holder and a holder with no value both give a null model and so the defaults
            // below.
            if (addressesLiveData != null) {
                addressesModel = addressesLiveData.getValue();
            } else {
                addressesModel = null;
            }
            // Registering the freshly read model in slot 3 keeps that slot tracking the model this
            // pass displays, so its own notifications reach onAddressesModelChanged.
            this.updateRegistration(3, addressesModel);
            int pinIconVisibilityValue;
            boolean pickupHighlighted;
            if (addressesModel != null) {
                destinationHintVisibility = addressesModel.getDestinationAddressVisibility();
                destinationInputVisibility = addressesModel.getDestinationInputAddressVisibility();
                originHintText = addressesModel.getOriginHintText();
                subtitle = addressesModel.getEmailWarningTitle();
                originHintVisibility = addressesModel.getOriginAddressVisibility();
                // Each listener is built once; with() returns the same instance, now pointed at
                // this model.
                if (this.pickupAddressClickListener == null) {
                    this.pickupAddressClickListener = new PickupAddressClickListener();
                }
                pickupAddressClickListenerWithModel = this.pickupAddressClickListener.with(addressesModel);
                destinationInputText = addressesModel.getDestinationInputText();
                if (this.originEditTextClickListener == null) {
                    this.originEditTextClickListener = new OriginEditTextClickListener();
                }
                originEditTextClickListenerWithModel = this.originEditTextClickListener.with(addressesModel);
                originInputVisibility = addressesModel.getOriginInputAddressVisibility();
                // Highlight and focus for a row come from the same model flag:
                // isDestinationInputAddressVisible drives both dropoffHighlighted and
                // destinationInputFocused, and the origin pair works the same way.
                dropoffHighlighted = addressesModel.isDestinationInputAddressVisible();
                // The dropoff row is clickable only while there is no destination input; when
                // input is present, setOnClick below turns clicking off for that row.
                dropoffClickable = !addressesModel.hasDestinationInput();
                headerText = addressesModel.getSetPickupTitle();
                closeIconVisibility = addressesModel.getClearDestinationInputVisibility();
                favoriteIconRes = addressesModel.getSetOnMapDropoffIcon();
                // The suggestion list reaches the RecyclerView through
                // BindingAdapters.setRecyclerViewItems, and a null list is passed when no model is
                // bound.
                addressSuggestions = addressesModel.getAddressSuggestions();
                if (this.locationIconClickListener == null) {
                    this.locationIconClickListener = new LocationIconClickListener();
                }
                locationIconClickListenerWithModel = this.locationIconClickListener.with(addressesModel);
                originInputText = addressesModel.getOriginInputText();
                if (this.pinIconClickListener == null) {
                    this.pinIconClickListener = new PinIconClickListener();
                }
                pinIconClickListenerWithModel = this.pinIconClickListener.with(addressesModel);
                // The two talkback strings become the content descriptions of rlAddressRoot and
                // rlDescribeDestination at the end of the pass.
                addressContentDescription = addressesModel.getRoleButtonTalkback();
                if (this.dropoffAddressClickListener == null) {
                    this.dropoffAddressClickListener = new DropoffAddressClickListener();
                }
                dropoffAddressClickListenerWithModel = this.dropoffAddressClickListener.with(addressesModel);
                // pinIcon's visibility comes from the clear-origin value, and favoriteIcon's image
                // from getSetOnMapDropoffIcon.
                pinIconVisibilityValue = addressesModel.getClearOriginInputVisibility();
                menuIconVisibility = addressesModel.getSwapAddressesVisibility();
                if (this.closeIconClickListener == null) {
                    this.closeIconClickListener = new CloseIconClickListener();
                }
                closeIconClickListenerWithModel = this.closeIconClickListener.with(addressesModel);
                destinationHintText = addressesModel.getDestinationAddressText();
                pickupHighlighted = addressesModel.isOriginInputAddressVisible();
                dropoffContentDescription = addressesModel.getSetDropoffLocationTalkback();
                // secondaryContainerText goes to readOnlyDestinationAddress, while
                // destinationHintText is written to both destinationSelector and destinationHint.
                secondaryContainerText = addressesModel.getReadOnlyDestinationAddressText();
                originInputFocused = addressesModel.isOriginInputAddressVisible();
                if (this.originTextWatcher == null) {
                    this.originTextWatcher = new OriginTextWatcher();
                }
                originTextWatcherWithModel = this.originTextWatcher.with(addressesModel);
                if (this.destinationTextWatcher == null) {
                    this.destinationTextWatcher = new DestinationTextWatcher();
                }
                destinationTextWatcherWithModel = this.destinationTextWatcher.with(addressesModel);
                destinationInputFocused = addressesModel.isDestinationInputAddressVisible();
                if (this.menuIconClickListener == null) {
                    this.menuIconClickListener = new MenuIconClickListener();
                }
                menuIconClickListenerWithModel = this.menuIconClickListener.with(addressesModel);
                // Mirrors dropoffClickable: the pickup row accepts clicks only while
                // hasOriginInput is false.
                pickupClickable = !addressesModel.hasOriginInput();
            } else {
                // With no model every visibility becomes 0, which is View.VISIBLE, every text and
                // listener is null, and both rows are unclickable and unhighlighted.
                destinationHintVisibility = 0;
                pickupClickable = false;
                destinationInputVisibility = 0;
                originHintVisibility = 0;
                originInputVisibility = 0;
                dropoffHighlighted = false;
                dropoffClickable = false;
                closeIconVisibility = 0;
                favoriteIconRes = 0;
                pinIconVisibilityValue = 0;
                menuIconVisibility = 0;
                pickupHighlighted = false;
                originInputFocused = false;
                destinationInputFocused = false;
                originInputText = null;
                pinIconClickListenerWithModel = null;
                addressContentDescription = null;
                originEditTextClickListenerWithModel = null;
                originHintText = null;
                subtitle = null;
                pickupAddressClickListenerWithModel = null;
                destinationInputText = null;
                menuIconClickListenerWithModel = null;
                headerText = null;
                addressSuggestions = null;
                locationIconClickListenerWithModel = null;
                dropoffAddressClickListenerWithModel = null;
                destinationHintText = null;
                dropoffContentDescription = null;
                secondaryContainerText = null;
                closeIconClickListenerWithModel = null;
                originTextWatcherWithModel = null;
                destinationTextWatcherWithModel = null;
            }
            if (addressesDirtyFlags != 0L) {
                dirtyFlags |= dropoffHighlighted ? 64L : 32L;
            }
            if ((dirtyFlags & 0x1cL) != 0L) {
                dirtyFlags |= pickupHighlighted ? 256L : 128L;
            }
            // Example: a model whose destination input is visible gives dropoff_colored_border,
            // while a null model gives grey_background; the origin row picks between
            // pickup_colored_border and grey_background in the same way.
            dropoffBackground = dropoffHighlighted
                    ? AppCompatResources.getDrawable(this.rlDescribeDestination.getContext(), R.drawable.dropoff_colored_border)
                    : AppCompatResources.getDrawable(this.rlDescribeDestination.getContext(), R.drawable.grey_background);
            if (pickupHighlighted) {
                pickupBackground = AppCompatResources.getDrawable(this.rlDescribeOrigin.getContext(), R.drawable.pickup_colored_border);
            } else {
                pickupBackground = AppCompatResources.getDrawable(this.rlDescribeOrigin.getContext(), R.drawable.grey_background);
            }
            pinIconVisibility = pinIconVisibilityValue;
        } else {
            // No address bits are set, so these defaults only satisfy definite assignment; the
            // view writes below are guarded by the same mask and do not run.
            closeIconVisibility = 0;
            favoriteIconRes = 0;
            menuIconVisibility = 0;
            destinationHintVisibility = 0;
            destinationInputVisibility = 0;
            originHintVisibility = 0;
            originInputVisibility = 0;
            pickupClickable = false;
            dropoffClickable = false;
            originInputFocused = false;
            destinationInputFocused = false;
            destinationHintText = null;
            closeIconClickListenerWithModel = null;
            dropoffAddressClickListenerWithModel = null;
            dropoffBackground = null;
            menuIconClickListenerWithModel = null;
            pinIconClickListenerWithModel = null;
            secondaryContainerText = null;
            originEditTextClickListenerWithModel = null;
            locationIconClickListenerWithModel = null;
            addressContentDescription = null;
            subtitle = null;
            destinationInputText = null;
            originHintText = null;
            pickupBackground = null;
            pickupAddressClickListenerWithModel = null;
            addressSuggestions = null;
            originInputText = null;
            originTextWatcherWithModel = null;
            headerText = null;
            dropoffContentDescription = null;
            destinationTextWatcherWithModel = null;
        }
        // Views are written only when one of the 0x1c bits is set, so they keep their previous
        // state otherwise.
        if ((dirtyFlags & 0x1cL) != 0L) {
            // A null listener from with() clears the view's click listener, so with no model these
            // icons do not respond to taps.
            this.locationIcon.setOnClickListener(locationIconClickListenerWithModel);
            this.pinIcon.setOnClickListener(pinIconClickListenerWithModel);
            this.pinIcon.setVisibility(pinIconVisibility);
            this.closeIcon.setOnClickListener(closeIconClickListenerWithModel);
            this.closeIcon.setVisibility(closeIconVisibility);
            BindingAdapters.setImageSrc(this.favoriteIcon, favoriteIconRes);
            this.menuIcon.setOnClickListener(menuIconClickListenerWithModel);
            this.menuIcon.setVisibility(menuIconVisibility);
            this.tvOriginInputText.setOnClickListener(originEditTextClickListenerWithModel);
            this.readOnlyDestinationAddress.setText(secondaryContainerText);
            this.destinationSelector.setText(destinationHintText);
            ViewBindingAdapter.setBackground(this.rlDescribeDestination, dropoffBackground);
            // setOnClick both attaches the listener and sets clickable, so a row that has input
            // keeps its listener but ignores taps.
            ViewBindingAdapter.setOnClick(this.rlDescribeDestination, dropoffAddressClickListenerWithModel, dropoffClickable);
            ViewBindingAdapter.setBackground(this.rlDescribeOrigin, pickupBackground);
            ViewBindingAdapter.setOnClick(this.rlDescribeOrigin, pickupAddressClickListenerWithModel, pickupClickable);
            BindingAdapters.setRecyclerViewItems(this.rvAddressSuggestions, addressSuggestions);
            this.tvOriginInputText.setVisibility(originInputVisibility);
            BindingAdapters.setInputText(this.tvOriginInputText, originInputText);
            // Focus is requested through the component's adapters, which is why the constructor
            // checks that the component exists; the origin field is asked for focus whenever its
            // input is visible.
            this.mBindingComponent.getBindingAdapters().requestFocusIfIdle(this.tvOriginInputText, originInputFocused);
            // Only the on-text-changed hook is set; the before, after and inverse-binding hooks
            // are null, so each edit forwards text, start, before and count to the model.
            TextViewBindingAdapter.setTextWatcher(this.tvOriginInputText, null, originTextWatcherWithModel, null, null);
            TextViewBindingAdapter.setText(this.originHint, originHintText);
            this.originHint.setVisibility(originHintVisibility);
            TextViewBindingAdapter.setText(this.actionText, headerText);
            this.tvDestinationInputText.setVisibility(destinationInputVisibility);
            BindingAdapters.setInputText(this.tvDestinationInputText, destinationInputText);
            this.mBindingComponent.getBindingAdapters().requestFocusIfIdle(this.tvDestinationInputText, destinationInputFocused);
            TextViewBindingAdapter.setTextWatcher(this.tvDestinationInputText, null, destinationTextWatcherWithModel, null, null);
            TextViewBindingAdapter.setText(this.destinationHint, destinationHintText);
            this.destinationHint.setVisibility(destinationHintVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
            // errorText shows headerText, the same string as actionText. There is no separate
            // error value.
            TextViewBindingAdapter.setText(this.errorText, headerText);
            // setContentDescription needs API level 4; below that both descriptions are left
            // unchanged.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.rlAddressRoot.setContentDescription(addressContentDescription);
                this.rlDescribeDestination.setContentDescription(dropoffContentDescription);
            }
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 alone marks full invalidation, and since it falls inside the 0x1c mask the
            // next pass rewrites every view.
            this.mDirtyFlags = 16L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot the object was registered in, 2 by setAddressesViewModel and 3
        // by executeBindings; returning true requests a rebind.
        switch (localFieldId) {
            case 0:
                return onSelectedLocationChanged((MutableLiveData<IdleStateViewModel>) object, fieldId);
            case 1:
                return onSubServicesChanged((SubServicesViewModel) object, fieldId);
            case 2:
                return onAddressesLiveDataChanged((MutableLiveData<AddressesViewModel>) object, fieldId);
            case 3:
                return onAddressesModelChanged((AddressesViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable ids route to the three setters; an unknown id returns false so the caller knows
        // the layout declares no such variable.
        if (7 == variableId) {
            setSecondaryViewModel((MutableLiveData<IdleStateViewModel>) variable);
        } else if (17 == variableId) {
            setSubServicesViewModel((SubServicesViewModel) variable);
        } else if (2 == variableId) {
            setAddressesViewModel((MutableLiveData<AddressesViewModel>) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Each nested listener holds one model reference, and with() returns null for a null model so
     * the view's listener is cleared rather than given one whose onClick would dereference null.
     * This one is attached to rlDescribeOrigin and fires only while hasOriginInput is false.
     */
    public static class PickupAddressClickListener implements View.OnClickListener {
        private AddressesViewModel value;

        public PickupAddressClickListener with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.onOriginAddressClicked(v);
        }
    }

    /**
     * Calls the same onOriginAddressClicked as PickupAddressClickListener, but is attached to
     * tvOriginInputText instead of the origin row.
     */
    public static class OriginEditTextClickListener implements View.OnClickListener {
        private AddressesViewModel value;

        public OriginEditTextClickListener with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.onOriginAddressClicked(v);
        }
    }

    public static class LocationIconClickListener implements View.OnClickListener {
        private AddressesViewModel value;

        public LocationIconClickListener with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.onSetOnMapClickedWithView(v);
        }
    }

    /**
     * Attached to pinIcon, whose visibility follows getClearOriginInputVisibility; a tap clears
     * the origin input through the model.
     */
    public static class PinIconClickListener implements View.OnClickListener {
        private AddressesViewModel value;

        public PinIconClickListener with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.onClearOriginInputClicked(v);
        }
    }

    /**
     * Attached to rlDescribeDestination through setOnClick, so it fires only while that row is
     * clickable, that is, while hasDestinationInput is false.
     */
    public static class DropoffAddressClickListener implements View.OnClickListener {
        private AddressesViewModel value;

        public DropoffAddressClickListener with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.onDestinationAddressClicked(v);
        }
    }

    /**
     * Attached to closeIcon, whose visibility follows getClearDestinationInputVisibility; a tap
     * clears the destination input through the model.
     */
    public static class CloseIconClickListener implements View.OnClickListener {
        private AddressesViewModel value;

        public CloseIconClickListener with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.onClearDestinationInputClicked(v);
        }
    }

    /**
     * Set on tvOriginInputText as the on-text-changed hook; the four arguments pass unchanged to
     * onOriginInputChanged.
     */
    public static class OriginTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private AddressesViewModel value;

        public OriginTextWatcher with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            this.value.onOriginInputChanged(text, start, before, count);
        }
    }

    /**
     * Set on tvDestinationInputText in the same way, forwarding to onDestinationInputChanged.
     */
    public static class DestinationTextWatcher implements TextViewBindingAdapter.OnTextChanged {
        private AddressesViewModel value;

        public DestinationTextWatcher with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            this.value.onDestinationInputChanged(text, start, before, count);
        }
    }

    /**
     * Attached to menuIcon, whose visibility follows getSwapAddressesVisibility; a tap calls
     * onSwapClicked.
     */
    public static class MenuIconClickListener implements View.OnClickListener {
        private AddressesViewModel value;

        public MenuIconClickListener with(AddressesViewModel value) {
            this.value = value;
            return this.value == null ? null : this;
        }

        @Override
        public void onClick(View v) {
            this.value.onSwapClicked(v);
        }
    }
}
