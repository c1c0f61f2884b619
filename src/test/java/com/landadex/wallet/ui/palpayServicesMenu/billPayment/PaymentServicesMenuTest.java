package com.landadex.wallet.ui.palpayServicesMenu.billPayment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.VoucherGroupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the payment services menus from the drawer: the services grid, its sub-menus, services and about. */
@RunWith(RobolectricTestRunner.class)
public class PaymentServicesMenuTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @Test
    public void theMenusListTheirServicesAndOpenTheChosenOne() {
        HomeActivity home = BillsSession.home();
        BillsSession.openService(home, 900);
        String grid = Screens.texts(home);
        assertTrue(grid, grid.contains("Bills | Top-up | Vouchers | Electricity meters | Shopping | Payment history"));

        // a group opens its sub-menu, which lists only that group's services
        BillsSession.tapRow(home, "Vouchers");
        Activity vouchers = BillsSession.next(home);
        String menu = Screens.texts(vouchers);
        assertTrue(menu, menu.contains("Game vouchers | Phone vouchers | Game vouchers history | Phone vouchers history"));
        assertTrue(menu, !menu.contains("Open bills"));
        BillsSession.tapRow(vouchers, "Game vouchers");
        assertTrue(BillsSession.next(vouchers) instanceof VoucherGroupActivity);

        // about shows the application and its versions
        BillsSession.openService(home, 4996);
        assertTrue(Screens.texts(home), Screens.texts(home).contains("3.4"));
    }
}
