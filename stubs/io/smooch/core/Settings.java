// Stand-in for the Smooch chat SDK (not served by Maven Central): the settings passed to init.
package io.smooch.core;

public class Settings {
    private final String integrationId;
    private String fileProviderAuthorities;

    public Settings(String integrationId) {
        this.integrationId = integrationId;
    }

    public String getIntegrationId() {
        return integrationId;
    }

    public String getFileProviderAuthorities() {
        return fileProviderAuthorities;
    }

    public void setFileProviderAuthorities(String fileProviderAuthorities) {
        this.fileProviderAuthorities = fileProviderAuthorities;
    }
}
