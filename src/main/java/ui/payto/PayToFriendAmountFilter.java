/*
 * Restricts the pay-to-friend amount field to six characters before a decimal point and two after
 * it. Other character checks are left to DigitsKeyListener.
 */
package ui.payto;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import app.auth2.AppUtils;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;

public final class PayToFriendAmountFilter extends DigitsKeyListener {

    public final PayToFriendActivity activity;

    public PayToFriendAmountFilter(PayToFriendActivity activity) {
        // Digits and a decimal point are accepted, but no sign.
        super(false, true);
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Checks the amount as it would read once the typed characters replace the selection.
        String s = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
        // Typing only a point yields "0.", not a bare ".".
        if (s.equals(".")) return "0.";
        if (!s.contains(".")) {
            // "1234567" is seven characters with no point, so the edit is dropped.
            if (s.length() > 6) return "";
        } else {
            if (s.substring(s.indexOf(".") + 1).length() > 2) {
                // The toast context is the static PayToFriendActivity.instance, not the activity
                // held by this filter.
                AppUtils.showToast(PayToFriendActivity.instance, activity.getString(R.string.toast_digits_two));
                // "5.123" has three decimals, so this edit is refused after the toast.
                return "";
            }
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
