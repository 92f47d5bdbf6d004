/*
 * Shows that the activity answers on both the recording and the tracking channel. An unknown
 * method gives notImplemented, and with no permission granted, hasLocationPermissions gives false.
 */
package ai.garvefen.app

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun opensBothChannels() {
        val device = Device()
        assertEquals("notImplemented", device.call("com.example.audioapp/record", "unknown"))
        assertEquals("notImplemented", device.call("com.example.homegenieapp/tracking", "unknown"))
        assertEquals("success: false", device.call("com.example.homegenieapp/tracking", "hasLocationPermissions"))
    }
}
