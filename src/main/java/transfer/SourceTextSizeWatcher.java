/*
 * Sets fromCurrencyEdit's text size in sp from the length of the changed text: 16 below 4
 * characters, 14 for 4 to 11, and 12 from 12 up. Only the size changes, never the text.
 */
package transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;

public final class SourceTextSizeWatcher implements TextWatcher {
   public final TransferBetweenAccountActivity activity;

   public SourceTextSizeWatcher(TransferBetweenAccountActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
      int length = sequence.length();
      TransferBetweenAccountActivity activity = this.activity;
      // The three ranges cover every length with no gap: length 3 gives 16sp, 11 gives 14sp and 12
      // gives 12sp.
      if (length < 4) {
         activity.fromCurrencyEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
      } else if (sequence.length() > 3 && sequence.length() < 12) {
         activity.fromCurrencyEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
      } else if (sequence.length() > 11) {
         activity.fromCurrencyEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
      }

   }
}
