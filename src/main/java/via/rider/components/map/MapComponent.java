/*
 * Subclasses name a layout and may override bindViews. The base constructor inflates that layout
 * into this frame and calls bindViews at once, so both run before the subclass's field
 * initializers.
 */
package via.rider.components.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * Base of the views laid over the map (proposal, accepted ride, in-ride panels): it inflates its
 * layout into itself when created and then lets the subclass look up its views in
 * {@link #bindViews()}.
 */
public abstract class MapComponent extends FrameLayout {

    public MapComponent(Context context) {
        this(context, null);
    }

    public MapComponent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // getLayoutResourceId is called from the constructor, so it must not depend on subclass
        // fields, which are not set yet at that point.
        LayoutInflater.from(context).inflate(getLayoutResourceId(), this, true);
        bindViews();
    }

    /**
     * The layout inflated into this view.
     */
    @LayoutRes
    protected abstract int getLayoutResourceId();

    /**
     * Looks up the views of the inflated layout; runs once, right after inflation (before the
     * subclass's own constructor body).
     */
    protected void bindViews() {
    }
}
