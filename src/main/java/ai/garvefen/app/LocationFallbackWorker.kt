/*
 * Periodic work that first checks the stored tracking session and restarts LocationService if it
 * is not running, then posts the newest last known fix through LocationTrackingManager. A failed
 * post returns retry, so WorkManager runs the work again later. No session, no permission or no
 * fix ends with success.
 */
package ai.garvefen.app

import android.content.Context
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Runs every 15 minutes while tracking: brings LocationService back if the system stopped it and
 * sends the newest last known location, in case live fixes stopped arriving.
 */
class LocationFallbackWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val context = applicationContext
        if (!LocationTrackingManager.isTrackingActive(context)) return Result.success()

        if (!LocationService.isRunning()) {
            ContextCompat.startForegroundService(context, LocationTrackingManager.buildServiceIntent(context))
        }

        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Picks the newest fix by time across the enabled providers. Providers with no stored fix
        // are dropped, and an empty list gives null.
        val location = try {
            manager.getProviders(true)
                .mapNotNull { manager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        } ?: return Result.success()

        if (!LocationTrackingManager.sendLocationToServer(context, location.latitude, location.longitude)) {
            return Result.retry()
        }
        LocationTrackingManager.markLocationUpdate(context)
        return Result.success()
    }
}
