/*
 * Builds the notification that a foreground service must show. On Android O and later it first
 * registers a low-importance channel, which makes no sound, and builds on that channel; older
 * versions have no channels.
 */
package ai.garvefen.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * The ongoing notification a foreground service shows, on a quiet channel of its own.
 */
fun foregroundNotification(context: Context, channelId: String, channelName: String, title: String, text: String): Notification {
    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
        Notification.Builder(context, channelId)
    } else {
        @Suppress("DEPRECATION")
        Notification.Builder(context)
    }
    // Ongoing, so the user cannot swipe it away while the service runs.
    return builder.setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setOngoing(true)
        .build()
}
