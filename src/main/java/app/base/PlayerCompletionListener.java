package app.base;

import android.media.MediaPlayer;

public final class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
  public final j.z.d.r_2 playerHolder;

  public PlayerCompletionListener(j.z.d.r_2 playerHolder) {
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
    this.playerHolder.h = null;
  }
}
