package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.dashboard.AccountsMiniStatementActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.VendorTypesActivity;
import com.landadex.wallet.ui.reports.RecentTransactionsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.model.ServiceItem;

/** Job 10: the dashboard after login: balances per currency, the drawer, the service cards, the active account. */
@RunWith(RobolectricTestRunner.class)
public class HomeDashboardTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void dashboardShowsEachBalanceAndItsAccountStatement() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        String texts = Screens.texts(home);
        assertTrue(texts, texts.contains("Shekel account") && texts.contains("250.00 Dollar account") && texts.contains("Dinar account"));
        // the drawer lists the services the server offers, the dashboard first and log out last
        assertEquals("Dashboard", drawerEntry(home, 0));
        assertEquals(home.getString(R.string.logout), drawerEntry(home, home.slideMenuList.getCount() - 1));
        // demouser delivers no orders
        Screens.waitFor(() -> home.getString(R.string.no_coupons_to_deliver).equals(((TextView) home.findViewById(R.id.txt_coupon_delivery)).getText().toString()));

        // a balance card opens that account's mini statement
        Screens.click(home, R.id.dollarBalanceCardView);
        Activity statement = HomeSession.follow(home);
        assertTrue(statement instanceof AccountsMiniStatementActivity);
        Screens.waitFor(() -> Screens.texts(statement).contains("Electricity bill"));
        texts = Screens.texts(statement);
        assertTrue(texts, texts.contains("10010002") && texts.contains("Dollar balance") && texts.contains("-20.00 USD") && !texts.contains("Cash deposit"));
    }

    @Test
    public void serviceCardOpensRecentTransactions() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        RecyclerView cards = home.findViewById(R.id.servicesRecyclerView);
        tap(cards, "Recent transactions");
        Activity recent = HomeSession.follow(home);
        assertTrue(recent instanceof RecentTransactionsActivity);
        Screens.waitFor(() -> Screens.texts(recent).contains("Cash deposit"));
        // each with the balance after it in its account's currency
        assertTrue(Screens.texts(recent), Screens.texts(recent).contains("Electricity bill") && Screens.texts(recent).contains("1500.0 ILS"));
    }

    @Test
    public void servicesGridScrollsToMerchants() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        RecyclerView services = home.findViewById(R.id.servicesRecyclerView);
        // the tiles past the grid's room are dragged to, and a tap then reaches the tile under the finger
        tap(services, "Merchants");
        assertTrue(HomeSession.follow(home) instanceof VendorTypesActivity);
    }

    @Test
    public void accountWithOtpRefusesAWrongCode() {
        HomeActivity home = HomeSession.reachHome("linauser", "Lina1234");
        // setActiveAccount answered authType 2: the code sent by SMS is asked for
        Screens.waitFor(() -> HomeSession.dialogView(R.id.etxtOtp) != null);
        ((TextView) HomeSession.dialogView(R.id.etxtOtp)).setText("000000");
        HomeSession.clickInDialog(R.id.btnSetOtp);
        Screens.waitFor(() -> Screens.texts(home).contains("The confirmation code is incorrect"));
        // OK goes back to the login screen
        HomeSession.clickInDialog(R.id.btnOk);
        assertTrue(HomeSession.follow(home) instanceof MainActivity);
    }

    @Test
    public void accountWithOtpOpensWithTheCodeSent() {
        HomeActivity home = HomeSession.reachHome("linauser", "Lina1234");
        Screens.waitFor(() -> HomeSession.dialogView(R.id.etxtOtp) != null);
        assertTrue(Screens.texts(home), Screens.texts(home).contains("Enter the code"));
        ((TextView) HomeSession.dialogView(R.id.etxtOtp)).setText(backend.Backend.bank().lastCode("0599000002"));
        HomeSession.clickInDialog(R.id.btnSetOtp);
        Screens.waitFor(() -> Screens.texts(home).contains("20.00 Dollar account"));
        assertTrue(Screens.texts(home), Screens.texts(home).contains("300.00 Shekel account"));
    }

    public static String drawerEntry(HomeActivity home, int position) {
        View row = home.slideMenuList.getAdapter().getView(position, null, home.slideMenuList);
        List<String> texts = new ArrayList<>();
        collect(row, texts);
        return String.join(" ", texts);
    }

    /** Taps the drawer entry of the service with this code, as the user does. */
    public static void openDrawerEntry(HomeActivity home, String code) {
        Screens.waitFor(() -> AppController.userServices != null);
        for (int i = 0; i < AppController.userServices.size(); i++) {
            if (((ServiceItem) AppController.userServices.get(i)).serviceCode.equals(code)) {
                home.slideMenuList.performItemClick(home.slideMenuList.getAdapter().getView(i, null, home.slideMenuList), i, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + code);
    }

    /** Taps the item of a touch-listened list that shows {@code text}, dragging the list to it first as a user does. */
    public static void tap(RecyclerView list, String text) {
        Screens.dragTo(list, text);
        Screens.tapRow(list, text);
    }

    static void collect(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
