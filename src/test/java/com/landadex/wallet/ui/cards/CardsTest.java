package com.landadex.wallet.ui.cards;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.HomeDashboardTest;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 30: the cards list, a card request with its delivery and OTP, a card's details, statement and currency. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void requestACardThenSeeItsDetailsStatementAndCurrency() {
        HomeActivity home = AccountSession.home();
        AccountSession.openService(home, 650);
        Screens.waitFor(() -> Screens.texts(home).contains("5200   0000   0000   0701"));
        // a card whose details are hidden is named by its type
        assertTrue(Screens.texts(home), Screens.texts(home).contains("Virtual card"));
        // the card is listed, so the screen doesn't say there are none
        assertTrue(Screens.texts(home), !Screens.texts(home).contains(home.getString(R.string.lbl_no_cards)));
        // the second card lies past the first: a drag brings it, and a tap opens its details
        RecyclerView cards = home.findViewById(R.id.cardsRecyclerView);
        HomeDashboardTest.tap(cards, "Virtual card");
        CardDetailsActivity second = (CardDetailsActivity) Screens.follow(home);
        assertTrue(Screens.texts(second), Screens.texts(second).contains("5200   0000   0000   0702"));

        Screens.click(home, R.id.btnRequestCard);
        RequestCardActivity request = (RequestCardActivity) Screens.follow(home);
        Screens.waitFor(() -> Screens.texts(request).contains("Debit card"));
        // each card type's row names it, not only the chosen one
        assertTrue(Screens.texts(request), Screens.texts(request).contains("Virtual card"));
        assertTrue(Screens.texts(request), Screens.texts(request).contains("10.0"));
        // the carousel settles on the type dragged to, and the screen tells its fee
        RecyclerView types = request.findViewById(R.id.cardsRecyclerView);
        TextView fee = request.findViewById(R.id.txt_card_price);
        Screens.dragTo(types, "Virtual card");
        assertTrue(Screens.texts(request), fee.getText().toString().startsWith("5.0 "));
        Screens.dragTo(types, "Debit card");
        assertTrue(Screens.texts(request), fee.getText().toString().startsWith("10.0 "));
        Screens.click(request, R.id.btn_request);
        CardDeliveryActivity delivery = (CardDeliveryActivity) Screens.follow(request);

        // the delivery place must be chosen first
        Screens.click(delivery, R.id.btn_request);
        assertTrue(Screens.texts(delivery), Screens.texts(delivery).contains("Please select a governorate"));
        Screens.click(delivery, R.id.txt_governorate);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Nablus"));
        AccountSession.pick("Ramallah");
        Screens.click(delivery, R.id.txt_city);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Al-Bireh"));
        AccountSession.pick("Ramallah");
        Screens.click(delivery, R.id.txt_delivery_agent);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Central Exchange"));
        AccountSession.pick("Central Exchange");
        Screens.click(delivery, R.id.btn_request);
        Screens.waitFor(() -> Screens.texts(delivery).contains("A fee of 15.00"));

        // a wrong code is refused; the right one from the SMS requests the card
        AccountSession.typeInDialog(R.id.etxtOtp, "000000");
        AccountSession.clickInDialog(R.id.btnSetOtp);
        Screens.waitFor(() -> Screens.texts(delivery).contains("The confirmation code is incorrect"));
        Screens.click(delivery, R.id.btn_request);
        Screens.waitFor(() -> Screens.texts(delivery).contains("A fee of 15.00"));
        AccountSession.typeInDialog(R.id.etxtOtp, backend.Backend.bank().lastCode("0599000001"));
        AccountSession.clickInDialog(R.id.btnSetOtp);
        Screens.waitFor(() -> Screens.texts(delivery).contains("Your card request has been sent successfully"));
        // opened again, the cards screen lists the request by its status
        AccountSession.openService(home, 650);
        Screens.waitFor(() -> Screens.texts(home).contains("The card has been requested"));

        // the card's details: the fee is on its mini statement, then its currency changes
        cards = home.findViewById(R.id.cardsRecyclerView);
        AccountSession.tap(home, cards, 0);
        CardDetailsActivity details = (CardDetailsActivity) Screens.follow(home);
        assertTrue(Screens.texts(details), Screens.texts(details).contains("Sami Haddad"));
        // an active card offers to stop it, not to activate it
        assertTrue(Screens.texts(details), details.findViewById(R.id.stop_image_view).isShown() && !details.findViewById(R.id.play_image_view).isShown());
        RecyclerView services = details.findViewById(R.id.cards_services_recycler_view);
        AccountSession.tap(details, services, "Mini statement");
        Screens.waitFor(() -> Screens.texts(details).contains("-15.00"));
        // only the card's account: the dollar account's bill is not on it
        assertTrue(Screens.texts(details), !Screens.texts(details).contains("Electricity bill"));
        AccountSession.tap(details, services, "Change currency");
        ((android.widget.RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio_dollar)).setChecked(true);
        AccountSession.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(details).contains("The card operation was completed successfully"));

        // the requested card waits for delivery: its details offer "Deliver"; once delivered, its services
        CardDetailsActivity waiting = newCard(home);
        assertTrue(Screens.texts(waiting), waiting.findViewById(R.id.btn_deliver).isShown() && !waiting.findViewById(R.id.cards_services_recycler_view).isShown());
        Screens.click(waiting, R.id.btn_deliver);
        Screens.waitFor(() -> Screens.texts(waiting).contains("The card was delivered successfully"));
        CardDetailsActivity delivered = newCard(home);
        // its request is closed: the cards screen lists it no more
        assertTrue(Screens.texts(home), !Screens.texts(home).contains("The card has been requested"));
        assertTrue(Screens.texts(delivered), delivered.findViewById(R.id.services_layout).isShown() && !delivered.findViewById(R.id.btn_deliver).isShown());
    }

    @Test
    public void deactivatingTheSecondCardStopsItAloneAndTheCardsScreenComesBackWithItsServices() {
        HomeActivity home = AccountSession.home();
        AccountSession.openService(home, 650);
        CardDetailsActivity second = cardAt(home, 1);
        Screens.click(second, R.id.stop_image_view);
        AccountSession.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(second).contains(second.getString(R.string.card_opartaion_msg)));
        ((android.app.AlertDialog) Screens.dialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();

        // the OK brings the cards screen back with both cards
        HomeActivity back = (HomeActivity) Screens.follow(second);
        Screens.waitFor(() -> ((RecyclerView) back.findViewById(R.id.cardsRecyclerView)).g.e() == 2);
        // there the stopped card offers to activate it, with its services; the first card stays active
        CardDetailsActivity stopped = cardAt(back, 1);
        assertTrue(Screens.texts(stopped), Screens.texts(stopped).contains("Mini statement") && stopped.findViewById(R.id.play_image_view).isShown()
                && !stopped.findViewById(R.id.stop_image_view).isShown());
        CardDetailsActivity first = cardAt(back, 0);
        assertTrue(Screens.texts(first), first.findViewById(R.id.stop_image_view).isShown() && !first.findViewById(R.id.play_image_view).isShown());
    }

    /** The details of the card at this place of the cards screen, once both cards are listed. */
    static CardDetailsActivity cardAt(HomeActivity home, int position) {
        Screens.waitFor(() -> ((RecyclerView) home.findViewById(R.id.cardsRecyclerView)).g.e() == 2);
        AccountSession.tap(home, home.findViewById(R.id.cardsRecyclerView), position);
        return (CardDetailsActivity) Screens.follow(home);
    }

    /** The cards screen opened again, then the details of its last card (the requested one). */
    static CardDetailsActivity newCard(HomeActivity home) {
        AccountSession.openService(home, 650);
        Screens.waitFor(() -> ((RecyclerView) home.findViewById(R.id.cardsRecyclerView)).g.e() == 3);
        RecyclerView cards = home.findViewById(R.id.cardsRecyclerView);
        AccountSession.tap(home, cards, 2);
        return (CardDetailsActivity) Screens.follow(home);
    }

    @Test
    public void leavingTheDeliveryScreenBeforeItsListArrivesDropsTheReply() {
        HomeActivity home = AccountSession.home();
        AccountSession.openService(home, 650);
        Screens.click(home, R.id.btnRequestCard);
        RequestCardActivity request = (RequestCardActivity) Screens.follow(home);
        Screens.waitFor(() -> Screens.texts(request).contains("Debit card"));
        Screens.click(request, R.id.btn_request);
        CardDeliveryActivity delivery = (CardDeliveryActivity) Screens.follow(request);
        java.util.concurrent.atomic.AtomicBoolean finished = new java.util.concurrent.atomic.AtomicBoolean();
        com.landadex.wallet.AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> {
            if ("governerates".equals(r.getTag())) finished.set(true);
        });
        // the governorates are asked for, and the user goes back before they come
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        delivery.findViewById(R.id.txt_governorate).performClick();
        org.robolectric.android.controller.ActivityController<?> controller =
                org.robolectric.util.ReflectionHelpers.getField(org.robolectric.Shadows.shadowOf(delivery), "controller");
        controller.pause().stop().destroy();
        Screens.waitFor(finished::get);
        assertTrue(Screens.texts(request), Screens.texts(request).contains("Debit card"));
    }
}
