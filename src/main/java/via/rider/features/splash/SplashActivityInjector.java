/*
 * Contract for injecting dependencies into the members of a SplashActivityKt instance.
 */
package via.rider.features.splash;

public interface SplashActivityInjector {
    void injectMembers(SplashActivityKt splashActivityKt);
}
