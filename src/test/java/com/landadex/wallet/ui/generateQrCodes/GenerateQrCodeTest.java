package com.landadex.wallet.ui.generateQrCodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.landadex.wallet.MoneyLogin;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.settings.GenerateShortcutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 19: my QR code to be paid (amount and transfer PIN), and the pay shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class GenerateQrCodeTest {

    @Before
    public void backend() {
        MoneyLogin.freshBackend();
    }

    @Test
    public void myQrCodeCarriesTheAmountOnceAmountAndPinAreGiven() throws Exception {
        MoneyLogin.home();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GenerateQrCodeActivity.class).putExtra("serviceCode", "1001");
        GenerateQrCodeActivity screen = Screens.open(GenerateQrCodeActivity.class, intent);
        Screens.click(screen, R.id.btnGenerateQr);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.enter_amount)));
        // six whole digits at most, wherever the digit lands; a selection typed over is replaced
        android.text.Editable amount = ((android.widget.EditText) screen.findViewById(R.id.etxt_from_amount)).getText();
        amount.append("123456.12");
        amount.insert(0, "7");
        assertEquals("123456.12", amount.toString());
        amount.replace(0, 6, "9");
        assertEquals("9.12", amount.toString());
        Screens.type(screen, R.id.etxt_from_amount, "35");
        Screens.click(screen, R.id.btnGenerateQr);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.enter_pin_code)));
        Screens.type(screen, R.id.etxt_pin_code, "12");
        Screens.click(screen, R.id.btnGenerateQr);
        assertTrue(Screens.texts(screen), Screens.texts(screen).contains(screen.getString(R.string.pin_code_invalid)));
        Screens.type(screen, R.id.etxt_pin_code, "1234");
        Screens.click(screen, R.id.btnGenerateQr);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.qr_image_view);
        Bitmap qr = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        String[] fields = text.split("\\*");
        assertEquals(text, 9, fields.length);
        assertEquals("2", fields[0]);
        assertEquals("1001", fields[1]);
        assertEquals("35", fields[5]);
        assertEquals("376", fields[6]);
    }

    private static Intent shortcutsOffer() {
        for (Intent started : MoneyLogin.startedByHome) {
            if (GenerateShortcutActivity.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void payShortcutIsPinnedAndDoneReturnsToTheCaller() {
        HomeActivity home = MoneyLogin.home();
        // after the first login the dashboard offers the shortcuts, once its services have come
        Screens.waitFor(() -> {
            MoneyLogin.startedScreen(home);
            return shortcutsOffer() != null;
        });
        Intent offer = shortcutsOffer();
        GenerateShortcutActivity screen = Screens.open(GenerateShortcutActivity.class, offer);
        Screens.click(screen, R.id.btn_shortcut_pay_to_friend);
        List<ShortcutInfo> pinned = screen.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("1", pinned.get(0).getIntent().getStringExtra("extra_id"));
        Screens.click(screen, R.id.btn_done);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // the shortcut starts the app at the login, and after it opens the friends' screen alone
        com.landadex.wallet.ui.MainActivity main = Screens.open(com.landadex.wallet.ui.MainActivity.class, pinned.get(0).getIntent());
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        Screens.type(main, R.id.etxt_username, "demouser");
        Screens.type(main, R.id.etxt_password, "Demo1234");
        Screens.click(main, R.id.btn_login);
        HomeActivity shortcutHome = (HomeActivity) MoneyLogin.next(main);
        Screens.waitFor(() -> MoneyLogin.startedScreen(shortcutHome));
        List<String> opened = new java.util.ArrayList<>();
        for (Intent next; (next = shadowOf(shortcutHome).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getShortClassName());
        }
        assertEquals(List.of(".ui.payToMenu.PayToFriendContactsActivity"), opened);
    }
}
