package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;
import com.landadex.wallet.ui.cards.AccountSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import models.DrawerItem;

/**
 * Job 8: the start screen's drawer entry "Payment services". Its grid lists the payment services of
 * the list the home screen loads after a login (the app keeps no such list before the first one).
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginServicesTest {

    @Before
    public void backend() throws java.io.IOException {
        Screens.startBackend();
        backend.Backend.reset();
    }

    /** Replies still on their way when the test ends are dropped, so none reaches the next test's screens. */
    static void drawer(MainActivity main, String title) {
        for (int i = 0; i < main.slideMenuList.getAdapter().getCount(); i++) {
            if (title.equals(((DrawerItem) main.slideMenuList.getAdapter().getItem(i)).title)) {
                main.slideMenuList.performItemClick(null, i, i);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    @Test
    public void afterALogOutTheDrawersPaymentServicesListTheLastLoginsServices() {
        HomeActivity home = StartTest.login();
        // log out from home's drawer: the login screen again
        HomeDashboardTest.openDrawerEntry(home, "5000");
        MainActivity main = Screens.open(MainActivity.class, HomeLogoutTest.relock(home));
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);

        // the entry keeps the grid of the services the login listed; a group opens its sub-menu
        drawer(main, "Payment services");
        ViewGroup grid = main.findViewById(R.id.recycler_view);
        Screens.print(main);
        assertEquals(6, grid.getChildCount());
        assertTrue(Screens.texts(main), Screens.texts(main).contains("Bills | Top-up | Vouchers | Electricity meters | Shopping | Payment history"));
        AccountSession.tap(main, main.findViewById(R.id.recycler_view), "Bills");
        Activity bills = Screens.follow(main);
        Screens.print(bills);
        assertTrue(bills instanceof com.landadex.wallet.ui.palpayServicesMenu.billPayment.PalPayServicesSubMenuActivity);
        assertTrue(Screens.texts(bills), Screens.texts(bills).contains("Open bills | Approved payees | Define a payee | Payee requests"));
    }
}
