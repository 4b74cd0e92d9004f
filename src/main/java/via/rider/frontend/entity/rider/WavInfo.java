/*
 * Read-only pair built by Jackson from wav_title and is_wav_required. An absent flag becomes false
 * because the parameter is a primitive, and the written JSON uses the same keys.
 */
package via.rider.frontend.entity.rider;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The wheelchair-accessibility setting of the account: its title and whether it is on.
 */
public class WavInfo implements Serializable {

    private final String mWavTitle;
    private final boolean mWav;

    @JsonCreator
    public WavInfo(@JsonProperty("wav_title") String wavTitle,
                   @JsonProperty("is_wav_required") boolean isWav) {
        mWavTitle = wavTitle;
        mWav = isWav;
    }

    @JsonProperty("wav_title")
    public String getWavTitle() {
        return mWavTitle;
    }

    @JsonProperty("is_wav_required")
    public boolean isWav() {
        return mWav;
    }
}
