/*
 * Declares what a ride screen offers to the code that drives it: hiding progress, closing, styling
 * and showing a snapshot of the map, and requesting payment. It also supplies its activity,
 * support sender, layout inflater and ride locations.
 */
package via.rider.interfaces

import android.graphics.Bitmap
import android.view.LayoutInflater

import via.rider.activities.BaseRiderActivity
import via.rider.features.support.SupportEmailSender
import via.rider.frontend.entity.location.LocationEntity
import via.rider.frontend.entity.purchase.PaymentAction
import via.rider.model.payments.PaymentRequest

interface RideScreenView {

    fun hideProgress()

    /**
     * Finishes the hosting screen.
     */
    fun closeScreen()

    fun setMapStyle(mapStyle: Int)

    fun requestPayment(paymentRequest: PaymentRequest, paymentAction: PaymentAction, purchaseId: String?, nonceCreationListener: NonceCreationListener)

    /**
     * Nullable, so callers must handle a screen that has no hosting activity.
     */
    val activity: BaseRiderActivity?

    fun showMapSnapshot(bitmap: Bitmap)

    fun getSupportManager(): SupportEmailSender

    fun getLayoutInflater(): LayoutInflater

    fun getRideLocations(): List<LocationEntity>
}
