/*
 * Abstract data binding base for the passenger counter layout. It holds final references to twelve
 * views plus the bindable addressesLiveData; AddressesContentBinding supplies the views and fills
 * them in executeBindings. The constructor only passes the binding component, root and observation
 * slot count to ViewDataBinding and then stores each view, with no lookups or null checks.
 */
package via.rider.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import via.rider.components.CustomTextView;
import via.rider.viewmodel.AddressesViewModel;

public abstract class AddressesLayoutBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout leftContainer;

    @NonNull
    public final FrameLayout rightContainer;

    @NonNull
    public final FrameLayout bottomContainer;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final ImageView secondIconView;

    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Set by AddressesContentBinding.setLiveData and read at the start of each executeBindings. A
     * null value leaves every bound view at its default.
     */
    @Bindable
    protected MutableLiveData<AddressesViewModel> addressesLiveData;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final CustomTextView subtitleText;

    @NonNull
    public final CustomTextView titleText;

    @NonNull
    public final LinearLayout headerLayout;


    /**
     * Parameter order differs from field order, so subclasses must pass views by position,
     * headerLayout first and titleText last.
     */
    protected AddressesLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout headerLayout, LinearLayout contentLayout, FrameLayout leftContainer, FrameLayout rightContainer, FrameLayout bottomContainer, ImageView iconView, ImageView secondIconView, LinearLayout footerLayout, ProgressBar progressBar, RelativeLayout rootLayout, CustomTextView subtitleText, CustomTextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.contentLayout = contentLayout;
        this.leftContainer = leftContainer;
        this.rightContainer = rightContainer;
        this.bottomContainer = bottomContainer;
        this.iconView = iconView;
        this.secondIconView = secondIconView;
        this.footerLayout = footerLayout;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }
}
