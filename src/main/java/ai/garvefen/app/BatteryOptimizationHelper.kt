/*
 * Reports whether this app's package is exempt from battery optimisation and launches the system
 * screens that change that. Each call asks PowerManager again, so nothing is cached. The
 * explanation text is chosen by the same check, so it always agrees with
 * isIgnoringBatteryOptimizations.
 */
package ai.garvefen.app

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

/**
 * Battery optimisation can stop live tracking in the background; this reports it and opens the
 * system screens where the user turns it off.
 */
class BatteryOptimizationHelper(private val context: Context) {

    fun isIgnoringBatteryOptimizations(): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * Asks the system to show its exemption dialog for this one package; the package: URI names
     * the app.
     */
    fun requestIgnoreBatteryOptimizations() {
        context.startActivity(
            Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:${context.packageName}"))
        )
    }

    fun getBatteryOptimizationExplanation(): String {
        val manufacturer = getDeviceManufacturer()
        return if (isIgnoringBatteryOptimizations()) {
            "Battery optimization is off for this app on your $manufacturer device, so live tracking keeps running in the background."
        } else {
            "Battery optimization is on for this app on your $manufacturer device and may stop live tracking in the background. Turn it off for this app in the battery settings."
        }
    }

    fun getDeviceManufacturer(): String = Build.MANUFACTURER

    /**
     * Unlike the request above, this opens the list of all apps, and the user has to find this one
     * in it.
     */
    fun openBatteryOptimizationSettings() {
        context.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
    }

    fun openAppBatterySettings() {
        context.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:${context.packageName}"))
        )
    }
}
