/*
 * Starts and stops recording through the record channel and follows the recorder's shadow state
 * from recording to released. It also checks that the file is in filesDir under a
 * recording_<digits>.m4a name.
 */
package ai.garvefen.app

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecordingServiceTest {
    private val channel = "com.example.audioapp/record"

    @Test
    fun recordsFromStartToStop() {
        val device = Device()
        assertEquals("success: Service started", device.call(channel, "startService"))
        val service = device.services.getValue(RecordingService::class.java.name).get() as RecordingService
        assertTrue(shadowOf(service).lastForegroundNotification != null)
        // recorder is internal, so this test in the same module can read it.
        val recorder = service.recorder!!
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).state)
        val output = File(shadowOf(recorder).outputPath)
        assertEquals(device.app.filesDir, output.parentFile)
        assertTrue(output.name.matches(Regex("recording_\\d+\\.m4a")))

        assertEquals("success: Service stopped", device.call(channel, "stopService"))
        assertTrue(device.services.isEmpty())
        // stopService makes settle() destroy the service, and its onDestroy released the recorder
        // and cleared the field.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).state)
        assertEquals(null, service.recorder)
    }
}
