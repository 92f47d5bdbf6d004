/*
 * Every driver method ends in settle(). settle() idles the loopers and creates, restarts or
 * destroys services until nothing changes, then gives each newly enqueued work a due minute.
 * wait() advances a minute counter and marks the work whose due minute has passed, so WorkManager
 * time is counted in these minutes, not in real time. The services map is keyed by class name in
 * start order and records what is running; tests read it directly.
 */
package ai.garvefen.app

import android.app.Application
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The host's part, as Android plays it under Robolectric: it starts MainActivity, runs the
 * services that the app starts (Robolectric only records them), lets time pass for WorkManager
 * and the main thread, and reports fixes, grants and what the device shows. The start and the
 * tests both drive the app through it.
 */
class Device {
    val app: Application = RuntimeEnvironment.getApplication()
    val activity: MainActivity
    val services = LinkedHashMap<String, ServiceController<out Service>>()
    private var minutes = 0L
    private val workDue = HashMap<UUID, Long>()

    init {
        // With a synchronous executor, work marked as due runs on the calling thread before the
        // driver call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        // Gives the active network the internet capability, so connectivity checks see a connected
        // device.
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Longer than the 5 s ring: the shadow player spins when a looping clip wraps around.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(10_000, 0) }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Sends a method call as the Dart side would and returns the reply line. */
    fun call(channel: String, method: String, arguments: Map<String, Any?>? = null): String {
        var reply = "no reply"
        activity.flutterEngine.dartExecutor.binaryMessenger.send(channel, MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success: $result" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error: $errorCode: $errorMessage" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        // Settles before reading the reply, so an answer given from a posted task or a started
        // service is included.
        settle()
        return reply
    }

    fun grant(permission: String) = shadowOf(app).grantPermissions(permission)

    fun fix(lat: Double, lng: Double) {
        val location = Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }
        // The shadow hands the fix to the registered listeners on their loopers. settle() then
        // idles those loopers, including the service's background thread, so the send is done
        // before this returns.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        settle()
    }

    /** Lets time pass: delayed main-thread tasks run, then each work whose delay has run out. */
    fun wait(minutes: Long): Int {
        // Main-thread tasks that were delayed up to the new time run first.
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES)
        this.minutes += minutes
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        var ran = 0
        for (info in enqueuedWork()) {
            // settle() records a due minute for every enqueued work, and a work due later than now
            // is skipped. For example, a 15-minute periodic work enqueued at minute 0 is due at
            // 15: wait(14) skips it, and a following wait(1) runs it.
            if (workDue.getValue(info.id) > this.minutes) continue
            if (info.periodicityInfo == null) {
                // A one-time work keeps its due entry. Once it has run and succeeded, it is no
                // longer listed as enqueued.
                driver.setInitialDelayMet(info.id)
            } else {
                // settle() sets its next due time, one period from now
                driver.setPeriodDelayMet(info.id)
                workDue.remove(info.id)
            }
            ran++
        }
        settle()
        return ran
    }

    fun enqueuedWork(): List<WorkInfo> =
        WorkManager.getInstance(app).getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()

    /** Android delivers a start intent to EventAlarmService; with stop, the user taps its Stop action. */
    fun alarm(stop: Boolean) {
        if (stop) {
            val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Sends the first action of the notification posted under the alarm's ID; if no such
            // notification is showing, nothing is sent.
            shadowOf(manager).getNotification(174039)?.actions?.first()?.actionIntent?.send()
        } else {
            app.startService(android.content.Intent().setClassName(app, "ai.garvefen.eventalarm.EventAlarmService"))
        }
        settle()
    }

    /** What the device shows: notifications, the app's running services, activities started since last asked. */
    fun show(): String {
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = shadowOf(manager).allNotifications.map {
            "${it.extras.getCharSequence("android.title")} - ${it.extras.getCharSequence("android.text")}"
        }
        // Each nextStartedActivity call removes what it returns, so the sequence ends at null and
        // each activity is reported once.
        val activities = generateSequence { shadowOf(app).nextStartedActivity }.map { "${it.action} ${it.data}" }.toList()
        return "notifications $notifications; services ${services.keys.map { it.substringAfterLast('.') }}; activities $activities"
    }

    fun shutDown() = services.values.toList().forEach { it.destroy() }

    /** Runs main-thread and background-looper tasks, then the services the app started or stopped. */
    fun settle() {
        // Idles the background loopers first, then the main one. This repeats while runServices()
        // changed something, since a task can start a service and a started service can post
        // tasks.
        do {
            ShadowLooper.getAllLoopers().filter { it != Looper.getMainLooper() }.forEach { shadowOf(it).idle() }
            ShadowLooper.idleMainLooper()
        } while (runServices())
        // Only newly listed work gets a due minute: the current minute plus its period, or plus
        // its initial delay if it is one-time. For example, at minute 10 a 15-minute periodic work
        // gets 25.
        for (info in enqueuedWork()) workDue.getOrPut(info.id) {
            minutes + TimeUnit.MILLISECONDS.toMinutes(info.periodicityInfo?.repeatIntervalMillis ?: info.initialDelayMillis)
        }
    }

    private fun runServices(): Boolean {
        var changed = false
        val shadowApp = shadowOf(app)
        generateSequence { shadowApp.nextStoppedService }.forEach { intent ->
            services.remove(intent.component!!.className)?.destroy()
            changed = true
        }
        generateSequence { shadowApp.nextStartedService }.forEach { intent ->
            val name = intent.component!!.className
            val running = services[name]
            if (running != null) {
                // A running service gets another onStartCommand with the new intent, as on
                // Android, instead of a second instance.
                running.withIntent(intent).startCommand(0, 0)
            } else {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(name, true, app.classLoader) as Class<Service>
                services[name] = Robolectric.buildService(type, intent).create().startCommand(0, 0)
            }
            changed = true
        }
        // Services that called stopSelf are destroyed and removed, including one that stopped
        // during the start just above.
        services.entries.filter { shadowOf(it.value.get()).isStoppedBySelf }.forEach {
            services.remove(it.key)
            it.value.destroy()
            changed = true
        }
        return changed
    }
}
