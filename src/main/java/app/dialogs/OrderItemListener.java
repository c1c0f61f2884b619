/*
 * Receives row actions from CouponOrdersAdapter for DeliveryAswaqiActivity and turns them into
 * dialer intents, dialogs, screen launches or the cashier assignment flow. Every handler with a
 * body first checks that the activity's loading layout is GONE, so taps are ignored while it is
 * visible or invisible. A tap on the assignee area saves the order's serial, its id and the header
 * view on the activity. The kind 0 branch of ClickActionListener later reads these to build its
 * request and show the cashier name.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CouponOrdersAdapter;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.DeliveryAswaqiActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.OrderDetailsRedeem;

public final class OrderItemListener implements CouponOrdersAdapter.OrderActionListener {
    public final DeliveryAswaqiActivity activity;

    public OrderItemListener(DeliveryAswaqiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClientNumberClick(View dialContent) {
        DeliveryAswaqiActivity m = activity;
        if (m.loadingLayout.getVisibility() == View.GONE) {
            LinearLayout dialog = (LinearLayout) dialContent;
            // The tapped view must be a LinearLayout that contains txt_client_number; its text is
            // dialled exactly as shown.
            TextView mobile = dialog.findViewById(R.id.txt_client_number);
            String plainNumber = mobile.getText().toString();
            // ACTION_DIAL with a tel: URI opens the dialer prefilled with the number and does not
            // place the call.
            String phone = "tel:" + plainNumber;
            Uri number = Uri.parse(phone);
            m.startActivity(new Intent(Intent.ACTION_DIAL, number));
        }
    }

    @Override
    public final void onMerchantNumberClick(View dialContent) {
        DeliveryAswaqiActivity m = activity;
        if (m.loadingLayout.getVisibility() == View.GONE) {
            LinearLayout dialog = (LinearLayout) dialContent;
            // Same as the client handler, but it reads txt_merchant_number.
            TextView mobile = dialog.findViewById(R.id.txt_merchant_number);
            String plainNumber = mobile.getText().toString();
            String phone = "tel:" + plainNumber;
            Uri number = Uri.parse(phone);
            m.startActivity(new Intent(Intent.ACTION_DIAL, number));
        }
    }

    @Override
    public final void onOrderViewClick(View assigneeView, int position) {
        if (activity.loadingLayout.getVisibility() == View.GONE) {
            LinearLayout assigneeLayout = (LinearLayout) assigneeView;
            activity.headerText = assigneeLayout.findViewById(R.id.txt_assigned_to);
            activity.cashierFilterPending = true;
            activity.orderSerial = activity.coupons.get(position).serial;
            activity.orderId = activity.coupons.get(position).orderId;
            // Cached cashiers open the picker straight away; a null or empty list triggers a fetch
            // instead.
            if (activity.cashiers != null && activity.cashiers.size() > 0) {
                activity.showCashierDialog(activity.cashiers);
            } else {
                activity.requestCashiers();
            }
        }
    }

    @Override
    public final void onChangeStage(int position) {

    }

    @Override
    public final void onDetailsClick(int position) {
        DeliveryAswaqiActivity m = activity;
        if (m.loadingLayout.getVisibility() == View.GONE) {
            new DeliveryMessagesDialog(m.appContext, m.coupons.get(position).orderId, m.coupons.get(position).serial);
        }
    }

    @Override
    public final void onChatClick(int position) {
        DeliveryAswaqiActivity m = activity;
        if (m.loadingLayout.getVisibility() == View.GONE) {
            new SendClientMessageDialog(m.appContext, m.loadingLayout, String.valueOf(m.coupons.get(position).recipientId), 3);
        }
    }

    @Override
    public final void onOrderClick(int position) {
        DeliveryAswaqiActivity m = activity;
        if (m.loadingLayout.getVisibility() == View.GONE) {
            // setFlags replaces any flags on the intent with FLAG_ACTIVITY_CLEAR_TOP. If
            // OrderDetailsRedeem is already in the task, the activities above it are cleared.
            Intent details = new Intent(m.appContext, OrderDetailsRedeem.class)
                    .putExtra("items", m.coupons.get(position))
                    .putExtra("prefIsMerchant", false)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            m.startActivity(details);
        }
    }
}
