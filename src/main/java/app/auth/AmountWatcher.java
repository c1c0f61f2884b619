/*
 * Resizes the font of the fragment's currency amount field while the user types. Only
 * onTextChanged does any work.
 */
package app.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

public final class AmountWatcher implements TextWatcher
{
    public final AddBalanceFragment fragment;

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
        // Lengths 0–3 give 16sp, 4–11 give 14sp, and 12 or more give 12sp. For example, "1234.50"
        // has 7 characters and gets 14sp.
        if (sequence.length() < 4)
            fragment.currencyAmountField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        else
        if (sequence.length() > 3 && sequence.length() < 12)
            fragment.currencyAmountField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        else
        if (sequence.length() > 11)
            fragment.currencyAmountField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F);
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    public AmountWatcher(AddBalanceFragment addbalancefragment)
    {
        super();
        fragment = addbalancefragment;
    }
}
