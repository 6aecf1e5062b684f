/*
 * Models the SDK's full configuration as one kotlinx.serialization tree, with each section held in
 * its own nested configuration type. @SerialName ties each property to its JSON key, several of
 * which differ from the Kotlin name, such as "enabled" to sdkEnabled. Every property has a
 * default, so a payload that omits any key still decodes.
 */
package com.wellaza.pinch.core.model.config

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing "enabled" decodes as true. Schedules is the only nullable section: it stays null when
 * absent, while every other section falls back to its type's no-argument instance.
 */
@Serializable
data class Configuration(
    @SerialName("enabled")
    val sdkEnabled: Boolean = true,

    @SerialName("config")
    val configConfig: ConfigConfig = ConfigConfig(),

    @SerialName("upload")
    val upload: UploadConfiguration = UploadConfiguration(),

    @SerialName("location")
    val location: LocationConfiguration = LocationConfiguration(),

    @SerialName("beacon")
    val beacon: BeaconConfiguration = BeaconConfiguration(),

    @SerialName("appMetric")
    val appMetric: AppMetricConfiguration = AppMetricConfiguration(),

    @SerialName("wifi")
    val wifi: WifiConfiguration = WifiConfiguration(),

    @SerialName("activityTransition")
    val activityTransition: ActivityTransitionConfiguration = ActivityTransitionConfiguration(),

    @SerialName("locationAggregation")
    val aggregation: LocationAggregationConfiguration = LocationAggregationConfiguration(),

    @SerialName("demographicProfile")
    val demographicProfile: DemographicProfileConfiguration = DemographicProfileConfiguration(),

    @SerialName("customEvent")
    val customEvent: CustomEventConfiguration = CustomEventConfiguration(),

    @SerialName("schedules")
    val schedules: List<ScheduleTimeConfiguration>? = null,

    @SerialName("privacy")
    val privacyConfig: PrivacyConfiguration = PrivacyConfiguration(),

    @SerialName("sustainability")
    val sustainabilityConfig: SustainabilityConfiguration = SustainabilityConfiguration()
)
