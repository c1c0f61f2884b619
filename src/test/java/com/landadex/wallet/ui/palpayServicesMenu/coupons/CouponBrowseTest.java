package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 27: more stores and more categories from the shop's dashboard, and the filters that narrow the lists. */
@RunWith(RobolectricTestRunner.class)
public class CouponBrowseTest {

    @Before
    public void backend() {
        CouponScreens.freshBackend();
    }

    @After
    public void seededAgain() {
        CouponScreens.freshBackend();
    }

    /** Taps a button of a dialog that may no longer be the latest one, a second after the last tap. */
    static void tap(Dialog dialog, int id) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        dialog.findViewById(id).performClick();
        Screens.idle();
    }

    @Test
    public void moreStoresFilteredByGovernateAndMoreCategoriesBySearch() {
        AswaqiDashboardActivity dash = CouponPurchaseTest.dashboard();
        Screens.click(dash, R.id.txt_more_stores);
        CouponsStoresCategoriesActivity stores = CouponScreens.follow(CouponsStoresCategoriesActivity.class);
        Screens.waitFor(stores, () -> Screens.texts(stores).contains("Green Market") && Screens.texts(stores).contains("City Books"));
        Screens.print(stores);
        Screens.click(stores, R.id.img_filter);
        Dialog filter = Screens.dialog();
        tap(filter, R.id.txt_governerate);
        Screens.waitFor(() -> Screens.dialog() != filter && Screens.texts(stores).contains("Nablus"));
        CouponScreens.clickText(stores, "Nablus");
        tap(filter, R.id.btn_apply);
        Screens.waitFor(stores, () -> stores.adapter != null);
        Screens.print(stores);
        String shown = Screens.texts(stores);
        assertTrue(shown, shown.contains(stores.getString(R.string.stores) + " " + stores.getString(R.string.in) + " Nablus") && shown.contains("City Books"));
        assertFalse(shown, shown.contains("Green Market"));
        // the store found opens its coupons
        CouponScreens.clickText(stores, "City Books");
        CouponsActivity books = CouponScreens.follow(CouponsActivity.class);
        Screens.waitFor(books, () -> Screens.texts(books).contains("One paperback novel"));

        Screens.click(dash, R.id.txt_more_categories);
        CouponsStoresCategoriesActivity categories = CouponScreens.follow(CouponsStoresCategoriesActivity.class);
        Screens.waitFor(categories, () -> Screens.texts(categories).contains("Food") && Screens.texts(categories).contains("Books"));
        Screens.type(categories, R.id.etxt_search_text, "boo");
        Screens.click(categories, R.id.search_image_view);
        Screens.waitFor(categories, () -> categories.adapter != null);
        Screens.print(categories);
        assertTrue(Screens.texts(categories).contains("Books"));
        assertFalse(Screens.texts(categories).contains("Food"));
    }

    @Test
    public void aStoresCouponsNarrowToThePriceRangeAndAReversedRangeIsRefused() {
        AswaqiDashboardActivity dash = CouponPurchaseTest.dashboard();
        CouponScreens.clickText(dash, "Green Market");
        CouponsActivity list = CouponScreens.follow(CouponsActivity.class);
        Screens.waitFor(list, () -> Screens.texts(list).contains("Breakfast for two") && Screens.texts(list).contains("Dinner for four"));
        Screens.click(list, R.id.img_filter);
        Dialog filter = Screens.dialog();
        ((TextView) filter.findViewById(R.id.etxt_from)).setText("50");
        ((TextView) filter.findViewById(R.id.etxt_to)).setText("40");
        tap(filter, R.id.btn_apply);
        assertTrue(Screens.texts(list), Screens.texts(list).contains(list.getString(R.string.error_from_less_to)));
        assertTrue(filter.isShowing());
        ((TextView) filter.findViewById(R.id.etxt_to)).setText("");
        tap(filter, R.id.btn_apply);
        Screens.waitFor(list, () -> list.couponsAdapter != null);
        Screens.print(list);
        assertFalse(filter.isShowing());
        assertEquals(1, list.coupons.size());
        assertTrue(Screens.texts(list).contains("Dinner for four"));
        assertFalse(Screens.texts(list).contains("Breakfast for two"));
    }
}
