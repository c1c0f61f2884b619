/*
 * Copies a bill row's typed amount into the amount field's tag, where each change that parses as a
 * number is stored as a Double; the adapter sets the same tag for fixed amounts.
 */
package app.adapter;

import android.text.Editable;
import android.text.TextWatcher;

public final class AmountTextWatcher implements TextWatcher {
    public final BillsAdapter.BillViewHolder holder;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        // Empty text or a lone dot is skipped, which leaves the earlier tag in place.
        if(charSequence.length() > 0 && !charSequence.toString().equals(".")) {
            double amount = Double.parseDouble(charSequence.toString());
            holder.amountInput.setTag(amount);
        }

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public AmountTextWatcher(BillsAdapter.BillViewHolder  holder) {
        this.holder = holder;
    }
}
