/*
 * Converts boot-relative timestamps to epoch milliseconds, formats dates as UTC text, and works
 * with HH:mm:ss times of day. Both time-of-day methods check the same 24-hour pattern and return
 * null or false on malformed input. isWithinTimeWindow also logs its comparisons through Logger.
 */
package com.wellaza.pinch.core.security

import android.annotation.SuppressLint
import android.os.SystemClock
import com.wellaza.pinch.core.logging.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

internal object TimeUtils {

    internal fun toEpochMillis(nanos: Long): Long {
        // Wall-clock time at boot is now minus the time elapsed since boot. Adding the input in
        // milliseconds gives epoch time, e.g. 1,000,000 − 200,000 + 150,000,000,000 ns / 1,000,000
        // = 950,000.
        val epochOffsetMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime()
        val durationSinceBootMillis = nanos / 1_000_000
        return epochOffsetMillis + durationSinceBootMillis
    }

    @SuppressLint("SimpleDateFormat")
    fun formatUtc(date: Date): String {
        // Minute precision with a literal Z, so seconds are dropped.
        val formatter =SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        return  formatter.format(date)
    }

    @SuppressLint("SimpleDateFormat")
    fun nextTimeOfDay(argTime: String, argCurrentTime: String = SimpleDateFormat("HH:mm:ss").format(Calendar.getInstance().time)): Calendar?
    {
        // Hours 00–23, minutes and seconds 00–59; anything else, such as 24:00:00, returns null.
        val timeFormat = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$"
        val validTime = timeFormat.toRegex().matches(argTime)

        if (validTime) {
            val currentTime = Calendar.getInstance().time
            val timeToCheckCal = Calendar.getInstance()
            timeToCheckCal.time = SimpleDateFormat("HH:mm:ss").parse(argTime)
            val now = Calendar.getInstance()
            // Keeps today's date from now and swaps in the parsed hour, minute and second.
            now[
                    Calendar.HOUR_OF_DAY] = timeToCheckCal[Calendar.HOUR_OF_DAY]
            now[
                    Calendar.MINUTE] = timeToCheckCal[Calendar.MINUTE]
            now[
                    Calendar.SECOND] = timeToCheckCal[Calendar.SECOND]
            // A time already past today rolls over to tomorrow, e.g. 08:00:00 asked at 09:30
            // yields tomorrow at 08:00:00.
            return if (now.time.before(currentTime)) {
                now.add(
                        Calendar.DAY_OF_MONTH,
                        1
                )
                now
            } else {
                now
            }

        }

        return null
    }

    @SuppressLint("SimpleDateFormat")
    fun isWithinTimeWindow(argStartTime: String, argEndTime: String, argCurrentTime: String): Boolean {
        val timePattern = "^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$"
        val timePatternRegex = timePattern.toRegex()
        val allTimesValid = timePatternRegex.matches(argStartTime)
            && timePatternRegex.matches(argEndTime)
            && timePatternRegex.matches(argCurrentTime)
        var isWithinWindow = false
        if (allTimesValid) {
            // All parsed times fall on the same base day, so the shifts below push some of them
            // one day later to model windows that cross midnight.
            val startDate = SimpleDateFormat("HH:mm:ss").parse(argStartTime)
            val startTimeCal = Calendar.getInstance()
            startTimeCal.time = startDate
            val currentDate = SimpleDateFormat("HH:mm:ss").parse(argCurrentTime)
            val currentTimeCal = Calendar.getInstance()
            currentTimeCal.time = currentDate
            val endDate = SimpleDateFormat("HH:mm:ss").parse(argEndTime)
            val endTimeCal = Calendar.getInstance()
            endTimeCal.time = endDate
            var currentDateOutComing = currentDate
            var startDateOutComing = startDate
            var endDateOutComing = endDate

            if (currentDate < endDate) {
                currentTimeCal.add(Calendar.DAY_OF_MONTH, 1)
                currentDateOutComing = currentTimeCal.time
            }
            if (startDate < endDate) {
                startTimeCal.add(Calendar.DAY_OF_MONTH, 1)
                startDateOutComing = startTimeCal.time
            }


            // For window 09:00–17:00 at 12:00, current and start shift a day, then end does too,
            // giving true. For window 22:00–06:00 at 23:00, only end shifts, giving true. For that
            // window at 12:00, nothing shifts and 12:00 < 22:00 gives false.
            if (currentDateOutComing < startDateOutComing) {
                Logger.log("DU", "Time is Lesser ")
            } else  {

                if (currentDateOutComing > endDate) {
                    endTimeCal.add(Calendar.DAY_OF_MONTH, 1)
                    endDateOutComing = endTimeCal.time
                }

                Logger.log(
                    "DU",
                    "Comparing , Start Time /n $startDateOutComing"
                )
                Logger.log(
                    "DU",
                    "Comparing , End Time /n $endDateOutComing"
                )
                Logger.log(
                    "DU",
                    "Comparing , Current Time /n $currentDateOutComing"
                )

                //Checking the current time lies between start time and endtime
                if (currentDateOutComing < endDateOutComing) {

                    Logger.log("DU", "RESULT, Time lies b/w")
                    isWithinWindow = true

                } else {
                    Logger.log("DU", "RESULT, Time is not b/w")


                }
            }
        }
        return isWithinWindow
    }
}
