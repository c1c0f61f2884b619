package com.landadex.wallet.ui;

import static org.junit.Assert.assertTrue;

import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: scanning a bill's code from home pays the bill (scanPrePayment, then scanConfirmPayment with the SMS code). */
@RunWith(RobolectricTestRunner.class)
public class BillQrPayTest {

    /** The electricity bill of meter 44556677: biller 11, 121.50 shekels, last month's cycle (the seed's 11/2026). */
    static final String BILL = "1*905*11*44556677*121.50*376*PR-7788*"
            + java.time.YearMonth.now().minusMonths(1).format(java.time.format.DateTimeFormatter.ofPattern("MM/yyyy")) + "*INV-9001*";

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    /** Scans the bill, agrees to pay it and types {@code code} into the SMS code dialog. */
    static void pay(HomeActivity home, String code) {
        ScanToPayTest.scan(home, BILL);
        MoneyLogin.waitToSee(home, home.getString(R.string.are_you_sure_you_want_to_pay) + "City Electricity");
        assertTrue(Screens.texts(home), Screens.texts(home).contains("INV-9001") && Screens.texts(home).contains("121.50 ILS"));
        ScanToPayTest.confirmWith(home, code);
    }

    @Test
    public void aScannedBillIsPaidWithTheSmsCodeAndAWrongCodePaysNothing() {
        HomeActivity home = MoneyLogin.home();
        pay(home, "000000");
        MoneyLogin.waitToSee(home, "The confirmation code is incorrect");
        ScanToPayTest.tapInDialog(R.id.btn_confirm);
        pay(home, null);
        MoneyLogin.waitToSee(home, home.getString(R.string.payment_successful));
        String shown = Screens.texts(home);
        assertTrue(shown, shown.contains(home.getString(R.string.payment_reference) + "PR-7788") && shown.contains(home.getString(R.string.receipt_number) + "RF"));
        MoneyLogin.waitToSee(Screens.open(HomeActivity.class), "1378.50");
    }
}
