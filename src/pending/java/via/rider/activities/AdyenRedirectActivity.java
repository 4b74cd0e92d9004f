/*
 * Runs an Adyen redirect payment step. The action arrives as a JSON string extra. It is parsed
 * into an Adyen Action and handed to the RedirectComponent, which leaves the app for the redirect.
 * The return URL comes back through onNewIntent and goes to the component. The component's result
 * is sent back as serialized JSON under "payment_data", and errors as an exception under
 * "error_data". Both come back with RESULT_OK, so the caller tells them apart by the extra. If the
 * screen resumes after any pause, it finishes with RESULT_CANCELED.
 */
package via.rider.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.adyen.checkout.base.ActionComponentData;
import com.adyen.checkout.base.ComponentError;
import com.adyen.checkout.base.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectComponent;

import org.json.JSONException;
import org.json.JSONObject;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ObjectUtils;

public class AdyenRedirectActivity extends AppCompatActivity {
    private static final ViaLogger logger = ViaLogger.getLogger(AdyenRedirectActivity.class);

    private RedirectComponent redirectComponent;

    private String redirectData;

    private boolean resumed;

    private void onActionResult(ActionComponentData actionComponentData) {
        logger.info("Adyen Redirect component result: " + ObjectUtils.resolveOrNull(actionComponentData::toString));
        Intent result = new Intent();
        // The component data is serialized to a JSON string so the caller receives plain text, not
        // the component object.
        result.putExtra("payment_data", ActionComponentData.SERIALIZER.serialize(actionComponentData).toString());
        setResult(RESULT_OK, result);

        finish();
    }

    private void onComponentError(ComponentError error) {
        logger.warning("Adyen Redirect component error: " + error.getErrorMessage(), error.getException());
        finishWithError(error.getException());
    }

    private void observeComponent() {
        redirectComponent.observe(this, this::onActionResult);
        redirectComponent.observeErrors(this, this::onComponentError);
    }

    /**
     * The result code is RESULT_OK even here. The presence of "error_data" is what marks a
     * failure.
     */
    private void finishWithError(@Nullable Exception exception) {
        Intent data = new Intent();
        data.putExtra("error_data", exception);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * On a deserialization failure the activity is already finishing, and null is returned so
     * onCreate skips handleAction.
     */
    private Action parseAction(JSONObject actionObject) {
        Action action = null;
        try {
            action = Action.SERIALIZER.deserialize(actionObject);
        } catch (Exception e) {
            finishWithError(e);
        }
        return action;
    }

    private JSONObject parseRedirectJson() {
        JSONObject actionObject = null;
        try {
            actionObject = new JSONObject(redirectData);
        } catch (JSONException e) {
            finishWithError(e);
        }
        return actionObject;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        redirectComponent = RedirectComponent.PROVIDER.get(this);

        redirectData = getIntent().getStringExtra("extra_redirect_data");
        // With either piece missing, onCreate returns without observing the component or handling
        // any action.
        if (redirectData == null || redirectComponent == null) {
            logger.warning("onCreate: and redirect component and data are not presented");
            return;
        }

        logger.info("onCreate: and redirect component and data are presented");
        // Observers are registered before handleAction, so no result or error from the component
        // is missed.
        observeComponent();

        JSONObject actionObject = parseRedirectJson();
        Action action = parseAction(actionObject);
        if (action != null) {
            redirectComponent.handleAction(this, action);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        logger.info(String.format("onNewIntent: intent = %1$s", intent));
        // A URI sent to the component only counts when it arrived at this activity while the
        // component exists. Intents without data are ignored.
        if (redirectComponent != null) {
            Uri url = intent.getData();

            logger.info("onNewIntent: redirecting to adyen with url = " + url);
            if (url != null) {
                redirectComponent.handleRedirectResponse(url);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks that the screen has been left once, for example when the redirect opened
        // elsewhere.
        resumed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume passes because nothing has paused yet. Any later resume cancels and
        // finishes the flow.
        if (resumed) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
