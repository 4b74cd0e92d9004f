/*
 * Builds the intents for choosing a profile photo and hands them to the caller's ActivityLauncher
 * with fixed request codes. A photo comes from captureImage (the camera writes into a FileProvider
 * uri the caller must keep) or from pickImage (the gallery). It then goes to startCrop, whose
 * cropper is locked to a 1:1 oval. Afterwards getFilePath turns the resulting uri into a readable
 * file path, copying content uris into the cache.
 */
package via.rider.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageActivity
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import via.rider.infra.logging.ViaLogger
import java.io.File
import java.io.IOException

/**
 * Getting a profile photo: taking one with the camera, picking one from the gallery and cropping
 * it round. The screens are started through the caller's launcher with the request codes its
 * result handling expects: 10 gallery, 11 camera, 203 cropper.
 */
object ImageUtils {

    const val REQUEST_CODE_PICK_IMAGE = 10
    const val REQUEST_CODE_CAPTURE_IMAGE = 11
    const val REQUEST_CODE_CROP_IMAGE = 203

    private val logger = ViaLogger.getLogger(ImageUtils::class.java)

    /** Starts a screen for a result. */
    fun interface ActivityLauncher {
        // A fun interface, so callers can pass a lambda that forwards to their own
        // start-for-result call.
        fun launch(intent: Intent, requestCode: Int)
    }

    /**
     * Opens the camera to take a photo into a new file of the app's cache.
     *
     * @return where the photo will be saved; the given uri when no file could be made
     */
    @JvmStatic
    fun captureImage(activity: Activity, currentUri: Uri?, launcher: ActivityLauncher): Uri? {
        val photoFile = try {
            // createTempFile adds a unique part to the name, so each capture gets a new file in
            // the cache.
            File.createTempFile("profile_photo_", ".jpg", activity.cacheDir)
        } catch (e: IOException) {
            logger.warning("Cannot create the photo file", e)
            // On failure nothing is launched, and the caller's previous uri comes back unchanged.
            return currentUri
        }
        // The authority must match a FileProvider the app declares, and the file must lie in a
        // path that provider shares, or getUriForFile throws.
        val photoUri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", photoFile)
        // The write and read grants let the camera app save the photo to this private uri.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        launcher.launch(intent, REQUEST_CODE_CAPTURE_IMAGE)
        return photoUri
    }

    /**
     * Opens the gallery to pick an image.
     */
    @JvmStatic
    fun pickImage(activity: Activity, launcher: ActivityLauncher) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        launcher.launch(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Opens the cropper on the image, with a round, square crop.
     */
    @JvmStatic
    fun startCrop(activity: Activity, imageUri: Uri, launcher: ActivityLauncher) {
        val options = CropImageOptions().apply {
            cropShape = CropImageView.CropShape.OVAL
            fixAspectRatio = true
            // The fixed 1:1 ratio keeps the oval a circle.
            aspectRatioX = 1
            aspectRatioY = 1
        }
        val bundle = android.os.Bundle().apply {
            putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, imageUri)
            putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options)
        }
        val intent = Intent(activity, CropImageActivity::class.java)
            .putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle)
        launcher.launch(intent, REQUEST_CODE_CROP_IMAGE)
    }

    /**
     * A file path of the image: its own path for a file, else a copy in the app's cache; null
     * when it cannot be read.
     */
    @JvmStatic
    fun getFilePath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        // A file uri already has a path, so it is returned without a copy.
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            // The timestamp in the name keeps copies from different calls apart.
            val copy = File(context.cacheDir, "photo_" + System.currentTimeMillis() + ".jpg")
            // openInputStream may return null, and the elvis operator then returns null from the
            // function; copyTo's byte count is never null, so a completed copy goes on to the
            // path.
            context.contentResolver.openInputStream(uri)?.use { input ->
                copy.outputStream().use { output -> input.copyTo(output) }
            } ?: return null
            copy.absolutePath
        } catch (e: IOException) {
            logger.warning("Cannot read the image $uri", e)
            null
        } catch (e: SecurityException) {
            // A content uri the app has no read grant for throws SecurityException, which gives
            // null just like a read failure.
            logger.warning("No access to the image $uri", e)
            null
        }
    }
}
