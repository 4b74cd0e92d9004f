// Stand-in for the Zendesk core SDK (not served by Maven Central): holds the identity that support
// requests are made under, in memory.
package zendesk.core;

public enum Zendesk {
    INSTANCE;

    private volatile AnonymousIdentity identity;

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }

    public AnonymousIdentity getIdentity() {
        return identity;
    }
}
