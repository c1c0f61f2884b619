/*
 * Binds purchase orders into rows of item_mel_del_order and routes taps on a row and its parts to
 * the OrderActionListener held in the public listener field. The holder wires each clickable view
 * once, to OrderClickListener, AdapterClickListener or ItemClickListener, with an action code.
 * OrderClickListener reads adapter.listener when the click happens, so the listener may be set
 * after rows exist. onBindViewHolder fills the texts from the PurchaseItem at that position and
 * adds an overdue note once a delivery time has passed. It then shows one of two layouts, chosen
 * by viewMode. Holders are recycled, so the bind sets most visibility and enabled states both
 * ways.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import app.base.ScreenGuardActivity;

import com.landadex.wallet.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import models.PurchaseItem;

public final class CouponOrdersAdapter extends RecyclerView.Adapter {
    /**
     * Null until a caller assigns it; while it is null, clicks that reach OrderClickListener do
     * nothing.
     */
    public OrderActionListener listener;
    public final Context context;
    public final List<PurchaseItem> orders;
    /**
     * Fixed for the adapter's life, so every row takes the same branch in onBindViewHolder. A
     * value of 1 shows the merchant and assignee rows without dates, stage or chat controls. Any
     * other value shows delivery, dates and the stage control.
     */
    public final int viewMode;
    /**
     * Indexed directly by order status, so only statuses 0 to 2 can pick an icon; onBindViewHolder
     * checks the status before indexing.
     */
    public final int[] stageIcons = {
            R.drawable.ic_stage_to_prep,
            R.drawable.ic_stage_to_ready,
            R.drawable.ic_stage_to_delivery
    };


    /**
     * Looks up every child view once, so binding does no view searches.
     */
    public final class OrderViewHolder extends RecyclerView.ViewHolder {
        // owning adapter, read by the click listeners
        public final CouponOrdersAdapter adapter = CouponOrdersAdapter.this;
        public final TextView transDate;
        public final TextView transTime;
        public final TextView deliveryDate;
        public final TextView deliveryTime;
        public final TextView orderStatus;
        public final TextView orderId;
        public final TextView hasDelivery;
        public final TextView merchantName;
        public final TextView merchantCity;
        public final TextView merchantNumber;
        public final TextView clientName;
        public final TextView clientNumber;
        public final TextView orderPrice;
        public final LinearLayout merchantLayout;
        public final LinearLayout clientLayout;
        public final LinearLayout totalAmountLayout;
        public final LinearLayout deliveryLayout;
        public final TextView assignedTo;
        public final LinearLayout assignedOrderLayout;
        public final View fromView;
        public final ImageView chatImage;
        public final ImageView changeStageImage;
        public final LinearLayout orderDateTimeLayout;
        public final LinearLayout deliveryDateTimeLayout;
        public final TextView deliveryDateView;
        public final TextView orderDateView;



        public OrderViewHolder(View view) {
            super(view);
            transDate = view.findViewById(R.id.txt_trans_date);
            transTime = view.findViewById(R.id.txt_trans_time);
            deliveryDate = view.findViewById(R.id.txt_del_date);
            deliveryTime = view.findViewById(R.id.txt_del_time);
            orderStatus = view.findViewById(R.id.txt_order_status);
            orderId = view.findViewById(R.id.txt_order_id);
            hasDelivery = view.findViewById(R.id.txt_has_delivery);
            merchantName = view.findViewById(R.id.txt_merchant_name);
            merchantCity = view.findViewById(R.id.txt_merchant_city);
            merchantNumber = view.findViewById(R.id.txt_merchant_number);
            clientName = view.findViewById(R.id.txt_client_name);
            clientNumber = view.findViewById(R.id.txt_client_number);
            orderPrice = view.findViewById(R.id.txt_order_price);
            merchantLayout = view.findViewById(R.id.merchant_ll);
            clientLayout = view.findViewById(R.id.client_ll);
            totalAmountLayout = view.findViewById(R.id.total_amount_ll);
            deliveryLayout = view.findViewById(R.id.delivery_ll);
            assignedTo = view.findViewById(R.id.txt_assigned_to);
            assignedOrderLayout = view.findViewById(R.id.assigned_order_ll);
            fromView = view.findViewById(R.id.from_view);
            chatImage = view.findViewById(R.id.chat_del_img);
            changeStageImage = view.findViewById(R.id.change_stage_img);
            orderDateTimeLayout = view.findViewById(R.id.order_date_time_ll);
            deliveryDateTimeLayout = view.findViewById(R.id.delivery_date_time_ll);
            deliveryDateView = view.findViewById(R.id.delivery_date_ll);
            orderDateView = view.findViewById(R.id.order_date_ll);


            // Each listener gets this holder, the row's root view and an action code. For
            // OrderClickListener, 0 is the row, 1 the merchant number and 2 the stage icon. The
            // same codes are used by all three listener classes, so a code has meaning only
            // together with its class.
            view.setOnClickListener(new OrderClickListener(this, view, 0));
            assignedTo.setOnClickListener(new AdapterClickListener(this, view, 0));
            clientNumber.setOnClickListener(new ItemClickListener(this, view, 0));
            merchantNumber.setOnClickListener(new OrderClickListener(this, view, 1));
            merchantName.setOnClickListener(new AdapterClickListener(this, view, 1));
            chatImage.setOnClickListener(new ItemClickListener(this, view, 1));
            changeStageImage.setOnClickListener(new OrderClickListener(this, view, 2));
            clientName.setOnClickListener(new AdapterClickListener(this, view, 2));




        }

    }

    /**
     * The activity is the Context for string lookups and Prefs, and the order list is kept by
     * reference.
     */
    public CouponOrdersAdapter(int viewMode,ScreenGuardActivity activity, List<PurchaseItem> orders) {
        this.orders = orders;
        this.context = activity;
        this.viewMode = viewMode;


    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup viewGroup, int viewType) {
        View inflate = t0_2.g(viewGroup, R.layout.item_mel_del_order, viewGroup, false);
        return new OrderViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder orderViewHolder = (OrderViewHolder) viewHolder;
        // When the stored prefLanguage value is not 0, the code "ILS" is replaced with the
        // R.string.ils text; other codes are shown as given.
        String currency = orders.get(position).currency;

        if (Prefs.getInt2(context, "prefLanguage") != 0 && currency.equals("ILS"))
            currency = context.getString(R.string.ils);

        orderViewHolder.transDate.setText(orders.get(position).transDate);

        orderViewHolder.transTime.setText(orders.get(position).transTime);

        orderViewHolder.deliveryDate.setText(orders.get(position).deliveryDate);

        orderViewHolder.deliveryTime.setText(orders.get(position).deliveryTime);

        orderViewHolder.orderId.setText(orders.get(position).orderId);

        orderViewHolder.clientLayout.setVisibility(View.VISIBLE);
        orderViewHolder.totalAmountLayout.setVisibility(View.VISIBLE);
        // The price text is String.valueOf(price), a space, then the currency from above; for
        // example, currency "USD" gives "<price> USD".
        orderViewHolder.orderPrice.setText(String.valueOf(orders.get(position).price).concat(" ").concat(currency));

        orderViewHolder.clientName.setText(orders.get(position).clientName);
        // Statuses 5 and 9 make the client name plain: no chat icon, no number, disabled and
        // aligned to the end. Any other status puts back the icon, start alignment and enabled
        // state, so a recycled holder does not keep the disabled look.
        if (orders.get(position).status == 5 || orders.get(position).status == 9) {
            orderViewHolder.clientNumber.setVisibility(View.GONE);
            orderViewHolder.clientName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            orderViewHolder.clientName.setEnabled(false);
            orderViewHolder.clientName.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            orderViewHolder.clientName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
        } else {
            orderViewHolder.clientName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chat, 0);
            orderViewHolder.clientName.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            orderViewHolder.clientName.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            orderViewHolder.clientName.setEnabled(true);
            // The number row is hidden when the order has no client number.
            orderViewHolder.clientNumber.setVisibility(orders.get(position).clientNumber == null ? View.GONE : View.VISIBLE);
            orderViewHolder.clientNumber.setText(orders.get(position).clientNumber);
            // OR-ing the underline flag into the current flags keeps the other paint flags, and
            // repeated binds have no extra effect.
            orderViewHolder.clientNumber.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | orderViewHolder.clientNumber.getPaintFlags() );
        }

        orderViewHolder.merchantName.setText(orders.get(position).merchantName);
        orderViewHolder.merchantCity.setText(orders.get(position).merchantCity);

        orderViewHolder.merchantNumber.setText(orders.get(position).merchantNumber);
        orderViewHolder.merchantNumber.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | orderViewHolder.merchantNumber.getPaintFlags());

        orderViewHolder.assignedTo.setText(orders.get(position).assignedTo);

        // The delivery date and time strings are joined with no separator before parsing. So the
        // pattern needs dd/MM/yyyy followed at once by hh:mm and an AM/PM marker, read in the
        // device's default locale.
        SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyyhh:mm aa", Locale.getDefault());
        if (this.orders.get(position).hasDelivery) {
            Date parse = null;
            try {
                parse = format2.parse(this.orders.get(position).deliveryDate + this.orders.get(position).deliveryTime);
                // If the current time is past the parsed delivery time, a comma and the overdue
                // text are added to the status name; otherwise the status name is shown alone.
                orderViewHolder.orderStatus.setText(this.orders.get(position).statusName.concat((System.currentTimeMillis() > parse.getTime() && (orders.get(position).hasDelivery)) ? context.getString(R.string.comma) + " " + context.getString(R.string.order_overdue) : ""));
            } catch (ParseException e) {
                // A date or time that does not match the pattern falls back to the plain status
                // name, so the bind still completes.
                orderViewHolder.orderStatus.setText(this.orders.get(position).statusName);
                e.printStackTrace();
            }
        } else
            orderViewHolder.orderStatus.setText(this.orders.get(position).statusName);

        // Mode 1 hides the dates and the chat and stage icons and shows the merchant and assignee
        // rows.
        if (this.viewMode == 1) {
            orderViewHolder.deliveryLayout.setVisibility(View.GONE);
            orderViewHolder.merchantLayout.setVisibility(View.VISIBLE);
            orderViewHolder.fromView.setVisibility(View.VISIBLE);
            orderViewHolder.assignedOrderLayout.setVisibility(View.VISIBLE);
            orderViewHolder.chatImage.setVisibility(View.GONE);
            orderViewHolder.changeStageImage.setVisibility(View.GONE);
            orderViewHolder.orderDateTimeLayout.setVisibility(View.GONE);
            orderViewHolder.orderDateView.setVisibility(View.GONE);
            // The assignee view is clickable only while the status is below 3.
            orderViewHolder.assignedTo.setEnabled(this.orders.get(position).status < 3);
        } else {
            orderViewHolder.deliveryLayout.setVisibility(View.VISIBLE);
            orderViewHolder.orderDateTimeLayout.setVisibility(View.VISIBLE);
            orderViewHolder.orderDateView.setVisibility(View.VISIBLE);
            orderViewHolder.merchantLayout.setVisibility(View.GONE);
            orderViewHolder.fromView.setVisibility(View.GONE);

            // The chat icon is hidden when the assignee text equals the self or pending_delivery
            // resource strings. So this test works only if the assignee is stored in the same
            // language as the current resources.
            orderViewHolder.chatImage.setVisibility(((this.orders.get(position).assignedTo.equals(context.getString(R.string.self))) || (this.orders.get(position).assignedTo.equals(context.getString(R.string.pending_delivery)))) ? View.GONE : View.VISIBLE);
            String hasDelivery = context.getString(this.orders.get(position).hasDelivery ? R.string.yes : R.string.no);
            orderViewHolder.hasDelivery.setText(hasDelivery);
            // Only orders with delivery show the delivery date block and the assignee row, and the
            // assignee stays enabled only below status 3.
            if (this.orders.get(position).hasDelivery) {
                orderViewHolder.assignedOrderLayout.setVisibility(View.VISIBLE);
                orderViewHolder.assignedTo.setEnabled(this.orders.get(position).status < 3);
                orderViewHolder.deliveryDateView.setVisibility(View.VISIBLE);
                orderViewHolder.deliveryDateTimeLayout.setVisibility(View.VISIBLE);
            } else {
                orderViewHolder.deliveryDateView.setVisibility(View.GONE);
                orderViewHolder.deliveryDateTimeLayout.setVisibility(View.GONE);
                orderViewHolder.assignedOrderLayout.setVisibility(View.GONE);
            }

            orderViewHolder.changeStageImage.setVisibility(View.VISIBLE);
            // The stage icon is shown only while a next stage exists: status 0, 1 or 2 for orders
            // with delivery, 0 or 1 for orders without it. Example: status 2 with delivery shows
            // ic_stage_to_delivery, while status 2 without delivery hides the icon. The check also
            // keeps the stageIcons index below 3.
            if ((this.orders.get(position).status < 3 && this.orders.get(position).hasDelivery)
                    || (this.orders.get(position).status < 2 && (!this.orders.get(position).hasDelivery))) {
                orderViewHolder.changeStageImage.setImageResource(stageIcons[(this.orders.get(position).status)]);
                // When the stored prefLanguage value is not 0, the icon is flipped horizontally.
                if (Prefs.getInt2(context, "prefLanguage") != 0)
                    orderViewHolder.changeStageImage.setScaleX(-1);
            } else {
                orderViewHolder.changeStageImage.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.orders.size();
    }

    /**
     * Callbacks that row clicks are routed to; in OrderClickListener, positions are read from the
     * holder's adapter position when the click happens.
     */
    public interface OrderActionListener {
        void onOrderClick(int position);

        void onDetailsClick(int position);

        void onOrderViewClick(View view, int position);

        void onChangeStage(int position);

        void onChatClick(int position);

        void onClientNumberClick(View view);

        void onMerchantNumberClick(View view);
    }

}
