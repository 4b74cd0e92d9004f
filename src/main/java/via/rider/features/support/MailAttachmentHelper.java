/*
 * Attaches a file to an outgoing intent as a content URI that the receiving app is allowed to
 * read, and logs which app packages can handle that intent.
 */
package via.rider.features.support;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;

public class MailAttachmentHelper {
  private static final ViaLogger logger = ViaLogger.getLogger(MailAttachmentHelper.class);

  private static String getPackageName(ResolveInfo r) {
      return r.activityInfo.packageName;
  }

  public static void addStreamAttachment(String path, Intent intent) {
    logger.warning("populateMailIntentWithStreamExtra path " + path);
    // A null or empty path leaves the intent unchanged, so the email goes out without an
    // attachment.
    if (TextUtils.isEmpty(path)) {
      return;
    }

    // FileProvider throws IllegalArgumentException if the file lies outside the paths configured
    // for this authority.
    Uri data  = FileProvider.getUriForFile(ViaRiderApplication.getInstance().getApplicationContext(),
                                                  "ridewithvia.RMVOnDemand.fileprovider",
                                                  new File(path));

    intent.setClipData(
        ClipData.newUri(ViaRiderApplication.getInstance().getContentResolver(), path, data));
    intent.putExtra(Intent.EXTRA_STREAM, data);
    // The read grant lets the receiving app open the content URI that is set in both ClipData and
    // EXTRA_STREAM.
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

    PackageManager packageManager = ViaRiderApplication.getInstance().getPackageManager();
    List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);

    // Diagnostic only: this logs the packages that resolve the intent and does not change it.
    for (ResolveInfo r : resInfos) {
      String packageName = ObjectUtils.resolveOrNull(() -> getPackageName(r));
      logger.warning("populateMailIntentWithStreamExtra packageName " + packageName);
    }
  }
}
