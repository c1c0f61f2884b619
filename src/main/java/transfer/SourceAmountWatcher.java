/*
 * Reacts to edits of the source amount. While the field holds text it sets amountSource to 1,
 * disables toAmountEdit and installs a filter on fromAmountEdit that limits the whole part to six
 * characters and caps the decimals. The cap is three places when a source account is selected and
 * its curCode is "400", and two places otherwise. When the field empties it re-enables the
 * destination field and switches the keyboard action back to NEXT.
 */
package transfer;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.inputmethod.EditorInfo;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;

import app.auth2.AppUtils;

public final class SourceAmountWatcher implements TextWatcher {
   public final TransferBetweenAccountActivity activity;

   public SourceAmountWatcher(TransferBetweenAccountActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   /**
    * This runs on every change, so each keystroke installs a fresh filter array, and the decimal
    * cap follows whichever account is selected at that moment.
    */
   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
      int length = sequence.length();
      TransferBetweenAccountActivity activity = this.activity;
      if (length > 0) {
         activity.amountSource = 1;
         activity.toAmountEdit.setEnabled(false);
         activity.fromAmountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
         // The short-circuit reads selectedAccountDetails only after fromAccountSelected is true.
         if (activity.fromAccountSelected && activity.selectedAccountDetails.get("curCode").equals("400")) {
            // DigitsKeyListener(false, true) allows no sign and allows a decimal point.
            activity.fromAmountEdit.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
               @Override
               public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                  // The candidate is the field's current text with the insertion applied.
                  String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                  // A lone "." becomes "0.".
                  if (text.equals(".")) {
                     return "0.";
                  } else {
                     if (!text.contains(".")) {
                        // Without a point the result may hold at most six characters; returning ""
                        // drops the insertion, so a seventh digit after 123456 is ignored.
                        if (text.length() > 6) {
                           return "";
                        }
                     } else if (text.substring(text.indexOf(".") + 1).length() > 3) {
                        // Reached when more than three characters follow the first ".", as in
                        // 1.2345; the edit is dropped and a toast is shown.
                        TransferBetweenAccountActivity owner = SourceAmountWatcher.this.activity;
                        AppUtils.showToast(owner.activityContext, owner.getString(R.string.toast_digits_three));
                        return "";
                     }

                     // Edits that pass the length rules still go through the base listener's own
                     // digit and decimal checks.
                     return super.filter(source, start, end, dest, dstart, dend);
                  }
               }
            }});
         } else {
            activity.fromAmountEdit.setFilters(new InputFilter[]{new DigitsKeyListener(false, true) {
               @Override
               public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                  // Same rules with a two-place decimal cap: 1.23 is kept, while 1.234 is dropped
                  // with a toast.
                  String text = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
                  if (text.equals(".")) {
                     return "0.";
                  } else {
                     if (!text.contains(".")) {
                        if (text.length() > 6) {
                           return "";
                        }
                     } else if (text.substring(text.indexOf(".") + 1).length() > 2) {
                        TransferBetweenAccountActivity owner = SourceAmountWatcher.this.activity;
                        AppUtils.showToast(owner.activityContext, owner.getString(R.string.toast_digits_two));
                        return "";
                     }

                     return super.filter(source, start, end, dest, dstart, dend);
                  }
               }
            }});
         }
      } else {
         // amountSource is not reset when the field empties; only the other field is re-enabled.
         activity.toAmountEdit.setEnabled(true);
         activity.fromAmountEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
      }

   }
}
