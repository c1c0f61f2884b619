/*
 * Sends the action confirmed in a merchant orders dialog, picked by mode. Mode 1 posts an
 * assignOrder request built from fields left in MerchantOrdersActivity by onOrderViewClick and
 * other code; any other mode posts to the action and path given at construction, using the order
 * at activity.selectedPosition. Both bodies are JSON written with JsonWriter and carry the note
 * typed in input. The dialog is dismissed after either branch, whether or not a request went out.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.util.JsonWriter;
import android.view.View;

import androidx.fragment.app.s0;

import app.auth2.AppUtils;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.utils.EditTextRegular;

import java.io.StringWriter;

/**
 * Click listener that sends an order assignment or status transition together with the entered note.
 */
public final class OrderActionListener implements View.OnClickListener {

    public final EditTextRegular input;
    /**
     * 1 selects the assignment request; every other value selects the transition request.
     */
    public final int mode;
    public final AlertDialog dialog;

    public final String action;
    public final String path;
    public final MerchantOrdersActivity activity;

    public OrderActionListener(MerchantOrdersActivity activity, EditTextRegular input, int mode, String action, String path, AlertDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.mode  = mode;
        this.action = action;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        int currentPage = MerchantOrdersActivity.currentPage;

        // The note is stored on the activity before either branch, so both request bodies read it
        // from stageNote.
        activity.stageNote = input.getTextConvert().toString();

        if (mode == 1) {

            // headerText is the row view kept by MerchantOrdersListener.onOrderViewClick; it shows
            // selectedCashierName before the request is sent.
            activity.headerText.setText(activity.selectedCashierName);

            StringWriter stringWriter = new StringWriter();
            try {
                JsonWriter writer = new JsonWriter(stringWriter);
                writer.beginObject();

                // The body has keys serial, orderId, deliveryCashierId and notes, filled from
                // reportStatus, reportMessage, pendingStage and stageNote in that order.
                writer.name("serial").value(activity.reportStatus);
                writer.name("orderId").value(activity.reportMessage);
                writer.name("deliveryCashierId").value(activity.pendingStage);
                writer.name("notes").value(activity.stageNote);
                writer.endObject();
                writer.close();

            } catch (Exception e) {
                // If writing fails, the stack trace is printed and the request still goes out with
                // whatever text the StringWriter already holds.
                e.printStackTrace();
            }

            final boolean isConnected = AppUtils.u(activity.context);
            if (isConnected) {
                // Shown before sending so the list listener's GONE guards ignore taps while
                // assignOrder is pending.
                activity.loadingLayout.setVisibility(View.VISIBLE);
                AppController.getInstance().sendSecureRequest(activity.apiClient, "assignOrder", "/api/v1.0/agents/assignOrder", 1, "POST", stringWriter.toString().trim(), true);
            } else {
                AppUtils.d(activity.context, activity.getString(R.string.toast_info_connectivity));
            }

        } else {

            // Here the writer comes from s0.d, given the loading layout and 0, rather than from
            // new StringWriter.
            StringWriter stringWriter = s0.d(activity.loadingLayout, 0);
            try {
                JsonWriter writer = new JsonWriter(stringWriter);
                writer.beginObject();

                // selectedPosition was set by onChangeStage; the order's f, w and y fill
                // orderSerialNumber, deliveryId and deliveryCashierId.
                writer.name("orderSerialNumber").value(activity.orders.get(activity.selectedPosition).f);
                writer.name("deliveryId").value(activity.orders.get(activity.selectedPosition).w);
                writer.name("deliveryCashierId").value(activity.orders.get(activity.selectedPosition).y);
                writer.name("notes").value(activity.stageNote);
                writer.endObject();
                writer.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            final boolean isConnected = AppUtils.u(activity.context);
            if (isConnected) {
                // path is joined after /api/v1.0/; with the empty path from onChangeStage's
                // default case the URL is just /api/v1.0/.
                AppController.getInstance().sendSecureRequest(activity.apiClient, action, "/api/v1.0/" + path, 1, "POST", stringWriter.toString().trim(), true);
            } else {
                // Hides the loading view when there is no connection so the list accepts taps
                // again.
                activity.loadingLayout.setVisibility(View.GONE);
                AppUtils.d(activity.context, activity.getString(R.string.toast_info_connectivity));
            }
        }

        // Dismiss the dialog after handling the request
        dialog.dismiss();
    }
}
