/*
 * Clears the new flow's merchantFound flag whenever the watched text is edited.
 */
package ui.payto;

import android.text.Editable;
import android.text.TextWatcher;

import com.landadex.wallet.ui.payToMenu.PayToActivityNewFlow;

public final class PayToNewFlowTextWatcher implements TextWatcher {

    public final PayToActivityNewFlow flow;

    public PayToNewFlowTextWatcher(PayToActivityNewFlow flow) {
        this.flow = flow;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) { flow.merchantFound = false; }
}
