/*
 * Hosts the Flutter UI and answers two method channels. The recording channel starts or stops
 * RecordingService. The tracking channel checks check-in arguments in a fixed order, passes
 * session state to LocationTrackingManager, reports whether tracking is running, and wraps
 * BatteryOptimizationHelper calls. Every branch answers its Result once, with a success value, a
 * named error code, or notImplemented for unknown methods.
 */
package ai.garvefen.app

import android.content.Context
import android.content.Intent
import android.util.Log
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * These names must equal the channel names used on the Dart side, or calls from there never
     * reach these handlers.
     */
    private val RECORDING_CHANNEL = "com.example.audioapp/record"
    private val TRACKING_CHANNEL = "com.example.homegenieapp/tracking"
    private val TAG = "MainActivity"

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Start or stop the RecordingService when invoked from Flutter
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, RECORDING_CHANNEL)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "startService" -> {
                        // Replies as soon as the start is requested, without waiting for the
                        // service to come up.
                        startForegroundService(Intent(this, RecordingService::class.java))
                        result.success("Service started")
                    }
                    "stopService" -> {
                        stopService(Intent(this, RecordingService::class.java))
                        result.success("Service stopped")
                    }
                    else -> result.notImplemented()
                }
            }

        // Handle location tracking and battery optimization requests from Flutter
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, TRACKING_CHANNEL)
            .setMethodCallHandler { call, result ->
                when (call.method) {
                    "employeeCheckIn", "startLocationTracking" -> {
                        // The check-in and start names share this branch, so both behave the same
                        // way.
                        try {
                            val userId = call.argument<String>("userId")
                            val authToken = call.argument<String>("authToken")
                            val siteUrl = call.argument<String>("siteUrl")
                            // A missing or non-boolean trackingAllowed becomes false through the
                            // == true comparison.
                            val trackingAllowed = call.argument<Boolean>("trackingAllowed") == true

                            // This check comes first, so an ineligible call clears any earlier
                            // session and returns TRACKING_NOT_ALLOWED even when the other
                            // arguments are absent.
                            if (!trackingAllowed) {
                                stopTracking(this)
                                result.error(
                                    "TRACKING_NOT_ALLOWED",
                                    "Live tracking requires an eligible checked-in user",
                                    null
                                )
                                return@setMethodCallHandler
                            }

                            // Only null or empty values are rejected here. A whitespace-only value
                            // passes, but sendLocationToServer treats blank values as missing and
                            // skips syncing.
                            if (userId.isNullOrEmpty() || authToken.isNullOrEmpty() || siteUrl.isNullOrEmpty()) {
                                result.error(
                                    "INVALID_ARGS",
                                    "Missing required parameters: userId, authToken, or siteUrl",
                                    null
                                )
                                return@setMethodCallHandler
                            }

                            // Only foreground location permission is required here; background
                            // permission is not checked.
                            if (!LocationTrackingManager.hasRequiredLocationPermissions(this)) {
                                result.error(
                                    "PERMISSION_DENIED",
                                    "Location permissions are required before check-in",
                                    null
                                )
                                return@setMethodCallHandler
                            }

                            // trackingAllowed is true at this point, so
                            // LocationTrackingManager.startTracking takes its start path rather
                            // than its stop path.
                            startTracking(this, userId, authToken, siteUrl, trackingAllowed)
                            result.success("Employee check-in started live tracking")
                        } catch (e: Exception) {
                            Log.e(TAG, "Error starting location tracking: ${e.message}", e)
                            result.error(
                                "START_ERROR",
                                "Failed to start location tracking: ${e.message}",
                                null
                            )
                        }
                    }
                    "employeeCheckOut", "stopLocationTracking" -> {
                        try {
                            // Check-out succeeds even without an active session, because
                            // stopTracking only clears keys, cancels work and stops the service.
                            stopTracking(this)
                            result.success("Employee checkout stopped live tracking")
                        } catch (e: Exception) {
                            Log.e(TAG, "Error stopping location tracking: ${e.message}", e)
                            result.error(
                                "STOP_ERROR",
                                "Failed to stop location tracking: ${e.message}",
                                null
                            )
                        }
                    }
                    "requestLocationPermissions" -> {
                        // Returns the current grant state as a Boolean, the same value that
                        // hasLocationPermissions returns.
                        val hasPermissions = LocationTrackingManager.hasRequiredLocationPermissions(this)
                        result.success(hasPermissions)
                    }
                    "hasLocationPermissions" -> {
                        val hasPermissions = LocationTrackingManager.hasRequiredLocationPermissions(this)
                        result.success(hasPermissions)
                    }
                    "isLocationTracking" -> {
                        // A null userId skips the credential comparison and only reports state.
                        val userId = call.argument<String>("userId")

                        // A session belonging to different credentials is stopped
                        val prefs = LocationTrackingManager.prefs(this)
                        // Any difference stops the session. For example, if the stored user is
                        // "u1" and the call sends userId "u1" but a different siteUrl, or no
                        // authToken while one is stored, tracking is stopped and the reply is
                        // false.
                        if (userId != null && (
                                userId != prefs.getString(LocationTrackingManager.KEY_USER_ID, null) ||
                                    call.argument<String>("authToken") != prefs.getString(LocationTrackingManager.KEY_AUTH_TOKEN, null) ||
                                    call.argument<String>("siteUrl") != prefs.getString(LocationTrackingManager.KEY_SITE_URL, null)
                                )
                        ) {
                            stopTracking(this)
                            result.success(false)
                        } else {
                            // This needs both LocationService.isRunning() and the stored flags, so
                            // either one on its own reports false.
                            val tracking = LocationService.isRunning() &&
                                LocationTrackingManager.isTrackingActive(this)
                            result.success(tracking)
                        }
                    }
                    "requestIgnoreBatteryOptimization" -> {
                        try {
                            // A new helper is created for each call, and nothing is kept between
                            // calls.
                            val batteryHelper = BatteryOptimizationHelper(this)
                            batteryHelper.requestIgnoreBatteryOptimizations()
                            result.success(true)
                        } catch (e: Exception) {
                            result.error(
                                "BATTERY_ERROR",
                                "Failed to request ignore battery optimization: ${e.message}",
                                null
                            )
                        }
                    }
                    "isBatteryOptimized" -> {
                        try {
                            val batteryHelper = BatteryOptimizationHelper(this)
                            // isOptimized is the inverse of the helper's ignoring check: true
                            // means the app is still under battery optimization. The map keys must
                            // match the names the Dart side reads.
                            val isOptimized = !batteryHelper.isIgnoringBatteryOptimizations()
                            val explanation = batteryHelper.getBatteryOptimizationExplanation()
                            result.success(
                                mapOf(
                                    "isOptimized" to isOptimized,
                                    "explanation" to explanation,
                                    "manufacturer" to batteryHelper.getDeviceManufacturer()
                                )
                            )
                        } catch (e: Exception) {
                            result.error(
                                "CHECK_ERROR",
                                "Failed to check battery optimization: ${e.message}",
                                null
                            )
                        }
                    }
                    "openBatteryOptimizationSettings" -> {
                        try {
                            val batteryHelper = BatteryOptimizationHelper(this)
                            batteryHelper.openBatteryOptimizationSettings()
                            result.success("Battery optimization settings opened")
                        } catch (e: Exception) {
                            result.error(
                                "SETTINGS_ERROR",
                                "Failed to open settings: ${e.message}",
                                null
                            )
                        }
                    }
                    "openAppBatterySettings" -> {
                        try {
                            val batteryHelper = BatteryOptimizationHelper(this)
                            batteryHelper.openAppBatterySettings()
                            result.success("demoapp.example app settings opened")
                        } catch (e: Exception) {
                            result.error(
                                "SETTINGS_ERROR",
                                "Failed to open demoapp.example settings: ${e.message}",
                                null
                            )
                        }
                    }
                    else -> result.notImplemented()
                }
            }
    }

    /**
     * Start live location tracking
     */
    private fun startTracking(
        context: Context,
        userId: String,
        authToken: String,
        siteUrl: String,
        trackingAllowed: Boolean
    ) {
        // Forwards the arguments unchanged; a false trackingAllowed would make
        // LocationTrackingManager stop tracking instead of starting it.
        LocationTrackingManager.startTracking(context, userId, authToken, siteUrl, trackingAllowed)
    }

    /**
     * Stop live location tracking
     */
    private fun stopTracking(context: Context) {
        // Called on check-out, on an ineligible check-in and when isLocationTracking finds
        // different credentials.
        LocationTrackingManager.stopTracking(context)
    }
}
