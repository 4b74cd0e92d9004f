/*
 * Event with an optional QR code string, null by default, and an autoScan flag defaulting to
 * false.
 */
package via.rider.eventbus.event

class QrScanEvent(val qrCode: String? = null, val autoScan: Boolean? = false)
