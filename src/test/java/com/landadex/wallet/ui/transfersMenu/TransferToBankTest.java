package com.landadex.wallet.ui.transfersMenu;

import static com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeDashboardTest;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15: a transfer from the wallet to a bank account, commission included. */
@RunWith(RobolectricTestRunner.class)
public class TransferToBankTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    static void pick(TransferToBankActivity screen, int field, int position) {
        Screens.click(screen, field);
        Screens.waitFor(() -> screen.dialog != null && screen.dialog.isShowing() && Screens.listIn(screen.dialog.getWindow().getDecorView()) != null);
        ListView list = Screens.listIn(screen.dialog.getWindow().getDecorView());
        TransferBetweenAccountTest.later();
        list.performItemClick(null, position, position);
        Screens.idle();
    }

    @Test
    public void transferToBankTakesAmountAndCommissionAndHomeShowsTheNewBalance() {
        // the drawer's cash transfer lists its own services only; transfer to bank is one
        HomeActivity start = MoneyLogin.home();
        HomeDashboardTest.openDrawerEntry(start, "800");
        RecyclerView services = start.findViewById(R.id.recycler_view);
        assertEquals("Transfer between accounts | Transfer history | Transfer to bank | ", BillsSession.textsOf(services));
        HomeDashboardTest.tap(services, "Transfer to bank");
        TransferToBankActivity screen = (TransferToBankActivity) MoneyLogin.next(start);
        Screens.click(screen, R.id.btn_proceed);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.toast_error_select_from_account)));
        pick(screen, R.id.from_account_layout, 0);
        Screens.click(screen, R.id.btn_proceed);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.select_bank)));
        pick(screen, R.id.txt_bank, 1);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains("Trade Bank"));
        Screens.click(screen, R.id.btn_proceed);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.toast_err_amount_required)));
        Screens.type(screen, R.id.etxt_from_amount, "100");
        Screens.click(screen, R.id.btn_proceed);
        Screens.waitFor(() -> screen.dialog.isShowing() && screen.authType != null && screen.refNum != null);
        String quoted = Screens.texts(screen);
        assertTrue(quoted, quoted.contains(screen.getString(R.string.commission) + " | 1.00 ILS") && quoted.contains(screen.getString(R.string.total_amount) + " | 101.00 ILS"));
        TransferToBankActivity.pinCodeInput.setText(backend.Backend.bank().lastCode("0599000001"));
        tap(screen.dialog.findViewById(R.id.btnActivate));
        MoneyLogin.waitToSee(screen, "The transfer has been completed");
        tap(screen.dialog.findViewById(R.id.btnOk));
        Activity home = MoneyLogin.next(screen);
        MoneyLogin.waitToSee(home, "1399.00");
    }

    @Test
    public void anAmountEditedBeforeThePointOrTypedOverReadsAsEdited() {
        HomeActivity start = MoneyLogin.home();
        HomeDashboardTest.openDrawerEntry(start, "800");
        HomeDashboardTest.tap(start.findViewById(R.id.recycler_view), "Transfer to bank");
        TransferToBankActivity screen = (TransferToBankActivity) MoneyLogin.next(start);
        Screens.type(screen, R.id.etxt_from_amount, "12.50");
        // a digit typed at the start, then the whole amount typed over
        screen.amountInput.getText().insert(0, "1");
        assertEquals("112.50", screen.amountInput.getText().toString());
        Screens.type(screen, R.id.etxt_from_amount, "100");
        assertEquals("100", screen.amountInput.getText().toString());
    }
}
