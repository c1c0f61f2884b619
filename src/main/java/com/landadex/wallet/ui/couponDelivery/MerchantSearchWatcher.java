/*
 * Narrows the merchant picker as the user types by handing each text change to the SimpleAdapter's
 * filter; the other TextWatcher callbacks do nothing.
 */
package com.landadex.wallet.ui.couponDelivery;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public final class MerchantSearchWatcher implements TextWatcher {
    private final List<Map<String, String>> spinnerArray;
    private final SimpleAdapter adapter;

    public MerchantSearchWatcher(List<Map<String, String>> spinnerArray, SimpleAdapter adapter) {
        this.spinnerArray = spinnerArray;
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skipped when there are no merchants; SimpleAdapter's filter runs asynchronously and
        // redisplays the matching rows when it finishes.
        if (spinnerArray.size() > 0) {
            adapter.getFilter().filter(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
