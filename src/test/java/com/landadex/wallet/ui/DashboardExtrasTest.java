package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.cards.AccountSession;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.dashboard.AccountsMiniStatementActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiDashboardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.AswaqiOrderActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendContactsActivity;
import com.landadex.wallet.ui.reports.RecentTransactionsActivity;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Jobs 10-13, what else home reaches: exchange rates, hot offers, favourite friends, reports' error replies, the idle lock. */
@RunWith(RobolectricTestRunner.class)
public class DashboardExtrasTest {

    @Before
    public void backend() throws java.io.IOException {
        Screens.startBackend();
        backend.Backend.reset();
    }

    @Test
    public void exchangeRatesLimitAnAmountTypedInTheTargetCurrency() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        HomeDashboardTest.tap(home.findViewById(R.id.servicesRecyclerView), "Transfer between accounts");
        TransferBetweenAccountActivity screen = (TransferBetweenAccountActivity) HomeSession.follow(home);
        Screens.waitFor(() -> screen.rateList.size() == 3);
        pickAccount(screen, R.id.from_account_layout, 0);
        pickAccount(screen, R.id.to_account_layout, 0);
        // 1500 shekels buy 1500 / 3.7 = 405.40 dollars at the rates sent
        Screens.type(screen, R.id.etxt_to_amount, "500");
        Screens.click(screen, R.id.btn_proceed);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.transfer_amount_less_than_availableBal)));
        Screens.type(screen, R.id.etxt_to_amount, "400");
        Screens.click(screen, R.id.btn_proceed);
        Screens.waitFor(screen, () -> screen.exchangeRateLayout.getVisibility() == View.VISIBLE);
        String quote = Screens.texts(screen);
        assertTrue(quote, quote.contains("1480.00 ILS") && quote.contains("400.00 USD") && quote.contains("0.2703"));
    }

    @Test
    public void hotOffersShowAndATappedOfferOpensItsOrder() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        HomeDashboardTest.tap(home.findViewById(R.id.servicesRecyclerView), "Shopping");
        AswaqiDashboardActivity shop = (AswaqiDashboardActivity) HomeSession.follow(home);
        Screens.waitFor(shop, () -> shop.hotOfferRecyclerView.g.e() == 2);
        assertEquals(View.VISIBLE, shop.hotOfferRecyclerView.getVisibility());
        assertEquals(View.GONE, shop.noHotOfferTV.getVisibility());
        later();
        AccountSession.tap(shop, shop.hotOfferRecyclerView, 1);
        Screens.idle();
        AswaqiOrderActivity order = (AswaqiOrderActivity) HomeSession.follow(shop);
        String texts = Screens.texts(order);
        assertTrue(texts, texts.contains("Green Market") && texts.contains("Dinner for four") && texts.contains("60.00"));
    }

    @Test
    public void favouriteFriendsListAndARecentOneOpensWithItsLastPayment() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        HomeDashboardTest.openDrawerEntry(home, "1001");
        Activity menu = HomeSession.follow(home);
        HomeDashboardTest.tap(menu.findViewById(R.id.recycler_view), "Pay to friend");
        PayToFriendContactsActivity friends = (PayToFriendContactsActivity) HomeSession.follow(menu);
        Screens.waitFor(friends, () -> friends.recentFriendsList.g.e() == 2 && friends.otherFriendsList.g.e() == 2);
        // the latest payment first
        assertTrue(textOf(friends.recentFriendsList.g.d(0)).contains("Lina Khoury"));
        assertTrue(textOf(friends.otherFriendsList).contains("Omar Nasser"));
        later();
        AccountSession.tap(friends, friends.recentFriendsList, 1);
        Screens.idle();
        PayToFriendActivity pay = (PayToFriendActivity) HomeSession.follow(friends);
        String texts = Screens.texts(pay);
        assertTrue(texts, texts.contains("0599000011") && texts.contains("15.00"));
    }

    @Test
    public void reportsShowTheServersErrorWhenTheSessionHasEnded() throws java.io.IOException {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        backend.Backend.reset();
        HomeDashboardTest.tap(home.findViewById(R.id.servicesRecyclerView), "Recent transactions");
        RecentTransactionsActivity recent = (RecentTransactionsActivity) HomeSession.follow(home);
        Screens.waitFor(recent, () -> Screens.texts(recent).contains("Your session has expired"));
        assertEquals(View.VISIBLE, recent.noResultText.getVisibility());

        Screens.click(home, R.id.shekelBalanceCardView);
        AccountsMiniStatementActivity statement = (AccountsMiniStatementActivity) HomeSession.follow(home);
        Screens.waitFor(statement, () -> Screens.texts(statement).contains("Your session has expired"));
        assertEquals(View.VISIBLE, statement.noResultText.getVisibility());
    }

    @Test
    public void fiveIdleMinutesBehindAnotherScreenCloseTheAppWithoutTheLoginScreen() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        home.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(home.isFinishing());
        assertTrue(HomeLogoutTest.relock(home) == null);
    }

    /** Opens the account list of one side and picks entry {@code position}. */
    static void pickAccount(TransferBetweenAccountActivity screen, int side, int position) {
        Screens.click(screen, side);
        Screens.waitFor(() -> screen.dialog != null && screen.dialog.isShowing());
        ListView list = Screens.listIn(screen.dialog.getWindow().getDecorView());
        later();
        list.performItemClick(null, position, position);
        Screens.idle();
    }

    static String textOf(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        HomeDashboardTest.collect(view, texts);
        return String.join(" ", texts);
    }

    /** A user's taps are seconds apart; the screens ignore a second tap within one second. */
    static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
