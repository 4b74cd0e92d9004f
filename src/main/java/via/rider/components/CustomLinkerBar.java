/*
 * Builds its row in code: a text view taking all width left over, then a fixed arrow;
 * setAnswerHint puts the same text on the view and in the bar's content description.
 */
package via.rider.components;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * A tappable bar that links to another screen: a hint text ("Looking for X?") with an arrow at its
 * end. The owner sets the text and the click listener.
 */
public class CustomLinkerBar extends LinearLayout {

    private final CustomTextView answerHintView;

    public CustomLinkerBar(Context context) {
        this(context, null);
    }

    public CustomLinkerBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp on every side, converted to pixels by the screen density, e.g. 44 px at density
        // 2.75.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);
        setFocusable(true);

        answerHintView = new CustomTextView(context);
        answerHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Zero width with weight 1 lets the text fill whatever space the arrow leaves.
        addView(answerHintView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        ImageView arrow = new ImageView(context);
        arrow.setImageResource(ridewithvia.RMVOnDemand.R.drawable.ic_right_up);
        arrow.setRotation(45f);
        // The arrow is hidden from accessibility because the bar itself reads out the hint.
        arrow.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAnswerHint(@Nullable CharSequence hint) {
        answerHintView.setText(hint);
        setContentDescription(hint);
    }
}
