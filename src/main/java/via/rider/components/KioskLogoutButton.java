/*
 * Compound view that inflates a logout label and icon, sizes and styles them from XML attributes,
 * and posts a LogoutEvent on the application's event bus whenever it is tapped. The constructor
 * calls init once. init inflates the layout before looking up tvLogout and ivLogout, so the
 * lookups depend on that order. When no attribute set is given, the text and icon keep the sizes
 * and font from the layout.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.eventbus.event.LogoutEvent;

public class KioskLogoutButton extends ConstraintLayout {

    private CustomTextView logoutText;
    private ImageView logoutIcon;

    public KioskLogoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Subclasses that override this must call super, since it inflates the children and wires the
     * click listener.
     */
    @CallSuper
    protected void init(Context context, AttributeSet attrs) {
        inflate(getContext(), R.layout.kiosk_logout_button, this);
        setOnClickListener(v -> postLogoutEvent(v));

        logoutText = findViewById(R.id.tvLogout);
        logoutIcon = findViewById(R.id.ivLogout);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KioskLogoutButton);
            // These resource dimensions are the fallbacks when the logoutTextSize or
            // logoutIconSize attribute is absent.
            final int DEF_TEXT_SIZE = context.getResources().getDimensionPixelSize(R.dimen.kiosk_logout_btn_text_size);
            final int DEF_ICON_SIZE = context.getResources().getDimensionPixelSize(R.dimen.kiosk_logout_btn_icon_size);

            int textSize = typedArray.getDimensionPixelSize(R.styleable.KioskLogoutButton_logoutTextSize, DEF_TEXT_SIZE);
            int iconSize = typedArray.getDimensionPixelSize(R.styleable.KioskLogoutButton_logoutIconSize, DEF_ICON_SIZE);

            // The size was read in pixels, so the unit is PX to avoid scaling it a second time.
            logoutText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) logoutIcon.getLayoutParams();
            // One size is used for both sides, so the icon stays square.
            layoutParams.height = layoutParams.width = iconSize;
            logoutIcon.setLayoutParams(layoutParams);

            String fontStyle = (String) typedArray.getText(R.styleable.KioskLogoutButton_logoutTextFont);
            // A missing or empty font attribute falls back to the medium typeface string.
            if (TextUtils.isEmpty(fontStyle)) {
                fontStyle = context.getString(R.string.typeface_medium);
            }
            logoutText.setFont(fontStyle);

            typedArray.recycle();
        }
    }

    /**
     * The clicked view is ignored, and each tap posts a new LogoutEvent with no payload.
     */
    private static void postLogoutEvent(View view) {
        ViaRiderApplication.getInstance().getEventBus().post(new LogoutEvent());
    }
}
