/*
 * Plays a bundled looping sound on the alarm stream for a few seconds while a low-importance
 * notification with a Stop action is shown. onStartCommand clears any earlier playback, posts the
 * foreground notification, requests transient audio focus, then prepares the player
 * asynchronously. The prepared callback starts the sound and caps it at five seconds, and a
 * ten-second timer covers a prepare that never finishes. Each failure or timeout calls stopSelf,
 * so onDestroy runs releasePlayback, which frees the player, gives up focus and cancels pending
 * timers.
 */
package ai.garvefen.eventalarm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

public final class EventAlarmService extends Service {
    private static final String CHANNEL = "event_assignment_playback_v1"; private static final String STOP = "ai.garvefen.eventalarm.STOP"; private static final int NOTIFICATION_ID = 174039;
    /**
     * finish is a single shared Runnable so removeCallbacks can cancel whichever timeout is
     * pending; legacyFocusHeld records focus granted through the older API, which is the only case
     * releasePlayback abandons that way.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()); private final Runnable finish = this::stopSelf; private AudioManager audio; private MediaPlayer player; private AudioFocusRequest focus; private boolean legacyFocusHeld;
    /**
     * Permanent or transient focus loss ends the alarm rather than pausing it, while ducking
     * losses are ignored and the sound keeps playing.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> { if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) stopSelf(); };
    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or the Stop action ends the service without sound; the Stop action built
        // below loops back to this check.
        if (intent == null || STOP.equals(intent.getAction())) { stopSelf(); return START_NOT_STICKY; }
        // Releasing first means a repeated start replaces the ringing player and its timers
        // instead of overlapping them.
        releasePlayback();
        try {
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { NotificationChannel c = new NotificationChannel(CHANNEL, "Event alarm playback", NotificationManager.IMPORTANCE_LOW); c.setDescription("Shown briefly while a visit assignment alarm is ringing"); c.setSound(null, null); c.enableVibration(false); nm.createNotificationChannel(c); }
            PendingIntent stopIntent = PendingIntent.getService(this, 0, new Intent(this, EventAlarmService.class).setAction(STOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The drawable is looked up by name, and 0 means it was not found, so the system alarm
            // icon is used instead.
            int icon = getResources().getIdentifier("ic_notification", "drawable", getPackageName()); if (icon == 0) icon = android.R.drawable.ic_lock_idle_alarm;
            @SuppressWarnings("deprecation") Notification.Builder n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this);
            n.setSmallIcon(icon).setContentTitle("Visit assignment alarm").setContentText("A new visit has been assigned to you").setCategory(Notification.CATEGORY_ALARM).setVisibility(Notification.VISIBILITY_PRIVATE).setOngoing(true).setOnlyAlertOnce(true).addAction(new Notification.Action.Builder(null, "Stop", stopIntent).build());
            Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName()); if (launch != null) n.setContentIntent(PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // The service is promoted to the foreground before any audio work, and from Q onward
            // it declares the media playback type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) startForeground(NOTIFICATION_ID, n.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK); else startForeground(NOTIFICATION_ID, n.build());

            audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            AudioAttributes attrs = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            int granted;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { focus = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(attrs).setAcceptsDelayedFocusGain(false).setOnAudioFocusChangeListener(focusListener, handler).build(); granted = audio.requestAudioFocus(focus); }
            else { granted = audio.requestAudioFocus(focusListener, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT); legacyFocusHeld = granted == AudioManager.AUDIOFOCUS_REQUEST_GRANTED; }
            // Without focus the alarm never plays and the service ends.
            if (granted != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) { Log.w("EventAssignmentAlarm", "Alarm audio focus was denied"); stopSelf(); return START_NOT_STICKY; }

            // Throwing here lands in the catch below, which logs the exception class and stops the
            // service.
            int audioResource = getResources().getIdentifier("work_assigned", "raw", getPackageName()); if (audioResource == 0) throw new IllegalStateException("Bundled alarm sound missing");
            player = new MediaPlayer(); player.setAudioAttributes(attrs); player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK); player.setLooping(true); player.setVolume(1f, 1f);
            try (AssetFileDescriptor afd = getResources().openRawResourceFd(audioResource)) { player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()); }
            // The identity check ignores a callback from a player that a later start has already
            // replaced. Starting swaps the ten-second timer for a five-second one, so a prepare
            // finishing at 1.5 s stops the sound at 6.5 s.
            player.setOnPreparedListener(p -> { if (player != p) return; try { p.start(); handler.removeCallbacks(finish); handler.postDelayed(finish, 5000L); Log.i("EventAssignmentAlarm", "Event alarm started on alarm stream"); } catch (RuntimeException ignored) { Log.w("EventAssignmentAlarm", "Alarm could not start playback"); stopSelf(); } });
            player.setOnErrorListener((p, what, extra) -> { Log.w("EventAssignmentAlarm", "Alarm playback error: " + what); stopSelf(); return true; });
            // Safety stop for a prepare that never completes; the prepared callback removes it.
            handler.postDelayed(finish, 10_000L);
            player.prepareAsync();
        } catch (Exception e) { Log.w("EventAssignmentAlarm", "Alarm failed: " + e.getClass().getSimpleName()); stopSelf(); }
        return START_NOT_STICKY;
    }
    /**
     * Listeners are cleared before release so a stale callback cannot call stopSelf, and focus is
     * abandoned through the same API that requested it.
     */
    private void releasePlayback() { handler.removeCallbacks(finish); if (player != null) { player.setOnPreparedListener(null); player.setOnErrorListener(null); player.release(); player = null; } if (audio != null) { if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focus != null) audio.abandonAudioFocusRequest(focus); else if (legacyFocusHeld) audio.abandonAudioFocus(focusListener); } focus = null; legacyFocusHeld = false; }
    /**
     * Playback is released before the notification is removed.
     */
    @Override public void onDestroy() { releasePlayback(); stopForeground(STOP_FOREGROUND_REMOVE); super.onDestroy(); }
    /**
     * Binding is not supported; the service runs only through start intents.
     */
    @Override public IBinder onBind(Intent intent) { return null; }
}
