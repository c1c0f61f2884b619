package com.landadex.wallet.ui.generateQrCodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.ScanToPayTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The QR code to be paid, made without a login and without a network from what the last login kept, and redeemed by a scan. */
@RunWith(RobolectricTestRunner.class)
public class OfflineQrTest {

    @Before
    public void backend() throws java.io.IOException {
        Screens.startBackend();
        backend.Backend.reset();
    }

    static String qrText(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    @Config(qualifiers = "w600dp-h900dp-xxhdpi")
    public void offlineCodeIsMadeWithoutNetworkAndPaysTheScannerOnce() throws Exception {
        // an earlier login on this phone
        com.landadex.wallet.StartTest.login();

        // later, logged out: the drawer offers the QR code
        MainActivity again = app.auth.PreLoginPagesTest.start();
        app.auth.PreLoginPagesTest.drawer(again, "My QR code");
        OfflineServicesActivity services = (OfflineServicesActivity) Screens.follow(again);
        String shown = Screens.texts(services);
        assertTrue(shown, shown.contains(services.getString(R.string.pay_to_merchant)));

        // the network drops
        ConnectivityManager connectivity = (ConnectivityManager) services.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        ViewGroup grid = services.findViewById(R.id.recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.getChildAt(0).performClick();
        GenerateQrCodeNoInterentActivity qr = (GenerateQrCodeNoInterentActivity) Screens.follow(services);
        assertEquals("1001", qr.serviceCode);

        Screens.click(qr, R.id.btnGenerateQr);
        assertTrue(Screens.texts(qr).contains(qr.getString(R.string.enter_amount)));
        Screens.type(qr, R.id.etxt_from_amount, "25");
        Screens.type(qr, R.id.etxt_pin_code, "13");
        Screens.click(qr, R.id.btnGenerateQr);
        assertTrue(Screens.texts(qr).contains(qr.getString(R.string.pin_code_invalid)));
        Screens.type(qr, R.id.etxt_pin_code, "1357");
        Screens.click(qr, R.id.btnGenerateQr);
        String code = qrText(ShadowDialog.getLatestDialog().findViewById(R.id.qr_image_view));
        assertTrue(code, code.startsWith("2*1001*0001*"));

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();

        // a friend's phone, online, with the app newly installed (what the screens above started is
        // passed over): the friend logs in and scans the code, which pays them 25 from its owner
        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(connectivity).setDefaultNetworkActive(true);
        android.preference.PreferenceManager.getDefaultSharedPreferences(qr).edit().clear().commit();
        while (shadowOf(qr).getNextStartedActivity() != null) {
        }
        HomeActivity friend = MoneyLogin.home("linauser", "Lina1234", "0599000002", "300.00 Shekel account");
        ScanToPayTest.scan(friend, code);
        MoneyLogin.waitToSee(friend, "The payment has been completed");
        Screens.print(friend);
        assertTrue(Screens.texts(friend).contains(friend.getString(R.string.client_name) + "Sami Haddad"));
        assertEquals(1475.0, backend.Backend.bank().user("demouser").data.getAsJsonArray("accounts").get(0).getAsJsonObject().get("balance").getAsDouble(), 0.001);
        // the same code a second time: the server's refusal shows
        Screens.clickInDialog(R.id.btnOk);
        ScanToPayTest.scan(friend, code);
        MoneyLogin.waitToSee(friend, "The code is not valid");
        Screens.print(friend);
    }
}
