/*
 * When playback completes, resets and releases the MediaPlayer and clears the shared holder, so
 * code that reads the same Ref sees null instead of the released player.
 */
package app.base;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Ref;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
  public final Ref.ObjectRef<MediaPlayer> playerHolder;

  public PlayerCompletionListener(Ref.ObjectRef<MediaPlayer> playerHolder) {
    this.playerHolder = playerHolder;
  }

  @Override // android.media.MediaPlayer.OnCompletionListener
  public final void onCompletion(MediaPlayer mediaPlayer) {
    if (mediaPlayer != null) {
      mediaPlayer.reset();
    }
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    this.playerHolder.element = null;
  }
}
