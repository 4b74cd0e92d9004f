/*
 * Abstract data binding for the small rectangular place marker layout, exposing its background and
 * place icons. Both inflate helpers end in ViewDataBinding.inflateInternal for
 * place_marker_small_rect, which creates the concrete binding; the plain inflate uses
 * DataBindingUtil's default component.
 */
package via.rider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import ridewithvia.RMVOnDemand.R;

public abstract class PlaceMarkerSmallRectBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backgroundIcon;

    @NonNull
    public final ImageView placeIcon;


    protected PlaceMarkerSmallRectBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backgroundIcon, ImageView placeIcon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backgroundIcon = backgroundIcon;
        this.placeIcon = placeIcon;
    }

    @NonNull
    public static PlaceMarkerSmallRectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component, so callers need no component of their own.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static PlaceMarkerSmallRectBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<PlaceMarkerSmallRectBinding>inflateInternal(inflater, R.layout.place_marker_small_rect, root, attachToRoot, component);
    }
}
