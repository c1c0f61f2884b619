/*
 * Shows one payment card passed in through the launching intent, choosing its artwork and which
 * fields, buttons and services to show from its virtual, activation and delivery flags. onCreate
 * reads the intent and the service list from AppController, then routes taps to onClick, which
 * opens a confirmation dialog, a details dialog, or sends a delivery request through apiClient.
 * Every server reply arrives in responseListener, which hides the loading overlay, clears the
 * not-touchable window flag and picks a success dialog or an error message by the action string.
 * showMiniStatement reads miniStatementItems, and it is called only after a "cardMiniStatement"
 * reply has filled that list.
 */
package com.landadex.wallet.ui.cards;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.JsonWriter;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.s0;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MiniStatementAdapter;
import app.adapter.ServiceAdapter;
import app.base.IndexComparator;
import app.base.ScreenGuardActivity;
import app.clicks.ClickAction;
import app.ui.actions.ViewActionHandler;

import androidx.core.content.res.ResourcesCompat;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.auth2.RecyclerItemTouchListener;

import ui.widget.MessageHelper;

import network.ApiClient;

import model.CardDeliveryInfo;
import app.model.ServiceItem;
import model.StatementDetail;

import app.ui.handlers.ActionClickListener;
import app.ui.handlers.CardDetailsDismissListener;
import app.ui.handlers.ConfirmDialogListener;
import app.ui.handlers.DismissClickListener;

public class CardDetailsActivity extends ScreenGuardActivity implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Read from the "serviceCode" extra (0 when absent) and passed as a string, with serviceType,
     * to AppController.filterServicesByType to select the services this screen works with.
     */
    public int serviceCode;

    public String serviceType;

    public FrameLayout loadingLayout;
    public Button activateButton, deactivateButton;
    public RecyclerView servicesRecyclerView;

    public CardDetailsActivity context;
    public MessageHelper alerts;
    public ApiClient apiClient;
    public AlertDialog dialog;

    /**
     * The card on show, taken from the "cardDetails" parcelable extra; its flags drive the layout
     * and its cardId goes into the activate, deactivate and delivery requests.
     */
    public CardDeliveryInfo card;
    /**
     * Copied into card.currency when a "changeCardCurrency" reply succeeds.
     */
    public String newCurrency;

    /**
     * Built from the "details" array of a "cardMiniStatement" reply and read by showMiniStatement;
     * it stays null until the first successful reply.
     */
    public List<StatementDetail> miniStatementItems;

    /**
     * Set in onCreate when the service list holds code 655 (activate) or 653 (deactivate);
     * together with the card's activation flag they decide which button appears.
     */
    public boolean hasDeactivateService = false, hasActivateService = false;

    public String deactivateLabel = "", activateLabel = "";

    /**
     * Elapsed-realtime stamp of the last handled tap; starting at 0 lets the first tap through.
     */
    public long lastClickTime = 0;

    /**
     * Lays out the card face, then builds the service grid and the activate or deactivate button
     * from the same service list.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_details);

        // toolbar
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        w(toolbar);
        if (v() != null) {
            v().t("");
            v().n(true);
            v().q(true);
        }

        context = this;

        alerts = new MessageHelper(this);
        // responseListener is a field initialiser, so it already exists when this runs; every
        // reply to a request sent through apiClient lands in it.
        apiClient = new ApiClient(responseListener);

        loadingLayout = findViewById(R.id.layoutLoading);

        activateButton = findViewById(R.id.play_image_view);
        deactivateButton = findViewById(R.id.stop_image_view);
        FrameLayout card_item_layout = findViewById(R.id.card_item_layout);

        servicesRecyclerView = findViewById(R.id.cards_services_recycler_view);
        servicesRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        TextView cardNumberTextView = findViewById(R.id.txt_card_number);
        TextView expiryDateTextView = findViewById(R.id.txt_expiry_date);
        TextView csvView = findViewById(R.id.txt_csv);
        TextView holderNameTextView = findViewById(R.id.txt_holder_name);
        ImageView cardImageView = findViewById(R.id.card_image_view);
        LinearLayout goodThru_layout = findViewById(R.id.good_thru_layout);
        LinearLayout csv_layout = findViewById(R.id.csv_layout);
        LinearLayout servicesLayout = findViewById(R.id.services_layout);
        Button deliverButton = findViewById(R.id.btn_deliver);

        TextView serviceNameTv = findViewById(R.id.service_name);
        TextView titleTextView = findViewById(R.id.txt_title);

        if (getIntent() != null) {

            // A missing "serviceCode" extra leaves 0, which still goes into the service filter as
            // "0".
            serviceCode = getIntent().getIntExtra("serviceCode", 0);
            serviceType = getIntent().getStringExtra("serviceType");

            serviceNameTv.setText(getIntent().getStringExtra("serviceName"));
            titleTextView.setText(getIntent().getStringExtra("title"));

            // card is used straight away, so the extra must be present, and cardNumber needs at
            // least 16 characters for the four substrings. For example "1234567812345678" is shown
            // as "1234   5678   1234   5678", with three spaces between groups.
            card = getIntent().getParcelableExtra("cardDetails");
            String cardNumberDescription = card.cardNumber.substring(0, 4) + "   " + card.cardNumber.substring(4, 8) + "   " + card.cardNumber.substring(8, 12) + "   " + card.cardNumber.substring(12, 16);
            // A nonzero language preference aligns the number and holder name to the end edge.
            if (Prefs.getInt2(context, "prefLanguage") != 0) {
                cardNumberTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                holderNameTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);

                cardNumberTextView.setGravity(Gravity.END);
                holderNameTextView.setGravity(Gravity.END);
            }
            // Forcing left-to-right keeps the four digit groups in order even when the layout runs
            // right to left.
            cardNumberTextView.setTextDirection(View.TEXT_DIRECTION_LTR);
            cardNumberTextView.setText(cardNumberDescription);
            expiryDateTextView.setText(card.expiryDate);
            holderNameTextView.setText(card.holderName);
            csvView.setText(card.cvv);

            String cardType = card.cardTypeCode;

            // Virtual cards are checked before cardTypeCode. An inactive virtual card ("N") has
            // its number, expiry, name and cvv blanked and the expiry and cvv rows hidden.
            if (card.isVirtual == 1) {
                if (card.activationFlag.equals("N")) {
                    cardNumberTextView.setText("");
                    expiryDateTextView.setText("");
                    holderNameTextView.setText("");
                    csvView.setText("");
                    goodThru_layout.setVisibility(View.GONE);
                    csv_layout.setVisibility(View.GONE);
                    cardImageView.setImageResource(R.drawable.ic_card_virtual_inactive);
                } else {
                    cardImageView.setImageResource(R.drawable.ic_card_virtual_active);
                }
            } else if (cardType.equals("778")) {
                if (card.deliveryFlag.equals("N") || card.activationFlag.equals("N")) {
                    cardImageView.setImageResource(R.drawable.ic_card_classic_inactive);
                } else {
                    cardImageView.setImageResource(R.drawable.ic_card_classic_active);
                }
            } else if (cardType.equals("666")) {
                if (card.deliveryFlag.equals("N") || card.activationFlag.equals("N")) {
                    cardImageView.setImageResource(R.drawable.ic_card_platinum_inactive);
                } else {
                    cardImageView.setImageResource(R.drawable.ic_card_platinum_active);
                }
            }

            // An undelivered card shows only the deliver button; a delivered card shows the
            // services grid and hides that button.
            if (card.deliveryFlag.equals("N")) {
                deliverButton.setVisibility(View.VISIBLE);
                servicesLayout.setVisibility(View.GONE);
            } else {
                servicesLayout.setVisibility(View.VISIBLE);
                deliverButton.setVisibility(View.GONE);
            }
        }

        activateButton.setOnClickListener(this);
        deactivateButton.setOnClickListener(this);
        card_item_layout.setOnClickListener(this);
        deliverButton.setOnClickListener(this);

        // Only services with code 654 or 656 go into the grid; the full list is kept for the
        // button scan below.
        ArrayList<ServiceItem> items = AppController.filterServicesByType(String.valueOf(serviceCode), serviceType);
        ArrayList<ServiceItem> filteredServices = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            String code = String.valueOf(items.get(i).serviceCode);
            boolean isActiveOrDeactive = (code.equals("654") || code.equals("656"));
            if (isActiveOrDeactive) {
                filteredServices.add(items.get(i));
            }
        }

        // The sorted list is handed to both the touch handler and the adapter as the same object,
        // so a tapped position and the row shown at it match.
        Collections.sort(filteredServices, new IndexComparator(1));
        servicesRecyclerView.h(new RecyclerItemTouchListener(context, new ViewActionHandler(4, this, filteredServices)));

        // The scan runs over the full list, not the grid list, and a later match overwrites an
        // earlier label. In this method setVisibility is only ever called with VISIBLE, so a
        // button that doesn't qualify keeps its layout visibility.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).serviceCode.equals(String.valueOf(655))) {
                hasActivateService = true;
                activateLabel = items.get(i).name;
            }
            if (items.get(i).serviceCode.equals(String.valueOf(653))) {
                hasDeactivateService = true;
                deactivateLabel = items.get(i).name;
            }

            if (hasActivateService && card.activationFlag.equals("N")) {
                activateButton.setVisibility(View.VISIBLE);
                activateButton.setText(activateLabel);
            }
            if (hasDeactivateService && card.activationFlag.equals("Y")) {
                deactivateButton.setVisibility(View.VISIBLE);
                deactivateButton.setText(deactivateLabel);
            }

        }
        // The adapter receives the same sorted list the touch handler was given.
        ServiceAdapter servicesAdapter = new ServiceAdapter(filteredServices);
        servicesRecyclerView.setAdapter(servicesAdapter);
        servicesAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

        // ignore repeated clicks within one second
        long current = SystemClock.elapsedRealtime();
        // elapsedRealtime is monotonic and ignores wall-clock changes. A tap at 5000 ms followed
        // by one at 5600 ms gives 600 < 1000, so the second is dropped. Only the four handled
        // views restamp lastClickTime.
        if (current - lastClickTime < 1000) {

            return;
        }

        if (v.getId() == R.id.play_image_view) {
            lastClickTime = SystemClock.elapsedRealtime();
            String message = getString(R.string.msg_activate_card);
            String title = getString(R.string.activate_card);
            // Request code 655 goes with activation and 653 with deactivation, matching the codes
            // scanned in onCreate.
            showConfirmDialog(655, title, message, card.cardId);
        } else if (v.getId() == R.id.stop_image_view) {
            lastClickTime = SystemClock.elapsedRealtime();
            String message = getString(R.string.msg_deactivate_card);
            String title = getString(R.string.deactivate_card);
            showConfirmDialog(653, title, message, card.cardId);
        } else if (v.getId() == R.id.card_item_layout) {
            lastClickTime = SystemClock.elapsedRealtime();
            // The details dialog shows the raw card number without the spacing used on the card
            // face, plus currency and account number. It is stored in the dialog field, replacing
            // any earlier reference.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View viewInflater = View.inflate(this, R.layout.dialog_card_details, null);

            TextView txt_card_name = viewInflater.findViewById(R.id.txt_card_name);
            TextView txt_client_name = viewInflater.findViewById(R.id.txt_client_name);
            TextView txt_card_number = viewInflater.findViewById(R.id.txt_card_number);
            TextView txt_card_currency = viewInflater.findViewById(R.id.txt_card_currency);
            TextView txt_account_number = viewInflater.findViewById(R.id.txt_account_number);
            TextView txt_expiry_date = viewInflater.findViewById(R.id.txt_expiry_date);
            TextView txt_csv = viewInflater.findViewById(R.id.txt_csv);

            ImageView close_image_view = viewInflater.findViewById(R.id.close_image_view);

            txt_card_name.setText(card.cardType);
            txt_client_name.setText(card.holderName);
            txt_card_number.setText(card.cardNumber);
            txt_card_currency.setText(card.currency);
            txt_account_number.setText(card.accountNumber);
            txt_expiry_date.setText(card.expiryDate);
            txt_csv.setText(card.cvv);

            close_image_view.setOnClickListener(new CardDetailsDismissListener(this, 0));

            dialog = s0.b(builder, viewInflater, false);
            dialog.show();
        } else if (v.getId() == R.id.btn_deliver) {
            lastClickTime = SystemClock.elapsedRealtime();

            // The body is a single-field object {"cardId": ...}; JsonWriter takes care of quoting
            // and escaping. The overlay shown first is hidden again by responseListener when the
            // "deliverCard" reply arrives.
            StringWriter stringWriter = new StringWriter();

            try {
                loadingLayout.setVisibility(View.VISIBLE);

                JsonWriter jwriter = new JsonWriter(stringWriter);
                jwriter.beginObject();
                jwriter.name("cardId").value(card.cardId);
                jwriter.endObject();
                jwriter.close();

                AppController appController = AppController.getInstance();
                // "deliverCard" is the key responseListener switches on to handle this reply.
                appController.sendSecureRequest(apiClient, "deliverCard", "/api/v1.0/cards/cardDelivery", 1, "POST", stringWriter.toString().trim(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a title-and-message confirmation dialog. The confirm button gets an
     * ActionClickListener holding cardId and reqCode, so the chosen action travels with the
     * button. The dialog replaces any earlier one in the dialog field.
     */
    public final void showConfirmDialog(int reqCode, String title, String message, String cardId) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View viewInflater = View.inflate(this, R.layout.dialog_confirm, null);

        TextView dialog_title_txt_view = viewInflater.findViewById(R.id.txt_dialog_title);
        TextView dialog_msg_txt_view = viewInflater.findViewById(R.id.txt_dialog_msg);
        ImageView close_image_view = viewInflater.findViewById(R.id.close_image_view);
        Button btn_confirm = viewInflater.findViewById(R.id.btn_confirm);

        dialog_title_txt_view.setText(title);
        dialog_msg_txt_view.setText(message);

        close_image_view.setOnClickListener(new ClickAction(8, this));

        btn_confirm.setOnClickListener(new ActionClickListener(this, cardId, reqCode));

        dialog = s0.b(builder, viewInflater, false);
        dialog.show();

    }

    /**
     * Static, so it takes the activity explicitly. It needs activity.miniStatementItems to be
     * non-null and also hides the loading overlay.
     */
    public static void showMiniStatement(CardDetailsActivity activity) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View viewInflater = View.inflate(activity, R.layout.dialog_mini_statement, null);

        RecyclerView mini_statement_recycler_view = viewInflater.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManger = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mini_statement_recycler_view.setLayoutManager(layoutManger);
        mini_statement_recycler_view.setVisibility(View.VISIBLE);

        RecyclerView.Adapter miniStatementAdapter = new MiniStatementAdapter(2, activity, activity.miniStatementItems);

        mini_statement_recycler_view.setAdapter(miniStatementAdapter);

        activity.loadingLayout.setVisibility(View.GONE);
        miniStatementAdapter.notifyDataSetChanged();

        ImageView close_image_view = viewInflater.findViewById(R.id.close_image_view);

        // Because the dialog is not cancelable, it closes through the close icon, whose listener
        // is attached after create so it can hold the built dialog.
        builder.setView(viewInflater);
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();
        dialog.show();

        close_image_view.setOnClickListener(new DismissClickListener(dialog, 0));
    }

    /**
     * Uses a bold, centred, 18sp pink TextView as the title. The message goes through
     * Html.fromHtml, so markup in the string is rendered. The dialog is not cancelable and is
     * closed with the OK button.
     */
    public final void showMessageDialog(CardDetailsActivity context, String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        TextView titleView = new TextView(this.context);
        titleView.setText(title);
        titleView.setPadding(10, 10, 10, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.pink_color, null));
        titleView.setTextSize(18);
        titleView.setTypeface(null, Typeface.BOLD);
        builder.setCustomTitle(titleView);

        builder.setMessage(Html.fromHtml(message));
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok), new ConfirmDialogListener(this, 0));
        builder.create().show();
    }

    /**
     * Every reply first hides the overlay and clears FLAG_NOT_TOUCHABLE, so no branch has to do
     * this itself. An action with no case falls through and does nothing more.
     */
    public final ApiClient.ApiCallback2 responseListener = (action, response, errorMessage, success) -> {

        loadingLayout.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        String dialogMessage;
        String dialogTitle;

        switch (action) {
            case "changeCardCurrency":
                dialogTitle = getString(R.string.change_currency);
                // Success needs both the flag and a non-null body; otherwise the error dialog
                // shows errorMessage under the same title.
                if (success && response != null) {
                    card.currency = newCurrency;
                    dialogMessage = getString(R.string.card_opartaion_msg);
                    showMessageDialog(context, dialogTitle, dialogMessage);
                } else {
                    AppUtils.showErrorDialog(context, dialogTitle, errorMessage);
                }
                break;
            case "cardMiniStatement":
                if (success && response != null) {
                    try {
                        // The reply must be an object with a "details" array, and each entry needs
                        // amount, date, desc and currency. A missing key throws JSONException,
                        // which is logged, and no dialog is shown. An empty array shows the
                        // no-result alert instead.
                        JSONObject jObj = new JSONObject(response);
                        JSONArray jArr = jObj.getJSONArray("details");

                        miniStatementItems = new ArrayList<>();
                        for (int i = 0; i < jArr.length(); i++) {

                            StatementDetail statementDetail = new StatementDetail();
                            statementDetail.amount = jArr.getJSONObject(i).getString("amount");
                            statementDetail.date = jArr.getJSONObject(i).getString("date");
                            statementDetail.description = jArr.getJSONObject(i).getString("desc");
                            String currency = jArr.getJSONObject(i).getString("currency");

                            miniStatementItems.add(statementDetail);

                        }
                        if (miniStatementItems.size() > 0) {
                            showMiniStatement(this);
                        } else {
                            alerts.showAlert(getString(R.string.no_result));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    alerts.showAlert(errorMessage);
                }
                break;
            case "activateCard":
                dialogTitle = getString(R.string.activate_card);
                if (success && response != null) {
                    dialogMessage = getString(R.string.card_opartaion_msg);
                    showMessageDialog(context, dialogTitle, dialogMessage);
                } else {
                    AppUtils.showErrorDialog(context, dialogTitle, errorMessage);
                }
                break;
            case "deactivateCard":
                dialogTitle = getString(R.string.deactivate_card);
                if (success && response != null) {
                    dialogMessage = getString(R.string.card_opartaion_msg);
                    showMessageDialog(context, dialogTitle, dialogMessage);
                } else {
                    AppUtils.showErrorDialog(context, dialogTitle, errorMessage);
                }
                break;
            // Here success also depends on the body: execStatus 0 shows the success dialog, and
            // any other value shows the server's errorDesc. A successful reply with a null body
            // shows nothing. Alerts are skipped while the activity is finishing.
            case "deliverCard":
                loadingLayout.setVisibility(View.GONE);
                if (success) {
                    if (response != null) {
                        try {
                            JSONObject result = new JSONObject(response);
                            if (result.getInt("execStatus") == 0) {
                                String msg = getString(R.string.deliver_card_success);
                                showMessageDialog(context, getString(R.string.deliver_card), msg);
                            } else {
                                if (!context.isFinishing()) {
                                    alerts.showAlert(result.getString("errorDesc"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (!context.isFinishing()) {
                        alerts.showAlert(errorMessage);
                    }
                }
                break;
            // Handled the same way as activation: success dialog, or an error dialog with
            // errorMessage.
            case "cancelCard":
                dialogTitle = getString(R.string.cancel_card);
                if (success && response != null) {
                    dialogMessage = getString(R.string.card_opartaion_msg);
                    showMessageDialog(context, dialogTitle, dialogMessage);
                } else {
                    AppUtils.showErrorDialog(context, dialogTitle, errorMessage);
                }
                break;
        }
    };

    /**
     * The toolbar home arrow finishes the activity; other items go to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
