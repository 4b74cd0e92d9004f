/*
 * Finds and taps text across every window at once, so tests can reach dialogs and bottom sheets as
 * well as activity content. windows reads the platform's list of window root views; walk then goes
 * through each root depth first, recording the text of shown TextViews and of Compose semantics
 * nodes, and when a text equals the one asked for it clicks the nearest clickable owner and stops.
 * texts runs walk with no text to tap, so it only collects; tap runs it per window and discards
 * what was collected.
 */
package via.rider.history;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/** Reads and taps what every window shows (activities, dialogs, bottom sheets; views and Compose). */
final class Ui {
    private Ui() {
    }

    /**
     * Reads WindowManagerGlobal's private mViews by reflection and copies it, so windows opened or
     * closed by a tap cannot change the list being iterated.
     */
    @SuppressWarnings("unchecked")
    static List<View> windows() throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
    }

    /** The texts of every shown window. */
    static List<String> texts() throws Exception {
        // Passing null as the tap text means no equals check can match, so nothing is clicked.
        List<String> out = new ArrayList<>();
        for (View root : windows()) walk(root, null, out);
        return out;
    }

    /** Taps the first shown view or Compose node whose text is {@code text}; false if none. */
    static boolean tap(String text) throws Exception {
        for (View root : windows()) {
            if (walk(root, text, new ArrayList<>())) return true;
        }
        return false;
    }

    /** Taps the first clickable view inside {@code view} (itself included), depth first; false if none. */
    static boolean tapInside(View view) {
        // The view itself is tried before its children, so an outer clickable container wins over
        // clickable views inside it.
        if (view.isShown() && view.isClickable()) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (tapInside(group.getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static boolean walk(View view, String tapText, List<String> texts) {
        // isShown is false for a view under any hidden ancestor, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            String t = ((TextView) view).getText().toString();
            texts.add(t);
            if (t.equals(tapText)) {
                View target = view;
                // Climbs from the matching text view to the first clickable view, itself included;
                // if none is clickable the text view itself gets the click.
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.isClickable()) {
                        target = v;
                        break;
                    }
                }
                target.performClick();
                return true;
            }
        }
        // Compose content has no child views for its texts, so its semantics nodes are searched
        // instead.
        if (view instanceof ViewRootForTest) {
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(
                    ((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                List<AnnotatedString> nodeTexts = SemanticsConfigurationKt.getOrNull(
                        node.getConfig(), SemanticsProperties.INSTANCE.getText());
                if (nodeTexts == null) continue;
                for (AnnotatedString t : nodeTexts) {
                    texts.add(t.getText());
                    if (!t.getText().equals(tapText)) continue;
                    for (SemanticsNode n = node; n != null; n = n.getParent()) {
                        // Climbing the node's parents, a disabled node ends the search in this
                        // view with false; otherwise the first onClick action found is run and its
                        // Boolean result returned.
                        if (n.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) return false;
                        AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(
                                n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                        if (click != null && click.getAction() != null) return click.getAction().invoke();
                    }
                }
            }
        }
        // Recursion stops on the first tap, so later windows and children are neither searched nor
        // recorded.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (walk(group.getChildAt(i), tapText, texts)) return true;
            }
        }
        return false;
    }
}
