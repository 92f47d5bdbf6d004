/*
 * Drives check-in, live fixes, the fallback work and check-out through the tracking channel, with
 * a MockWebServer as the site. Each test builds a fresh Device after the server starts, so the
 * server's URL can go into the check-in arguments, and shuts both down afterwards. The assertions
 * look at running services, the session in shared preferences, the enqueued work and the recorded
 * HTTP requests.
 */
package ai.garvefen.app

import android.Manifest
import android.location.Location
import android.location.LocationManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LocationTrackingTest {
    private val channel = "com.example.homegenieapp/tracking"
    private val site = MockWebServer()
    private lateinit var device: Device

    @Before
    fun setUp() {
        site.start()
        device = Device()
    }

    @After
    fun tearDown() {
        device.shutDown()
        site.shutdown()
    }

    /**
     * The defaults give a valid check-in, and each test overrides only the argument it is about.
     * As the tests below show, a token with a prefix and a space is sent as an Authorization
     * header and a bare value as a sid cookie.
     */
    private fun checkIn(authToken: String = "token key:secret", allowed: Any? = true, userId: String? = "staff-1") =
        device.call(channel, "employeeCheckIn", mapOf(
            "userId" to userId, "authToken" to authToken,
            "siteUrl" to site.url("/").toString(), "trackingAllowed" to allowed
        ))

    private fun prefs() = LocationTrackingManager.prefs(device.app)

    /**
     * Waits up to five seconds for the next request; the !! fails the test if none arrived.
     */
    private fun sent() = site.takeRequest(5, TimeUnit.SECONDS)!!

    private fun tracking() = LocationService::class.java.name in device.services

    @Test
    fun checkInRefusalsAndSuccess() {
        assertEquals("error: PERMISSION_DENIED: Location permissions are required before check-in", checkIn())
        assertEquals("success: false", device.call(channel, "hasLocationPermissions"))
        // Coarse permission alone is enough: the later check-in succeeds with nothing more
        // granted.
        device.grant(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertEquals("success: true", device.call(channel, "requestLocationPermissions"))
        assertTrue(checkIn(userId = "").startsWith("error: INVALID_ARGS"))
        assertFalse(tracking())

        assertEquals("success: Employee check-in started live tracking", checkIn())
        assertTrue(tracking() && LocationService.isRunning())
        assertEquals("staff-1", prefs().getString(LocationTrackingManager.KEY_USER_ID, null))
        // Check-in enqueues two works, and both are cancelled again when the session ends below.
        assertEquals(2, device.enqueuedWork().size)

        // A disallowed request ("true" is not a boolean) ends the running session too.
        assertTrue(checkIn(allowed = "true").startsWith("error: TRACKING_NOT_ALLOWED"))
        assertFalse(tracking() || LocationTrackingManager.isTrackingActive(device.app))
        assertEquals(0, device.enqueuedWork().size)
    }

    @Test
    fun liveFixIsSentWithToken() {
        device.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // Queued before the fix, so the POST gets a 200 with an empty JSON body.
        site.enqueue(MockResponse().setBody("{}"))
        checkIn()
        device.fix(12.5, 77.25)

        val request = sent()
        assertEquals("POST", request.method)
        // The space in the document type is percent-encoded in the path.
        assertEquals("/api/resource/Live%20Location", request.path)
        assertEquals("token key:secret", request.getHeader("Authorization"))
        val body = JSONObject(request.body.readUtf8())
        assertEquals(12.5, body.getDouble("latitude"), 0.0)
        assertEquals(77.25, body.getDouble("longitude"), 0.0)
        assertEquals("12.5, 77.25", body.getString("location"))
        assertEquals("staff-1", body.getString("user"))
        // Only a successful post records the update time; compare the 403 test below.
        assertTrue(prefs().contains(LocationTrackingManager.KEY_LAST_UPDATE_TIME))
    }

    @Test
    fun sidSessionSendsCookieAndFailedSyncIsNotMarked() {
        device.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        // A 403 makes the send fail, so no update time is stored.
        site.enqueue(MockResponse().setResponseCode(403))
        checkIn(authToken = "abc123")
        device.fix(1.0, 2.0)

        val request = sent()
        assertEquals("sid=abc123", request.getHeader("Cookie"))
        assertEquals(null, request.getHeader("Authorization"))
        assertFalse(prefs().contains(LocationTrackingManager.KEY_LAST_UPDATE_TIME))
    }

    @Test
    fun fallbackSendsLastKnownLocationAndRestartsService() {
        device.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        site.enqueue(MockResponse().setBody("{}"))
        site.enqueue(MockResponse().setBody("{}"))
        checkIn()
        // This is the only last known fix, so the worker picks it even though its time is 1 ms.
        val gps = Location(LocationManager.GPS_PROVIDER).apply { latitude = 3.0; longitude = 4.0; time = 1 }
        shadowOf(device.app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps)
        // Destroyed directly, as when the system kills the service, so nothing is running when the
        // work comes due.
        device.services.remove(LocationService::class.java.name)!!.destroy()

        // Both works come due at minute 15, not before.
        assertEquals(0, device.wait(14))
        assertEquals(2, device.wait(1))
        assertTrue(tracking())
        assertEquals(3.0, JSONObject(sent().body.readUtf8()).getDouble("latitude"), 0.0)
        // Two POSTs in all, one for each queued response.
        assertEquals(2, site.requestCount)
    }

    @Test
    fun checkOutAndStatus() {
        device.grant(Manifest.permission.ACCESS_FINE_LOCATION)
        checkIn()
        val status = mapOf("userId" to "staff-1", "authToken" to "token key:secret", "siteUrl" to site.url("/").toString())
        assertEquals("success: true", device.call(channel, "isLocationTracking", status))
        // Without arguments, the stored session alone decides.
        assertEquals("success: true", device.call(channel, "isLocationTracking"))

        assertEquals("success: Employee checkout stopped live tracking", device.call(channel, "employeeCheckOut"))
        assertFalse(tracking() || prefs().contains(LocationTrackingManager.KEY_USER_ID))
        assertEquals(0, device.enqueuedWork().size)
        assertEquals("success: false", device.call(channel, "isLocationTracking"))
        // A service that Android restarts without a session stops itself.
        device.app.startForegroundService(LocationTrackingManager.buildServiceIntent(device.app))
        device.settle()
        assertFalse(tracking() || LocationService.isRunning())

        checkIn()
        // A status call whose token differs from the session's reports false and ends the session
        // as well.
        assertEquals("success: false", device.call(channel, "isLocationTracking", status + ("authToken" to "token other:key")))
        assertFalse(tracking() || LocationTrackingManager.isTrackingActive(device.app))
    }
}
