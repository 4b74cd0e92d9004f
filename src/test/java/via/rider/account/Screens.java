/*
 * Helpers the account tests share for driving screens under Robolectric: signing in through
 * LaunchApp, reading what a screen and its dialog show, taking the next started activity, and
 * finding and tapping by text. View helpers walk the view tree depth first from a root. Compose
 * helpers find the first ViewRootForTest under a view and search its semantics nodes. They invoke
 * the set-text or click action, then idle the main looper so the change is processed before the
 * test goes on.
 */
package via.rider.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import backend.BackendState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import via.rider.LaunchApp;
import via.rider.ViaRiderApplication;

/** What the account tests do on screen: sign in, wait, type, find and tap. */
final class Screens {

    private Screens() {
    }

    /**
     * Starts the app signed in as the rider (Robolectric gives every test a new Application, so
     * every test starts it).
     */
    static BackendState.Rider signIn(BackendState.Rider rider) throws Exception {
        // A session is opened on the backend first, and LaunchApp.start receives the rider's id
        // and that session's token, so this test's new Application starts signed in.
        BackendState state = LaunchApp.backend().state();
        LaunchApp.start(LaunchApp.backend(), rider.id, state.openSession(rider));
        // The rider has tapped by now: the screens run in touch mode, as on a phone.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        return rider;
    }

    /** What the screen and its latest dialog show, for failure messages. */
    static String shown(Activity activity) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's text is added only while the latest dialog is still showing, so a dismissed
        // one never appears in a failure message.
        return LaunchApp.visibleTexts(activity) + (dialog != null && dialog.isShowing()
                ? " dialog " + texts(dialog.getWindow().getDecorView()) : "");
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only shown text views count, each wrapped in brackets. Children are visited depth first,
        // so the order follows the layout.
        if (view instanceof TextView && view.isShown()) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The next activity the app starts within a few seconds, or null. */
    static Intent nextStarted() throws InterruptedException {
        return LaunchApp.runFor(Duration.ofSeconds(5));
    }

    static Intent peekStarted() {
        // The next started activity is read without taking it off Robolectric's queue, so a later
        // call still gets the same intent.
        return shadowOf(ViaRiderApplication.getInstance()).peekNextStartedActivity();
    }

    /** The shown view whose text (or content description) is the given one, or null. */
    static View withText(View root, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // at its top.
        if (!root.isShown()) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        // String.valueOf turns a missing description into the word "null", so a view without a
        // description matches only a search for that word.
        if (text.contentEquals(String.valueOf(root.getContentDescription()))) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                // The first match in depth-first order wins.
                if (found != null) return found;
            }
        }
        return null;
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown view with the text, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) throw new AssertionError("no \"" + text + "\" shown");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** Types into the Compose text field of the view (an input field of the design system). */
    @SuppressWarnings("unchecked")
    static void type(View field, String text) {
        ViewRootForTest root = composeRoot(field);
        if (root == null) throw new AssertionError("no Compose content in " + field);
        // The first node with a set-text action is used, so a view holding several fields always
        // gets the text in its first one.
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(root.getSemanticsOwner(), true, true)) {
            AccessibilityAction<Function1<AnnotatedString, Boolean>> setText =
                    SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getSetText());
            if (setText != null && setText.getAction() != null) {
                // Empty span and paragraph-style lists give plain text with no styling.
                setText.getAction().invoke(new AnnotatedString(text, Collections.emptyList(), Collections.emptyList()));
                // Idling the main looper lets Compose process the new text before the caller reads
                // or taps.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no text field in " + field);
    }

    /** Taps the Compose node with the text in the view's content; false when it is disabled. */
    @SuppressWarnings("unchecked")
    static boolean composeTap(View content, String text) {
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(composeRoot(content).getSemanticsOwner(), true, true)) {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            if (texts == null || texts.stream().noneMatch(t -> t.getText().equals(text))) continue;
            // The label is usually a child of the clickable node, so the walk goes from the text
            // node up through its parents to the first one with a click action. A disabled node
            // met on the way returns false without clicking.
            for (SemanticsNode n = node; n != null; n = n.getParent()) {
                if (n.getConfig().contains(SemanticsProperties.INSTANCE.getDisabled())) return false;
                AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(n.getConfig(), SemanticsActions.INSTANCE.getOnClick());
                if (click != null && click.getAction() != null) {
                    click.getAction().invoke();
                    shadowOf(Looper.getMainLooper()).idle();
                    return true;
                }
            }
        }
        // This is reached only when no text node leads to a click action. A text node with no
        // clickable ancestor lets the search move on to the next node.
        throw new AssertionError("no \"" + text + "\" in " + content);
    }

    /** Whether the Compose node with the text lies within the view's height (a hidden sheet lies below it). */
    static boolean composeShows(View content, String text) {
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(composeRoot(content).getSemanticsOwner(), true, true)) {
            List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
            // Only the first node with the text is checked. It counts as shown when its top edge
            // is above the view's height: a top of 1800 in a view 1920 high is shown, and a sheet
            // parked at 1920 is not.
            if (texts != null && texts.stream().anyMatch(t -> t.getText().equals(text))) return node.getBoundsInRoot().getTop() < content.getHeight();
        }
        return false;
    }

    /**
     * Lays the view's Compose content out before each frame is drawn, as a device does while
     * drawing it: Robolectric runs frames without drawing, so a change of place alone (a sheet
     * coming up) would never be laid out.
     */
    static void layOutEachFrame(View content) {
        ViewRootForTest root = composeRoot(content);
        // Returning true lets every drawing pass go on. The listener is never removed, so it lays
        // the content out before each frame for as long as the view lives.
        content.getViewTreeObserver().addOnPreDrawListener(() -> {
            root.measureAndLayoutForTest();
            return true;
        });
    }

    private static ViewRootForTest composeRoot(View view) {
        // The view itself is checked first, then its children depth first. Null means there is no
        // Compose content below the view.
        if (view instanceof ViewRootForTest) return (ViewRootForTest) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewRootForTest found = composeRoot(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
