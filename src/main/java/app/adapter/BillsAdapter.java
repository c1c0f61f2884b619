/*
 * Binds a list of BillDetails to bill rows. For each bill, bind first picks a funding account by
 * currency from AppController's static balance maps and writes its label, number and balance into
 * the bill itself. It then lays out the row by paymentType: "1" has a fixed or editable amount
 * input and "3" has read-only due figures. Next it rebuilds the additional-info rows in code and
 * posts a HideGroupRunnable for new bills. Binding the row at a static selectedIndex can trigger
 * PayeeBillsActivity or MyOpenBillsActivity when AppController's matching flag is set.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth2.AppUtils;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.MyOpenBillsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PayeeBillsActivity;
import com.landadex.wallet.utils.EditTextRegular;
import ui.widget.DecimalDigitsInputFilter;
import app.model.BillDetails;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The list is held as given, not copied, and bind writes fields into its entries, so the caller
 * sees the account data chosen here.
 */
public final class  BillsAdapter extends RecyclerView.Adapter {

    /**
     * Used for Glide loads, for string, colour and currency-symbol lookups, and as the context for
     * the info rows built in code.
     */
    public final Context context;
    public final List<BillDetails> bills;
    public OnItemClickListener listener;

    public BillsAdapter(Activity context, List<BillDetails> bills) {

        this.bills = bills;
        this.context = context;
    }

    // Inflates the item layout and wraps it in a view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {

        View itemViewV = androidx.fragment.app.t0_2.g(parent,
                R.layout.item_my_bills, parent,false);
        return new BillViewHolder(itemViewV);
    }

    // Binds the bill at the given position
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        BillViewHolder billViewHolder = ((BillViewHolder) holder);

        String vendorName = bills.get(position).vendorName;
        billViewHolder.vendorName.setText(vendorName);

        // Joins the nick name and suffix with " - ", so "Home" and "12" give "Home - 12";
        // String.concat throws NullPointerException if either part is null.
        String nickName = bills.get(position)
                .nickName.concat(" - ")
                .concat(bills.get(position).nickNameSuffix);

        billViewHolder.nickName.setText(nickName);

        ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(context)
                .load(bills.get(position).vendorImageUrl)
                .placeholder(R.drawable.ic_defualt_bills))
                .h())
                .into(billViewHolder.vendorImage);

        // Rows are recycled, so these five views are made visible on every bind before the
        // paymentType branch hides the ones its type does not use.
        billViewHolder.fullPaymentLayout.setVisibility(View.VISIBLE);

        billViewHolder.partialPaymentLayout.setVisibility(View.VISIBLE);
        billViewHolder.amountInput.setVisibility(View.VISIBLE);
        billViewHolder.addToCartButton.setVisibility(View.VISIBLE);
        billViewHolder.moreDetails.setVisibility(View.VISIBLE);

        billViewHolder.moreDetails.setText(R.string.more_details);

        // billDetails is the same object as the list entry, so the assignments below change the
        // bill in the list directly.
        BillDetails billDetails = bills.get(position);

        // Java matches string cases by value wherever default sits, so "JOD" and "USD" reach their
        // own branches and every other code falls to default and the shekel balances; a null
        // currency throws NullPointerException.
        switch (bills.get(position).currency) {

            case "JOD":

                // JOD passes (6, 3) to DecimalDigitsInputFilter and the other branches pass (6,
                // 2); a fixed-amount bill of type 1 replaces this filter with (5, 3) further down.
                billViewHolder.amountInput.setFilters(
                        new InputFilter[]{new DecimalDigitsInputFilter(6, 3)});
                billDetails.fromAccountLabel = context.getString(R.string.dinar_balance);
                // Reads a static map by key; Double.parseDouble throws NullPointerException when
                // "availableBalance" is absent and NumberFormatException when it is not numeric.
                billDetails.accountNumber = AppController.dinarBalances.get("accountNumber");
                billDetails.availableBalance = Double.parseDouble(AppController.dinarBalances.get("availableBalance"));
                break;

            default:

                billViewHolder.amountInput.setFilters(
                        new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
                billDetails.fromAccountLabel = context.getString(R.string.shekel_balance);
                billDetails.accountNumber = AppController.shekelBalances.get("accountNumber");
                billDetails.availableBalance = Double.parseDouble(AppController.shekelBalances.get("availableBalance"));
                break;

            case "USD":

                billViewHolder.amountInput.setFilters(
                        new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
                billDetails.fromAccountLabel = context.getString(R.string.dollar_balance);
                billDetails.accountNumber = AppController.dollarBalances.get("accountNumber");
                billDetails.availableBalance = Double.parseDouble(AppController.dollarBalances.get("availableBalance"));
                break;
        }

        bills.set(position, billDetails);

        // Only "1" and "3" are handled; any other type keeps the visibility resets above, skips
        // the selection hooks and goes on to the info rows.
        switch (bills.get(position).paymentType) {

            case "1":

                // Type 1 hides the amount-to-pay and overdue lines and the partial-payment
                // details, and shows the input, the commission line and the currency code, such as
                // "JOD", beside it.
                billViewHolder.amountToPayLayout.setVisibility(View.GONE);
                billViewHolder.overdueLayout.setVisibility(View.GONE);

                billViewHolder.partialPaymentLayout.setVisibility(View.VISIBLE);
                billViewHolder.commissionLayout.setVisibility(View.VISIBLE);
                billViewHolder.amountInput.setVisibility(View.VISIBLE);

                billViewHolder.partialPaymentDetails.setVisibility(View.GONE);

                billViewHolder.currencyAmountText.setVisibility(View.VISIBLE);
                billViewHolder.currencyAmountText.setText(bills.get(position).currency);

                if (bills.get(position).fixedAmount) {

                    // payMinAmount picks the value shown. With minAmount "10.5" and commission
                    // "0.25", true shows maxAmount (parsed from the same minAmount) as 10.5, and
                    // false shows the sum 10.75.
                    boolean isMax = bills.get(position).payMinAmount;
                    // The en-US locale keeps '.' as the decimal separator, so the formatted text
                    // parses back below; #.### rounds to at most three places and drops trailing
                    // zeros, so 10.7504 becomes "10.75".
                    DecimalFormat decimalFormat = (DecimalFormat)
                            NumberFormat.getNumberInstance(new Locale("en", "US"));
                    decimalFormat.applyPattern("#.###");

                    // Fixed amounts use (5, 3) whatever the currency, replacing the filter set by
                    // the currency switch.
                    billViewHolder.amountInput.setFilters(
                            new InputFilter[]{new DecimalDigitsInputFilter(5, 3)});

                    double minAmount = Double.parseDouble(bills.get(position).minAmount);
                    double commission = Double.parseDouble(bills.get(position).commission);
                    double totalAmount = minAmount + commission;
                    double maxAmount = Double.parseDouble(bills.get(position).minAmount);

                    billViewHolder.amountInput.setText(isMax ? 
                            decimalFormat.format(maxAmount) : decimalFormat.format(totalAmount));
                    
                    // The field is read-only for fixed amounts. Its tag gets the formatted text
                    // parsed back, so the tag equals what is shown rather than the unrounded sum,
                    // and this does not rely on a text watcher being attached.
                    billViewHolder.amountInput.setEnabled(false);
                    billViewHolder.amountInput.setTag(Double.parseDouble(isMax ? 
                            decimalFormat.format(maxAmount) : decimalFormat.format(totalAmount))
                    );

                    billViewHolder.totalAmountText.setText(R.string.amount_to_pay);
                    // The summary line always shows minAmount plus commission with the currency
                    // symbol, even when the input shows the minimum alone.
                    billViewHolder.totalAmount.setText(decimalFormat.format(totalAmount).concat(" ")
                            .concat(AppUtils.getCurrencySymbol(context, bills.get(position).currency))
                    );

                    billViewHolder.minAmountLayout.setVisibility(View.GONE);
                    billViewHolder.maxAmountLayout.setVisibility(View.GONE);

                } else {

                    // Editable amounts start empty, and the value the user types reaches the tag
                    // through AmountTextWatcher.
                    billViewHolder.amountInput.setText("");
                    billViewHolder.amountInput.setEnabled(true);

                    billViewHolder.totalAmountText.setText(R.string.total_amount);
                    // dueAmount is shown as stored, not reformatted, followed by the currency
                    // symbol.
                    billViewHolder.totalAmount.setText(bills.get(position).dueAmount.concat(" ")
                            .concat(AppUtils.getCurrencySymbol(context, bills.get(position).currency))
                    );

                    billViewHolder.minAmountLayout.setVisibility(View.VISIBLE);
                    billViewHolder.maxAmountLayout.setVisibility(View.VISIBLE);

                }

                // fromAccountLabel and availableBalance were set by the currency switch earlier in
                // this bind, so they match the bill's currency.
                billViewHolder.fromAccountPartial.setText(bills.get(position).fromAccountLabel);
                billViewHolder.reference.setText(bills.get(position).reference);
                billViewHolder.commission.setText(bills.get(position).commission);
                billViewHolder.maxToPay.setText(bills.get(position).invoiceAmount);
                billViewHolder.minToPay.setText(bills.get(position).minAmount);
                // String.valueOf prints the double in Java's default form, so 125.5 becomes
                // "125.5" and 100 becomes "100.0".
                billViewHolder.availableBalancePartial.setText(String.valueOf(bills.get(position).availableBalance));

                // AmountTextWatcher writes each parsed entry into amountInput's tag, which is
                // where this row's amount is kept.
                billViewHolder.amountInput.addTextChangedListener(new AmountTextWatcher(billViewHolder));

                // When AppController.selectPayeeBillOnBind is set, binding the row at
                // PayeeBillsActivity.selectedIndex calls selectBill with that activity's static
                // payeeView and index, so the action waits until that row is bound.
                if(AppController.selectPayeeBillOnBind && PayeeBillsActivity.selectedIndex == position)
                    PayeeBillsActivity.selectBill(PayeeBillsActivity.payeeView,
                            PayeeBillsActivity.selectedIndex);

                // This check reads MyOpenBillsActivity.selectedIndex and passes the same index
                // to the call.
                if(AppController.payOpenBillOnBind && MyOpenBillsActivity.selectedIndex == position)
                    MyOpenBillsActivity.onPayClicked(MyOpenBillsActivity.rootView,
                            MyOpenBillsActivity.selectedIndex);

                break;

            case "3":

                // Type 3 shows the amount-to-pay and overdue lines, with invoice, overdue, amount
                // and billing cycle as read-only text. It hides the partial layout, the input, the
                // full-payment details and the currency code.
                billViewHolder.amountToPayLayout.setVisibility(View.VISIBLE);
                billViewHolder.overdueLayout.setVisibility(View.VISIBLE);

                billViewHolder.partialPaymentLayout.setVisibility(View.GONE);
                billViewHolder.amountInput.setVisibility(View.GONE);

                billViewHolder.fullPaymentDetails.setVisibility(View.GONE);

                billViewHolder.currencyAmountText.setVisibility(View.GONE);

                billViewHolder.fromAccount.setText(bills.get(position).fromAccountLabel);

                // invoiceAmount and dueAmount are shown as stored strings, followed by the
                // currency symbol for the bill's currency.
                billViewHolder.invoiceAmount.setText(bills.get(position).invoiceAmount
                        .concat(" ")
                        .concat(AppUtils.getCurrencySymbol(context, bills.get(position).currency))
                );

                billViewHolder.overdue.setText(bills.get(position).overdue);

                billViewHolder.amountToPay.setText(bills.get(position).dueAmount
                        .concat(" ")
                        .concat(AppUtils.getCurrencySymbol(context, bills.get(position).currency))
                );

                billViewHolder.billingCycle.setText(bills.get(position).billingCycle);
                billViewHolder.availableBalanceFull.setText(String.valueOf(bills.get(position).availableBalance));

                // Commission is parsed as a double: "0" or "0.000" hides the commission line, any
                // positive value shows it, and non-numeric text throws NumberFormatException.
                if(Double.parseDouble(bills.get(position).commission) > 0) {

                    billViewHolder.commissionLayout.setVisibility(View.VISIBLE);
                    billViewHolder.commission.setText(bills.get(position).commission);

                } else
                    billViewHolder.commissionLayout.setVisibility(View.GONE);

                // These are the same selection hooks as in type 1, so either payment type can be
                // the selected or paid row.
                if(AppController.selectPayeeBillOnBind && PayeeBillsActivity.selectedIndex == position)
                    PayeeBillsActivity.selectBill(PayeeBillsActivity.payeeView,
                            PayeeBillsActivity.selectedIndex);

                if(AppController.payOpenBillOnBind && MyOpenBillsActivity.selectedIndex == position)
                    MyOpenBillsActivity.onPayClicked(MyOpenBillsActivity.rootView,
                            MyOpenBillsActivity.selectedIndex);

                break;

        }


        // additionalInfoCount drives the loop rather than additionalInfo.size(), so the list must
        // hold at least that many maps; a count of 0 or less adds no rows.
        int additionalInfoSize = bills.get(position).additionalInfoCount;

        billViewHolder.additionalInfoLayout.removeAllViews();

        if(additionalInfoSize > 0)

            for(int index = 0; index < additionalInfoSize; index++) {

                // Each info row is a horizontal LinearLayout; setMargins takes pixels, so the 10
                // top margin does not scale with screen density.
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 5.2f);
                param.setMargins(0, 10, 0, 0);

                LinearLayout root = new LinearLayout(context);
                root.setLayoutParams(param);
                root.setOrientation(LinearLayout.HORIZONTAL);

                TextView infoName = new TextView(context);

                // Name and value each have width 0 and weight 2.5, so they split the row's width
                // equally; the name keeps a 15-pixel end margin.
                LinearLayout.LayoutParams nameParam = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f);
                nameParam.setMarginEnd(15);
                infoName.setLayoutParams(nameParam);

                int color = androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent);
                infoName.setTextColor(color);
                infoName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

                // Keys are numbered from 1, so map index 0 reads "name1" and "value1" and index 1
                // reads "name2" and "value2".
                infoName.setText(bills.get(position).additionalInfo.get(index).get("name".concat(String.valueOf(index + 1))));

                TextView infoValue = new TextView(context);

                LinearLayout.LayoutParams valueParam = new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f);
                infoValue.setLayoutParams(valueParam);

                color = androidx.core.content.ContextCompat.getColor(context, R.color.colorAccent);
                infoValue.setTextColor(color);
                infoValue.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

                infoValue.setText(bills.get(position).additionalInfo.get(index).get("value".concat(String.valueOf(index + 1))));

                root.addView(infoName);
                root.addView(infoValue);

                // Rows are appended to additionalInfoLayout, which is cleared before the loop so a
                // recycled holder shows only this bill's rows.
                billViewHolder.additionalInfoLayout.addView(root);
            }

        // For a new bill, a HideGroupRunnable built from this adapter, holder and position is
        // posted to run after 5000 ms; new Handler() binds to the calling thread's Looper, which
        // is the main thread during binding.
        boolean isNewBill = bills.get(position).isNew;
        if(isNewBill) {

            billViewHolder.newBillText.setVisibility(View.VISIBLE);

            new Handler()
                    .postDelayed(
                            new HideGroupRunnable(this, billViewHolder, position),
                            5000
                    );

        } else
            billViewHolder.newBillText.setVisibility(View.GONE);

        // The listener receives the position captured at this bind, code 0, the adapter and the
        // holder.
        billViewHolder.moreDetails.setOnClickListener(
                new CartClickListener(position, 0, this, billViewHolder));
    }

    // Item count
    @Override
    public int getItemCount() {
        return bills.size();
    }

    /**
     * An inner class, so each holder keeps the adapter that created it, also exposed as the
     * adapter field.
     */
    public final class BillViewHolder extends RecyclerView.ViewHolder {
        public final BillsAdapter adapter = BillsAdapter.this;

        public final TextView vendorName;
        public final TextView nickName;
        public final TextView reference;
        public final TextView invoiceAmount;
        public final TextView overdue;
        public final TextView amountToPay;
        public final TextView commission;
        public final TextView maxToPay;
        public final TextView minToPay;
        public final TextView totalAmount;
        public final TextView availableBalanceFull;
        public final TextView availableBalancePartial;
        public final TextView fromAccount;
        public final TextView fromAccountPartial;
        public final TextView newBillText;
        public final TextView totalAmountText;
        public final TextView billingCycle;
        public final TextView currencyAmountText;
        public final TextView moreDetails;
        public final EditTextRegular amountInput;
        public final LinearLayout fullPaymentLayout;
        public final LinearLayout partialPaymentLayout;
        public final LinearLayout fullPaymentDetails;
        public final LinearLayout partialPaymentDetails;
        public final LinearLayout commissionLayout;
        public final LinearLayout maxAmountLayout;
        public final LinearLayout minAmountLayout;
        public final LinearLayout overdueLayout;
        public final LinearLayout amountToPayLayout;
        public final Button addToCartButton;
        public final ImageView vendorImage;
        public final LinearLayout additionalInfoLayout;

        /**
         * Looks up every child view once per holder; any id missing from the item layout leaves
         * its field null.
         */
        public BillViewHolder(View view) {
            super(view);

            vendorName  = view.findViewById(R.id.txtPayeeVendorName);
            nickName = view.findViewById(R.id.txtPayeeNickName);
            reference = view.findViewById(R.id.txtReferenceValue);
            fromAccount = view.findViewById(R.id.txtFromAcctValue);
            fromAccountPartial = view.findViewById(R.id.txtFromAcctPartial);
            invoiceAmount = view.findViewById(R.id.txtIvnAmountValue);
            overdue = view.findViewById(R.id.txtIsOverdueValue);
            moreDetails = view.findViewById(R.id.txtMoreDetails);
            amountToPay = view.findViewById(R.id.txtAmountToPayValue);
            TextView amountToPayTextTitle = view.findViewById(R.id.txtAmountToPayLabel);
            billingCycle = view.findViewById(R.id.txtBillingCycle);
            totalAmount = view.findViewById(R.id.txtTotalAmount);
            minToPay = view.findViewById(R.id.txtMinToPay);
            amountInput = view.findViewById(R.id.etxtAmount);
            commission = view.findViewById(R.id.txtCommission);
            maxToPay = view.findViewById(R.id.txtMaxToPay);
            fullPaymentDetails = view.findViewById(R.id.full_payment_details);
            partialPaymentDetails = view.findViewById(R.id.partial_payment_details);
            fullPaymentLayout = view.findViewById(R.id.full_payment_layout);
            partialPaymentLayout = view.findViewById(R.id.partial_payment_layout);
            availableBalanceFull = view.findViewById((R.id.txtAvaBalFull));
            availableBalancePartial = view.findViewById((R.id.txtAvaBalPartial));
            addToCartButton = view.findViewById(R.id.btn_add_to_cart);
            newBillText = view.findViewById(R.id.txt_new_bill);

            amountToPayLayout = view.findViewById(R.id.amount_to_pay_ll);
            overdueLayout = view.findViewById(R.id.overdue_ll);
            totalAmountText = view.findViewById(R.id.total_amount_txt);
            minAmountLayout = view.findViewById(R.id.min_amount_ll);
            maxAmountLayout = view.findViewById(R.id.max_amount_ll);
            currencyAmountText = view.findViewById(R.id.currency_amount_txt);
            commissionLayout = view.findViewById(R.id.commission_ll);
            vendorImage = view.findViewById(R.id.img_vendor);

            additionalInfoLayout = view.findViewById(R.id.additionalInfoLayout);

            // The add-to-cart listener is set once per holder with code 5, the holder and the root
            // view, so it is not recreated on each bind.
            addToCartButton.setOnClickListener(
                    new ClickHandler(5, BillViewHolder.this, view));
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

}
