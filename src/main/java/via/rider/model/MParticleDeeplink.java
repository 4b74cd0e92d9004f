/*
 * Wraps one mParticle attribution outcome so subscribers can read the link data without handling a
 * null result themselves. Every accessor checks the result for null first and falls back to null,
 * 0 or false, so callers never touch the result directly.
 */
package via.rider.model;

import androidx.annotation.Nullable;

import com.mparticle.AttributionResult;

import org.json.JSONObject;

/**
 * The outcome of mParticle's link attribution at app start, posted on the event bus: the
 * attribution result (null when attribution failed) and whether a link was actually clicked.
 */
public class MParticleDeeplink {

    /**
     * Null when attribution failed; each accessor below guards against it.
     */
    @Nullable
    private final AttributionResult mAttributionResult;
    private final boolean mLinkClicked;

    public MParticleDeeplink(@Nullable AttributionResult attributionResult, boolean linkClicked) {
        mAttributionResult = attributionResult;
        mLinkClicked = linkClicked;
    }

    /**
     * The link's data; null when attribution failed or gave none.
     */
    @Nullable
    public JSONObject getParameters() {
        return mAttributionResult != null ? mAttributionResult.getParameters() : null;
    }

    /**
     * The id of the attribution kit that gave the result (80 for Branch); 0 without a result.
     */
    public int getResultCode() {
        return mAttributionResult != null ? mAttributionResult.getServiceProviderId() : 0;
    }

    /**
     * True when the app was opened from a clicked link.
     */
    public boolean isSuccessful() {
        // Needs both a result and a click: a result with linkClicked false gives false.
        return mAttributionResult != null && mLinkClicked;
    }
}
