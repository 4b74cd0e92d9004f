/*
 * Holds the app version sent as the "version" object of ClientSpec, under the keys "name" and
 * "code". Both values are kept as strings exactly as given, and either may be null because the
 * constructor checks nothing.
 */
package via.rider.frontend.entity.clientinfo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The app version of the client spec: the version name and the version code as strings.
 */
public class ScreenSize implements Serializable {

    private final String mVersionName;
    private final String mVersionCode;

    @JsonCreator
    public ScreenSize(@JsonProperty("name") String versionName,
                      @JsonProperty("code") String versionCode) {
        mVersionName = versionName;
        mVersionCode = versionCode;
    }

    @JsonProperty("name")
    public String getVersionName() {
        return mVersionName;
    }

    @JsonProperty("code")
    public String getVersionCode() {
        return mVersionCode;
    }
}
