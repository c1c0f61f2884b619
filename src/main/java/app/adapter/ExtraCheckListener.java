/*
 * Reacts to the checkbox on an extra's row in an order screen being toggled. It marks the matching
 * entry in the activity's extras list as selected or not and sets its quantity. It then
 * re-attaches a click handler to the checkbox and refreshes the row's quantity text and the
 * activity's total price label. The adapter's listener is cast to AswaqiOrderListener, whose
 * activity field holds the order state that this listener edits in place.
 */
package app.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;

import java.util.Locale;
import adapter.ExtraClickHandler;

public final class ExtraCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final ExtrasAdapter.ExtraViewHolder holder;
    public final View row;

    public ExtraCheckListener(ExtrasAdapter.ExtraViewHolder holder, View row) {
        this.holder = holder;
        this.row = row;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        final ExtrasAdapter.ExtrasListener listener = holder.adapter.listener;

        if(listener != null) {
            // The holder's adapter position indexes activity.extras, so that list must be in the
            // same order as the adapter's rows.
            final int p = holder.getAdapterPosition();

            final LinearLayout parent = (LinearLayout) row;
            final CheckBox checkBox = parent.findViewById(R.id.extra_cbx);
            final TextView txtQuantity = parent.findViewById(R.id.extra_quantity);

            final AswaqiOrderActivity.AswaqiOrderListener aswaqiOrderListener =
                    (AswaqiOrderActivity.AswaqiOrderListener) listener;

            // The checked state is read from the row's checkbox rather than from the isChecked
            // argument.
            if(checkBox.isChecked()) {
                aswaqiOrderListener.activity.extras.get(p).selected = true;
                // Unless the quantity is set separately, the extra takes the order's quantity
                if(!aswaqiOrderListener.activity.customExtraQuantity) {
                    aswaqiOrderListener.activity.extras.get(p).quantity = aswaqiOrderListener.activity.order.quantity;
                }
            } else {
                aswaqiOrderListener.activity.extras.get(p).selected = false;
                // Unchecking also resets the quantity to zero, which is the value the quantity
                // text then shows.
                aswaqiOrderListener.activity.extras.get(p).quantity = 0;
            }

            checkBox.setOnClickListener(new ExtraClickHandler(18, aswaqiOrderListener));
            txtQuantity.setText(String.valueOf(aswaqiOrderListener.activity
                    .extras.get(p).quantity));
            // An en-US locale keeps a dot as the decimal separator on any device locale; a total
            // of 12.5 with currency ILS shows as "12.50 ILS".
            aswaqiOrderListener.activity.txtTotalPrice.setText(String.format(new Locale("en", "US"), "%.2f",
                    aswaqiOrderListener.activity.order.getTotal())
                            .concat(" ").concat(aswaqiOrderListener
                            .activity.currency));
        }
    }
}
