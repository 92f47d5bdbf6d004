/*
 * A foreground service that registers one listener with the GPS and network providers. Fixes are
 * delivered on the service's own HandlerThread, so the network post never runs on the main thread.
 * The static running flag is set in onCreate and cleared in onDestroy, and LocationFallbackWorker
 * reads it to decide whether to restart the service.
 */
package ai.garvefen.app

import android.app.Service
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.HandlerThread
import android.os.IBinder
import android.util.Log

/**
 * Keeps live tracking in the foreground. Fixes arrive on a background thread, where each is sent
 * with LocationTrackingManager.sendLocationToServer.
 */
class LocationService : Service() {
    companion object {
        private const val TAG = "LocationService"
        // Every movement of 10 m or more is sent; the fallback worker covers staff who stand still.
        private const val MIN_DISTANCE_M = 10f

        /**
         * Written on the main thread and read from the worker's thread.
         */
        @Volatile
        private var running = false

        fun isRunning(): Boolean = running
    }

    private val thread = HandlerThread("location_sync")
    private var locationManager: LocationManager? = null

    private val listener = LocationListener { location: Location ->
        if (LocationTrackingManager.sendLocationToServer(this, location.latitude, location.longitude)) {
            LocationTrackingManager.markLocationUpdate(this)
        }
    }

    override fun onCreate() {
        super.onCreate()
        running = true
        thread.start()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notification = foregroundNotification(
            this,
            LocationTrackingManager.NOTIFICATION_CHANNEL_ID,
            LocationTrackingManager.NOTIFICATION_CHANNEL_NAME,
            LocationTrackingManager.NOTIFICATION_CHANNEL_NAME,
            "Your location is shared while you are checked in"
        )
        // Called before the session check, because a service started with startForegroundService
        // must call startForeground even when it stops at once.
        startForeground(LocationTrackingManager.NOTIFICATION_ID, notification)
        if (!LocationTrackingManager.isTrackingActive(this)) {
            stopSelf()
            return START_NOT_STICKY
        }
        // A repeated start keeps the existing registration instead of adding a second set of
        // updates.
        if (locationManager != null) return START_STICKY
        try {
            val manager = getSystemService(LOCATION_SERVICE) as LocationManager
            // Stored before any request, so onDestroy removes the updates even if the permission
            // check fails partway through.
            locationManager = manager
            manager.allProviders
                .filter { it == LocationManager.GPS_PROVIDER || it == LocationManager.NETWORK_PROVIDER }
                .forEach { manager.requestLocationUpdates(it, 0L, MIN_DISTANCE_M, listener, thread.looper) }
        } catch (e: SecurityException) {
            Log.w(TAG, "Location updates need location permission", e)
            stopSelf()
        }
        // Sticky: if the system kills the service it is restarted, and the session check above
        // decides again.
        return START_STICKY
    }

    override fun onDestroy() {
        locationManager?.removeUpdates(listener)
        thread.quitSafely()
        running = false
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
