/*
 * Limits the new-flow amount field to six characters with no decimal point, or two digits after a
 * point. Any other character checks are left to DigitsKeyListener.
 */
package ui.payto;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import app.auth2.AppUtils;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;

public final class PayToNewFlowAmountFilter extends DigitsKeyListener {
   
    public final PayToActivityNewFlow activity;
       
    public PayToNewFlowAmountFilter(PayToActivityNewFlow activity) {
        // Unsigned input with a decimal point allowed.
        super(false, true);
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Checks the current amount with the typed characters placed at the edit position.
        String s = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // A single point typed into an empty field becomes "0.".
        if (s.equals(".")) return "0.";
        if (!s.contains(".")) {
            // "1000000" is seven characters without a point, so it is dropped.
            if (s.length() > 6) return "";
        } else {
            // With "9.999" three digits follow the point, so a toast is shown and the edit is
            // refused.
            if (s.substring(s.indexOf(".") + 1).length() > 2) {
                AppUtils.showToast(activity.activity, activity.getString(R.string.toast_digits_two));
                return "";
            }
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
