package com.landadex.wallet.ui.transfersMenu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: moving money between the user's own accounts, with exchange. */
@RunWith(RobolectricTestRunner.class)
public class TransferBetweenAccountTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    /** Picks entry {@code position} of the account list the screen shows in its dialog. */
    static void pick(TransferBetweenAccountActivity screen, int side, int position) {
        Screens.click(screen, side);
        Screens.waitFor(() -> screen.dialog != null && screen.dialog.isShowing() && Screens.listIn(screen.dialog.getWindow().getDecorView()) != null);
        ListView list = Screens.listIn(screen.dialog.getWindow().getDecorView());
        later();
        list.performItemClick(null, position, position);
        Screens.idle();
    }

    /** A user's taps are seconds apart; the screens ignore a second tap within one second. */
    static void later() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    static void tap(View view) {
        later();
        view.performClick();
        Screens.idle();
    }

    /** The drawer's cash transfer, then "Transfer between accounts": the transfer screen. */
    static TransferBetweenAccountActivity open(HomeActivity home) {
        com.landadex.wallet.ui.HomeDashboardTest.openDrawerEntry(home, "800");
        com.landadex.wallet.ui.HomeDashboardTest.tap(home.findViewById(R.id.recycler_view), "Transfer between accounts");
        return (TransferBetweenAccountActivity) MoneyLogin.next(home);
    }

    /** From the shekel account to the target account at {@code to} in the list, the quote for {@code amount}. */
    static TransferBetweenAccountActivity quote(HomeActivity home, int to, String amount) {
        TransferBetweenAccountActivity screen = open(home);
        Screens.waitFor(() -> !screen.rateList.isEmpty());
        // before a choice, the chooser says what it chooses
        TextView from = screen.findViewById(R.id.txt_from_acct);
        assertTrue(from.getText().length() == 0 && "From account".contentEquals(from.getHint()));
        pick(screen, R.id.from_account_layout, 0);
        pick(screen, R.id.to_account_layout, to);
        Screens.type(screen, R.id.etxt_from_amount, amount);
        Screens.click(screen, R.id.btn_proceed);
        return screen;
    }

    @Test
    public void transferWithExchangeMovesTheMoneyAndHomeShowsTheNewBalance() {
        HomeActivity home = MoneyLogin.home();
        // 100 shekels buy 100 / 5.22 = 19.157 dinars, quoted and credited in the dinar's three decimals
        TransferBetweenAccountActivity screen = quote(home, 1, "100");
        Screens.waitFor(() -> screen.dialog != null && screen.dialog.isShowing() && screen.authType != null);
        String quoted = Screens.texts(screen);
        assertTrue(quoted, quoted.contains("100.00 ILS") && quoted.contains(screen.getString(R.string.to_amount) + " | 19.157 JOD"));
        assertTrue(quoted, quoted.contains(screen.getString(R.string.exchange_rate) + " | 0.1916"));
        TransferBetweenAccountActivity.pinCodeField.setText(backend.Backend.bank().lastCode("0599000001"));
        tap(screen.dialog.findViewById(R.id.btnActivate));
        MoneyLogin.waitToSee(screen, "The transfer has been completed");
        tap(screen.dialog.findViewById(R.id.btnOk));
        Activity after = MoneyLogin.next(screen);
        MoneyLogin.waitToSee(after, "1400.00");
        MoneyLogin.waitToSee(after, "119.157");
    }

    @Test
    public void emptyAmountTooMuchAndAWrongCodeShowTheirMessages() {
        TransferBetweenAccountActivity screen = open(MoneyLogin.home());
        Screens.click(screen, R.id.btn_proceed);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.toast_error_select_from_account)));
        pick(screen, R.id.from_account_layout, 0);
        pick(screen, R.id.to_account_layout, 0);
        Screens.click(screen, R.id.btn_proceed);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.toast_err_amount_required)));
        Screens.type(screen, R.id.etxt_from_amount, "5000");
        Screens.click(screen, R.id.btn_proceed);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.transfer_amount_less_than_availableBal)));
        Screens.type(screen, R.id.etxt_from_amount, "10");
        Screens.click(screen, R.id.btn_proceed);
        Screens.waitFor(() -> screen.dialog.isShowing() && screen.authType != null);
        TransferBetweenAccountActivity.pinCodeField.setText("000000");
        tap(screen.dialog.findViewById(R.id.btnActivate));
        MoneyLogin.waitToSee(screen, "The confirmation code is incorrect");
    }

    @Test
    public void exchangeRatesThatFailToLoadAreReportedAndFreeTheScreen() {
        HomeActivity home = MoneyLogin.home();
        MoneyLogin.failing("/api/v1.0/info/exchangeRates");
        TransferBetweenAccountActivity screen = open(home);
        MoneyLogin.waitToSee(screen, "The request could not be processed");
        assertTrue(screen.findViewById(R.id.layoutLoading).getVisibility() == View.GONE);
    }
}
