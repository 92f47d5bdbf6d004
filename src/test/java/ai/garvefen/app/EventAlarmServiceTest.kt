/*
 * Tests the alarm service through Device. A start intent posts its notification and starts one
 * looping player on the alarm stream. The ringing ends after five seconds or at the Stop action,
 * and a null intent stops the service without ringing.
 */
package ai.garvefen.app

import android.app.NotificationManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import ai.garvefen.eventalarm.EventAlarmService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class EventAlarmServiceTest {
    private val device = Device()
    private val players = ArrayList<MediaPlayer>()
    private val notifications get() = shadowOf(device.app.getSystemService(NotificationManager::class.java))

    init {
        // Properties and init run in declaration order, so players made while Device sets up the
        // activity are not recorded; only players created during the test are.
        ShadowMediaPlayer.setCreateListener { player, _ -> players.add(player) }
    }

    @Test
    fun ringsOnAlarmStreamForFiveSeconds() {
        device.alarm(stop = false)
        assertEquals("Visit assignment alarm", notifications.getNotification(174039).extras.getString("android.title"))
        val player = players.single()
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        assertTrue(player.isLooping)
        val focus = shadowOf(device.app.getSystemService(AudioManager::class.java)).lastAudioFocusRequest
        assertEquals(AudioAttributes.USAGE_ALARM, focus.audioFocusRequest.audioAttributes.usage)

        // Advancing the main clock by five seconds runs the service's delayed stop, and settle()
        // then destroys the self-stopped service.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        device.settle()
        assertTrue(device.services.isEmpty() && notifications.allNotifications.isEmpty())
    }

    @Test
    fun stopActionEndsIt() {
        device.alarm(stop = false)
        device.alarm(stop = true)
        assertTrue(device.services.isEmpty() && notifications.allNotifications.isEmpty())
        // END is the player's state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.single()).state)
    }

    @Test
    fun nullIntentEndsWithoutRinging() {
        // Built directly, outside Device, so the test can pass a null intent itself.
        val service = Robolectric.buildService(EventAlarmService::class.java).create().get()
        service.onStartCommand(null, 0, 1)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertTrue(players.isEmpty() && notifications.allNotifications.isEmpty())
    }
}
