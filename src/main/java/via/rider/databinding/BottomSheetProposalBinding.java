/*
 * Holds typed references to the views of a proposal bottom sheet: three image views, three
 * RelativeLayout rows, one LinearLayout and six text views. It also holds two @Bindable LiveData
 * variables that a concrete subclass binds. The constructor passes the binding component, root and
 * observable field count to ViewDataBinding, then stores each view in a final field, so the view
 * set is fixed for the life of an instance.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.CustomTextView;
import via.rider.components.SizeAdjustingTextView;
import via.rider.viewmodel.PrescheduleViewModel;
import via.rider.viewmodel.ProposalViewModel;

/**
 * Abstract, so only a subclass that supplies executeBindings and the variable setters can be
 * instantiated.
 */
public abstract class BottomSheetProposalBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivPrimary;
    @NonNull
    public final ImageView ivSecondary;
    @NonNull
    public final ImageView ivTertiary;
    @Bindable
    protected MutableLiveData<PrescheduleViewModel> prescheduleViewModel;
    @NonNull
    public final RelativeLayout rlFirst;
    @Bindable
    protected MutableLiveData<ProposalViewModel> proposalViewModel;
    @NonNull
    public final LinearLayout llFirst;
    @NonNull
    public final RelativeLayout rlSecond;
    @NonNull
    public final RelativeLayout rlThird;
    @NonNull
    public final CustomTextView tvPrimary;
    @NonNull
    public final CustomTextView tvSecondary;
    @NonNull
    public final SizeAdjustingTextView tvSizeAdjusted;
    @NonNull
    public final CustomTextView tvFirstLabel;
    @NonNull
    public final CustomTextView tvSecondLabel;

    @NonNull
    public final CustomTextView tvThirdLabel;

    /**
     * _localFieldCount sizes the observable slots ViewDataBinding keeps, so any subclass that
     * registers LiveData must use slot indexes below that count.
     */
    protected BottomSheetProposalBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivPrimary, ImageView ivSecondary, ImageView ivTertiary, RelativeLayout rlFirst
            , LinearLayout llFirst, RelativeLayout rlSecond, RelativeLayout rlThird, CustomTextView tvPrimary, CustomTextView tvSecondary
            , SizeAdjustingTextView tvSizeAdjusted, CustomTextView tvFirstLabel, CustomTextView tvSecondLabel, CustomTextView tvThirdLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPrimary = ivPrimary;
        this.ivSecondary = ivSecondary;
        this.ivTertiary = ivTertiary;
        this.rlFirst = rlFirst;
        this.llFirst = llFirst;
        this.rlSecond = rlSecond;
        this.rlThird = rlThird;
        this.tvPrimary = tvPrimary;
        this.tvSecondary = tvSecondary;
        this.tvSizeAdjusted = tvSizeAdjusted;
        this.tvFirstLabel = tvFirstLabel;
        this.tvSecondLabel = tvSecondLabel;
        this.tvThirdLabel = tvThirdLabel;
    }
}
