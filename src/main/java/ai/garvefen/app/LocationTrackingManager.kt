/*
 * Keeps a live-location tracking session in a private SharedPreferences file, and starts or stops
 * the foreground LocationService and its WorkManager fallback jobs to match it. startTracking
 * stores the role flag and the credentials, starts the service and schedules the fallback jobs.
 * stopTracking clears those keys, cancels both jobs and stops the service. sendLocationToServer
 * reads the credentials back from prefs, so it posts only after startTracking has stored them and
 * before stopTracking clears them. Each sync reverse-geocodes the point and POSTs a JSON record to
 * the site's Live Location resource.
 */
package ai.garvefen.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.TimeUnit

object LocationTrackingManager {
    const val NOTIFICATION_CHANNEL_ID = "live_tracking_channel"
    const val NOTIFICATION_CHANNEL_NAME = "Live Location Tracking"
    const val NOTIFICATION_ID = 1001

    /**
     * Intent extra keys that buildServiceIntent uses to hand the session to LocationService.
     */
    const val EXTRA_USER_ID = "userId"
    const val EXTRA_AUTH_TOKEN = "authToken"
    const val EXTRA_SITE_URL = "siteUrl"

    /**
     * isTrackingActive needs both KEY_TRACKING_ACTIVE and KEY_ROLE_ALLOWED to be true; the other
     * keys hold what sendLocationToServer needs to build its request.
     */
    const val PREFS_NAME = "live_location_tracking"
    const val KEY_TRACKING_ACTIVE = "tracking_active"
    const val KEY_ROLE_ALLOWED = "tracking_role_allowed_v2"
    const val KEY_USER_ID = "tracking_user_id"
    const val KEY_AUTH_TOKEN = "tracking_auth_token"
    const val KEY_SITE_URL = "tracking_site_url"
    const val KEY_LAST_UPDATE_TIME = "last_update_time"

    private const val PERIODIC_WORK_NAME = "location_fallback"
    private const val ONE_TIME_WORK_NAME = "location_fallback_onetime"
    private const val TAG = "LocationTrackingManager"

    /**
     * A single client is shared by every sync call, and each connect, read or write phase times
     * out after 15 seconds. A hung request therefore ends in the catch of sendLocationToServer and
     * returns false.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    fun startTracking(
        context: Context,
        userId: String,
        authToken: String,
        siteUrl: String,
        trackingAllowed: Boolean = false
    ) {
        // A false or omitted trackingAllowed (the default is false) is handled as a stop, so any
        // existing session is cleared rather than left running.
        if (!trackingAllowed) {
            stopTracking(context)
            return
        }

        // The role flag is written only here, because persistTrackingState never touches it;
        // without it isTrackingActive stays false and every sync is skipped.
        prefs(context).edit()
            .putBoolean(KEY_ROLE_ALLOWED, true)
            .apply()

        // Credentials are stored before the service starts, and sendLocationToServer reads them
        // only from prefs, never from the intent.
        persistTrackingState(context, true, userId, authToken, siteUrl)
        ContextCompat.startForegroundService(context, buildServiceIntent(context, userId, authToken, siteUrl))
        scheduleFallback(context)
    }

    fun stopTracking(context: Context) {
        // The active flag is set to false while the other keys are removed; either way
        // isTrackingActive returns false afterwards.
        prefs(context).edit()
            .putBoolean(KEY_TRACKING_ACTIVE, false)
            .remove(KEY_ROLE_ALLOWED)
            .remove(KEY_USER_ID)
            .remove(KEY_AUTH_TOKEN)
            .remove(KEY_SITE_URL)
            .remove(KEY_LAST_UPDATE_TIME)
            .apply()
        cancelFallback(context)
        context.stopService(Intent(context, LocationService::class.java))
    }

    /**
     * Null arguments are left out of the intent, so buildServiceIntent(context) yields a service
     * intent with no extras.
     */
    fun buildServiceIntent(
        context: Context,
        userId: String? = null,
        authToken: String? = null,
        siteUrl: String? = null
    ): Intent {
        return Intent(context, LocationService::class.java).apply {
            userId?.let { putExtra(EXTRA_USER_ID, it) }
            authToken?.let { putExtra(EXTRA_AUTH_TOKEN, it) }
            siteUrl?.let { putExtra(EXTRA_SITE_URL, it) }
        }
    }

    fun scheduleFallback(context: Context) {
        // Fifteen minutes is WorkManager's minimum periodic interval. UPDATE applies the new
        // request to a periodic job that is already enqueued instead of starting a second one.
        val periodicRequest = PeriodicWorkRequestBuilder<LocationFallbackWorker>(15, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            PERIODIC_WORK_NAME,
            ExistingPeriodicWorkPolicy.UPDATE,
            periodicRequest
        )

        // REPLACE cancels any pending one-off run, so each call restarts the 15-minute delay.
        val oneTimeRequest = OneTimeWorkRequestBuilder<LocationFallbackWorker>()
            .setInitialDelay(15, TimeUnit.MINUTES)
            .build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            ONE_TIME_WORK_NAME,
            ExistingWorkPolicy.REPLACE,
            oneTimeRequest
        )
    }

    fun cancelFallback(context: Context) {
        WorkManager.getInstance(context).cancelUniqueWork(PERIODIC_WORK_NAME)
        WorkManager.getInstance(context).cancelUniqueWork(ONE_TIME_WORK_NAME)
    }

    fun persistTrackingState(
        context: Context,
        active: Boolean,
        userId: String?,
        authToken: String?,
        siteUrl: String?
    ) {
        // A null string passed to putString removes that key, so nulls clear the stored
        // credentials.
        prefs(context).edit()
            .putBoolean(KEY_TRACKING_ACTIVE, active)
            .putString(KEY_USER_ID, userId)
            .putString(KEY_AUTH_TOKEN, authToken)
            .putString(KEY_SITE_URL, siteUrl)
            .apply()
    }

    fun markLocationUpdate(context: Context) {
        prefs(context).edit()
            .putLong(KEY_LAST_UPDATE_TIME, System.currentTimeMillis())
            .apply()
    }

    fun isTrackingActive(context: Context): Boolean {
        val prefs = prefs(context)
        // Both flags default to false, so a fresh install or a cleared session reports inactive.
        return prefs.getBoolean(KEY_TRACKING_ACTIVE, false) &&
            prefs.getBoolean(KEY_ROLE_ALLOWED, false)
    }

    fun hasRequiredLocationPermissions(context: Context): Boolean {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        // Either a precise or an approximate grant is enough.
        return fine || coarse
    }

    fun hasBackgroundLocationPermission(context: Context): Boolean {
        // Background location is a separate permission only from Android 10 (Q) on; earlier
        // versions return true.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /**
     * Returns true only when the server answers with a 2xx status; every skip or failure logs and
     * returns false. Geocoding and execute() both block, so this must run off the main thread.
     */
    fun sendLocationToServer(context: Context, lat: Double, lng: Double): Boolean {
        if (!isTrackingActive(context)) {
            return false
        }

        val prefs = prefs(context)
        val userId = prefs.getString(KEY_USER_ID, null)
        val authToken = prefs.getString(KEY_AUTH_TOKEN, null)
        val siteUrl = prefs.getString(KEY_SITE_URL, null)
        if (userId.isNullOrBlank() || authToken.isNullOrBlank() || siteUrl.isNullOrBlank()) {
            Log.w(TAG, "Tracking session is incomplete; skipping location sync")
            return false
        }

        if (!hasInternetConnection(context)) {
            Log.w(TAG, "No internet connection; will retry later")
            return false
        }

        // If geocoding finds nothing, the location becomes the coordinates themselves, for example
        // "12.5, 77.25".
        val address = getAddress(context, lat, lng)
        val bodyJson = JSONObject().apply {
            put("latitude", lat)
            put("longitude", lng)
            put("location", address)
            put("user", userId)
        }

        return try {
            val requestBuilder = Request.Builder()
                .url("${siteUrl.trimEnd('/')}/api/resource/Live%20Location")
                .post(bodyJson.toString().toRequestBody("application/json; charset=utf-8".toMediaType()))
                .addHeader("Content-Type", "application/json")
                .addHeader("Accept", "application/json")

            // API tokens go in the Authorization header, otherwise the value is a session id
            if (authToken.startsWith("token ")) {
                requestBuilder.addHeader("Authorization", authToken)
            } else {
                // Any value without the "token " prefix is sent as an sid cookie.
                requestBuilder.addHeader("Cookie", "sid=$authToken")
            }

            // use closes the response. Because use is inline, the return false inside it returns
            // from sendLocationToServer.
            okHttpClient.newCall(requestBuilder.build()).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.w(TAG, "Location sync failed: code=${response.code}")
                    return false
                }
            }
            true
        } catch (e: Exception) {
            Log.e(TAG, "Location sync failed", e)
            false
        }
    }

    private fun getAddress(context: Context, lat: Double, lng: Double): String {
        return try {
            val geocoder = Geocoder(context, Locale.getDefault())
            // Only the first match is used; a null list, an empty list or a blank first line all
            // fall back to the coordinates.
            val address = geocoder.getFromLocation(lat, lng, 1)?.firstOrNull()
            address?.getAddressLine(0)?.trim().orEmpty()
                .ifEmpty { "$lat, $lng" }
        } catch (e: Exception) {
            Log.w(TAG, "Reverse geocoding failed; using coordinates as location", e)
            "$lat, $lng"
        }
    }

    fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private fun hasInternetConnection(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // If there is no active network or its capabilities are null, the result is false.
        // NET_CAPABILITY_INTERNET means the network claims internet access, not that access has
        // been confirmed.
        val network = connectivityManager.activeNetwork ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
