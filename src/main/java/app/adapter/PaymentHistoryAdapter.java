/*
 * Shows payment history entries in a RecyclerView, one PaymentHistoryItem per row: vendor, field
 * label and value, date, amount, account, invoice, billing cycle, transfer type, result, source
 * and PIN code. Parts of a row are hidden when they are optional: the billing-cycle and PIN
 * layouts when their text is empty, the result layout when result is the text "null", and the
 * arrow when showArrow is false. A stored language preference picks which way the arrow points.
 * Each holder registers one click object on its row, and PaymentHistoryListener is the callback
 * type for a selected position.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import app.auth2.Prefs;
import app.model.PaymentHistoryItem;

import java.util.ArrayList;
import java.util.List;

public final class PaymentHistoryAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final List<PaymentHistoryItem> items;

    public PaymentHistoryListener listener;

    /**
     * Takes an ArrayList but keeps only the reference, so the owner's later changes to that list
     * are seen here.
     */
    public PaymentHistoryAdapter(Context mContext, ArrayList<PaymentHistoryItem> items) {
        this.items = items;
        this.context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = t0_2.g(parent, R.layout.item_payment_history_list, parent, false);
        return new PaymentHistoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PaymentHistoryViewHolder viewHolder = (PaymentHistoryViewHolder) holder;
        PaymentHistoryItem item = items.get(position);

        // A nonzero stored prefLanguage points the arrow left and zero points it right. The image
        // is set on every bind because holders are reused.
        if (item.showArrow) {
            viewHolder.arrowImage.setVisibility(View.VISIBLE);
            if (Prefs.getInt2(context,
                    "prefLanguage") != 0) {
                viewHolder.arrowImage.setImageResource(R.drawable.ic_arrow_left);
            } else {
                viewHolder.arrowImage.setImageResource(R.drawable.ic_arrow_right);
            }
        } else {
            viewHolder.arrowImage.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // layout. The text is still set further down.
        if (TextUtils.isEmpty(item.billingCycle)) {
            viewHolder.billingCycleLayout.setVisibility(View.GONE);
        } else {
            viewHolder.billingCycleLayout.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(item.pinCode)) {
            viewHolder.pinCodeLayout.setVisibility(View.GONE);
        } else {
            viewHolder.pinCodeLayout.setVisibility(View.VISIBLE);
        }

        viewHolder.vendorText.setText(item.vendorName);

        String fieldLabel = item.fieldLabel;
        viewHolder.fieldLabelText.setText(fieldLabel);

        String field = item.fieldValue;
        viewHolder.fieldText.setText(field);

        // Keeps only the part before the first "T", so a value such as "dayTtime" gives "day". A
        // value with no "T" stays whole, and a null date throws.
        String paymentDate = item.paymentDate.split("T")[0];
        viewHolder.paymentDateText.setText(paymentDate);

        // Joins String.valueOf(amount), a space and the currency. A null currency makes concat
        // throw.
        String amount = String.valueOf(item.amount)
                .concat(" ")
                .concat(item.currency);
        viewHolder.amountText.setText(amount);

        String account = item.bankAccount;
        viewHolder.accountText.setText(account);

        String invoiceNo = item.invoiceNum;
        viewHolder.invoiceNoText.setText(invoiceNo);

        String billingCycle = item.billingCycle;
        viewHolder.billingCycleText.setText(billingCycle);

        String transferType = item.paymentType;
        viewHolder.transferTypeText.setText(transferType);

        // Compares with the literal text "null", so a result stored as that word hides the layout.
        // A result that is actually null throws here.
        if (item.result.equals("null")) {
            viewHolder.layout.setVisibility(View.GONE);
        } else {
            viewHolder.layout.setVisibility(View.VISIBLE);
        }

        String result = item.result;
        // The result text is set even when its layout is hidden, so the view stays current if the
        // layout is shown on a later bind.
        viewHolder.resultText.setText(result);

        String source = item.source;
        viewHolder.sourceText.setText(source);

        String pinCode = item.pinCode;
        viewHolder.pinCodeText.setText(pinCode);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class PaymentHistoryViewHolder extends RecyclerView.ViewHolder {
        public final PaymentHistoryAdapter adapter = PaymentHistoryAdapter.this;

        public final TextView vendorText;
        public final TextView fieldLabelText;
        public final TextView fieldText;
        public final TextView paymentDateText;
        public final TextView amountText;
        public final TextView accountText;
        public final TextView invoiceNoText;
        public final TextView billingCycleText;
        public final TextView transferTypeText;
        public final ImageView arrowImage;
        public final LinearLayout billingCycleLayout;
        public final LinearLayout pinCodeLayout;
        public final TextView resultText;
        public final TextView sourceText;
        public final TextView pinCodeText;
        public final LinearLayout layout;


        public PaymentHistoryViewHolder(View itemView) {
            super(itemView);

            this.vendorText = itemView.findViewById(R.id.txtHistoryVendor);
            this.fieldLabelText = itemView.findViewById(R.id.txtHistoryFieldLabel);
            this.fieldText = itemView.findViewById(R.id.txtHistoryField);
            this.paymentDateText = itemView.findViewById(R.id.txtHistoryPaymentDate);
            this.amountText = itemView.findViewById(R.id.txtHistoryAmount);
            this.accountText = itemView.findViewById(R.id.txtHistoryAccount);
            this.invoiceNoText = itemView.findViewById(R.id.txtHistoryInvoiceNo);
            this.billingCycleText = itemView.findViewById(R.id.txtHistoryBillingCycle);
            this.transferTypeText = itemView.findViewById(R.id.txtTransferType);
            this.arrowImage = itemView.findViewById(R.id.image_button);
            this.billingCycleLayout = itemView.findViewById(R.id.billingCycleLayout);
            this.pinCodeLayout = itemView.findViewById(R.id.pinCodeLayout);
            this.resultText = itemView.findViewById(R.id.txt_result);
            this.sourceText = itemView.findViewById(R.id.txt_source);
            this.pinCodeText = itemView.findViewById(R.id.txtPinCode);
            this.layout = itemView.findViewById(R.id.payment_history_layout);

            // One click object per holder, built with the code 2 and this holder, so binding adds
            // no listeners.
            itemView.setOnClickListener(new ClickRouter(2, this));

        }
    }

    public interface PaymentHistoryListener {
        void onItemSelected(int position);
    }
}
