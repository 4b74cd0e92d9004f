/*
 * Builds a vehicle block for a transition scene in code: a padded, centred row or column holding
 * the vehicle image and a vertical stack of three texts, wrapped in a Scene of the given root.
 * Each subclass only picks the orientation, and the image size and text alignment follow from it.
 * Every instance creates its own views, so callers fill the image and texts through the getters of
 * whichever scene they are about to enter.
 */
package via.rider.components.scenes.driver;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.transition.Scene;

import ridewithvia.RMVOnDemand.R;

import via.rider.components.CustomTextView;

/**
 * A layout of the accepted ride's vehicle block (the vehicle's photo, its identifier, its plate
 * text and the "wait for your ride" line) as a transition scene of the given root. The subclass
 * arranges the views vertically or horizontally.
 */
public abstract class DriverScene {

    private final Scene scene;
    private final ImageView vanImageView;
    private final CustomTextView vanIdentifierView;
    private final CustomTextView viaCleTextView;
    private final CustomTextView waitForRideTextView;

    DriverScene(@NonNull ViewGroup sceneRoot, int orientation) {
        Context context = sceneRoot.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(orientation);
        layout.setGravity(Gravity.CENTER);
        // Sizes are in dp, turned into pixels by the screen density and rounded; at density 2.0
        // the padding is 24 px.
        int padding = Math.round(12 * density);
        layout.setPadding(padding, padding, padding, padding);

        vanImageView = new ImageView(context);
        vanImageView.setImageResource(R.drawable.default_van_icon);
        // The photo is 96 dp square in the column and 56 dp in the row, which is 192 px or 112 px
        // at density 2.0.
        int imageSize = Math.round((orientation == LinearLayout.VERTICAL ? 96 : 56) * density);
        layout.addView(vanImageView, new LinearLayout.LayoutParams(imageSize, imageSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Texts are centred under the photo in the column and start-aligned beside it in the row.
        texts.setGravity(orientation == LinearLayout.VERTICAL ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        texts.setPadding(padding, 0, padding, 0);
        // The order of these calls is the order on screen: the 16 sp wait line first, then the two
        // 14 sp lines.
        waitForRideTextView = addText(texts, 16);
        vanIdentifierView = addText(texts, 14);
        viaCleTextView = addText(texts, 14);
        layout.addView(texts);

        // The layout is not attached here; entering the scene puts it into the root in place of
        // the root's current children.
        scene = new Scene(sceneRoot, layout);
    }

    /**
     * Creates a text view of the given size in sp, appends it with default layout params and
     * returns it so the constructor can keep it in a field.
     */
    private static CustomTextView addText(LinearLayout parent, int sizeSp) {
        CustomTextView view = new CustomTextView(parent.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        parent.addView(view);
        return view;
    }

    @NonNull
    public Scene getScene() {
        return scene;
    }

    @NonNull
    public ImageView getVanImageView() {
        return vanImageView;
    }

    @NonNull
    public TextView getVanIdentifierView() {
        return vanIdentifierView;
    }

    @NonNull
    public TextView getViaCleTextView() {
        return viaCleTextView;
    }

    @NonNull
    public TextView getWaitForRideTextView() {
        return waitForRideTextView;
    }
}
