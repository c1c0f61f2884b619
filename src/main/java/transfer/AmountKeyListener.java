/*
 * Limits what can be typed into an amount field: each edit is judged by the text it would leave
 * behind. A lone point becomes "0.", a whole number longer than six characters is refused, and
 * more than two decimals is refused with a toast. Any other edit goes on to the digit filter.
 */
package transfer;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import app.auth2.AppUtils;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.transfersMenu.TransferToBankActivity;

public final class AmountKeyListener extends DigitsKeyListener {
    public final TransferToBankActivity activity;

    @Override
    public final CharSequence filter(CharSequence text, int start, int end, Spanned dest, int dstart, int dend) {
        TransferToBankActivity activity = this.activity;
        // Checks the text that would result from replacing dest[dstart, dend) with the new input.
        String amountStr = dest.subSequence(0, dstart).toString()
                + text.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()).toString();
        // The returned text replaces only the inserted range, so typing "." into an empty field
        // leaves "0." in it.
        if (amountStr.equals(".")) {
            return "0.";
        }

        if(!amountStr.contains(".")) {
            if(amountStr.length() > 6) {
                return "";
            }
        } else {
            String decimals = amountStr.substring(amountStr.indexOf(".") + 1);
            if(decimals.length() > 2) {
                AppUtils.showToast(activity.context, activity.getString(R.string.toast_digits_two));
                return "";
            }
        }
        return super.filter(text, start, end, dest, dstart, dend);
    }

    public AmountKeyListener(TransferToBankActivity activity) {
        // The digit filter allows a decimal point but no sign.
        super(false, true);
        this.activity = activity;
    }
}
