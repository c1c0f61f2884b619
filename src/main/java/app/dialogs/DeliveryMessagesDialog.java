/*
 * Shows a non-cancelable dialog listing the messages of one delivery, and reloads that list
 * through an ApiClient whose callback handles two request tags. The constructor wires the
 * callback, looks up the views, starts the first "getDeliveryMessages" request and shows the
 * dialog. loadDeliveryMessages shows the loading layout and sends the request. Its response
 * rebuilds deliveryMessages from a JSON array and hands it to a MessageAdapter. A
 * "requestSendMessage" response clears the input and reloads the list for the same deliveryId, so
 * a sent message appears only once the reloaded list returns it.
 */
package app.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import adapter.ExtraClickHandler;
import app.adapter.MessageAdapter;
import app.auth2.AppUtils;
import app.base.ScreenGuardActivity;
import network.ApiClient;

public final class DeliveryMessagesDialog {
    public final Activity activity;
    /**
     * Client bound to the anonymous callback below; requests sent with it answer through
     * onResponse under their tag.
     */
    public final ApiClient callback;
    /**
     * Id used for the first load and for every reload after a successful send.
     */
    public final String deliveryId;
    /**
     * Replaced by a fresh list on each "getDeliveryMessages" response; each entry holds the keys
     * userType, message, date, time and messageType.
     */
    public List<Map<String, String>> deliveryMessages;
    public final String delivery_id;
    public FrameLayout loadingLayout;
    public EditTextRegular messageInput;
    public RecyclerView messagesList;

    public DeliveryMessagesDialog(ScreenGuardActivity activity, String id, String delivery_id) {
        ApiClient.ApiCallback2 apiCallback2 = new ApiClient.ApiCallback2() {
            @Override
            public void onResponse(String billId, String result, String errorMsg, boolean success) {
                // The loading layout is hidden for every tag, whatever the outcome.
                DeliveryMessagesDialog.this.loadingLayout.setVisibility(View.GONE);
                DeliveryMessagesDialog d;
                switch (billId) {
                    case "getDeliveryMessages":
                        DeliveryMessagesDialog.this.loadingLayout.setVisibility(View.GONE);
                        DeliveryMessagesDialog.this.deliveryMessages = new ArrayList();
                        // A failed call or a null result skips parsing and shows errorMsg as a
                        // toast instead.
                        if (success && result != null) {
                            try {
                                JSONArray items = new JSONArray(result);
                                // An empty array adds nothing, so the list keeps its earlier
                                // visibility and adapter.
                                for (int i = 0; i < items.length(); i++) {
                                    Map<String, String> messages = new HashMap();
                                    String sDate = items.getJSONObject(i).getString("date");
                                    // If the date does not match this pattern, time stays the
                                    // empty string and the message is still added.
                                    SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    String formattedTime = "";
                                    try {
                                        Date date = parser.parse(sDate);
                                        if (date != null) {
                                            formattedTime = new SimpleDateFormat("HH:mm aa", Locale.getDefault()).format(date);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    messages.put("userType", items.getJSONObject(i).getString("userType"));
                                    messages.put("message", items.getJSONObject(i).getString("message"));
                                    // The date column keeps only the text before the first "T",
                                    // which AppUtils.formatDate then reformats.
                                    messages.put("date", AppUtils.formatDate(sDate.split("T")[0]));
                                    messages.put("time", formattedTime);
                                    messages.put("messageType", items.getJSONObject(i).getString("messageType"));
                                    DeliveryMessagesDialog.this.deliveryMessages.add(messages);
                                    DeliveryMessagesDialog.this.messagesList.setVisibility(View.VISIBLE);
                                    // The adapter is rebuilt and reattached after each item, so
                                    // items added before a JSONException (for example a missing
                                    // "message" key) stay on screen when parsing stops.
                                    RecyclerView.Adapter<MessageAdapter.MessageViewHolder> messageAdapter = new MessageAdapter(DeliveryMessagesDialog.this.deliveryMessages);
                                    DeliveryMessagesDialog.this.messagesList.setAdapter(messageAdapter);
                                    RecyclerView recyclerView = DeliveryMessagesDialog.this.messagesList;
                                    d = DeliveryMessagesDialog.this;
                                    // Passes the index of the newest entry, 0 after the first
                                    // item.
                                    recyclerView.a0(d.deliveryMessages.size() - 1);
                                    messageAdapter.notifyDataSetChanged();
                                }
                                return;
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                                return;
                            }
                        }
                        AppUtils.showToast(DeliveryMessagesDialog.this.activity, errorMsg);
                        return;
                    case "requestSendMessage":
                        // A failed send leaves the typed text in place; the only visible effect is
                        // the hidden loading layout.
                        if (success && result != null) {
                            DeliveryMessagesDialog.this.messageInput.setText("");
                            d = DeliveryMessagesDialog.this;
                            d.loadDeliveryMessages(d.deliveryId);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        this.activity = activity;
        // The callback field is set before loadDeliveryMessages runs below, because that method
        // passes it with the request.
        this.callback = new ApiClient(apiCallback2);
        this.deliveryId = id;
        this.delivery_id = delivery_id;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_send_message_to_cashier, null);
        TextView dialogHeader = new TextView(activity);
        dialogHeader.setText(activity.getString(R.string.send_msg_to_cashier));
        dialogHeader.setPadding(10, 10, 10, 10);
        dialogHeader.setGravity(Gravity.CENTER);
        dialogHeader.setTextColor(androidx.core.content.res.ResourcesCompat.getColor(activity.getResources(), R.color.colorAccent, null));
        dialogHeader.setTextSize(18.0f);
        dialogHeader.setTypeface(null, Typeface.BOLD);
        dialogBuilder.setCustomTitle(dialogHeader);
        // Must be looked up before loadDeliveryMessages runs, since that method makes it visible.
        this.loadingLayout = (FrameLayout) dialogView.findViewById(R.id.layoutLoading);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.btn_cancel);
        Button sendBtn = (Button) dialogView.findViewById(R.id.btn_send);
        this.messageInput = (EditTextRegular) dialogView.findViewById(R.id.etxt_message);
        this.messagesList = (RecyclerView) dialogView.findViewById(R.id.messagesRecyclerView);
        this.messagesList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        this.messagesList.setItemViewCacheSize(3);
        // The first load starts before show(); its response only uses views already looked up
        // above.
        loadDeliveryMessages(id);
        dialogBuilder.setView(dialogView);
        // Back presses and outside touches leave the dialog open, so closing is left to the cancel
        // button's DialogDismissListener (index 1).
        dialogBuilder.setCancelable(false);
        final AlertDialog alertDialog = dialogBuilder.create();
        // Resizes the dialog window when the soft keyboard opens, keeping the message input in
        // view.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        alertDialog.show();
        // The send handler receives this dialog instance as its second argument.
        sendBtn.setOnClickListener(new ExtraClickHandler(8, this));
        cancelBtn.setOnClickListener(new DialogDismissListener(alertDialog, 1));
    }

    /**
     * Shows the loading layout and sends a GET for the given id; the answer arrives in onResponse
     * under "getDeliveryMessages", which hides the layout again.
     */
    public final void loadDeliveryMessages(String deliveryId) {
        this.loadingLayout.setVisibility(View.VISIBLE);
        // The URL comes from passing the path prefix and deliveryId to t0_2.k; the remaining
        // arguments are 0, "GET", an empty body and false.
        AppController.getInstance().sendSecureRequest(this.callback, "getDeliveryMessages", t0_2.k("/api/v1.0/agents/getDeliveryMessages?id=", deliveryId), 0, "GET", "", false);
    }
}
