/*
 * Serializable log record with a timestamp, integer level and three optional text fields, built
 * from SdkException values by the companion. equals and hashCode cover all five fields.
 */
package com.wellaza.pinch.core.model

import kotlinx.serialization.Serializable

@Serializable
class LogEvent(
    val timestamp: Long,
    val logLevel: Int,
    val source: String?,
    val message: String?,
    val extra: String?
) {

    companion object {
        /**
         * Copies timestamp, source, message and extra from the exception and always sets the level
         * to 4, whatever the exception holds.
         */
        fun fromException(
            sdkException: SdkException,
        ): LogEvent = LogEvent(
            timestamp = sdkException.timestamp,
            logLevel = 4,
            source = sdkException.source,
            message = sdkException.message,
            extra = sdkException.extra
        )

        /**
         * Maps one to one and keeps input order; an empty list gives an empty list.
         */
        fun fromExceptions(
            sdkExceptions: List<SdkException>,
        ): List<LogEvent> = sdkExceptions.map { fromException(it) }
    }

    override fun toString(): String =
        "LogEvent(" +
                "timestamp=$timestamp, " +
                "logLevel=$logLevel, " +
                "source=$source, " +
                "message=$message, " +
                "extra=$extra" +
                ")"

    /**
     * Null source, message or extra hash to 0 through Kotlin's null-safe hashCode instead of
     * throwing.
     */
    override fun hashCode(): Int {
        var result: Int = timestamp.hashCode()
        result = 31 * result + logLevel
        result = 31 * result + source.hashCode()
        result = 31 * result + message.hashCode()
        result = 31 * result + extra.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        return this === other || (other is LogEvent &&
                timestamp == other.timestamp &&
                logLevel == other.logLevel &&
                source == other.source &&
                message == other.message &&
                extra == other.extra)
    }
}
