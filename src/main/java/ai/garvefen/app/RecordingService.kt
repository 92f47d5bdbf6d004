/*
 * A foreground service that owns one MediaRecorder. The first start command creates, configures
 * and starts it, and onDestroy stops and releases it. Any failure during setup is logged and stops
 * the service, and its onDestroy then cleans up the half-built recorder.
 */
package ai.garvefen.app

import android.app.Service
import android.content.Intent
import android.media.MediaRecorder
import android.os.Build
import android.os.IBinder
import android.util.Log
import java.io.File

/**
 * Records the microphone into a new file in the app's files dir, named by its start time, from
 * the start command until the service is destroyed.
 */
class RecordingService : Service() {
    private val TAG = "RecordingService"
    private val CHANNEL_ID = "recording_channel"
    private val NOTIFICATION_ID = 1002

    internal var recorder: MediaRecorder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // startForegroundService requires startForeground at once, before any recorder work.
        startForeground(NOTIFICATION_ID, foregroundNotification(this, CHANNEL_ID, "Audio recording", "Recording audio", "The microphone is being recorded"))
        // A second start command while a recorder exists keeps the current recording and file.
        if (recorder != null) return START_NOT_STICKY
        try {
            val file = File(filesDir, "recording_${System.currentTimeMillis()}.m4a")
            @Suppress("DEPRECATION")
            val mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) MediaRecorder(this) else MediaRecorder()
            // Stored before configuration, so if any step below throws, onDestroy still finds the
            // recorder and releases it.
            recorder = mediaRecorder
            // The calls follow MediaRecorder's required order: source, then format, then encoder
            // and file, then prepare and start. Called out of order, they throw
            // IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            mediaRecorder.setOutputFile(file.absolutePath)
            mediaRecorder.prepare()
            mediaRecorder.start()
            Log.i(TAG, "Recording to ${file.name}")
        } catch (e: Exception) {
            Log.w(TAG, "Recording failed: ${e.message}", e)
            stopSelf()
        }
        // Not sticky, so a recording the system kills is not restarted.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // A recorder that never started throws from stop(); it is released either way.
        recorder?.let {
            try {
                it.stop()
            } catch (e: RuntimeException) {
                Log.w(TAG, "Recorder stopped before it started", e)
            }
            it.release()
        }
        recorder = null
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
