package com.wellaza.pinch.core.config

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.wellaza.pinch.core.model.AggregationPolygon
import com.wellaza.pinch.core.model.OfflineEvent
import com.wellaza.pinch.core.model.PolygonDownload
import com.wellaza.pinch.core.model.SdkException
import java.util.Date

/**
 * The SDK's store: collected events (as JSON, by kind) waiting for upload, requests kept offline
 * for replay, logged failures, and the downloaded location polygons.
 */
class PinchDatabase(context: Context) : SQLiteOpenHelper(context, "pinch.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL, json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE offline_events (id INTEGER PRIMARY KEY AUTOINCREMENT, payload TEXT NOT NULL, method TEXT NOT NULL, type INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE logs (id INTEGER PRIMARY KEY AUTOINCREMENT, timestamp INTEGER NOT NULL, source TEXT, message TEXT, extra TEXT)")
        db.execSQL("CREATE TABLE polygons (region TEXT NOT NULL, name TEXT NOT NULL, polyline TEXT)")
        db.execSQL("CREATE TABLE polygon_downloads (geohash TEXT PRIMARY KEY, date INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** Deletes everything the SDK has stored */
    fun clearAll() {
        writableDatabase.run {
            listOf("events", "offline_events", "logs", "polygons", "polygon_downloads").forEach { delete(it, null, null) }
        }
    }

    fun saveLog(source: String, title: String, message: String) {
        writableDatabase.insert("logs", null, ContentValues().apply {
            put("timestamp", System.currentTimeMillis())
            put("source", source)
            put("message", title)
            put("extra", message)
        })
    }

    /** The oldest [limit] logged failures */
    fun logs(limit: Int): List<SdkException> =
        readableDatabase.query("logs", null, null, null, null, null, "id", limit.toString()).readAll {
            SdkException(getLong(1), getString(2), getString(3), getString(4)).also { e -> e.id = getLong(0) }
        }

    fun insertEvent(kind: String, json: String) {
        writableDatabase.insert("events", null, ContentValues().apply {
            put("kind", kind)
            put("json", json)
        })
    }

    /** The oldest [limit] stored events of [kind], as id to JSON */
    fun events(kind: String, limit: Int): List<Pair<Long, String>> =
        readableDatabase.query("events", arrayOf("id", "json"), "kind = ?", arrayOf(kind), null, null, "id", limit.toString())
            .readAll { getLong(0) to getString(1) }

    fun deleteRows(table: String, ids: List<Long>) {
        writableDatabase.run { ids.forEach { delete(table, "id = ?", arrayOf(it.toString())) } }
    }

    fun offlineEventDao() = OfflineEventDao()

    fun locationDao() = LocationDao()

    inner class OfflineEventDao {
        fun insert(event: OfflineEvent) {
            event.id = writableDatabase.insert("offline_events", null, ContentValues().apply {
                put("payload", event.payload)
                put("method", event.method)
                put("type", event.type)
            })
        }

        fun getAll(): List<OfflineEvent> =
            readableDatabase.query("offline_events", null, null, null, null, null, "id").readAll {
                OfflineEvent(getString(1), getString(2), getInt(3)).also { e -> e.id = getLong(0) }
            }

        fun delete(event: OfflineEvent) = deleteRows("offline_events", listOf(event.id))
    }

    inner class LocationDao {
        fun findAggregation(geohash: String): PolygonDownload? =
            readableDatabase.query("polygon_downloads", null, "geohash = ?", arrayOf(geohash), null, null, null)
                .readAll { PolygonDownload(getString(0), Date(getLong(1))) }.firstOrNull()

        fun findPolygons(region: String): List<AggregationPolygon> =
            readableDatabase.query("polygons", null, "region = ?", arrayOf(region), null, null, null)
                .readAll { AggregationPolygon(getString(0), getString(1), getString(2)) }

        fun insertPolygons(polygons: List<AggregationPolygon>) {
            val db = writableDatabase
            db.beginTransaction()
            try {
                polygons.forEach {
                    db.insert("polygons", null, ContentValues().apply {
                        put("region", it.region)
                        put("name", it.name)
                        put("polyline", it.polyline)
                    })
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        fun saveDownload(download: PolygonDownload) {
            writableDatabase.insertWithOnConflict("polygon_downloads", null, ContentValues().apply {
                put("geohash", download.geohash)
                put("date", download.date.time)
            }, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }

    private fun <T> Cursor.readAll(row: Cursor.() -> T): List<T> = use {
        val rows = mutableListOf<T>()
        while (moveToNext()) rows.add(row())
        rows
    }
}
