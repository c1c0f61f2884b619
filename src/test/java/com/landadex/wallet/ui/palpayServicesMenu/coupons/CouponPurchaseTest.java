package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: browse the shop's dashboard and a category, and buy a coupon with the PIN sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class CouponPurchaseTest {

    @Before
    public void backend() {
        CouponScreens.freshBackend();
    }

    @After
    public void seededAgain() {
        CouponScreens.freshBackend();
    }

    static AswaqiDashboardActivity dashboard() {
        StartTest.login();
        AswaqiDashboardActivity dash = Screens.open(AswaqiDashboardActivity.class);
        Screens.waitFor(() -> Screens.texts(dash).contains("Dinner"));
        Screens.print(dash);
        return dash;
    }

    /** From the dashboard, buys {@code quantity} of the coupon shown as {@code coupon} in {@code category}, without delivery. */
    static CouponViewActivity buy(AswaqiDashboardActivity dash, String category, String coupon, int quantity) {
        CouponScreens.clickText(dash, category);
        CouponsActivity list = CouponScreens.follow(CouponsActivity.class);
        Screens.waitFor(() -> Screens.texts(list).contains(coupon));
        Screens.print(list);
        CouponScreens.clickText(list, coupon);
        BuyCouponActivity buy = CouponScreens.follow(BuyCouponActivity.class);
        for (int i = 1; i < quantity; i++) {
            Screens.click(buy, R.id.btn_plus);
        }
        Screens.click(buy, R.id.btnBuy);
        if (buy.hasDelivery) {
            // "Without delivery"
            Screens.clickInDialog(R.id.btnCancel);
        }
        Screens.print(buy);
        Screens.clickInDialog(R.id.btnOk);
        Screens.print(buy);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.typeInDialog(R.id.etxtOtp, CouponScreens.smsCode(StartTest.USER));
        Screens.clickInDialog(R.id.btnSetOtp);
        CouponViewActivity view = CouponScreens.follow(CouponViewActivity.class);
        Screens.print(view);
        return view;
    }

    @Test
    public void buyingFromACategoryChargesTheAccountAndShowsTheCoupon() {
        AswaqiDashboardActivity dash = dashboard();
        String t = Screens.texts(dash);
        assertTrue(t, t.contains("Green Market") && t.contains("City Books") && t.contains("Books") && t.contains("Breakfast"));
        double before = CouponScreens.balance(StartTest.USER, "376");
        CouponViewActivity view = buy(dash, "Books", "One paperback novel", 2);
        assertTrue(Screens.texts(view), Screens.texts(view).contains("City Books") && Screens.texts(view).contains("x2"));
        assertEquals(before - 50, CouponScreens.balance(StartTest.USER, "376"), 0.001);
    }

    @Test
    public void missingDeliveryDataAWrongCodeAndTooLargeAnAmountShowTheirMessages() {
        AswaqiDashboardActivity dash = dashboard();
        CouponScreens.clickText(dash, "Food");
        CouponsActivity list = CouponScreens.follow(CouponsActivity.class);
        Screens.waitFor(() -> Screens.texts(list).contains("Breakfast for two"));
        CouponScreens.clickText(list, "Breakfast for two");
        BuyCouponActivity withDelivery = CouponScreens.follow(BuyCouponActivity.class);
        Screens.click(withDelivery, R.id.btnBuy);
        Screens.clickInDialog(R.id.btnOk);
        CouponDeliveryDataActivity form = CouponScreens.follow(CouponDeliveryDataActivity.class);
        Screens.waitFor(() -> form.deliveryOptions.size() == 2);
        Screens.click(form, R.id.btnConfirm);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.s2_choose_delivery_place)));
        Screens.click(form, R.id.txt_delivery_city);
        CouponScreens.clickText(form, "Nablus " + form.getString(R.string.comma) + " 20 ILS");
        Screens.click(form, R.id.btnConfirm);
        Screens.print(form);
        assertTrue(Screens.texts(form), Screens.texts(form).contains(form.getString(R.string.s2_fill_delivery_data)));

        double before = CouponScreens.balance(StartTest.USER, "376");
        CouponScreens.clickText(list, "Dinner for four");
        BuyCouponActivity buy = CouponScreens.follow(BuyCouponActivity.class);
        Screens.click(buy, R.id.btnBuy);
        Screens.clickInDialog(R.id.btnCancel);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.typeInDialog(R.id.etxtOtp, "00000000");
        Screens.clickInDialog(R.id.btnSetOtp);
        Screens.waitFor(() -> Screens.texts(buy).contains("The confirmation code is incorrect"));
        Screens.print(buy);
        assertEquals(before, CouponScreens.balance(StartTest.USER, "376"), 0.001);

        // 26 x 60.00 is more than the 1500.00 the account holds: the app refuses before asking the server
        for (int i = 1; i < 26; i++) {
            Screens.click(buy, R.id.btn_plus);
        }
        Screens.click(buy, R.id.btnBuy);
        Screens.clickInDialog(R.id.btnCancel);
        Screens.clickInDialog(R.id.btnOk);
        Screens.print(buy);
        assertTrue(Screens.texts(buy), Screens.texts(buy).contains(buy.getString(R.string.paymnent_amount_less_than_availableBal)));
        assertEquals(before, CouponScreens.balance(StartTest.USER, "376"), 0.001);
    }

    @Test
    public void aStoresCartIsBoughtInOneOrder() {
        AswaqiDashboardActivity dash = dashboard();
        double before = CouponScreens.balance(StartTest.USER, "376");
        CouponScreens.clickText(dash, "Green Market");
        CouponsActivity store = CouponScreens.follow(CouponsActivity.class);
        Screens.waitFor(() -> Screens.texts(store).contains("Breakfast for two"));
        CouponScreens.clickText(store, "Breakfast for two");
        AswaqiOrderActivity order = CouponScreens.follow(AswaqiOrderActivity.class);
        Screens.click(order, R.id.btn_plus);
        Screens.print(order);
        Screens.click(order, R.id.btn_add_to_cart);
        // without delivery
        Screens.clickInDialog(R.id.btnCancel);
        Screens.print(order);
        org.robolectric.Shadows.shadowOf(store).clickMenuItem(R.id.action_cart);
        MyCartActivity cart = CouponScreens.follow(MyCartActivity.class);
        Screens.print(cart);
        assertTrue(Screens.texts(cart), Screens.texts(cart).contains("60.00"));
        Screens.click(cart, R.id.btnBuy);
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.typeInDialog(R.id.etxtOtp, CouponScreens.smsCode(StartTest.USER));
        Screens.clickInDialog(R.id.btnSetOtp);
        CouponViewActivity view = CouponScreens.follow(CouponViewActivity.class);
        Screens.print(view);
        assertTrue(Screens.texts(view), Screens.texts(view).contains("Breakfast box  x2"));
        assertEquals(before - 60, CouponScreens.balance(StartTest.USER, "376"), 0.001);
    }
}
