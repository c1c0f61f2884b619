/*
 * Reacts to taps on rows of the merchant orders list by reading the tapped order from
 * activity.orders and opening a screen, a dialog or a server request. Every handler except
 * onMerchantNumberClick first checks that loadingLayout is GONE, so taps are ignored while the
 * loading view is shown. onOrderViewClick and onChangeStage store the tapped order's values in
 * fields of the activity that OrderActionListener reads when the user confirms.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.t0_2;

import app.adapter.CouponOrdersAdapter;
import app.auth2.AppUtils;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.OrderDetailsRedeem;

/**
 * Listener for actions on the merchant orders list.
 */
public final class MerchantOrdersListener implements CouponOrdersAdapter.OrderActionListener {

    public final MerchantOrdersActivity activity;

    public MerchantOrdersListener(MerchantOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOrderClick(int position) {

        if (activity.loadingLayout.getVisibility() == View.GONE) {
            // With FLAG_ACTIVITY_CLEAR_TOP, if an OrderDetailsRedeem is already in the task, the
            // activities above it are closed before it receives this intent.
            activity.startActivity(new Intent(activity.context, OrderDetailsRedeem.class)
                    .putExtra("items", activity.orders.get(position))
                    .putExtra("prefIsMerchant", true)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            );
        }
    }

    @Override
    public final void onDetailsClick(int position) {
        if (activity.loadingLayout.getVisibility() == View.GONE) {
            // The dialog object is not kept; it gets the order's c and f values.
            new DeliveryMessagesDialog(activity.context, activity.orders.get(position).c, activity.orders.get(position).f);
        }
    }

    @Override
    public final void onOrderViewClick(View view, int position) {

        if (activity.loadingLayout.getVisibility() == View.GONE) {
            final LinearLayout linearLayout = (LinearLayout)view;
            // Keeps the row's txt_assigned_to view so OrderActionListener can write
            // selectedCashierName into it when assigning.
            activity.headerText = (TextView) linearLayout.findViewById(R.id.txt_assigned_to);

            // f and c are later sent by OrderActionListener under the JSON keys serial and
            // orderId.
            activity.reportStatus = activity.orders.get(position).f;
            activity.reportMessage = activity.orders.get(position).c;

            // Tapping two rows with the same u one after the other fetches once; if cashiers is
            // non-empty by the second tap, the dialog opens straight away, while a different u
            // starts a new fetch. pendingAction must be non-null here.
            if (activity.cashiers.size() > 0 && activity.pendingAction.equals(activity.orders.get(position).u)) {
                MerchantOrdersActivity.showCashierDialog(activity, activity.cashiers);
            } else {
                activity.pendingAction = activity.orders.get(position).u;
                // Showing loadingLayout blocks further taps through the GONE guards until
                // something hides it again.
                activity.loadingLayout.setVisibility(View.VISIBLE);
                final boolean isConnected = AppUtils.u(activity.context);
                if (isConnected) {
                    // The URL comes from t0_2.k given the path prefix and pendingAction, and is
                    // sent with activity.apiClient under the name getCashiersByBillerId.
                    AppController.getInstance().sendSecureRequest(activity.apiClient, "getCashiersByBillerId", t0_2.k("/api/v1.0/agents/getCashiersByBillerId?billerId=", activity.pendingAction), 0, "GET", "", false);
                } else {
                    // Hiding the loading view again re-enables the list after the connectivity
                    // test fails.
                    activity.loadingLayout.setVisibility(View.GONE);
                    AppUtils.d(activity.context, activity.getString(R.string.toast_info_connectivity));
                }
            }
        }

    }

    @Override
    public final void onChangeStage(int position) {
        if (activity.loadingLayout.getVisibility() == View.GONE) {
            String action;
            String path;

            // v selects the transition: 0 prepare, 1 ready, 2 deliver; v = 1 gives
            // readyOrderTransition and, once OrderActionListener prefixes it,
            // /api/v1.0/agents/readyOrderTransition. Any other v leaves both strings empty, and
            // the confirm dialog is still shown.
            switch (activity.orders.get(position).v) {
                case 0:
                {
                    action = "prepareOrderTransition";
                    path = "agents/prepareOrderTransition";
                    break;
                }
                case 1:
                {
                    action = "readyOrderTransition";
                    path = "agents/readyOrderTransition";
                    break;
                }
                case 2:
                {
                    action = "deliverOrderTransition";
                    path = "agents/deliverOrderTransition";
                    break;
                }
                default:
                {
                    action = "";
                    path = "";
                }
            }

            // OrderActionListener reads selectedPosition to pick the order whose values go into
            // the transition request.
            activity.selectedPosition = position;
            activity.showConfirmDialog(action, path, 2);
        }
    }

    @Override
    public final void onClientNumberClick(View view) {
        if (activity.loadingLayout.getVisibility() == View.GONE) {
            final LinearLayout linearLayout = (LinearLayout)view;
            final TextView phoneTv = (TextView) linearLayout.findViewById(R.id.txt_client_number);
            String phoneNumber = phoneTv.getText().toString();

            Uri number = Uri.parse("tel:" + phoneNumber);
            // ACTION_DIAL only opens the dialer with the number filled in; the user must place the
            // call.
            Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
            activity.startActivity(callIntent);
        }
    }

    @Override
    public final void onChatClick(int position) {

        if (activity.loadingLayout.getVisibility() == View.GONE) {
            // The order's x value is passed as a string, with 3 as the last argument.
            new SendClientMessageDialog(activity.context, activity.loadingLayout,
                    String.valueOf(activity.orders.get(position).x), 3);
        }
    }

    @Override
    public final void onMerchantNumberClick(View view) {

    }
}
