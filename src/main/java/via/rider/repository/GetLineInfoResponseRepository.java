/*
 * Reads the stored line details back as a GetLineInfoResponse from a single key in their own
 * preferences store; the result is nullable, so callers handle the case of no stored details.
 */
package via.rider.repository;

import android.content.Context;

import androidx.annotation.Nullable;

import via.rider.frontend.response.GetLineInfoResponse;
import via.rider.infra.repository.BaseRepository;

/**
 * The last public-transport line details received, to draw the line on the map.
 */
public class GetLineInfoResponseRepository extends BaseRepository {

    private static final String LINE_INFO_PREFS = "via.rider.repository.LINE_INFO_PREFS";
    private static final String LINE_INFO_RESPONSE = "via.rider.repository.LINE_INFO_RESPONSE";

    public GetLineInfoResponseRepository(Context context) {
        super(context, LINE_INFO_PREFS);
    }

    @Nullable
    public GetLineInfoResponse getGetLineInfoResponse() {
        return getObject(LINE_INFO_RESPONSE, GetLineInfoResponse.class);
    }
}
