/*
 * Receives AppsFlyer's attribution callbacks and only writes them to the log: conversion and
 * app-open data at debug level, failures at warning level. Nothing is stored or forwarded, and
 * null maps or messages are logged as they arrive.
 */
package via.rider.analytics.usecase

import via.rider.infra.logging.ViaLogger

/**
 * Logs what AppsFlyer reports about how the app was installed or opened (its attribution data);
 * the app acts on none of it.
 */
class AppsFlyerConversionListener : com.appsflyer.AppsFlyerConversionListener {

    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>?) {
        logger.debug("AppsFlyer conversion data: $conversionData")
    }

    override fun onConversionDataFail(error: String?) {
        logger.warning("AppsFlyer conversion data failed: $error")
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>?) {
        logger.debug("AppsFlyer app open attribution: $attributionData")
    }

    override fun onAttributionFailure(error: String?) {
        logger.warning("AppsFlyer attribution failed: $error")
    }

    private companion object {
        val logger: ViaLogger = ViaLogger.getLogger(AppsFlyerConversionListener::class.java)
    }
}
