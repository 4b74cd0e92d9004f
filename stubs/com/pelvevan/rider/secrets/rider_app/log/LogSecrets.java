// Stand-in for the build-time secrets module that holds the log archive's password; the module and
// its values are not part of this code. It holds no secret: the password is absent, so no log
// archive can be made and support requests go without logs.
package com.pelvevan.rider.secrets.rider_app.log;

public class LogSecrets {

    /** The password of the logs archive: absent here. */
    public Secret getArchivePassword() {
        return new Secret(null);
    }

    /** A secret value; null when the build has none. */
    public static final class Secret {
        private final String value;

        Secret(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
