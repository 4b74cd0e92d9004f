/*
 * Splash flow states: a config-ready flag, or an exit that carries its SplashResult.
 */
package via.rider.features.splash

sealed class SplashState {
    class ConfigReady(val isConfigReady: Boolean) : SplashState()

    class ExitToScreen(val exitPoint: SplashResult) : SplashState()
}
