package com.landadex.wallet.ui.palpayServicesMenu.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;
import com.landadex.wallet.ui.BarcodeReaderActivity;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.couponDelivery.MerchantOrdersActivity;
import com.landadex.wallet.ui.couponRedemptionMenu.OrderDetailsRedeem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Job 28: the customer shows the order's QR code and the store redeems it; the store redeems an order from its list. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {

    @Before
    public void backend() {
        CouponScreens.freshBackend();
    }

    @After
    public void seededAgain() {
        CouponScreens.freshBackend();
    }

    /** Line 9011 of the seeded order 901 (two breakfast boxes from Green Market) on the stand-in. */
    static JsonObject line() {
        return backend.Backend.bank().user(StartTest.USER).data.getAsJsonArray("orders").get(0).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject();
    }

    /** The text of the QR code the customer's screen shows, read as a camera reads it. */
    static String read(ImageView qr) throws Exception {
        Bitmap image = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return new qrcode.QrCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new barcode.RgbLuminanceSource(image.getWidth(), image.getHeight(), pixels))), null).result.getText();
    }

    /** Taps the scan button on home and lets the camera see {@code code}; home gets the result. */
    static void scan(HomeActivity home, String code) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_scan_qr));
        BarcodeReaderActivity reader = CouponScreens.follow(BarcodeReaderActivity.class);
        assertTrue(reader.codeScanner.scanned(code));
        Screens.idle();
        shadowOf(home).receiveResult(reader.getIntent(), shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
        Screens.idle();
    }

    /** What the customer's code below shows: one of the two boxes of order 901 now, the other later. */
    static final String CODE = "3*{\"sn\":\"RF900000901\",\"i\":[{\"id\":9011,\"r\":1,\"c\":0}]}";

    /** Logs in and opens the redemption of order 901 from My purchases, through its details. */
    static OrderRedemptionActivity redemptionOf901() {
        StartTest.login();
        MyPurchasesActivity purchases = Screens.open(MyPurchasesActivity.class);
        Screens.waitFor(purchases, () -> Screens.texts(purchases).contains("901"));
        CouponScreens.clickText(purchases, "901");
        MyOrderDetailsActivity details = CouponScreens.follow(MyOrderDetailsActivity.class);
        Screens.waitFor(details, () -> details.orderItems.size() > 0);
        Screens.click(details, R.id.btn_redeem);
        return CouponScreens.follow(OrderRedemptionActivity.class);
    }

    @Test
    public void theCustomerShowsACodeForWhatHeTakesNow() throws Exception {
        OrderRedemptionActivity redeem = redemptionOf901();
        Screens.print(redeem);
        assertEquals("2", ((TextView) redeem.findViewById(R.id.txt_qt_received)).getText().toString());
        Screens.click(redeem, R.id.txt_qt_received);
        CouponScreens.clickText(redeem, "1");
        assertEquals("1", ((TextView) redeem.findViewById(R.id.txt_redeem_later)).getText().toString());
        Screens.click(redeem, R.id.btnGenerateQr);
        Screens.print(redeem);
        assertTrue(Screens.texts(redeem).contains(redeem.getString(R.string.qr_redeem)));
        assertEquals(CODE, read(Screens.dialog().findViewById(R.id.qr_image_view)));
    }

    @Test
    public void afterARefreshTheQuantitiesCanStillBePicked() {
        OrderRedemptionActivity redeem = redemptionOf901();
        Screens.click(redeem, R.id.btnGenerateQr);
        CouponScreens.clickText(redeem, redeem.getString(R.string.cancel));
        shadowOf(redeem).clickMenuItem(R.id.menu_refresh);
        Screens.waitFor(redeem, () -> redeem.loadingLayout.getVisibility() == android.view.View.GONE);
        Screens.click(redeem, R.id.txt_qt_received);
        CouponScreens.clickText(redeem, "1");
        assertEquals("1", ((TextView) redeem.findViewById(R.id.txt_redeem_later)).getText().toString());
    }

    @Test
    public void theStoreScansTheCodeAndRedeemsItAndAStaleCodeIsRefused() {
        HomeActivity store = StartTest.login(StartTest.startToLogin(), "merchant", "Shop1234");
        scan(store, CODE);
        Screens.waitFor(store, () -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.btnRedeemNow) != null);
        Screens.print(store);
        assertTrue(Screens.texts(store), Screens.texts(store).contains(store.getString(R.string.order_num) + "901") && Screens.texts(store).contains("Breakfast box"));
        Screens.clickInDialog(R.id.btnRedeemNow);
        Screens.waitFor(store, () -> Screens.texts(store).contains(store.getString(R.string.redeemed_successfully)));
        assertEquals(1, line().get("quantityRedeemed").getAsInt());
        Screens.clickInDialog(R.id.btn_confirm);
        // the code shown before the first box was taken asks for both
        scan(store, CODE.replace("\"r\":1", "\"r\":2"));
        Screens.waitFor(store, () -> Screens.texts(store).contains(store.getString(R.string.invalid_qt_qr)));
        Screens.print(store);
        assertEquals(1, line().get("quantityRedeemed").getAsInt());
    }

    @Test
    public void theStoreRedeemsAnOrderFromItsListAndASecondTryIsRefused() {
        StartTest.login(StartTest.startToLogin(), "merchant", "Shop1234");
        MerchantOrdersActivity orders = Screens.open(MerchantOrdersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MerchantOrdersActivity.class).putExtra("extraTitle", "Merchant orders"));
        Screens.waitFor(orders, () -> Screens.texts(orders).contains("Sami Haddad"));
        CouponScreens.clickText(orders, "901");
        OrderDetailsRedeem details = CouponScreens.follow(OrderDetailsRedeem.class);
        Screens.print(details);
        assertTrue(Screens.texts(details), Screens.texts(details).contains("Breakfast box") && Screens.texts(details).contains("Sami Haddad"));
        Screens.click(details, R.id.btn_redeem);
        Screens.waitFor(details, () -> Screens.texts(details).contains(details.getString(R.string.redeemed_successfully)));
        assertEquals(2, line().get("quantityRedeemed").getAsInt());
        Screens.click(details, R.id.btn_redeem);
        Screens.waitFor(details, () -> Screens.texts(details).contains("The quantity is more than what is left of the order"));
        Screens.print(details);
        assertEquals(2, line().get("quantityRedeemed").getAsInt());
    }
}
