package com.landadex.wallet.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeSession;
import com.landadex.wallet.ui.transfersMenu.TransferHistoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Job 12: the short statement with its refund, recent transactions (see HomeDashboardTest) and the transfer history. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Before
    public void backend() throws java.io.IOException {
        Screens.startBackend();
        backend.Backend.reset();
    }

    @Test
    public void merchantFindsAPaymentInTheShortStatementAndRefundsPartOfIt() {
        HomeActivity home = HomeSession.login("merchant", "Shop1234");
        tapCard(home, "Short statement");
        ShortStatementActivity statement = (ShortStatementActivity) HomeSession.follow(home);

        // today only: nothing
        Screens.click(statement, R.id.btnSearch);
        Screens.waitFor(() -> statement.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, statement.noResultText.getVisibility());

        // from 13 days ago (the seed's 1 December, moved to today as the seed's dates are): the payment received and the cash out
        Screens.click(statement, R.id.txtFromDate);
        java.util.Calendar from = pickDate(13);
        assertEquals(new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH).format(from.getTime()), statement.fromDateText.getText().toString());
        Screens.click(statement, R.id.btnSearch);
        Screens.waitFor(() -> Screens.texts(statement).contains("QR payment Sami Haddad"));
        assertTrue(Screens.texts(statement), Screens.texts(statement).contains("Cash out"));

        // the payment opens with its refund button
        RecyclerView rows = statement.findViewById(R.id.transactionsRecyclerView);
        row(rows, "QR payment Sami Haddad").performClick();
        Screens.idle();
        RefundTransactionsActivity refund = (RefundTransactionsActivity) HomeSession.follow(statement);
        assertTrue(Screens.texts(refund), Screens.texts(refund).contains("RF400001") && Screens.texts(refund).contains("40.00 ILS"));
        assertEquals(View.VISIBLE, refund.findViewById(R.id.btn_refund).getVisibility());

        // no amount: a message; 30 of the 40: done, the payer gets it back
        Screens.click(refund, R.id.btn_refund);
        HomeSession.clickInDialog(R.id.btnOk);
        assertEquals("Please enter the amount", ShadowToast.getTextOfLatestToast());
        ((TextView) HomeSession.dialogView(R.id.etxtAmount)).setText("30");
        HomeSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(refund).contains("The refund was completed successfully"));
        assertEquals("4970.00", balance("merchant", "10030001"));
        HomeSession.clickInDialog(R.id.btnOk);

        // 20 more is more than what is left: the server's error
        Screens.click(refund, R.id.btn_refund);
        ((TextView) HomeSession.dialogView(R.id.etxtAmount)).setText("20");
        HomeSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(refund).contains("The refund is more than what is left of the payment"));
        assertEquals("4970.00", balance("merchant", "10030001"));
    }

    @Test
    public void transferHistoryListsTheChosenAccountsTransfers() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        com.landadex.wallet.ui.HomeDashboardTest.openDrawerEntry(home, "800");
        RecyclerView services = home.findViewById(R.id.recycler_view);
        com.landadex.wallet.ui.HomeDashboardTest.tap(services, "Transfer history");
        TransferHistoryActivity history = (TransferHistoryActivity) HomeSession.follow(home);
        assertEquals(View.GONE, history.noHistoryText.getVisibility());

        // searching before choosing: asked for the start date
        TransferHistoryActivity.fromDateValue = "";
        TransferHistoryActivity.toDateValue = "";
        Screens.click(history, R.id.btnHistorySearch);
        assertTrue(Screens.texts(history), Screens.texts(history).contains("Please select the start date"));

        Screens.click(history, R.id.txtHistoryFrom);
        pickDate(13);
        Screens.click(history, R.id.txtHistoryTo);
        pickDate(4);
        // "Pay to merchant": the shekel account paid no merchant those days
        Screens.click(history, R.id.transfer_type_layout);
        pickItem(3);
        Screens.click(history, R.id.from_account_layout);
        Screens.waitFor(() -> history.accountDialog != null && history.accountDialog.isShowing());
        ListView accounts = Screens.listIn(history.accountDialog.getWindow().getDecorView());
        secondLater();
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        Screens.idle();
        Screens.click(history, R.id.btnHistorySearch);
        Screens.waitFor(() -> history.loadingLayout.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, history.noHistoryText.getVisibility());
        // all types
        Screens.click(history, R.id.transfer_type_layout);
        pickItem(0);
        Screens.click(history, R.id.btnHistorySearch);
        Screens.waitFor(() -> history.historyList.getVisibility() == View.VISIBLE);
        // the shekel account's transfers of those days: the deposit, named by its type, not the dollar bill
        assertTrue(Screens.texts(history), Screens.texts(history).contains("Top-up payment | 500.00") && !Screens.texts(history).contains("20.00"));
    }

    @Test
    public void transferHistoryOpenedAgainAsksForTheDatesAgain() {
        HomeActivity home = HomeSession.login("demouser", "Demo1234");
        com.landadex.wallet.ui.HomeDashboardTest.openDrawerEntry(home, "800");
        RecyclerView services = home.findViewById(R.id.recycler_view);
        com.landadex.wallet.ui.HomeDashboardTest.tap(services, "Transfer history");
        TransferHistoryActivity history = (TransferHistoryActivity) HomeSession.follow(home);
        Screens.click(history, R.id.txtHistoryFrom);
        pickDate(13);
        Screens.click(history, R.id.txtHistoryTo);
        pickDate(4);
        history.onBackPressed();
        Screens.idle();

        // a new visit starts with no dates chosen, so search asks for them instead of comparing none
        secondLater();
        com.landadex.wallet.ui.HomeDashboardTest.tap(services, "Transfer history");
        TransferHistoryActivity again = (TransferHistoryActivity) HomeSession.follow(home);
        Screens.click(again, R.id.btnHistorySearch);
        assertTrue(Screens.texts(again), Screens.texts(again).contains("Please select the start date"));
    }

    static String balance(String user, String account) {
        for (JsonElement a : backend.Backend.bank().user(user).data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get("accountNumber").getAsString().equals(account)) {
                return String.format(java.util.Locale.ENGLISH, "%.2f", a.getAsJsonObject().get("balance").getAsDouble());
            }
        }
        throw new AssertionError("no account " + account);
    }

    static void tapCard(HomeActivity home, String name) {
        com.landadex.wallet.ui.HomeDashboardTest.tap(home.findViewById(R.id.servicesRecyclerView), name);
    }

    /** Sets the date picker showing now to the day {@code daysAgo} days before today, taps its OK and returns that day. */
    static java.util.Calendar pickDate(int daysAgo) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, -daysAgo);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        return day;
    }

    /** Taps a row of the list in the dialog showing now. */
    static void pickItem(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView() != null ? dialog.getListView() : Screens.listIn(dialog.getWindow().getDecorView());
        secondLater();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle();
    }

    /** A user's taps are seconds apart; the screens ignore a second tap within one second. */
    static void secondLater() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.g.e(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.g.d(i), texts);
            if (texts.contains(text)) return list.g.d(i);
        }
        throw new AssertionError("no row " + text);
    }

    static void collect(View view, List<String> out) {
        if (view instanceof TextView) out.add(String.valueOf(((TextView) view).getText()));
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
