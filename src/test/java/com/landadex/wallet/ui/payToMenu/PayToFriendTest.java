package com.landadex.wallet.ui.payToMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.MoneyLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 16: paying a friend by mobile number, confirmed with the code sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class PayToFriendTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    static void later() {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Taps entry {@code position} of the first list under {@code root}. */
    static void tapItem(View root, int position) {
        RecyclerView list = listIn(root);
        later();
        list.getChildAt(position).performClick();
        Screens.idle();
    }

    static RecyclerView listIn(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the drawer's "Pay to", "Pay to friend" and the friends list to the confirmation screen, paying Lina {@code amount} shekels to the first bank. */
    static PayToConfirmation toConfirmation(String amount) {
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        com.landadex.wallet.ui.HomeActivity home = MoneyLogin.home();
        com.landadex.wallet.ui.HomeDashboardTest.openDrawerEntry(home, "1001");
        Activity menu = MoneyLogin.next(home);
        com.landadex.wallet.ui.HomeDashboardTest.tap(menu.findViewById(R.id.recycler_view), "Pay to friend");
        PayToFriendContactsActivity contacts = (PayToFriendContactsActivity) MoneyLogin.next(menu);
        Screens.waitFor(() -> contacts.otherFriends != null && contacts.otherFriends.size() > 0);
        MoneyLogin.waitToSee(contacts, "Lina Khoury");
        tapItem(contacts.findViewById(R.id.other_friends_recycler), 0);
        PayToFriendActivity pay = (PayToFriendActivity) MoneyLogin.next(contacts);
        assertEquals("0599000002", Screens.texts(pay).contains("0599000002") ? "0599000002" : Screens.texts(pay));
        Screens.click(pay, R.id.btnPay);
        assertTrue(Screens.texts(pay), Screens.texts(pay).contains(pay.getString(R.string.enter_amount)));
        Screens.type(pay, R.id.etxt_amount, amount);
        Screens.click(pay, R.id.btnPay);
        Dialog destinations = ShadowDialog.getLatestDialog();
        tapItem(destinations.getWindow().getDecorView(), 0);
        Screens.waitFor(() -> MoneyLogin.startedScreen(pay));
        return (PayToConfirmation) MoneyLogin.next(pay);
    }

    @Test
    public void payToFriendsBankWithTheSmsCodeMovesTheMoneyThereNotToHerWallet() {
        PayToConfirmation confirm = toConfirmation("50");
        String shown = Screens.texts(confirm);
        assertTrue(shown, shown.contains("Lina Khoury") && shown.contains("50 ILS"));
        // the destination picked, the National Bank (AIB), not the wallet
        android.widget.ImageView destination = confirm.findViewById(R.id.img_destination);
        assertEquals(R.drawable.ic_aib, org.robolectric.Shadows.shadowOf(destination.getDrawable()).getCreatedFromResId());
        Screens.click(confirm, R.id.btn_next);
        assertTrue(Screens.texts(confirm), Screens.texts(confirm).contains(confirm.getString(R.string.enter_pin_code)));
        Screens.type(confirm, R.id.etxt_pin_code, backend.Backend.bank().lastCode("0599000001"));
        Screens.click(confirm, R.id.btn_next);
        Screens.waitFor(() -> MoneyLogin.startedScreen(confirm));
        Activity results = MoneyLogin.next(confirm);
        assertTrue(Screens.texts(results), results instanceof PayToResultsActivity);
        assertTrue(Screens.texts(results), Screens.texts(results).contains("50"));
        Screens.click(results, R.id.btn_ok);
        Activity home = MoneyLogin.next(results);
        MoneyLogin.waitToSee(home, "1450.00");
        assertEquals(300.0, backend.Backend.bank().user("linauser").data.getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsDouble(), 0.001);

        // her code asks for dinars: paid from the dinar account in its three decimals
        com.landadex.wallet.ui.ScanToPayTest.scan((com.landadex.wallet.ui.HomeActivity) home, "5*1001*0599000002**2.125*400");
        MoneyLogin.waitToSee(home, home.getString(R.string.pay_to_msg) + " 2.125 JOD " + home.getString(R.string.to) + " Lina Khoury");
        com.landadex.wallet.ui.ScanToPayTest.confirmWith(home, null);
        MoneyLogin.waitToSee(home, "The payment has been sent");
        assertEquals(97.875, backend.Backend.bank().user("demouser").data.getAsJsonArray("accounts").get(2).getAsJsonObject().get("balance").getAsDouble(), 0.0001);
        // the recent friends: Lina once (and Omar), her latest payment with its amount
        com.landadex.wallet.ui.HomeDashboardTest.openDrawerEntry((com.landadex.wallet.ui.HomeActivity) home, "1001");
        Activity menu = MoneyLogin.next(home);
        com.landadex.wallet.ui.HomeDashboardTest.tap(menu.findViewById(R.id.recycler_view), "Pay to friend");
        PayToFriendContactsActivity contacts = (PayToFriendContactsActivity) MoneyLogin.next(menu);
        Screens.waitFor(() -> contacts.recentFriends != null && contacts.recentFriends.size() > 0);
        assertEquals(2, contacts.recentFriends.size());
        tapItem(contacts.findViewById(R.id.recent_friends_recycler), 0);
        assertEquals("2.125", ((PayToFriendActivity) MoneyLogin.next(contacts)).amountInput.getText().toString());
    }

    @Test
    public void aWrongCodeShowsTheServersError() {
        PayToConfirmation confirm = toConfirmation("20");
        Screens.type(confirm, R.id.etxt_pin_code, "000000");
        Screens.click(confirm, R.id.btn_next);
        MoneyLogin.waitToSee(confirm, "The confirmation code is incorrect");
    }

    @Test
    public void aBalanceRefreshThatFailsAfterThePaymentIsReportedAndFreesTheScreen() {
        PayToConfirmation confirm = toConfirmation("20");
        MoneyLogin.failing("/api/v1.0/palpayaccount/getPalPayAccounts");
        Screens.type(confirm, R.id.etxt_pin_code, backend.Backend.bank().lastCode("0599000001"));
        Screens.click(confirm, R.id.btn_next);
        MoneyLogin.waitToSee(confirm, "The request could not be processed");
        assertEquals(View.GONE, confirm.findViewById(R.id.layoutLoading).getVisibility());
    }
}
