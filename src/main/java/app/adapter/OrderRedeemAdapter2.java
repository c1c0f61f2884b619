/*
 * Shows each item of an order being redeemed: its name, its image, bars for earlier redeemed and
 * cancelled counts, and three counts that split the remaining quantity into received now, redeem
 * later and cancelled. Three TextWatchers in the holder keep those counts in step. Each writes its
 * change into the OrderItem at the holder's adapter position, so the shared items list is both the
 * input and the result of the screen. Because setText fires a view's watchers, one edit can pass
 * through the other two fields until the three numbers agree. Items with nothing remaining get the
 * disabled colour and lose their switch.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.landadex.wallet.R;

import callbacks.CheckedChangeListener;
import app.model.OrderItem;

import java.util.List;

public final class OrderRedeemAdapter2 extends RecyclerView.Adapter {

    public final Context context;

    public final List<OrderItem> items;

    public ActionListener listener;

    public OrderRedeemAdapter2(Activity mContext, List<OrderItem> items) {
        this.items = items;
        this.context = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View itemView = t0_2.g(parent, R.layout.item_order_redeem, parent, false);
        return new RedeemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RedeemViewHolder viewHolder = (RedeemViewHolder) holder;

        // Each bind reads the item again by position and takes the offer name and image from it.
        String itemName = items.get(position).offerName;
        viewHolder.itemNameText.setText(itemName);

        ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(items.get(position).offerImage)
                .placeholder(R.drawable.ic_palpay_grey))
                .h())
                .into(viewHolder.itemImage);

        String prevReceivedQty;

        // Zero redeemed hides both the line and the progress bar. Both branches set visibility, so
        // a reused holder never keeps another item's state.
        if (items.get(position).quantityRedeemed == 0) {
            viewHolder.prevReceivedLayout.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            // Shown as redeemed, then "/ ", then ordered, so 3 and 4 give "3/ 4".
            prevReceivedQty = String.valueOf(items.get(position).quantityRedeemed)
                    .concat("/ ")
                    .concat(String.valueOf(items.get(position).quantityOrdered));

            viewHolder.prevReceivedQtyText.setText(prevReceivedQty);

            // The cast to double comes before the division, so it is not integer division: 3 / 4.0
            // * 100 = 75.0, set as 75. With int division, 3 / 4 would be 0.
            double res = (double) items.get(position).quantityRedeemed / items.get(position).quantityOrdered * 100;
            viewHolder.progressBar.setProgress((int) res);

            viewHolder.prevReceivedLayout.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }

        String prevCanceledQty;

        // The cancelled line follows the same rule, so 2 of 4 shows "2/ 4", but it has no progress
        // bar.
        if (items.get(position).quantityCancelled == 0) {
            viewHolder.prevCancelledLayout.setVisibility(View.GONE);
        } else {
            prevCanceledQty = String.valueOf(items.get(position).quantityCancelled)
                    .concat("/ ")
                    .concat(String.valueOf(items.get(position).quantityOrdered));
            viewHolder.prevCancelledQtyText.setText(prevCanceledQty);
            viewHolder.prevCancelledLayout.setVisibility(View.VISIBLE);
        }

        // Disable item
        if (items.get(position).remainingQuantity == 0) {
            // Both colours are set explicitly, so a reused row does not keep the disabled colour.
            // Hiding the switch layout removes the switch for items with nothing left.
            viewHolder.container.setBackgroundColor(
                    androidx.core.content.res.ResourcesCompat.getColor(
                            context.getResources(),
                            R.color.disabled, null));
            viewHolder.switchLayout.setVisibility(View.GONE);
        } else {
            viewHolder.container.setBackgroundColor(
                    androidx.core.content.res.ResourcesCompat.getColor(
                            context.getResources(),
                            R.color.white_color, null));
            viewHolder.switchLayout.setVisibility(View.VISIBLE);
        }

        String orderedQty = String.valueOf(items.get(position).remainingQuantity);
        // This view shows remainingQuantity, not quantityOrdered.
        viewHolder.orderedQtyText.setText(orderedQty);

        String receivedQty = String.valueOf(items.get(position).availableQuantity);
        String redeemedLater = String.valueOf(items.get(position).redeemLaterQty);
        String cancelledQty = String.valueOf(items.get(position).unusedQuantity);
        // setText on this view and the two below fires the holder's watchers. Those read the item
        // at getAdapterPosition and write back into it, so binding can rewrite the item's
        // redeemLaterQty and unusedQuantity.
        viewHolder.receivedQtyText.setText(receivedQty);

        viewHolder.redeemLaterText.setText(redeemedLater);

        viewHolder.cancelQtyText.setText(cancelledQty);

        // Every bind turns the switch on, whatever its last state. A change of state reaches the
        // listener set in the holder.
        viewHolder.agreeSwitch.setChecked(true);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface ActionListener {

    }

    public final class RedeemViewHolder extends RecyclerView.ViewHolder {
        public final OrderRedeemAdapter2 adapter = OrderRedeemAdapter2.this;

        public final TextView prevReceivedQtyText;
        public final TextView itemNameText;
        public final ImageView itemImage;
        public final TextView orderedQtyText;
        public final TextView receivedQtyText;
        public final TextView redeemLaterText;
        public final TextView cancelQtyText;
        public final SwitchCompat agreeSwitch;
        public final LinearLayout deliveredLayout;
        public final LinearLayout prevReceivedLayout;
        public final TextView partialRedemptionText;
        public final ProgressBar progressBar;
        public final LinearLayout prevCancelledLayout;
        public final TextView prevCancelledQtyText;
        public final LinearLayout container;
        public final LinearLayout cancelledLayout;
        public final LinearLayout switchLayout;
        public final LinearLayout receivedNowLayout;
        public final View divider;

        public RedeemViewHolder(View itemView) {
            super(itemView);

            prevReceivedQtyText = itemView.findViewById(R.id.txt_prev_received_qt);
            itemNameText = itemView.findViewById(R.id.item_name);
            redeemLaterText = itemView.findViewById(R.id.txt_redeem_later);
            cancelQtyText = itemView.findViewById(R.id.txt_qt_cancel);
            receivedQtyText = itemView.findViewById(R.id.txt_qt_received);
            itemImage = itemView.findViewById(R.id.item_img);
            orderedQtyText = itemView.findViewById(R.id.txt_ordered_qt);
            progressBar = itemView.findViewById(R.id.progress_bar);
            agreeSwitch = itemView.findViewById(R.id.agree_switch);
            deliveredLayout = itemView.findViewById(R.id.delivered_ll);
            cancelledLayout = itemView.findViewById(R.id.cancelled_ll);
            prevReceivedLayout = itemView.findViewById(R.id.prev_received_ll);
            prevCancelledLayout = itemView.findViewById(R.id.prev_cancelled_ll);
            prevCancelledQtyText = itemView.findViewById(R.id.txt_prev_cancelled_qt);
            divider = itemView.findViewById(R.id.view_id);
            container = itemView.findViewById(R.id.container);
            receivedNowLayout = itemView.findViewById(R.id.received_now_ll);
            switchLayout = itemView.findViewById(R.id.switch_ll);
            partialRedemptionText = itemView.findViewById(R.id.txt_order_partial_redemption);

            // The listener is built once per holder with the code 1 and this holder.
            agreeSwitch.setOnCheckedChangeListener(
                    new CheckedChangeListener(1, this));

            // receivedQtyText listener
            receivedQtyText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // The text must be a whole number. Empty or non-numeric text makes parseInt
                    // throw NumberFormatException.
                    int receivedQty = Integer.parseInt(String.valueOf(s));
                    // getAdapterPosition picks the item, so the edit lands on the row's current
                    // item even after earlier rows have moved.
                    outerAdapter().items.get(getAdapterPosition()).availableQuantity = receivedQty;
                    // What is not received now goes to redeem later first, leaving nothing
                    // cancelled. With 10 remaining and 6 received, redeemLaterQty is 4 and
                    // unusedQuantity is 10 - 6 - 4 = 0.
                    outerAdapter().items.get(getAdapterPosition()).redeemLaterQty =
                            outerAdapter().items.get(getAdapterPosition()).remainingQuantity - outerAdapter().items.get(getAdapterPosition()).availableQuantity;

                    outerAdapter().items.get(getAdapterPosition()).unusedQuantity =
                            outerAdapter().items.get(getAdapterPosition()).remainingQuantity - outerAdapter().items.get(getAdapterPosition()).availableQuantity -
                                    outerAdapter().items.get(getAdapterPosition()).redeemLaterQty;

                    // Setting redeemLaterText runs its watcher, which recomputes unusedQuantity
                    // and sets cancelQtyText; that watcher finds the numbers agree. The next line
                    // then sets cancelQtyText again to the same value.
                    redeemLaterText.setText(String.valueOf(outerAdapter().items.get(getAdapterPosition()).redeemLaterQty));
                    cancelQtyText.setText(String.valueOf(outerAdapter().items.get(getAdapterPosition()).unusedQuantity));
                    // The delivered layout is made visible whenever part of the remainder is not
                    // received now, as with 6 of 10.
                    if (receivedQty < outerAdapter().items.get(getAdapterPosition()).remainingQuantity) {
                        deliveredLayout.setVisibility(View.VISIBLE);
                    }
                }

            });

            // redeemLaterText listener
            redeemLaterText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Whatever is neither received nor kept for later counts as cancelled. With 10
                    // remaining, 6 received and 3 for later, unusedQuantity is 1.
                    int redeemQty = Integer.parseInt(String.valueOf(s));
                    outerAdapter().items.get(getAdapterPosition()).redeemLaterQty = redeemQty;

                    outerAdapter().items.get(getAdapterPosition()).unusedQuantity =
                            outerAdapter().items.get(getAdapterPosition()).remainingQuantity - outerAdapter().items.get(getAdapterPosition()).availableQuantity -
                                    outerAdapter().items.get(getAdapterPosition()).redeemLaterQty;
                    cancelQtyText.setText(String.valueOf(outerAdapter().items.get(getAdapterPosition()).unusedQuantity));
                    // The cancelled layout is shown once the later count no longer covers
                    // everything not received, as with 3 against 10 - 6 = 4.
                    if (redeemQty < (outerAdapter().items.get(getAdapterPosition()).remainingQuantity - outerAdapter().items.get(getAdapterPosition()).availableQuantity)) {
                        cancelledLayout.setVisibility(View.VISIBLE);
                    }
                }

            });

            // cancelQtyTextListener
            cancelQtyText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    int cancelQty = Integer.parseInt(String.valueOf(s));
                    outerAdapter().items.get(getAdapterPosition()).unusedQuantity = cancelQty;
                    // If the typed count does not fit, redeemLaterQty absorbs the difference. With
                    // 10 remaining, 6 received, 4 for later and 1 typed, 1 != 0, so the later
                    // count becomes 3. Setting redeemLaterText then sets cancelQtyText to 10 - 6 -
                    // 3 = 1, which now matches, so the chain stops.
                    if (cancelQty != (outerAdapter().items.get(getAdapterPosition()).remainingQuantity -
                            outerAdapter().items.get(getAdapterPosition()).availableQuantity - outerAdapter().items.get(getAdapterPosition()).redeemLaterQty)) {
                        outerAdapter().items.get(getAdapterPosition()).redeemLaterQty =
                                outerAdapter().items.get(getAdapterPosition()).remainingQuantity - outerAdapter().items.get(getAdapterPosition()).availableQuantity -
                                        outerAdapter().items.get(getAdapterPosition()).unusedQuantity;
                        redeemLaterText.setText(String.valueOf(outerAdapter().items.get(getAdapterPosition()).redeemLaterQty));
                    }
                }


            });

            // The three count views each get their own click object, built once per holder with a
            // code, this holder and the row view.
            receivedQtyText.setOnClickListener(new ClickDispatcher2(
                    6,
                    this,
                    itemView
            ));

            redeemLaterText.setOnClickListener(new ClickHandler(
                    8,
                    this,
                    itemView
            ));

            cancelQtyText.setOnClickListener(new SwitchClickListener(
                    6,
                    this,
                    itemView
            ));
        }
    }

    /**
     * Gives the watchers the enclosing adapter, so they can read and update its items list.
     */
    private final OrderRedeemAdapter2 outerAdapter() {
        return OrderRedeemAdapter2.this;
    }
}
