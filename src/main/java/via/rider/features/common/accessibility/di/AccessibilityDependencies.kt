package via.rider.features.common.accessibility.di

import android.content.Context
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import via.rider.features.common.accessibility.AccessibilityVisibilityHelper

/**
 * Hilt entry point giving code outside injection the singleton accessibility helper.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccessibilityDependencies {

    fun getAccessibilityVisibilityHelper(): AccessibilityVisibilityHelper

    companion object {
        @JvmStatic
        fun getAccessibilityHelper(context: Context): AccessibilityVisibilityHelper =
            EntryPointAccessors.fromApplication(context, AccessibilityDependencies::class.java)
                .getAccessibilityVisibilityHelper()

        @JvmStatic
        fun getInstance(context: Context): AccessibilityVisibilityHelper = getAccessibilityHelper(context)
    }
}
