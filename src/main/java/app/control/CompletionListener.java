/*
 * When a player finishes, clears AppController's shared player list and player reference, then
 * stops the finished player.
 */
package app.control;

import android.media.MediaPlayer;

import com.landadex.wallet.AppController;

import java.util.ArrayList;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
   @Override
   public final void onCompletion(MediaPlayer player) {
      AppController.mediaPlayers.clear();
      AppController.mediaPlayers = new ArrayList();
      AppController.mediaPlayer = null;
      player.stop();
   }
}
