package com.wellaza.pinch.core.config

import android.content.Context
import com.wellaza.pinch.core.bluetooth.beacon.model.BeaconPacket
import com.wellaza.pinch.core.model.BeaconEvent
import com.wellaza.pinch.core.model.LocationEvent
import com.wellaza.pinch.core.model.LogEvent
import com.wellaza.pinch.core.model.TelemetryEvent
import com.wellaza.pinch.core.model.dto.ActivitySessionDto
import com.wellaza.pinch.core.model.dto.BeaconEventDto
import com.wellaza.pinch.core.model.dto.LocationEventDto
import com.wellaza.pinch.core.model.dto.SessionDto
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.network.HttpMethod
import com.wellaza.pinch.core.network.ResponseStatus
import com.wellaza.pinch.core.network.sendText
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.security.JsonCodec
import com.wellaza.pinch.core.security.TimeUtils
import com.wellaza.pinch.core.tracking.TelemetryCache
import java.net.URL
import kotlinx.serialization.KSerializer

/**
 * Stores what the SDK collects and sends it to the backend: beacon sightings, locations, activity sessions and
 * logged failures in sessions, and the requests kept offline.
 */
class DatabaseManager private constructor(context: Context) {

    val database = PinchDatabase(context)

    companion object : ContextLazy<DatabaseManager>(::DatabaseManager)

    /** Stores a sighting of a configured beacon, with the last location and telemetry when known */
    fun recordBeaconPacket(packet: BeaconPacket) {
        val beacon = ConfigManager.get().configuration.beacon
        if (!ScheduleManager.get().canSaveEvent() || !beacon.isMinorValid(packet.minor)) return
        val telemetry = TelemetryCache.get().telemetryFor(packet)?.let {
            TelemetryEvent(it.batteryVoltageMillivolt, it.temperatureCelsius, TimeUtils.toEpochMillis(it.timestampNanos))
        }
        val location = if (beacon.shouldScanLocation(packet.minor)) DeviceStateCache.get().getLastLocation() else null
        val event = BeaconEvent(TimeUtils.toEpochMillis(packet.timestampNanos), packet.rssi, location, telemetry, packet.power.toInt(), packet.address)
        database.insertEvent("beacon", JsonCodec.encode(BeaconEvent.serializer(), event))
        if (beacon.shouldSendLive(packet.minor)) WorkCoordinator.get().enqueueDataUpload()
    }

    fun recordLocation(event: LocationEvent) {
        if (!ScheduleManager.get().canSaveEvent()) return
        database.insertEvent("location", JsonCodec.encode(LocationEvent.serializer(), event))
    }

    fun recordActivitySession(session: ActivitySessionDto) {
        if (!ScheduleManager.get().canSaveEvent()) return
        database.insertEvent("activity", JsonCodec.encode(ActivitySessionDto.serializer(), session))
    }

    /** Sends the offline requests, then the stored events; false when something stays unsent */
    fun upload(): Boolean {
        val configuration = ConfigManager.get().configuration
        val max = configuration.upload.maxEvents
        var sent = replayOfflineEvents()
        sent = uploadEvents("beacon", Endpoint.BEACON_EVENT.toUrl(configuration.beacon.url), BeaconEventDto.serializer()) {
            BeaconEventDto.from(JsonCodec.decode(BeaconEvent.serializer(), it))
        } && sent
        sent = uploadEvents("location", Endpoint.LOCATION_EVENT.toUrl(configuration.location.url), LocationEventDto.serializer()) {
            LocationEventDto.from(JsonCodec.decode(LocationEvent.serializer(), it))
        } && sent
        sent = uploadEvents("activity", Endpoint.ACTIVITY_EVENT.toUrl(), ActivitySessionDto.serializer()) {
            JsonCodec.decode(ActivitySessionDto.serializer(), it)
        } && sent
        val logs = database.logs(max)
        if (logs.isNotEmpty()) {
            val body = JsonCodec.encode(SessionDto.serializer(LogEvent.serializer()), SessionDto(LogEvent.fromExceptions(logs)))
            if (Endpoint.LOG_EVENT.toUrl()?.sendText(body)?.responseStatus == ResponseStatus.SUCCESS) {
                database.deleteRows("logs", logs.map { it.id })
            } else {
                sent = false
            }
        }
        return sent
    }

    /**
     * Sends the requests kept offline again, oldest first, until the backend fails to answer;
     * answered ones are dropped (a rejected one would be rejected again).
     */
    fun replayOfflineEvents(): Boolean {
        val configuration = ConfigManager.get().configuration
        val dao = database.offlineEventDao()
        return dao.getAll().all { event ->
            val endpoint = if (event.type == 1) Endpoint.METRIC_EVENT.toUrl(configuration.appMetric.url)
            else Endpoint.CUSTOM_EVENT.toUrl(configuration.customEvent.url)
            val status = endpoint?.sendText(event.payload, false, HttpMethod.valueOf(event.method))?.responseStatus
            if (status == ResponseStatus.SUCCESS || status == ResponseStatus.ERROR) dao.delete(event)
            status == ResponseStatus.SUCCESS || status == ResponseStatus.ERROR
        }
    }

    private fun <T> uploadEvents(kind: String, url: URL?, serializer: KSerializer<T>, toDto: (String) -> T): Boolean {
        val rows = database.events(kind, ConfigManager.get().configuration.upload.maxEvents)
        if (rows.isEmpty() || url == null) return true
        val body = JsonCodec.encode(SessionDto.serializer(serializer), SessionDto(rows.map { toDto(it.second) }))
        if (url.sendText(body).responseStatus != ResponseStatus.SUCCESS) return false
        database.deleteRows("events", rows.map { it.first })
        return true
    }
}
