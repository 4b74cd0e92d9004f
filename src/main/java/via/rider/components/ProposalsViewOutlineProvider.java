/*
 * Outline provider that rounds a view's corners with the default radius. For TOP or BOTTOM, it
 * extends the rounded rect past the opposite edge by that radius, so those corners fall outside
 * the view and only one side looks rounded. DEFAULT rounds all four corners.
 */
package via.rider.components;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;

public class ProposalsViewOutlineProvider extends ViewOutlineProvider {

    private RoundedArea area;
    private int radius;

    public ProposalsViewOutlineProvider(RoundedArea area) {
        super();
        this.area = area;
        radius = ViaRiderApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.view_default_radius);
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int l = 0;
        int r = view.getWidth();
        int t = 0;
        int b = view.getHeight();

        int diffTop = 0;
        int diffBottom = 0;
        switch (area) {
            case TOP:
                diffBottom = radius;
                break;
            case BOTTOM:
                diffTop = radius;
                break;
        }

        // For example, a 300x100 view with radius 16 and TOP gives (0, 0, 300, 116). The bottom
        // corners then sit below the view, so its bottom edge stays square.
        outline.setRoundRect(l, t - diffTop, r, b + diffBottom, radius);
    }

    public enum RoundedArea {
        TOP, BOTTOM, DEFAULT
    }
}
