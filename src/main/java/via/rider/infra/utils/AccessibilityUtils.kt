package via.rider.infra.utils

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.Button

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import via.rider.infra.ViaInfra

/**
 * Accessibility utilities that improves the user experience for an alternative environment,
 * such as Accessibility Services
 */
object AccessibilityUtils {

    /**
     * Represents accessibility action click.
     *
     * @param actionClick The text that accessibility service will say.
     */
    private fun changeActionClick(actionClick: String, info: AccessibilityNodeInfoCompat) {
        info.addAction(
            AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                AccessibilityNodeInfoCompat.ACTION_CLICK,
                actionClick
            )
        )
    }

    /**
     * Represents accessibility class name.
     *
     * @param className The text represents the Accessibility class name.
     */
    private fun changeAccessibilityClassName(info: AccessibilityNodeInfoCompat, className: String) {
        info.className = className
    }

    /**
     * Change Accessibility Action Click for a view in [TalkBackService][android.accessibilityservice.AccessibilityService].
     *
     * @param actionClick The text that accessibility service will say.
     * @param view on which action will be applied.
     */
    @JvmStatic
    fun changeTalkBackActionClick(actionClick: String, view: View) {
        // Setting a delegate replaces any earlier one on the view, so calling two of these helpers
        // on the same view keeps only the last one's changes.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                // The default node info must be filled in first; the added action and class name
                // are applied on top of it.
                super.onInitializeAccessibilityNodeInfo(host, info)

                // Adding ACTION_CLICK with a label changes only the spoken description of the
                // click action, not what happens on click.
                changeActionClick(actionClick, info)
            }
        })
    }

    /**
     * Change Accessibility Action Click & Class Name for a view in [TalkBackService][android.accessibilityservice.AccessibilityService].
     *
     * @param actionClick The text that accessibility service will say.
     * @param accessibilityClassName The text represents the Accessibility class name.
     * @param view on which action will be applied.
     */
    @JvmStatic
    fun changeTalkBackActionClickAndClassName(
        actionClick: String?,
        accessibilityClassName: String?,
        view: View
    ) {
        // Replaces any delegate set earlier on this view, including one from the other helpers
        // here.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {

                super.onInitializeAccessibilityNodeInfo(host, info)

                // A null argument leaves that part of the default node info untouched, so either
                // value can be set alone.
                if (actionClick != null) {
                    changeActionClick(actionClick, info)
                }

                if (accessibilityClassName != null) {
                    changeAccessibilityClassName(info, accessibilityClassName)
                }

            }
        })
    }

    /**
     * Change Accessibility Action Click & Class Name to a Button class Name to a view in [TalkBackService][android.accessibilityservice.AccessibilityService].
     *
     * @param actionClick The text that accessibility service will say.
     * @param view on which action will be applied.
     */
    @JvmStatic
    fun changeTalkBackActionClickAndClassNameToButton(actionClick: String?, view: View) {
        val context = view.context
        // A new Button is built on each call only to read the class name it reports.
        val accessivilityClassName = getButtonAccessibilityClassName(context)
        changeTalkBackActionClickAndClassName(actionClick, accessivilityClassName, view)
    }

    /**
     * Change Accessibility Class Name for a view in [TalkBackService][android.accessibilityservice.AccessibilityService].
     *
     * @param accessibilityClassName The text represents the Accessibility class name.
     * @param view on which action will be applied.
     */
    @JvmStatic
    fun changeTalkBackViewClassName(accessibilityClassName: String, view: View) {
        // Replaces any delegate set earlier on this view; combine with an action label through
        // changeTalkBackActionClickAndClassName instead.
        ViewCompat.setAccessibilityDelegate(view, object : AccessibilityDelegateCompat() {

            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)

                changeAccessibilityClassName(info, accessibilityClassName)
            }
        })
    }

    /**
     * Change Accessibility Class Name to a Button class Name for a view in [TalkBackService][android.accessibilityservice.AccessibilityService].
     *
     * @param view on which action will be applied.
     */
    @JvmStatic
    fun changeTalkBackViewClassNameToButton(view: View) {
        val context = view.context
        val accessivilityClassName = getButtonAccessibilityClassName(context)
        changeTalkBackViewClassName(accessivilityClassName, view)
    }

    /**
     * Get the Button class name.
     *
     * @param context used to create the Button.
     */
    @JvmStatic
    fun getButtonAccessibilityClassName(context: Context): String {
        // The Button is never attached to a window; it only supplies the platform's own
        // accessibility class name for buttons.
        val button = Button(context)
        return button.accessibilityClassName as String
    }

    /**
     * Returns if the voice over (accessibility services) is enabled.
     */
    @JvmStatic
    fun isVoiceOverEnabled(): Boolean {
        // Reads the state when called, so callers get the current setting rather than a cached
        // one.
        val systemService = ViaInfra.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)
        // Touch exploration is used as the signal; a missing or unexpected service reports false
        // rather than throwing.
        return ((systemService as? AccessibilityManager)?.isTouchExplorationEnabled == true)
    }

}
