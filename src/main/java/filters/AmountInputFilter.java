package filters;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import app.auth2.AppUtils;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.generateQrCodes.GenerateQrCodeActivity;

/** The amount of a QR code to be paid: at most six whole digits and two decimals. */
public final class AmountInputFilter extends DigitsKeyListener {

    public final GenerateQrCodeActivity activity;

    public AmountInputFilter(GenerateQrCodeActivity activity) {
        super(false, true);
        this.activity = activity;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Checks the text as it would be after the typed characters replace the selected range.
        String s = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        // A leading dot becomes "0.".
        if (s.equals(".")) return "0.";
        if (!s.contains(".")) {
            // Without a dot, a seventh digit is rejected.
            if (s.length() > 6) return "";
        } else {
            // With a dot, a seventh whole digit is rejected, and a third decimal with a toast.
            if (s.indexOf(".") > 6) return "";
            if (s.substring(s.indexOf(".") + 1).length() > 2) {
                AppUtils.showToast(activity, activity.getString(R.string.toast_digits_two));
                return "";
            }
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
