/*
 * Runs an interactive session. Device starts the app, then each input line becomes one device
 * action or one channel call and prints one reply line, until the input ends. main runs the class
 * through JUnitCore because Robolectric sets up its Android environment only inside a test runner.
 */
package ai.garvefen.app

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.system.exitProcess

/**
 * The start: `mvn -q test-compile exec:java` starts the app under Robolectric and reads one line
 * each from standard input, as the Dart side and the device would act, printing one reply line
 * each (see the README).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun session() {
        val device = Device()
        while (true) {
            val line = readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            // A failing line prints failed: with the exception, and the session goes on; a line
            // with a missing word also ends up here.
            println(
                try {
                    reply(device, line)
                } catch (e: Exception) {
                    "failed: $e"
                }
            )
        }
        device.shutDown()
    }

    private fun reply(device: Device, line: String): String {
        // At most three parts, so the JSON arguments may contain spaces: <channel> <method>
        // {"userId": "staff-1"} splits into the channel, the method and the whole JSON.
        val words = line.split(Regex("\\s+"), limit = 3)
        return when (words[0]) {
            "grant" -> device.grant(words[1]).let { "granted ${words[1]}" }
            "fix" -> device.fix(words[1].toDouble(), words[2].toDouble()).let { "fix ${words[1]}, ${words[2]}" }
            "wait" -> "waited ${words[1]} min; ${device.wait(words[1].toLong())} work run(s)"
            "alarm" -> device.alarm(words.getOrNull(1) == "stop").let { "alarm ${words.getOrNull(1) ?: "start"} intent sent" }
            "device" -> device.show()
            else -> {
                val arguments = words.getOrNull(2)?.let { json ->
                    val obj = JSONObject(json)
                    // JSON null becomes Kotlin null, so the handler sees a null argument.
                    obj.keys().asSequence().associateWith { key -> obj.get(key).takeIf { it != JSONObject.NULL } }
                }
                device.call(words[0], words[1], arguments)
            }
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore().run(Start::class.java)
            result.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
