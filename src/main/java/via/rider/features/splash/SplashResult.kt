/*
 * Models the outcome that splash loading hands on. Success carries optional heartbeat, payment and
 * sub-service data, each defaulting to null, and Failure may wrap an exception.
 */
package via.rider.features.splash

import via.rider.features.splash.usecase.SubServiceFlowType
import via.rider.features.splash.usecase.data.GetHeartBeatForSplashUseCase

sealed class SplashResult {
    class Success(
        val heartbeatResult: GetHeartBeatForSplashUseCase.SplashHeartBeatResult? = null,
        private val paymentMethods: List<Any>? = null,
        val subServiceFlowType: SubServiceFlowType? = null
    ) : SplashResult()

    class Failure(val exception: Exception? = null) : SplashResult()
}
