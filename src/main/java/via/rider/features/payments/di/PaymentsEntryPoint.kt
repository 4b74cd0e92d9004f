/*
 * A Hilt entry point on the activity component, so each lookup goes through the graph of the
 * activity passed to EntryPoints.get.
 */
package via.rider.features.payments.di

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ActivityComponent
import via.rider.features.payments.providers.PaymentClientsContainer

/**
 * Gives composables the payment clients of their activity.
 */
@EntryPoint
@InstallIn(ActivityComponent::class)
interface PaymentsEntryPoint {
    fun getPaymentClientsContainer(): PaymentClientsContainer
}
