/*
 * Posts and cancels app notifications with the brand color and an optional tap action, and creates
 * the main channel on Android O and later. Channel ids and notification ids are constants. The
 * source-only annotations let lint flag callers that pass other values. initChannels creates only
 * CHANNEL_1; the other two channel ids get no channel here.
 */
package com.renralin.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.IntDef
import androidx.annotation.StringDef
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.renralin.extentions.colorBrand
import kotlin.annotation.AnnotationRetention

object NotificationHelper {

    const val CHANNEL_1 = "main_channel"

    const val CHANNEL_2 = "channel_1"

    const val CHANNEL_3 = "channel_2"

    /**
     * Ids are fixed, so posting again with the same id replaces the earlier notification rather
     * than adding another.
     */
    const val NOTIFICATION_ID_ALARM = 30001

    const val NOTIFICATION_ID_COMMON = 30002

    const val NOTIFICATION_ID_EMERGENCY = 30003

    @Retention(AnnotationRetention.SOURCE)
    @StringDef(CHANNEL_1, CHANNEL_2, CHANNEL_3)
    private annotation class ChannelId

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NOTIFICATION_ID_ALARM, NOTIFICATION_ID_COMMON, NOTIFICATION_ID_EMERGENCY)
    private annotation class NotificationId

    fun notify(context: Context, @ChannelId channel: String, @NotificationId id: Int, icon: Int, title: String, text: String,  resultIntent: Intent?) {
        notificationManager(context).apply {
            val color = context.colorBrand

            val builder = NotificationCompat.Builder(context, channel)
                .setSmallIcon(icon)
                .setColor(color)
                .setContentTitle(title)
                .setContentText(text)

            resultIntent?.let {
                // FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent;
                // FLAG_IMMUTABLE is added on Android S and later, which require a mutability flag.
                builder.setContentIntent(PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)))
            }

            // Auto-cancel removes the notification when the user taps it.
            val notification = builder.setAutoCancel(true).build()

            notify(id, notification)
        }
    }

    /**
     * Cancels with no tag, matching notify, which posts without one.
     */
    fun cancel(context: Context, @NotificationId id: Int) {
        notificationManager(context).cancel(id)
    }

    fun initChannels(context: Context, nm: NotificationManager) {
        // Notification channels exist only from Android O, so earlier versions return without
        // doing anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

        val channelMain = nm.getNotificationChannel(CHANNEL_1)
        // The channel is created only when missing, so an existing channel keeps the user's
        // settings.
        if (channelMain == null) {
            val notificationChannel = NotificationChannel(CHANNEL_1, "Notifications", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "Basic notifications"
            nm.createNotificationChannel(notificationChannel)
        }
    }

    private fun notificationManager(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }
}
