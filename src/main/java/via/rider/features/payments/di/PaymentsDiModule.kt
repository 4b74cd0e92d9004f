/*
 * Finds the activity behind any context and exposes that activity's payment clients container
 * through Hilt.
 */
package via.rider.features.payments.di

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import dagger.hilt.EntryPoints
import via.rider.features.payments.providers.PaymentClientsContainer

/**
 * The payment pieces of the activity a context belongs to.
 */
class PaymentsDiModule private constructor(private val entryPoint: PaymentsEntryPoint) {

    /**
     * Read through the entry point on each access and not cached here.
     */
    val paymentClientsContainer: PaymentClientsContainer
        get() = entryPoint.getPaymentClientsContainer()

    companion object {
        /** Throws when [context] belongs to no activity. */
        @JvmStatic
        fun getInstance(context: Context): PaymentsDiModule {
            var current: Context? = context
            // Unwraps ContextWrapper layers, such as themed contexts, until an activity appears;
            // an application context unwraps to a base that is not an activity and fails below.
            while (current is ContextWrapper && current !is Activity) {
                current = current.baseContext
            }
            val activity = current as? Activity ?: throw IllegalStateException("No activity in context $context")
            return PaymentsDiModule(EntryPoints.get(activity, PaymentsEntryPoint::class.java))
        }
    }
}
