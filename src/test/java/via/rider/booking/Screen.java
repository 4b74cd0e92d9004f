/*
 * Finds and operates what is on screen for the booking tests, across every window in the process
 * (activity windows, dialogs and popups) and for both classic views and Compose semantics nodes.
 * Every lookup starts from windows(), which reads the window manager's root views by reflection
 * and forces each Compose root through measure and layout, so bounds are current even though no
 * frame is drawn. The lookups walk each tree depth first and return the first match, and each
 * helper filters visibility in its own way. tap, type, scrollTo and dragWheelUpOneRow act through
 * a view's click or touch events or a node's semantics actions, and until polls a condition while
 * the app runs.
 */
package via.rider.booking;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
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
import androidx.recyclerview.widget.RecyclerView;

import via.rider.LaunchApp;
import backend.BackendState;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * What the rider sees and touches on the map screen's windows: views, and Compose nodes laid out
 * on screen (each Compose root is measured and laid out first, as a frame would before drawing).
 */
final class Screen {
    /**
     * Only static helpers; the class is never instantiated.
     */
    private Screen() {
    }

    /** Runs the app until what the screen shows meets the condition (10 s at most); whether it did. */
    static boolean until(Callable<Boolean> shown) throws Exception {
        // Callable may throw checked exceptions and the polling lambda can't, so they are rethrown
        // wrapped; the wait gives up after 10 000 ms.
        return LaunchApp.until(() -> {
            try {
                return shown.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, 10_000);
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        // mViews holds the root view of every window added through the window manager, dialogs and
        // popups included.
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        // Copied, so changes to the window list while the roots are walked don't affect this list.
        List<View> roots = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        for (View root : roots) layOut(root);
        return roots;
    }

    private static void layOut(View view) {
        // Brings the Compose root's layout up to date; without this, semantics bounds could be
        // stale because no frame runs.
        if (view instanceof ViewRootForTest) ((ViewRootForTest) view).measureAndLayoutForTest();
        if (view instanceof ViewGroup) {
            // Recurses into all children, so Compose roots nested inside view groups are laid out
            // too.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) layOut(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The texts shown: of shown views with a size, and of Compose nodes laid out with a size. */
    static List<String> texts() throws Exception {
        List<String> out = new ArrayList<>();
        for (View root : windows()) collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or zero-height view is skipped together with its whole subtree.
        if (!view.isShown() || view.getHeight() == 0) return;
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewRootForTest) {
            for (SemanticsNode node : nodes((ViewRootForTest) view)) {
                // A node may hold several texts; each one is added in order.
                List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                if (texts != null) texts.forEach(t -> out.add(t.getText()));
            }
        }
        // A Compose host is also a ViewGroup, so after its nodes its child views are walked as
        // well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static List<SemanticsNode> nodes(ViewRootForTest root) {
        List<SemanticsNode> shown = new ArrayList<>();
        // Only nodes that are placed and have a positive height in root coordinates count as
        // shown.
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
            if (node.getLayoutInfo().isPlaced() && node.getBoundsInRoot().getHeight() > 0) shown.add(node);
        }
        return shown;
    }

    /** The stand-in's offers for the trip, with their prices; "Book" takes the first. The ride booked, whose price was shown. */
    static BackendState.Ride bookTheFirstOffer(BackendState state, BackendState.Rider rider) throws Exception {
        // Waits for the Book node before reading offers, so the backend has already made them.
        assertTrue(until(() -> node("Book") != null));
        Map<String, String> prices;
        // The lock on the state keeps the backend from changing the proposals while they are read.
        synchronized (state) {
            // Maps each of the rider's proposals by uuid to its price as shown: costCents 1234
            // gives "$12.34" and 5 gives "$0.05"; Locale.US fixes the format.
            prices = state.proposals.values().stream().filter(p -> p.riderId == rider.id).collect(Collectors.toMap(
                    p -> p.uuid, p -> String.format(java.util.Locale.US, "$%d.%02d", p.template.costCents / 100, p.template.costCents % 100)));
        }
        // The texts are captured before the tap, because booking moves the screen away from the
        // offers.
        List<String> shown = texts();
        tap("Book");
        // Waits until the backend holds exactly one ride for the rider; a rider with an earlier
        // ride would never meet this condition.
        assertTrue(until(() -> state.ridesOf(rider.id).size() == 1));
        BackendState.Ride ride = state.ridesOf(rider.id).get(0);
        // The booked proposal's price must have been on screen; if the proposal is not among the
        // rider's, prices.get gives null and the check fails.
        assertTrue(shown.toString(), shown.contains(prices.get(ride.proposalUuid)));
        return ride;
    }

    /** How many offers the stand-in made the rider for that many passengers. */
    static long offersFor(BackendState state, BackendState.Rider rider, int passengers) {
        // Uses the same lock as above; counts the rider's proposals made for exactly that
        // passenger count.
        synchronized (state) {
            return state.proposals.values().stream().filter(p -> p.riderId == rider.id && p.template.passengers == passengers).count();
        }
    }

    /** The laid-out Compose node with the text, content description or test tag; null if none. */
    static SemanticsNode node(String label) throws Exception {
        // Windows are searched in list order, and the first root with a match wins.
        for (View root : windows()) {
            SemanticsNode found = node(root, label);
            if (found != null) return found;
        }
        return null;
    }

    private static SemanticsNode node(View view, String label) {
        // Only hidden views are skipped here; nodes are filtered by their own bounds in nodes().
        if (!view.isShown()) return null;
        if (view instanceof ViewRootForTest) {
            for (SemanticsNode node : nodes((ViewRootForTest) view)) {
                List<String> labels = new ArrayList<>();
                List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                if (texts != null) texts.forEach(t -> labels.add(t.getText()));
                List<String> descriptions = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getContentDescription());
                if (descriptions != null) labels.addAll(descriptions);
                // A node without a test tag adds null, which never matches a non-null label.
                labels.add(SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getTestTag()));
                // Texts, content descriptions and the test tag are matched exactly, not as
                // substrings.
                if (labels.contains(label)) return node;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = node(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown view with the text and a size; null if none. */
    static View view(String text) throws Exception {
        for (View root : windows()) {
            View found = view(root, text);
            if (found != null) return found;
        }
        return null;
    }

    private static View view(View view, String text) {
        // Hidden and zero-height views are skipped together with their subtrees.
        if (!view.isShown() || view.getHeight() == 0) return null;
        // contentEquals compares the characters of the view's CharSequence, so styling spans don't
        // affect the match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = view(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps what shows the label: the enabled view with the text, or the Compose node and its clickable parent. */
    @SuppressWarnings("unchecked")
    static void tap(String label) throws Exception {
        // Classic views are tried first; a Compose node is used only when no view shows the text.
        View shown = view(label);
        // Climbs from the matching text view to its nearest clickable ancestor, as a tap on a
        // label inside a button reaches the button.
        if (shown != null) {
            while (!shown.isClickable() && shown.getParent() instanceof View) shown = (View) shown.getParent();
            // A disabled target fails the test instead of taking the click.
            if (!shown.isEnabled()) throw new AssertionError("\"" + label + "\" is disabled");
            shown.performClick();
            return;
        }
        // Walks from the matched node up through its parents and invokes the first OnClick action
        // found, since a text node inside a button has no click of its own.
        for (SemanticsNode node = node(label); node != null; node = node.getParent()) {
            AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
            if (click != null && click.getAction() != null) {
                click.getAction().invoke();
                return;
            }
        }
        // Neither a view nor a node could be clicked; the message lists the texts on screen.
        throw new AssertionError("no \"" + label + "\" to tap in " + texts());
    }

    /** Taps the text field with the test tag and types the text into it. */
    @SuppressWarnings("unchecked")
    static void type(String fieldTag, String text) throws Exception {
        // Focus is requested before the text is set, as a real tap would do first.
        SemanticsNode field = node(fieldTag);
        // After focusing, the node is looked up again for SetText, so the action comes from the
        // tree as it stands after the focus change; a missing action throws NullPointerException.
        if (field == null) throw new AssertionError("no field " + fieldTag);
        ((AccessibilityAction<Function0<Boolean>>) SemanticsConfigurationKt.getOrNull(field.getConfig(), SemanticsActions.INSTANCE.getRequestFocus()))
                .getAction().invoke();
        ((AccessibilityAction<Function1<AnnotatedString, Boolean>>) SemanticsConfigurationKt.getOrNull(node(fieldTag).getConfig(), SemanticsActions.INSTANCE.getSetText()))
                .getAction().invoke(new AnnotatedString(text, Collections.emptyList(), Collections.emptyList()));
    }

    /** Drags the wheel with the row of that text up by one row, slowly, and lets go: the next row is chosen. */
    static void dragWheelUpOneRow(String rowText) throws Exception {
        View row = null;
        // Keeps the first match; windows after it are still iterated but not searched.
        for (View root : windows()) if (row == null) row = wheelRow(root, rowText);
        if (row == null) throw new AssertionError("no wheel row \"" + rowText + "\" in " + texts());
        // wheelRow matches only TextViews whose parent is a RecyclerView, so the parent is the
        // wheel itself.
        View wheel = (View) row.getParent();
        // Touches start at the centre of the wheel.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves, 100 ms apart, each a tenth of a row higher: with a 48-pixel row the finger
        // rises 4.8 pixels per step and reaches 48 at the last move, a pace slow enough that the
        // lift is not a fling.
        for (int i = 1; i <= 10; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - row.getHeight() * i / 10f, 0));
        }
        // The finger lifts 2000 ms after going down, a full row above where it started, so the
        // wheel settles on the next row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - row.getHeight(), 0));
    }

    /** The texts of each wheel's rows, its empty end rows left out, the wheels in the screen's order. */
    static List<List<String>> wheels() throws Exception {
        List<List<String>> wheels = new ArrayList<>();
        for (View root : windows()) wheels(root, wheels);
        return wheels;
    }

    private static void wheels(View view, List<List<String>> wheels) {
        if (!view.isShown()) return;
        // A shown RecyclerView whose first child is a TextView counts as a wheel, and it is not
        // searched further for wheels inside it.
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0 && ((RecyclerView) view).getChildAt(0) instanceof TextView) {
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                // Only the RecyclerView's current children are read, so rows not laid out are
                // missing from the list.
                CharSequence text = ((TextView) ((RecyclerView) view).getChildAt(i)).getText();
                // Empty rows, the wheel's end rows, are skipped.
                if (text.length() > 0) rows.add(text.toString());
            }
            wheels.add(rows);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) wheels(((ViewGroup) view).getChildAt(i), wheels);
        }
    }

    private static View wheelRow(View view, String text) {
        if (!view.isShown()) return null;
        // Only TextViews sitting directly under a RecyclerView count as wheel rows.
        if (view instanceof TextView && view.getParent() instanceof RecyclerView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = wheelRow(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Swipes up the list that holds the label below its view, as a rider scrolls the offers, until the label shows. */
    @SuppressWarnings("unchecked")
    static void scrollTo(String label) throws Exception {
        // Loops until the label's node is shown; swipes counts the attempts made.
        for (int swipes = 0; node(label) == null; swipes++) {
            SemanticsNode list = null;
            for (View root : windows()) if (list == null) list = listHolding(root, label);
            // Fails when no scrollable ancestor holds the label, or after five swipes without the
            // label showing.
            if (list == null || swipes == 5) throw new AssertionError("no list shows \"" + label + "\" in " + texts());
            ((AccessibilityAction<Function2<Float, Float, Boolean>>) SemanticsConfigurationKt.getOrNull(list.getConfig(), SemanticsActions.INSTANCE.getScrollBy()))
                    .getAction().invoke(0f, list.getBoundsInRoot().getHeight());
            // Each swipe scrolls by the list's own height; the label then gets up to 2000 ms to
            // show before the loop condition checks it again.
            LaunchApp.until(() -> {
                try {
                    return node(label) != null;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }, 2_000);
        }
    }

    private static SemanticsNode listHolding(View view, String label) {
        if (view instanceof ViewRootForTest) {
            // Unlike nodes(), this requires only isPlaced, so a label the list has placed but not
            // yet shown with a height still leads to its list.
            for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(((ViewRootForTest) view).getSemanticsOwner(), true, true)) {
                List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
                if (!node.getLayoutInfo().isPlaced() || texts == null || texts.stream().noneMatch(t -> label.equals(t.getText()))) continue;
                // Walks up to the nearest ancestor that has a ScrollBy action.
                for (SemanticsNode list = node.getParent(); list != null; list = list.getParent()) {
                    if (SemanticsConfigurationKt.getOrNull(list.getConfig(), SemanticsActions.INSTANCE.getScrollBy()) != null) return list;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SemanticsNode found = listHolding(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }
}
