/*
 * Gathers service polygon lists into one shared PolygonStore and, when the debug setting is on,
 * reports them as a centered long toast, a notification and a log line. Setters fill the store
 * from callers. showDestinationToast and showOriginToast read the store, label each polygon
 * through one of three transform lambdas and pass the text to showDebugToast, which then calls
 * reset on the store. Because the store lives in this singleton, every caller shares one set of
 * data between a setter call and the next show call.
 */
package via.rider.util

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.view.Gravity
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmStatic
import via.rider.ViaRiderApplication
import via.rider.features.permissions.NotificationPermissionHelper
import via.rider.features.service_area.model.ServicePolygon
import via.rider.infra.R
import via.rider.infra.logging.ViaLogger
import via.rider.managers.SettingsManager

/**
 * Singleton that shows debug information about service polygons.
 */
object PolygonsInfoDebugUtil {

	private val logger = ViaLogger.getLogger(PolygonsInfoDebugUtil::class.java)
	/**
	 * One store is shared by every static entry point, and its contents stay until showDebugToast
	 * calls reset.
	 */
	private val polygonStore: PolygonStore = PolygonStore()

	/**
	 * Origin labels hide the names of hidden polygons, so a hidden polygon with id 7 prints as
	 * "hidden(7)".
	 */
	private val originPolygonTransform: (ServicePolygon) -> CharSequence = { polygon ->
		if (polygon.isHiddenPolygon) "hidden(${polygon.id})" else "${polygon.displayName}(${polygon.id})"
	}

	/**
	 * In destination labels, a polygon flagged as origin prints as "origin(id)" instead of its
	 * display name.
	 */
	private val destinationPolygonTransform: (ServicePolygon) -> CharSequence = { polygon ->
		if (polygon.isOrigin) "origin(${polygon.id})" else "${polygon.displayName}(${polygon.id})"
	}

	/**
	 * Falls back to the id when displayName is null.
	 */
	private val permittedPolygonTransform: (ServicePolygon) -> CharSequence = { polygon ->
		polygon.displayName ?: polygon.id.toString()
	}

	/**
	 * Set the [ServicePolygon] containing polygons
	 * @param containingPolygons Polygons
	 */
	@JvmStatic
	fun setContainingPolygons(containingPolygons: MutableList<ServicePolygon>?) {
		polygonStore.setContainingPolygons(containingPolygons)
	}

	/**
	 * Update the [ServicePolygon] service areas
	 * @param updatedServiceAreas Polygons
	 */
	@JvmStatic
	fun updateServiceAreas(updatedServiceAreas: MutableList<ServicePolygon>) {
		polygonStore.updateServiceAreas(updatedServiceAreas)
	}

	private const val POLYGONS_INFO_CHANNEL_ID = "ridewithvia.RMVOnDemand.polygons.info.channel"

	/**
	 * Checking for the channel first lets this run before every post without recreating the
	 * channel.
	 */
	private fun ensureNotificationChannel(context: Context) {
		val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

		if (notificationManager.getNotificationChannel(POLYGONS_INFO_CHANNEL_ID) == null) {
			logger.debug("MessagingService, create POLYGONS_INFO_CHANNEL_ID notification channel")
			val channel = NotificationChannel(
				POLYGONS_INFO_CHANNEL_ID,
				context.getString(R.string.app_name),
				NotificationManager.IMPORTANCE_DEFAULT
			)
			notificationManager.createNotificationChannel(channel)
		}
	}

	private fun postDebugNotification(message: StringBuilder) {
		val context = via.rider.ViaRiderApplication.getInstance().applicationContext

		val notificationBuilder =
			NotificationCompat.Builder(context, POLYGONS_INFO_CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(ridewithvia.RMVOnDemand.R.string.polygons_debug_info_notification_title))
				.setContentText(message)
				.setStyle(NotificationCompat.BigTextStyle().bigText(message))
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setCategory(NotificationCompat.CATEGORY_MESSAGE)
				.setAutoCancel(true)

		// The channel has to exist before notify is called, so it is checked on every post.
		ensureNotificationChannel(context)

		val notificationManager = NotificationManagerCompat.from(context)
		
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			// The permission can only be requested from an activity
			(context as? Activity)?.let { activity ->
				val notificationPermissionHelper = NotificationPermissionHelper()
				notificationPermissionHelper.requestPermission(activity)
			}
		}
		
		// With the fixed id 256, each new debug notification replaces the previous one instead of
		// stacking.
		notificationManager.notify(256, notificationBuilder.build())
	}

	@JvmStatic
	fun setUseMultipleOriginPolygons(useMultipleOriginPolygons: Boolean) {
		polygonStore.setUseMultipleOriginPolygons(useMultipleOriginPolygons)
	}

	@JvmStatic
	fun isDebugMode() = SettingsManager.getInstance(ViaRiderApplication.getInstance()).isDebugMode

	/**
	 * Shows the text three ways, then resets the store so the next report depends on new setter
	 * calls.
	 */
	private fun showDebugToast(message: StringBuilder) {
		val context = ViaRiderApplication.getInstance()
		val toast = Toast.makeText(context, message, Toast.LENGTH_LONG)
		toast.setGravity(Gravity.CENTER, 0, 0)
		toast.show()
		postDebugNotification(message)
		logger.debug("Toast: $message")
		polygonStore.reset()
	}

	/**
	 * Show debug message
	 */
	@JvmStatic
	fun showDestinationToast() {
		// Outside debug mode nothing is built, shown or reset, so stored polygons stay for a later
		// call.
		if (isDebugMode()) {
			val message = StringBuilder().apply {
				append("Destination polygons: ")
				// A null list prints as "[]", while an empty list leaves nothing after the label.
				val containingPolygons = polygonStore.getContainingPolygons()?.joinToString(", ", transform = destinationPolygonTransform) ?: "[]"
				append(containingPolygons)
			}
			showDebugToast(message)
		}
	}

	/**
	 *  Show debug message
	 */
	@JvmStatic
	fun showOriginToast() {
		if (isDebugMode()) {
			val message = StringBuilder().apply {
				append("Origin polygons: ")
				// Uses the same null fallback as the destination report, but with origin labels.
				val containingPolygons = polygonStore.getContainingPolygons()?.joinToString(", ", transform = originPolygonTransform) ?: "[]"
				append(containingPolygons)
				append("\n\nPermitted destination polygons: ")
				val permittedDestinationPolygons = polygonStore.getPermittedDestinationPolygons()?.joinToString(", ", transform = permittedPolygonTransform) ?: "[]"
				append(permittedDestinationPolygons)
				append("\n\nIs destination polygons aggregated: ")
				append(polygonStore.isDestinationAggregated())
			}

			showDebugToast(message)
		}
	}

	/** Polygon debug info is shown only in debug mode. */
	@JvmStatic
	fun isEnabled(): Boolean = isDebugMode()

	/** Same as [setContainingPolygons]. */
	@JvmStatic
	fun setPolygons(polygons: List<ServicePolygon>?) {
		// Copies the list because the store setter takes a MutableList, and a null argument stays
		// null.
		setContainingPolygons(polygons?.toMutableList())
	}

	/** Shows the stored containing polygons, as [showDestinationToast]. */
	@JvmStatic
	fun show() {
		showDestinationToast()
	}
}
