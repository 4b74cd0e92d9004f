/*
 * Each createIntent call compresses the logs anew through the LogsCompressor given at construction
 * and attaches the result to a fresh mail intent.
 */
package via.rider.features.support;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import via.rider.frontend.error.PhoneVerificationGeneralError;

/**
 * Builds the email intent of a "contact us" offer sent by the server: its address and subject,
 * the given body, and the compressed app logs attached.
 */
public class ContactUsIntentFactory {

    private final LogsCompressor logsCompressor;

    public ContactUsIntentFactory(@NonNull LogsCompressor logsCompressor) {
        this.logsCompressor = logsCompressor;
    }

    /**
     * @param contactUs The server's support message; without it the intent has no address or
     *                  subject and the rider fills them in.
     * @param body      The message text.
     */
    @NonNull
    public Intent createIntent(@Nullable PhoneVerificationGeneralError.ContactUs contactUs, @Nullable String body) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps.
        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        // A null ContactUs, email or subject each just leaves out the matching extra.
        if (contactUs != null) {
            if (contactUs.getEmail() != null) {
                // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactUs.getEmail()});
            }
            if (contactUs.getSubject() != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, contactUs.getSubject());
            }
        }
        if (body != null) {
            intent.putExtra(Intent.EXTRA_TEXT, body);
        }
        // The compression runs synchronously on the caller's thread every time an intent is built.
        MailAttachmentHelper.addStreamAttachment(logsCompressor.compressLogs(), intent);
        return intent;
    }
}
