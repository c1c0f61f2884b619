/*
 * Ends the current screen when run, on a path chosen by AppController.pinEnabled. If it is set,
 * MainActivity is started as a fresh task and the current activity finishes. Otherwise the balance
 * refresh is cancelled and every activity in the current task's affinity is closed.
 */
package app.control;

import android.content.Intent;

import com.landadex.wallet.AppController;
import com.landadex.wallet.ui.MainActivity;

public final class BalanceRefreshTask implements Runnable {
   @Override
   public final void run() {
      if(AppController.pinEnabled) {
         // NEW_TASK with CLEAR_TASK empties the existing back stack, so MainActivity starts as the
         // only activity.
         AppController.currentActivity.startActivity((new Intent(AppController.currentActivity, MainActivity.class)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
         AppController.currentActivity.finish();
      } else {
         AppController.cancelBalanceRefresh();
         AppController.currentActivity.finishAffinity();
      }
   }
}
