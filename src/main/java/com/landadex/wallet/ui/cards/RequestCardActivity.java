/*
 * Lists the card types the server offers in a horizontal, snapping carousel and starts the request
 * flow for the selected one. onCreate sends "getCardTypes" when the network is available.
 * responseListener parses the JSON array into CardDeliveryInfo items, sets the adapter and fills
 * the text fields through showCardDetails. A tap on the request button uses cardTypes at
 * selectedIndex: type 2 goes to RequestCardFlow on Android 8.0 and later, and other types open
 * CardDeliveryActivity with the item as the "cardDetails" extra.
 */
package com.landadex.wallet.ui.cards;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CardsAdapter;
import app.base.ScreenGuardActivity;

import androidx.core.content.ContextCompat;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth2.AppUtils;
import app.auth2.Prefs;

import ui.widget.MessageHelper;
import ui.widget.SpacingItemDecoration2;

import network.ApiClient;

import model.CardDeliveryInfo;

import app.ui.handlers.CardSnapCallback;
import app.ui.handlers.RequestCardFlow;

public class RequestCardActivity extends ScreenGuardActivity implements View.OnClickListener {

    @SuppressLint("StaticFieldLeak")
    public static FrameLayout loadingLayout;
    public RequestCardActivity context;
    public MessageHelper alerts;
    public ApiClient apiClient;

    public RecyclerView cardsRecyclerView;
    public TextView requestButton, cardNameTextView, priceTextView, infoTextView;

    /**
     * Position in cardTypes used by onClick and for the initial scroll; it starts at the first
     * card.
     */
    public int selectedIndex = 0;

    public long lastClickTime = 0;

    /**
     * Null until a successful "getCardTypes" reply; each reply replaces it with a new list.
     */
    public List<CardDeliveryInfo> cardTypes;

    /**
     * Handles only the "getCardTypes" action. Each array element must carry all the keys read
     * below, or a JSONException is logged.
     */
    public final ApiClient.ApiCallback2 responseListener = (action, response, errorMessage, success) -> {
        CardDeliveryInfo cardTypeItem;
        if ("getCardTypes".equals(action)) {
            loadingLayout.setVisibility(View.GONE);

            if (success && response != null) {
                try {
                    cardTypes = new ArrayList<>();
                    JSONArray jArr = new JSONArray(response);
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jObj = jArr.getJSONObject(i);
                        cardTypeItem = new CardDeliveryInfo(Parcel.obtain());
                        cardTypeItem.cardId = jObj.getString("id");
                        cardTypeItem.typeName = jObj.getString("name");
                        cardTypeItem.infoAr = jObj.getString("infoAr");
                        cardTypeItem.infoEn = jObj.getString("infoEn");
                        cardTypeItem.feeValue = jObj.getDouble("feeValue");
                        cardTypeItem.deliveryCost = jObj.getDouble("deliveryCost");

                        String cardTypeCode = jObj.getString("cardTypeCode");

                        cardTypeItem.cardTypeCode = cardTypeCode;
                        cardTypeItem.currencyCode = jObj.getInt("currencyCode");

                        cardTypeItem.type = jObj.getInt("type");

                        // The currency name is looked up from the numeric currencyCode, sent as a
                        // string.
                        cardTypeItem.currency = AppUtils.getCurrencyName(context, String.valueOf(jObj.getInt("currencyCode")));

                        // Type 1 with code "778" or "666" gets classic or platinum artwork, while
                        // type 1 with any other code leaves image unset. Every other type gets the
                        // virtual artwork.
                        if (jObj.getInt("type") == 1) {
                            if (cardTypeCode.equals("778")) {
                                cardTypeItem.image = ContextCompat.getDrawable(context, R.drawable.ic_card_classic_active);
                            } else if (cardTypeCode.equals("666")) {
                                cardTypeItem.image = ContextCompat.getDrawable(context, R.drawable.ic_card_platinum_active);
                            }
                        } else {
                            cardTypeItem.image = ContextCompat.getDrawable(context, R.drawable.ic_card_virtual_active);
                        }

                        cardTypes.add(cardTypeItem);

                        // These steps run once per parsed element. With three elements the adapter
                        // is set three times, the last time over all three, and the text fields
                        // show element 0.
                        RecyclerView.Adapter adapter = new CardsAdapter(30, context, cardTypes);
                        cardsRecyclerView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        cardsRecyclerView.a0(selectedIndex);
                        cardsRecyclerView.setVisibility(View.VISIBLE);

                        showCardDetails(0);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure only the error alert is shown, and cardTypes keeps its earlier value.
                alerts.showAlert(errorMessage);
            }

        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_card);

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
        apiClient = new ApiClient(responseListener);

        cardsRecyclerView = findViewById(R.id.cardsRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        cardsRecyclerView.setLayoutManager(layoutManager);

        cardsRecyclerView.g(new SpacingItemDecoration2());
        CardSnapCallback snapHelper = new CardSnapCallback(this);
        snapHelper.a(cardsRecyclerView);

        loadingLayout = findViewById(R.id.layoutLoading);
        requestButton = findViewById(R.id.btn_request);
        requestButton.setOnClickListener(this);

        cardNameTextView = findViewById(R.id.txt_card_name);
        priceTextView = findViewById(R.id.txt_card_price);
        infoTextView = findViewById(R.id.txt_info);

        // Without a network only an info message appears; cardTypes stays null, so the request
        // button does nothing.
        if (AppUtils.isNetworkAvailable(context)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController appController = AppController.getInstance();
            appController.sendSecureRequest(apiClient, "getCardTypes", "/api/v1.0/cards/getAvailableCardTypes", 0, "GET", "", false);
        } else {
            alerts.showInfo(getString(R.string.toast_info_connectivity));
        }

    }

    @Override
    public void onClick(View v) {

        // ignore repeated clicks within one second
        long current = SystemClock.elapsedRealtime();
        // Same one-second filter as the other card screens: a tap less than 1000 ms after the last
        // handled one is ignored.
        if (current - lastClickTime < 1000) {

            return;
        }

        if (v.getId() == R.id.btn_request) {
            lastClickTime = SystemClock.elapsedRealtime();
            // cardTypes is null until the list loads, so nothing is requested before then.
            if (cardTypes == null) {
                return;
            }
            // Type 2 cards need API level 26 (Android 8.0) or later; older devices get an error
            // message. The three empty strings are passed to RequestCardFlow as they are.
            if (cardTypes.get(selectedIndex).type == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    new RequestCardFlow(context, "", "", "", cardTypes.get(selectedIndex));
                } else {
                    AppUtils.showErrorMessage(context, getString(R.string.error_phone_does_not_support));
                }
            } else {
                Intent intent = new Intent(context, CardDeliveryActivity.class);
                // The item is passed as a parcelable extra under "cardDetails", the key the
                // details screen reads.
                intent.putExtra("cardDetails", cardTypes.get(selectedIndex));
                startActivity(intent);
            }
        }
    }

    /**
     * Fills the name, price and info text for the item at index, which must be within cardTypes.
     * The price is feeValue plus a space and the currency name; a fee of 5.0 prints as "5.0"
     * followed by the name. A nonzero language preference picks infoAr over infoEn, and type 2
     * switches the button to the issue label.
     */
    public final void showCardDetails(int index) {
        cardNameTextView.setText(cardTypes.get(index).typeName);
        priceTextView.setText(String.valueOf(cardTypes.get(index).feeValue).concat(" ").concat(AppUtils.getCurrencyName(context, String.valueOf(cardTypes.get(index).currencyCode))));

        if (Prefs.getInt2(context, "prefLanguage") != 0) {
            infoTextView.setText(cardTypes.get(index).infoAr);
        }else {
            infoTextView.setText(cardTypes.get(index).infoEn);
        }

        if (cardTypes.get(index).type == 2) {
            requestButton.setText(getString(R.string.issue_a_card));
        } else {
            requestButton.setText(getString(R.string.request_a_card));
        }
    }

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
