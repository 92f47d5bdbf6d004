/*
 * Checks the battery-optimisation calls on the tracking channel under Robolectric. The status
 * reply follows the PowerManager shadow, and each open call starts the expected Settings intent.
 */
package ai.garvefen.app

import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryOptimizationTest {
    private val channel = "com.example.homegenieapp/tracking"

    @Test
    fun reportsOptimizationFromTheSystem() {
        val device = Device()
        val optimized = device.call(channel, "isBatteryOptimized")
        // Robolectric's PowerManager reports no exemption by default, so the reply map starts with
        // isOptimized=true.
        assertEquals(true, optimized.startsWith("success: {isOptimized=true, explanation="))
        assertEquals(true, optimized.endsWith("manufacturer=${Build.MANUFACTURER}}"))

        shadowOf(device.app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(device.app.packageName, true)
        val exempt = device.call(channel, "isBatteryOptimized")
        assertEquals(true, exempt.startsWith("success: {isOptimized=false"))
        // The explanation sentence changes with the state too, so swapping only the flag does not
        // give the new reply.
        assertNotEquals(optimized.replace("isOptimized=true", "isOptimized=false"), exempt)
    }

    @Test
    fun opensSystemScreens() {
        val device = Device()
        val app = shadowOf(device.app)
        assertEquals("success: true", device.call(channel, "requestIgnoreBatteryOptimization"))
        // Robolectric records started activities instead of opening them, and each
        // nextStartedActivity takes the oldest one not yet taken.
        app.nextStartedActivity.let {
            assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, it.action)
            // The package URI carries the app's own package name.
            assertEquals("package:ai.garvefen.app", it.dataString)
        }
        assertEquals("success: Battery optimization settings opened", device.call(channel, "openBatteryOptimizationSettings"))
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, app.nextStartedActivity.action)
        assertEquals("success: demoapp.example app settings opened", device.call(channel, "openAppBatterySettings"))
        app.nextStartedActivity.let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:ai.garvefen.app", it.dataString)
        }
    }
}
