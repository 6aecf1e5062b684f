/*
 * Turns a latitude and longitude into a region name using polygons stored in the local database,
 * downloading those polygons in units of a 4-character geohash prefix. aggregate encodes the point
 * as an 8-character geohash and first makes sure its 4-character prefix has been downloaded, using
 * the in-memory downloadTimes map, then the database record, then a download. It then checks a
 * two-minute cache keyed by the full geohash, and finally queries polygons by the 6-character
 * prefix. downloadPolygons parses a text file into region and polygon rows, inserts them in one
 * batch and records when the download happened. All three public methods are synchronized on the
 * instance, so a download blocks concurrent lookups.
 */
package com.wellaza.pinch.core.config

import android.content.Context
import com.wellaza.pinch.core.logging.Logger
import com.wellaza.pinch.core.model.AggregationPolygon
import com.wellaza.pinch.core.model.PolygonDownload
import com.wellaza.pinch.core.network.Endpoint
import com.wellaza.pinch.core.security.ContextLazy
import com.wellaza.pinch.core.security.PolylineUtils
import com.wellaza.pinch.core.geohash.GeohashEncoder
import com.google.common.cache.Cache
import com.google.common.cache.CacheBuilder
import java.io.FileNotFoundException
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Aggregates locations into a single encompassing name.
 */
internal class LocationAggregator private constructor(context: Context) {

    companion object : ContextLazy<LocationAggregator>(::LocationAggregator)

    /**
     * Keys are 8-character geohashes; a blank value marks an area already found to have no
     * polygons, so repeat lookups within two minutes of the write skip the database.
     */
    private val polygonCache: Cache<String, String> = CacheBuilder.newBuilder().expireAfterWrite(2, TimeUnit.MINUTES).build()
    /**
     * Keyed by geohash prefix; an entry means polygons were downloaded or the file was missing,
     * and once present the database is not asked again for that prefix.
     */
    var downloadTimes: HashMap<String, Date> = hashMapOf()

    /**
     * Holds prefixes whose download has started; the entry is removed after the outcome is
     * recorded in downloadPolygons.
     */
    private val downloadsInProgress: MutableMap<String, Boolean> = mutableMapOf()

    /**
     * Returns the same cache object rather than a copy, so callers can read or invalidate the
     * entries aggregate uses.
     */
    val cache: Cache<String, String>
        get() = polygonCache

    @Synchronized
    fun aggregate(lat: Double, lon: Double, offline: Boolean): String? {

        Logger.debug("LocationAggregator", "Aggregating $lat,$lon")

        return try {
            // Precision 8; the code uses the 4-character prefix as the download unit and the
            // 6-character prefix for the polygon query.
            val hash = GeohashEncoder(lat, lon, 8).toString()

            // Check to see if we've already downloaded
            if(!downloadTimes.containsKey(hash.take(4))) {
                // A saved download record seeds the in-memory map, so no network request is made
                // for that prefix.
                val downloadTime = DatabaseManager.get().database.locationDao().findAggregation(hash.take(4))
                if (downloadTime != null) {
                    downloadTimes[hash.take(4)] = downloadTime.date
                }
                else {
                    // Only download the polygons if there is something to download
                    if (!ConfigManager.get().configuration.aggregation.url.isNullOrBlank() && !offline) {
                        // Runs synchronously inside this synchronized call, so aggregate waits for
                        // the whole download and insert.
                        downloadPolygons(hash.take(4))
                    }
                }
            }

            // Check the cache to see if the locations around here have things
            var name: String? = polygonCache.getIfPresent(hash)

            if (name != null) {
                if (name.isNotBlank()) {
                    return name
                }
                else {
                    return null
                }
            }

            // Candidates share the point's 6-character prefix, so one 4-character download covers
            // many such queries.
            val polygons = DatabaseManager.get().database.locationDao().findPolygons(hash.take(6))

            if(polygons.isEmpty()) {
                // This area has no names
                polygonCache.put(hash, "")
                return null
            }

            // A single candidate is returned without a point-in-polygon test, even if its polyline
            // is missing.
            if(polygons.size == 1) {
                name = polygons[0].name
            }
            else {
                // More than one polygon so perform a deep check using polyline decoding
                val foundMatch: AggregationPolygon? = polygons.firstOrNull { candidate ->
                    if(!candidate.polyline.isNullOrBlank()) {
                        val polygon = PolylineUtils.decodePolyline(candidate.polyline)
                        PolylineUtils.isPointInPolygon(lat, lon, polygon, true)
                    }
                    else {
                        // Candidates without a polyline can never match when there are several.
                        false
                    }
                }

                if (foundMatch != null) {
                    name = foundMatch.name
                }
            }

            // When no candidate contains the point, name stays null and nothing is cached, so the
            // next call decodes the polylines again.
            if(name != null) {
                polygonCache.put(hash, name)
            }

            name
        } catch (ex: Exception){
            // Any exception, such as from encoding an out-of-range coordinate, is logged and
            // turned into a null result.
            Logger.info(ex, "LocationAggregator", "Possibly received invalid latitude and longitude.")
            null
        }
    }

    /**
     * With force set, both the in-memory and database checks are skipped; unlike aggregate, this
     * does not consider an offline flag before downloading.
     */
    @Synchronized
    fun loadPolygons(geohash: String, force: Boolean) {
        if (downloadTimes.containsKey(geohash) && !force) {
            val date = downloadTimes[geohash]!!
            Logger.debug("LocationAggregator", "Polygons already downloaded for $geohash. Last downloaded: $date")
        } else {
            val downloadTime = DatabaseManager.get().database.locationDao().findAggregation(geohash)
            if (downloadTime != null && !force) {
                downloadTimes[geohash] = downloadTime.date
            }
            else {
                val url = ConfigManager.get().configuration.aggregation.url
                if (!url.isNullOrBlank()) {
                    downloadPolygons(geohash)
                }
            }
        }
    }

    /**
     * Returns false when a download of this prefix is already under way or failed with a general
     * error; true on success or when the file was missing.
     */
    @Synchronized
    fun downloadPolygons(geohash: String): Boolean {
        if (downloadsInProgress.containsKey(geohash)) {
            return false
        }

        // It could be possible to have received an additional request from another thread before the first one has been properly added. This will check for that.
        if (downloadsInProgress.containsKey(geohash)) {
            return false
        }

        downloadsInProgress[geohash] = true
        Logger.debug("LocationAggregator", "Downloading polygons for $geohash")

        var downloadSuccessful = false

        try {
            // A null URL is treated like a missing file, so the attempt is still recorded and not
            // retried until the record is cleared.
            val url = Endpoint.LOCATION_AGGREGATION.toUrl("${ConfigManager.get().configuration.aggregation.url}/$geohash") ?: throw FileNotFoundException()

            // Read the downloaded file, which should contain all the areas and their polygons
            val bytes = url.readBytes()
            val data = String(bytes, Charsets.UTF_8)
            // the polygons, then the regions, parted by a group separator (GS) character
            val sections = data.split("\u001D")

            // Each line is a polygon name and its polyline separated by a tab; blank lines become
            // the key "empty" with a null value, and a line with no tab throws and fails the whole
            // download.
            val polygons: Map<String, String?> = sections[0]
                .replace("\r\n", "\n")
                .split("\n")
                .associate {
                    if(it.isNotBlank()) {
                        val polygonSplit = it.split('\t')
                        polygonSplit[0] to polygonSplit[1]
                    } else {
                        "empty" to null
                    }
                }

            // If the data has no group separator, indexing the second section throws and the
            // download counts as failed, so nothing is recorded.
            val regions = sections[1].replace("\r\n", "\n").split("\n")

            val dao = DatabaseManager.get().database.locationDao()
            val locations = mutableListOf<AggregationPolygon>()
            regions.forEach {
                // A line such as "North:p1\tp2" yields region North with polygons p1 and p2; lines
                // without exactly one colon are skipped.
                val locationData = it.split(":")
                if (locationData.size == 2) {
                    val polygonNames = locationData[1].split('\t')

                    polygonNames.forEach { polygonName ->
                        val polyline = if (polygons.containsKey(polygonName)) {
                            polygons[polygonName]
                        }
                        else {
                            // A polygon named in a region but absent from the first section is
                            // stored with a null polyline.
                            null
                        }

                        // Collect the element for the batch insert below
                        locations.add(AggregationPolygon(locationData[0], polygonName, polyline))
                    }
                }
            }

            dao.insertPolygons(locations)

            downloadSuccessful = true
            Logger.debug("LocationAggregator", "Finished downloading polygons for $geohash")
        } catch(ex: FileNotFoundException) {
            Logger.error(ex, "LocationAggregator", "File was not found. Will try again in 7 days.")
            downloadSuccessful = true // We still want to save when we tried
        } catch(ex: Exception) {
            Logger.error(ex, "LocationAggregator", "Something went wrong while downloading polygons. Will try again later.")
        }

        if (downloadSuccessful) {
            // Recording the time in both the database and the map makes later aggregate and
            // unforced loadPolygons calls skip this prefix.
            DatabaseManager.get().database.locationDao().saveDownload(PolygonDownload(geohash, Date()))
            downloadTimes[geohash] = Date()
        }

        downloadsInProgress.remove(geohash)

        return downloadSuccessful
    }

}
