/*
 * Shows the user's cards and pending card requests in two horizontal paged lists, and reveals the
 * number, expiry and CVV of a virtual card on demand. Every server reply arrives through one
 * callback keyed by request tag. Opening the view asks for the cards, that reply starts the
 * card-request load, and the requests reply hides the loading overlay and applies the
 * service-based visibility flags. Revealing details fetches the server key, builds a one-time code
 * from the stored card private key and posts showCardDetails, whose encrypted reply is decrypted
 * with a key derived from both keys.
 */
package app.auth;

import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.CardsAdapter;
import model.CardDeliveryInfo;
import app.model.ServiceItem;

public class CardsFragment extends androidx.fragment.app.Fragment {
    /**
     * Request code passed to sendSecureRequest for the list loads and the key fetch; the details
     * post passes 1 instead.
     */
    public static final int DEFAULT_CODE = 0;
    public network.ApiClient cardApiClient;
    public RecyclerView cardRequestsRecyclerView;
    public RecyclerView cardsRecyclerView;
    public ui.widget.MessageHelper messageHelper;
    public FrameLayout loadingLayout;
    public androidx.fragment.app.FragmentActivity activity;
    public View rootView;
    public CardsAdapter cardsAdapter;
    public List<CardDeliveryInfo> cards;
    public List<CardDeliveryInfo> cardRequests;
    public LinearLayout myCardsLayout;
    public LinearLayout cardRequestsLayout;
    public Button requestCardButton;
    public TextView serviceNameText;
    public TextView myCardsText;
    public TextView noCardsText;
    public TextView noCardRequestsText;
    public String serviceType;
    public int serviceCode;
    /**
     * Fields from the last decrypted details reply, split on commas: index 0 is the card number, 1
     * the six-character expiry and 2 the CVV.
     */
    public String[] cardDetails;
    /**
     * Server public key from the getCardKey reply; it is kept here because the later
     * showCardDetails reply needs it to derive the decryption key.
     */
    public String publicKey;
    /**
     * Position in cards of the card whose details are being revealed; the details reply writes the
     * updated card back at this index.
     */
    public int selectedIndex;
    /**
     * Must be set before the details request, since sendShowCardDetails reads its cardId and the
     * details reply fills in its number, expiry and CVV.
     */
    public CardDeliveryInfo selectedCard;
    /**
     * Set by updateVisibility from the service list and only ever set to true, so a later call can
     * show sections but never hide them.
     */
    public boolean hasMyCards = false;
    public boolean hasRequestButton = false;
    public boolean hasCardRequests = false;
    public long lastClickTime = 0L;
    /**
     * Single callback for every request sent through cardApiClient; the tag is first mapped to a
     * case number, and an unknown tag maps to -1 and matches no case, so its reply is ignored.
     */
    public final network.ApiClient.ApiCallback2 apiCallback = new network.ApiClient.ApiCallback2() {
        @Override
        public final void onResponse(String requestTag, String response, String message, boolean success) {
            JSONArray jSONArray;
            int i;
            switch (requestTag) {
                case "getCardKey":
                    i = 4;
                    break;
                case "showCardDetails":
                    i = 1;
                    break;
                case "getMyCardTypes":
                    i = 2;
                    break;
                case "getCardRequests":
                    i = 3;
                    break;
                case "renewCardPrivateKey":
                    i = 0;
                    break;
                default:
                    i = -1;
                    break;
            }
            switch (i) {
                case 0:
                    // The new private key is encrypted under the PrefCardPrivateKey label before
                    // it is saved, and then loadCardKey restarts the details flow with it; a
                    // literal "null" data string stores nothing and stops the flow.
                    if (success && response != null) {
                        try {
                            String string = new JSONObject(response).getString("data");
                            if (!string.equals("null")) {
                                String privateKey = core.PrefCrypto.encrypt("PrefCardPrivateKey", string);
                                app.auth2.Prefs.putString2(activity, "PrefCardPrivateKey", privateKey);
                                loadCardKey();
                                break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                    break;
                case 1:
                    // The overlay is hidden first, so it goes away on every outcome of this reply.
                    loadingLayout.setVisibility(View.GONE);
                    if (success && response != null) {
                        try {
                            String privateKey = new JSONObject(response).getString("data");
                            byte[] iv = new byte[16];
                            try {
                                // Decrypts the stored private key, parses it together with the
                                // public key from getCardKey, and derives a shared secret; the
                                // decoded secret bytes, read as UTF-8 text, become the key used on
                                // the reply below.
                                byte[] secretKeyBytes = app.auth2.AppUtils.decode(app.auth2.AppUtils.deriveSharedSecret(
                                    app.auth2.AppUtils.parseKey(core.PrefCrypto.decrypt(
                                        "PrefCardPrivateKey", app.auth2.Prefs.getString2(activity, "PrefCardPrivateKey"))),
                                    app.auth2.AppUtils.parseKey(publicKey)));
                                String secretKey = new String(secretKeyBytes,
                                    StandardCharsets.UTF_8);
                                byte[] p = app.auth2.AppUtils.decode(privateKey);
                                // The decoded data field is passed through crypt with that key and
                                // the IV above, and the result is read as comma-separated text.
                                byte[] card = a4.FaceElement.crypt(2, secretKey.getBytes(), iv, p,
                                    650);
                                cardDetails = new String(card).split(Pattern.quote(","));

                                String cardNumber = cardDetails[0];
                                selectedCard.cardNumber = cardNumber;
                                String expiry = cardDetails[1];
                                // The expiry must be at least six characters with the month first:
                                // "122027" gives month "12", year "2027" and the stored value
                                // "12-2027"; a shorter field throws and ends up in the catch
                                // below.
                                String expiryMonth = expiry.substring(0, 2);
                                String expiryYear = expiry.substring(2, 6);
                                selectedCard.expiryDate = expiryMonth.concat("-").concat(expiryYear);
                                selectedCard.cvv = cardDetails[2];
                                // Marks the virtual card as revealed and swaps in the active
                                // virtual icon in place of the inactive one set when the list
                                // loaded.
                                selectedCard.detailsVisible = 1;
                                selectedCard.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_virtual_active);

                                // The adapter was built on this same list in setupCardsAdapter, so
                                // writing the card back and notifying redraws it with the revealed
                                // fields.
                                cards.set(selectedIndex, selectedCard);
                                cardsAdapter.notifyDataSetChanged();
                                break;
                            } catch (Exception e2) {
                                e2.printStackTrace();
                                app.auth2.AppUtils.showMessage(activity, getString(R.string.error_phone_does_not_support));
                                break;
                            }
                        } catch (JSONException e3) {
                            e3.printStackTrace();
                            app.auth2.AppUtils.showMessage(activity, getString(R.string.error_phone_does_not_support));
                            break;
                        }
                    } else {
                        messageHelper.showError(message);
                        break;
                    }
                case 2:
                    if (success && response != null) {
                        try {
                            jSONArray = new JSONArray(response);
                            // A fresh list replaces the old one on every successful reply, so
                            // reloading never duplicates entries.
                            cards = new ArrayList();
                            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                                CardDeliveryInfo card = new CardDeliveryInfo(Parcel.obtain());
                                // getString and getBoolean throw JSONException when a key is
                                // missing, which abandons the whole parse and skips the
                                // card-request load below.
                                card.cardNumber = jSONObject.getString("cardNumber");
                                card.cardId = jSONObject.getString("cardId");
                                card.cardType = jSONObject.getString("cardType");
                                card.holderName = jSONObject.getString("holderName");
                                card.accountNumber = jSONObject.getString("accountNumber");
                                card.currency = jSONObject.getString("currency");
                                card.expiryDate = jSONObject.getString("expiryDate");
                                card.deliveryFlag = jSONObject.getString("deliveryFlag");
                                card.activationFlag = jSONObject.getString("activationFlag");
                                card.plasticCode = jSONObject.getString("cardPlasticCode");
                                card.cardTypeCode = jSONObject.getString("cardTypeCode");
                                card.isVirtual = jSONObject.getBoolean("isVirtualCard") ? 1 : 0;
                                // Virtual cards start with details hidden and the inactive virtual
                                // icon until showCardDetails reveals them; physical cards show
                                // their details at once.
                                if (jSONObject.getBoolean("isVirtualCard")) {
                                    card.detailsVisible = 0;
                                    card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_virtual_inactive);
                                } else {
                                    card.detailsVisible = 1;
                                    // Physical cards take classic icons for type code 778 and
                                    // platinum icons for 666, inactive when either the delivery or
                                    // the activation flag is "N"; this loop sets no icon for any
                                    // other type code.
                                    if (card.cardTypeCode.equals("778")) {
                                        if (jSONObject.getString("deliveryFlag").equals("N") || jSONObject.getString("activationFlag").equals("N")) {
                                            card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_classic_inactive);
                                        } else {
                                            card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_classic_active);
                                        }
                                    } else if (card.cardTypeCode.equals("666")) {
                                        if (jSONObject.getString("deliveryFlag").equals("N") || jSONObject.getString("activationFlag").equals("N")) {
                                            card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_platinum_inactive);
                                        } else {
                                            card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_platinum_active);
                                        }
                                    }
                                }

                                cards.add(card);
                            }

                            // With at least one card the adapter is built and the list shown; with
                            // none only the empty-list message appears.
                            if (cards.size() > 0) {
                                setupCardsAdapter(CardsFragment.this);
                            } else {
                                cardsRecyclerView.setVisibility(View.GONE);
                                noCardsText.setVisibility(View.VISIBLE);
                            }

                            // Card requests are loaded only after this reply, on both success and
                            // failure, so the two lists load one after the other.
                            loadCardRequests(CardsFragment.this);
                            break;
                        } catch (JSONException e5) {
                            e5.printStackTrace();
                            break;
                        }
                    } else {
                        // A failed reply shows the empty-list message without an error and still
                        // moves on to the card requests.
                        cardsRecyclerView.setVisibility(View.GONE);
                        noCardsText.setVisibility(View.VISIBLE);
                        loadCardRequests(CardsFragment.this);
                        break;
                    }
                case 3:
                    if (success && response != null) {
                        try {
                            jSONArray = new JSONArray(response);
                            cardRequests = new ArrayList();
                            for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                                JSONObject requestObject = jSONArray.getJSONObject(i3);
                                // Request entries read the account field and a status instead of
                                // cardId and the delivery and activation flags, and get an
                                // inactive icon when their type is known.
                                CardDeliveryInfo card = new CardDeliveryInfo(Parcel.obtain());
                                card.cardNumber = requestObject.getString("cardNumber");
                                card.holderName = requestObject.getString("holderName");
                                card.accountNumber = requestObject.getString("account");
                                card.status = requestObject.getString("status");
                                card.expiryDate = requestObject.getString("expiryDate");
                                card.cardTypeCode = requestObject.getString("cardTypeCode");
                                card.isVirtual = requestObject.getBoolean("isVirtualCard") ? 1 : 0;
                                if (requestObject.getBoolean("isVirtualCard")) {
                                    card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_virtual_inactive);
                                } else if (card.cardTypeCode.equals("778")) {
                                    card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_classic_inactive);
                                } else if (card.cardTypeCode.equals("666")) {
                                    card.icon = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.ic_card_platinum_inactive);
                                }

                                cardRequests.add(card);
                            }

                            if (cardRequests.size() > 0) {
                                List<CardDeliveryInfo> requests = cardRequests;
                                // The request list gets its own adapter with a different first
                                // argument and no click listener, unlike the card list in
                                // setupCardsAdapter.
                                CardsAdapter adapter = new CardsAdapter(20, activity, requests);
                                cardRequestsRecyclerView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                cardRequestsRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                cardRequestsRecyclerView.setVisibility(View.GONE);
                                noCardRequestsText.setVisibility(View.VISIBLE);
                            }
                            // This reply ends the load chain, so the overlay is hidden and the
                            // service flags are applied here on both success and failure.
                            loadingLayout.setVisibility(View.GONE);
                            updateVisibility(CardsFragment.this, AppController.allServices);

                            break;
                        } catch (JSONException e6) {
                            e6.printStackTrace();
                            break;
                        }
                    } else {
                        cardRequestsRecyclerView.setVisibility(View.GONE);
                        noCardRequestsText.setVisibility(View.VISIBLE);
                        loadingLayout.setVisibility(View.GONE);
                        messageHelper.showError(message);

                        updateVisibility(CardsFragment.this, AppController.allServices);
                    }
                    break;
                case 4:
                    if (success && response != null) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            // The server public key is kept for the details reply; the private key
                            // comes from preferences, where the renew reply stored it encrypted.
                            publicKey = responseJson.getString("key");
                            String privateKey = core.PrefCrypto.decrypt("PrefCardPrivateKey",
                                app.auth2.Prefs.getString2(activity, "PrefCardPrivateKey"));
                            try {
                                long currentTimeMillis = System.currentTimeMillis();
                                // With no stored private key no one-time code can be built, so the
                                // flow stops here with the overlay hidden and no message.
                                if (!TextUtils.isEmpty(privateKey)) {
                                    // The one-time code is computed from the private key and the
                                    // current wall-clock time in milliseconds.
                                    String totp = app.auth2.TotpGenerator.generateTotp(privateKey, currentTimeMillis);
                                    sendShowCardDetails(CardsFragment.this, totp);
                                    break;
                                } else {
                                    loadingLayout.setVisibility(View.GONE);
                                    break;
                                }
                            } catch (GeneralSecurityException e8) {
                                // A failure to build the code is only logged, and no details
                                // request is sent.
                                e8.printStackTrace();
                                break;
                            }
                        } catch (JSONException e4) {
                            e4.printStackTrace();
                            break;
                        }
                    } else {
                        loadingLayout.setVisibility(View.GONE);
                        messageHelper.showError(message);
                        break;
                    }
            }
        }
    };

    @Override // androidx.fragment.app.n
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_cards, viewGroup, false);
        activity = getActivity();
        loadingLayout = rootView.findViewById(R.id.layoutLoading);
        messageHelper = new ui.widget.MessageHelper(activity);
        // The client is created with the shared callback, so every request below reports back
        // through apiCallback.
        cardApiClient = new network.ApiClient(apiCallback);
        // Fragment arguments supply the service code and type; without them serviceCode stays 0
        // and serviceType stays null.
        if (this.h != null) {
            serviceCode = this.h.getInt("serviceCode", 0);
            serviceType = this.h.getString("serviceType");
        }
        cardsRecyclerView = rootView.findViewById(R.id.cardsRecyclerView);
        // Both lists scroll horizontally and each gets a PagerSnapHelper, so a swipe settles on a
        // single card.
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(activity, 0, false);
        cardsRecyclerView.setLayoutManager(layoutManager);
        cardsRecyclerView.g(new ui.widget.SpacingItemDecoration2());
        androidx.recyclerview.widget.PagerSnapHelper helper = new androidx.recyclerview.widget.PagerSnapHelper();
        helper.a(cardsRecyclerView);
        cardRequestsRecyclerView = rootView.findViewById(R.id.cardsStatusRecyclerView);
        androidx.recyclerview.widget.LinearLayoutManager requestsLayoutManager = new androidx.recyclerview.widget.LinearLayoutManager(LinearLayoutManager.HORIZONTAL);
        cardRequestsRecyclerView.setLayoutManager(requestsLayoutManager);
        cardRequestsRecyclerView.g(new ui.widget.SpacingItemDecoration2());
        androidx.recyclerview.widget.PagerSnapHelper requestsHelper = new androidx.recyclerview.widget.PagerSnapHelper();
        requestsHelper.a(cardRequestsRecyclerView);
        noCardsText = rootView.findViewById(R.id.txt_no_cards);
        noCardRequestsText = rootView.findViewById(R.id.txt_no_card_requests);
        myCardsLayout = rootView.findViewById(R.id.my_cards_layout);
        cardRequestsLayout = rootView.findViewById(R.id.cards_requests_layout);
        serviceNameText = rootView.findViewById(R.id.txt_service_name);
        myCardsText = rootView.findViewById(R.id.txt_my_cards);
        requestCardButton = rootView.findViewById(R.id.btnRequestCard);
        requestCardButton.setOnClickListener(new app.clicks.ClickAction(12, this));
        // Offline, neither list is requested and the overlay is not shown; only an info message
        // appears.
        if (app.auth2.AppUtils.isConnected(activity)) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Starts the load chain; the reply is handled under the getMyCardTypes tag.
            AppController.getInstance().sendSecureRequest(cardApiClient, "getMyCardTypes",
                "/api/v1.0/cards/detailsDC", 0, "GET", "", false);
        } else {
            messageHelper.showInfo(getString(R.string.toast_info_connectivity));
        }
        return rootView;
    }

    /**
     * Scans the service list for four service codes: 650 sets the section title, 652 enables my
     * cards and sets its label, 651 enables the request button, and 660 enables the requests
     * section. Codes are compared as strings, so an entry with serviceCode "652" matches, and if
     * several entries match 650 the last name wins. The list must hold ServiceItem objects whose
     * serviceCode is not null.
     */
    public static void updateVisibility(CardsFragment fragment, ArrayList services) {
        for (int i = 0; i < services.size(); i++) {
            if (((ServiceItem) services.get(i)).serviceCode.equals(String.valueOf(650))) {
                fragment.serviceNameText.setText(((ServiceItem) services.get(i)).name);
            }
            if (((ServiceItem) services.get(i)).serviceCode.equals(String.valueOf(652))) {
                fragment.hasMyCards = true;
                fragment.myCardsText.setText(((ServiceItem) services.get(i)).name);
            }
            if (((ServiceItem) services.get(i)).serviceCode.equals(String.valueOf(651))) {
                fragment.hasRequestButton = true;
            }
            if (((ServiceItem) services.get(i)).serviceCode.equals(String.valueOf(660))) {
                fragment.hasCardRequests = true;
            }
        }
        // Sections are only ever made visible here, never hidden, so any hiding has to happen
        // elsewhere.
        if (fragment.hasMyCards) {
            fragment.myCardsLayout.setVisibility(View.VISIBLE);
        }
        if (fragment.hasRequestButton) {
            fragment.requestCardButton.setVisibility(View.VISIBLE);
        }
        if (fragment.hasCardRequests) {
            fragment.cardRequestsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the server key that begins the details reveal; the overlay is shown here and the
     * reply is handled under getCardKey.
     */
    public final void loadCardKey() {
        if (app.auth2.AppUtils.isConnected(activity)) {
            loadingLayout.setVisibility(View.VISIBLE);
            AppController.getInstance().sendSecureRequest(cardApiClient, "getCardKey",
                "/api/v1.0/cards/getCardKey", DEFAULT_CODE, "GET", "", false);
        } else {
            messageHelper.showInfo(getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * Called from the card list reply; it does not change the overlay, which the requests reply
     * hides.
     */
    public static void loadCardRequests(CardsFragment fragment) {
        if (app.auth2.AppUtils.isConnected(fragment.activity)) {
            AppController.getInstance().sendSecureRequest(fragment.cardApiClient,
                "getCardRequests", "/api/v1.0/cards/getCardRequests", DEFAULT_CODE,
                "GET", "", false);
        } else {
            fragment.messageHelper.showInfo(fragment.getString(R.string.toast_info_connectivity));
        }
    }

    /**
     * Posts a body of the form {"cardId": selected card id, "dynamicKey": the one-time code}, so
     * selectedCard must already be set; a failure while writing is only logged and no request is
     * sent.
     */
    public static void sendShowCardDetails(CardsFragment fragment, String str) {
        StringWriter writer = new StringWriter();

        try {
            JsonWriter writer1 = new JsonWriter(writer);
            writer1.beginObject();
            writer1.name("cardId").value(fragment.selectedCard.cardId);
            writer1.name("dynamicKey").value(str);
            writer1.endObject();
            writer1.close();
            AppController.getInstance().sendSecureRequest(fragment.cardApiClient,
                "showCardDetails", "/api/v1.0/cards/showCardDetails", 1, "POST",
                writer.toString().trim(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the card adapter over the current cards list and keeps it in cardsAdapter, which the
     * details reply later uses to redraw; the listener is attached after the adapter is set and
     * holds a reference to this fragment.
     */
    public static void setupCardsAdapter(CardsFragment fragment) {
        CardsAdapter adapter = new CardsAdapter(10, fragment.activity,
            fragment.cards);
        fragment.cardsAdapter = adapter;
        fragment.cardsRecyclerView.setAdapter(adapter);
        fragment.cardsAdapter.notifyDataSetChanged();
        fragment.cardsRecyclerView.setVisibility(View.VISIBLE);
        fragment.noCardsText.setVisibility(View.GONE);
        fragment.cardsAdapter.listener = new app.ui.dispatch.AgentChoiceCallback(9, fragment);
    }
}
