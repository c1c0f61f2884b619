/*
 * Shows banner messages in a TextView inflated from toast_app into a parent looked up in the
 * activity, sliding it down and later back up. Every show variant sets the background and text,
 * cancels any pending hide, makes the view visible, records displayState and starts the
 * slide-down. When the slide-down ends, onAnimationEnd schedules hideRunnable after 3500 ms for
 * state 2 or 2000 ms otherwise. That runnable starts the slide-up, whose end hides the view.
 * Error, alert and warning calls use the error background with state 2. Info calls use the info
 * background with state 1. The remaining variants use the default background with state 1.
 */
package ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import com.landadex.wallet.R;

public final class MessageHelper implements Animation.AnimationListener {
   public final Animation slideDownAnimation;
   public final Animation slideUpAnimation;
   public final TextView messageView;
   public final Context context;
   /**
    * Read only when the slide-down ends; 2 selects the longer hold.
    */
   public int displayState;
   /**
    * One Handler both posts and removes hideRunnable, so a new message can cancel a hide scheduled
    * for an earlier one.
    */
   public final Handler handler = new Handler();
   public final Runnable hideRunnable = new Runnable() {
      @Override
      public final void run() {
         MessageHelper helper = MessageHelper.this;
         helper.messageView.startAnimation(helper.slideUpAnimation);
      }
   };

   public MessageHelper(Context context) {
      this.context = context;
      Activity activity;
      // The context must be an Activity; any other context fails this cast.
      TextView textView = (TextView)(activity = (Activity)context).getLayoutInflater().inflate(R.layout.toast_app, (ViewGroup)activity.findViewById(16908290)).findViewById(R.id.txtToastMessage);
      this.messageView = textView;
      this.slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
      this.slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_up);
      // Both animations report to this listener, and onAnimationEnd tells them apart by identity.
      this.slideDownAnimation.setAnimationListener(this);
      this.slideUpAnimation.setAnimationListener(this);
      Toast toast = new Toast(context);
      TextView toastView = new TextView(context);
      Resources resources = context.getResources();
      ThreadLocal<TypedValue> typedValue = ResourcesCompat.sTempTypedValue;
      toastView.setTextColor(ResourcesCompat.getColor(resources, R.color.black, null));
      toast.setGravity(Gravity.CENTER, 0, 25);
      toast.setView(toastView);
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      if(animation == this.slideDownAnimation) {
         Handler handler = this.handler;
         byte delay;
         // Worked: state 2 gives 35 * 100 = 3500 ms, and state 1 gives 20 * 100 = 2000 ms.
         if(this.displayState == 2) {
            delay = 35;
         } else {
            delay = 20;
         }

         handler.postDelayed(this.hideRunnable, (long)(delay * 100));
      } else if(animation == this.slideUpAnimation) {
         this.messageView.setVisibility(View.GONE);
         return;
      }

   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      // Runs for both animations, so the view stays visible while it slides up and only goes GONE
      // at the slide-up's end.
      this.messageView.setVisibility(View.VISIBLE);
   }

   public final void show(String message) {
      TextView view = this.messageView;
      Resources resources = this.context.getResources();
      ThreadLocal<TypedValue> typedValue = ResourcesCompat.sTempTypedValue;
      view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.bg_toast_default, null));
      this.messageView.setText(message);
      // Without this removal, an earlier scheduled hide could slide the new message up too soon.
      this.handler.removeCallbacks(this.hideRunnable);
      this.messageView.setVisibility(View.VISIBLE);
      this.displayState = 1;
      this.messageView.startAnimation(this.slideDownAnimation);
   }

   /**
    * Identical to show(String), the default-background variant with state 1.
    */
   public final void showText(String message) {
      TextView view = this.messageView;
      Resources resources = this.context.getResources();
      ThreadLocal<TypedValue> typedValue = ResourcesCompat.sTempTypedValue;
      view.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.bg_toast_default, null));
      this.messageView.setText(message);
      this.handler.removeCallbacks(this.hideRunnable);
      this.messageView.setVisibility(View.VISIBLE);
      this.displayState = 1;
      this.messageView.startAnimation(this.slideDownAnimation);
   }

   /**
    * Shows message on the given background; state 2 holds it 3500 ms, any other state 2000 ms.
    */
   private void show(String message, int color, int state) {
      Resources resources = this.context.getResources();
      this.messageView.setBackgroundColor(ResourcesCompat.getColor(resources, color, null));
      this.messageView.setText(message);
      this.handler.removeCallbacks(this.hideRunnable);
      this.messageView.setVisibility(View.VISIBLE);
      this.displayState = state;
      this.messageView.startAnimation(this.slideDownAnimation);
   }

   /** An error, on the error background and held longer. */
   public final void showError(String message) {
      show(message, R.color.bg_toast_error, 2);
   }

   /**
    * a, showAlert and showWarning all forward to showError, so they look the same on screen.
    */
   public final void a(String message) {
      showError(message);
   }

   public final void showAlert(String message) {
      showError(message);
   }

   public final void showWarning(String message) {
      showError(message);
   }

   /** A notice, on the info background. */
   public final void showInfo(String message) {
      show(message, R.color.bg_toast_info, 1);
   }

   /**
    * Same as showInfo.
    */
   public final void b(String message) {
      showInfo(message);
   }

   /**
    * showMessage, showToast and showSuccess all use the default background through show(String).
    */
   public final void showMessage(String message) {
      show(message);
   }

   public final void showToast(String message) {
      show(message);
   }

   public final void showSuccess(String message) {
      show(message);
   }
}
