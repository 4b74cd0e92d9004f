/*
 * Routes incoming push messages between two consumers. Messages whose data carries an lp_message
 * key go to the Leanplum base class. All others go to the Smooch chat SDK when a Sunshine chat
 * account key is stored. Leanplum payloads first have their _lpx JSON rewritten to point at a deep
 * link flagged with app_launch_from_push_notification=true. New tokens are stored and, when an
 * account key exists, passed to Smooch.
 */
package via.rider.services;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.firebase.messaging.RemoteMessage;
import com.leanplum.LeanplumPushFirebaseMessagingService;

import io.smooch.core.FcmService;
import io.smooch.core.Smooch;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import ridewithvia.RMVOnDemand.R;

import via.rider.ViaRiderApplication;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;
import via.rider.repository.CredentialsRepository;
import via.rider.repository.repository.RepositoriesContainer;

public class ViaFirebaseMessagingService extends LeanplumPushFirebaseMessagingService {
    private static final ViaLogger logger = ViaLogger.getLogger(ViaFirebaseMessagingService.class);
    /**
     * A separate repository instance built from the application; it is read only for the warning
     * text in forwardToSunshineChat.
     */
    private CredentialsRepository credentialsRepository =
        new CredentialsRepository(ViaRiderApplication.getInstance());

    /**
     * Reads the key from the shared RepositoriesContainer repository; a null or empty key counts
     * as absent.
     */
    private boolean hasSunshineChatAccountKey() {
        return !TextUtils.isEmpty(RepositoriesContainer.getInstance().getCredentialsRepository().getSunshineChatAccountKey());
    }

    private static Boolean isLeanplumMessage(RemoteMessage message) {
        return message.getData().containsKey("lp_message");
    }

    /**
     * A null message or an absent account key only logs a warning, and nothing is forwarded.
     */
    private void forwardToSunshineChat(@Nullable RemoteMessage firebaseMessage) {
        if (firebaseMessage != null && hasSunshineChatAccountKey()) {
            Map<String, String> receivedMessage = firebaseMessage.getData();
            logger.debug("Calling FcmService.triggerSmoochNotification");
            FcmService.triggerSmoochNotification(receivedMessage, getApplicationContext());
        } else {
            logger.warning("MessagingService: unable to process Sunshine Conversations message, account key is empty = "
                + TextUtils.isEmpty(credentialsRepository.getSunshineChatAccountKey())
            );
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage firebaseMessage) {
        logger.debug("MessagingService, message received ");

        // Boolean.FALSE is passed as the fallback to resolveOrElse; a message without an
        // lp_message key takes the else branch.
        if ((Boolean) ObjectUtils.resolveOrElse(
            () -> isLeanplumMessage(firebaseMessage),
            Boolean.FALSE)
        ) {
            logger.debug("MessagingService, LP message received");

            Map<String, String> receivedMessage = firebaseMessage.getData();

            if (receivedMessage.containsKey("_lpx")) {
                String parsedPushData = receivedMessage.get("_lpx");
                if (parsedPushData != null) {
                    try {
                        JSONObject dataJSON = new JSONObject(parsedPushData);

                        // Handle the 'Open Url' Data from LP
                        if (parsedPushData.contains("Open URL")) {
                            Uri uri = Uri.parse(dataJSON.getString("URL"));
                            String deeplink = uri.buildUpon()
                                .appendQueryParameter("app_launch_from_push_notification", String
                                    .valueOf(true))
                                .build().toString();
                            dataJSON.put("URL", deeplink);
                            receivedMessage.put("_lpx", dataJSON.toString());
                        // Handle a message with a single entry and no 'Open Url' data
                        } else if (dataJSON.length() == 1) {
                            // A one-entry payload is turned into an Open URL action pointing at
                            // the app scheme's default path, so it gains both __name__ and URL.
                            dataJSON.put("__name__", "Open URL");
                            getString(R.string.string_app_scheme);
                            dataJSON.put("URL", getString(R.string.string_app_scheme) + "://default?app_launch_from_push_notification=true");
                            receivedMessage.put("_lpx", dataJSON.toString());
                        }
                    } catch (Exception e) {
                        // The map entry is written only as the last step, so any parse or rewrite
                        // failure leaves _lpx as received.
                        logger.warning("Failed to parse message", e);
                    }
                }
            }
            // Runs for every Leanplum message, whether or not the _lpx rewrite happened.
            super.onMessageReceived(firebaseMessage);
        } else {
            // Throwable is caught so that failures in the chat SDK are logged and reported to the
            // exception handler instead of escaping the callback.
            try {
                logger.debug("MessagingService, ZD message received");
                forwardToSunshineChat(firebaseMessage);
            } catch (Throwable e) {
                logger.warning("MessagingService, can't send message to ZD SDK", e);
                ViaRiderApplication.getInstance().getExceptionHandler().logException(e);
            }
        }
    }

    @Override
    public void onNewToken(@NotNull String token) {
        super.onNewToken(token);

        logger.debug("MessagingService: new token received");

        // The token is stored before the account-key check, so it is kept even when it cannot be
        // handed to Smooch yet.
        RepositoriesContainer.getInstance().getCredentialsRepository().setSunshineChatPushToken(token);

        try {
            if (hasSunshineChatAccountKey()) {
                logger.debug("Calling Smooch.setFirebaseCloudMessagingToken");
                Smooch.setFirebaseCloudMessagingToken(token);
            } else {
                logger.warning("MessagingService: can not set token to Chat, account key is empty");
            }
        } catch (Throwable e) {
            logger.warning("MessagingService: can't set new token", e);
            ViaRiderApplication.getInstance().getExceptionHandler().logException(e);
        }
    }
}
