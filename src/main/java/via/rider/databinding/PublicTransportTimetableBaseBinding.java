/*
 * Declares the view fields and the bindable station accessibility view model shared by the
 * timetable modal binding. A concrete subclass finds the views, passes them to the constructor in
 * a fixed order, and implements setViewModel. The fields are final and set once, so a view missing
 * from the layout would have to arrive as null despite the NonNull marks. Callers read the view
 * model back through getViewModel.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import via.rider.components.CustomButton;
import via.rider.components.CustomTextView;
import via.rider.components.pubtrans.MultilineSelectorView;
import via.rider.components.pubtrans.recycler.PublicTransportLineSelectionRecyclerView;
import via.rider.features.accessible_poi.viewmodel.StationAccessibilityViewModel;

/**
 * Base binding of the public transport timetable modal (layout view_public_transport_modal): the
 * station header with its accessibility icons, the time selector and the list of lines; the
 * concrete class is PublicTransportTimetableBinding.
 */
public abstract class PublicTransportTimetableBaseBinding extends ViewDataBinding {

    /** Shown when the station has an accessibility link. */
    @NonNull
    public final ImageView ivStatusIcon;

    /** The station's accessibility status icon. */
    @NonNull
    public final ImageView ivTimetableStatusIcon;

    /**
     * The clickable container around tvBtnManualSelect.
     */
    @NonNull
    public final RelativeLayout btnManualSelect;

    @NonNull
    public final LottieAnimationView lavPublicTransportLines;

    @NonNull
    public final LinearLayout llMultilineSelectorViews;

    /**
     * The time selector.
     */
    @NonNull
    public final MultilineSelectorView msvTime;

    /**
     * The list of lines at the station.
     */
    @NonNull
    public final PublicTransportLineSelectionRecyclerView rvPublicTransportLines;

    @NonNull
    public final Toolbar toolbarPublicTransportTimetable;

    @NonNull
    public final CustomButton tvBtnManualSelect;

    @NonNull
    public final CustomTextView tvStation;

    @NonNull
    public final CustomTextView tvStationLabel;

    @NonNull
    public final View upperShadow;

    /**
     * Written by the subclass's setViewModel; Bindable gives it a property id so listeners can be
     * told when it changes.
     */
    @Bindable
    protected StationAccessibilityViewModel mViewModel;

    /**
     * The view arguments are assigned to the fields of the same name in order; _localFieldCount
     * tells the superclass how many observables the subclass will watch.
     */
    protected PublicTransportTimetableBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivStatusIcon, ImageView ivTimetableStatusIcon, RelativeLayout btnManualSelect,
            LottieAnimationView lavPublicTransportLines, LinearLayout llMultilineSelectorViews,
            MultilineSelectorView msvTime, PublicTransportLineSelectionRecyclerView rvPublicTransportLines,
            Toolbar toolbarPublicTransportTimetable, CustomButton tvBtnManualSelect, CustomTextView tvStation,
            CustomTextView tvStationLabel, View upperShadow) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivStatusIcon = ivStatusIcon;
        this.ivTimetableStatusIcon = ivTimetableStatusIcon;
        this.btnManualSelect = btnManualSelect;
        this.lavPublicTransportLines = lavPublicTransportLines;
        this.llMultilineSelectorViews = llMultilineSelectorViews;
        this.msvTime = msvTime;
        this.rvPublicTransportLines = rvPublicTransportLines;
        this.toolbarPublicTransportTimetable = toolbarPublicTransportTimetable;
        this.tvBtnManualSelect = tvBtnManualSelect;
        this.tvStation = tvStation;
        this.tvStationLabel = tvStationLabel;
        this.upperShadow = upperShadow;
    }

    /**
     * Implementations store the model in mViewModel and schedule a rebind.
     */
    public abstract void setViewModel(@Nullable StationAccessibilityViewModel viewModel);

    /**
     * Returns null until setViewModel has been called.
     */
    @Nullable
    public StationAccessibilityViewModel getViewModel() {
        return mViewModel;
    }
}
