/*
 * Plays a short alert on an activity: an optional sound through a MediaPlayer plus a 200 ms
 * vibration. loadSettings decides whether sound is enabled, at construction and again after a
 * player error. Sound is enabled only when the device ringer is in normal mode, while vibration is
 * always enabled. playAlert, close, loadSettings and onError are synchronized on the instance, so
 * they never interleave while the player field is read or replaced.
 */
package h.a.a.alert;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.io.Closeable;

public class AlertPlayer
        implements MediaPlayer.OnCompletionListener,
                   MediaPlayer.OnErrorListener,
                   Closeable {

  public boolean soundEnabled;
  public boolean vibrateEnabled;
  public final Activity activity;
  public MediaPlayer player;

  public AlertPlayer(Activity activity) {
    this.activity = activity;
    this.player = null;
    loadSettings();
  }

  public static boolean isNormalRingerMode(SharedPreferences sp, Context context){
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    int ringerMode = audioManager.getRingerMode();
    // Silent and vibrate ringer modes both return false, which turns sound off.
    if(ringerMode == AudioManager.RINGER_MODE_NORMAL){
      return true;
    }
    return false;

  }

  // No sound is loaded, so no player is ever created.
  public final MediaPlayer createPlayer(Context context) {
    return null;
  }

  public synchronized void playAlert() {
    // Sound needs both the flag and a non-null player; without a player, only the vibration runs.
    if (soundEnabled && player != null) {
      player.start();
    }
    if (vibrateEnabled) {
      Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(200L);
    }
  }

  @Override
  public synchronized void close() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  public final synchronized void loadSettings() {
    SharedPreferences prefs =
        PreferenceManager.getDefaultSharedPreferences(activity);

    soundEnabled = isNormalRingerMode(prefs,activity);
    vibrateEnabled = true;
    if (soundEnabled && player == null) {
      activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      player = createPlayer(activity);
    }
  }

  @Override
  public void onCompletion(MediaPlayer play) {
    // Rewinds after each playback so the next start() begins at the start of the sound.
    play.seekTo(0);
  }

  @Override
  public synchronized boolean onError(MediaPlayer play, int what, int extra) {
    // A died media server finishes the activity. Any other error releases the player and rebuilds
    // it through loadSettings. Returning true marks the error as handled, so onCompletion is not
    // called for it.
    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
      activity.finish();
    } else {
      play.release();
      player = null;
      loadSettings();
    }
    return true;
  }

}
