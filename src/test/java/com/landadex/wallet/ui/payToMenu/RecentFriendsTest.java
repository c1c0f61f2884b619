package com.landadex.wallet.ui.payToMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeDashboardTest;
import com.landadex.wallet.ui.subMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: paying a recent friend (getFavoriteFriends) from "Pay to" and "Pay to friend": the last amount comes prefilled. */
@RunWith(RobolectricTestRunner.class)
public class RecentFriendsTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    @Test
    public void aRecentFriendIsPaidTheLastAmountAndOneWithoutAWalletIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        HomeActivity home = MoneyLogin.home("linauser", "Lina1234", "0599000002", "300.00");
        HomeDashboardTest.openDrawerEntry(home, "1001");
        subMenuActivity menu = (subMenuActivity) MoneyLogin.next(home);
        HomeDashboardTest.tap(menu.findViewById(R.id.recycler_view), "Pay to friend");
        PayToFriendContactsActivity contacts = (PayToFriendContactsActivity) MoneyLogin.next(menu);
        MoneyLogin.waitToSee(contacts, "Hadi Saleh");
        // the latest first: Sami, then Hadi, whose number has no wallet any more
        PayToFriendTest.tapItem(contacts.findViewById(R.id.recent_friends_recycler), 1);
        MoneyLogin.waitToSee(contacts, contacts.getString(R.string.toast_error_failed_check_friend_account) + "\n"
                + contacts.getString(R.string.reason) + "No wallet is registered with this mobile number");
        PayToFriendTest.tapItem(contacts.findViewById(R.id.recent_friends_recycler), 0);
        PayToFriendActivity pay = (PayToFriendActivity) MoneyLogin.next(contacts);
        assertEquals("25.00", pay.amountInput.getText().toString());
        assertFalse(pay.mobileNumberInput.isEnabled());
        Screens.click(pay, R.id.btnPay);
        PayToConfirmation confirm = (PayToConfirmation) MoneyLogin.next(pay);
        assertTrue(Screens.texts(confirm), Screens.texts(confirm).contains("Sami Haddad"));
        Screens.click(confirm, R.id.btn_next);
        Screens.type(confirm, R.id.etxt_pin_code, backend.Backend.bank().lastCode("0599000002"));
        Screens.click(confirm, R.id.btn_next);
        Activity results = MoneyLogin.next(confirm);
        assertTrue(Screens.texts(results), results instanceof PayToResultsActivity && Screens.texts(results).contains("25"));
        // Sami's recent destination was his wallet: it got the 25 shekels
        assertEquals(1525.0, backend.Backend.bank().user("demouser").data.getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsDouble(), 0.001);
    }
}
