package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Telephony;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.List;

import models.DrawerItem;

/** Activating the account on a new device with the SMS code; resending the activation info. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    private static MainActivity loginScreen() {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        return main;
    }

    /** The phone receives the last SMS the bank sent to this mobile. */
    private static void smsArrives(String mobile) {
        List<backend.Bank.Sms> outbox = backend.Backend.bank().outbox();
        String text = null;
        for (backend.Bank.Sms sms : outbox) {
            if (sms.mobile.equals(mobile)) {
                text = sms.text;
            }
        }
        Intent received = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{deliverPdu("5555", text)})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(received);
        Screens.idle();
    }

    /** A GSM SMS-DELIVER PDU: no service centre, sender, 7-bit text. */
    private static byte[] deliverPdu(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        pdu.write(sender.length());
        pdu.write(0x81);
        for (int i = 0; i < sender.length(); i += 2) {
            int low = sender.charAt(i) - '0';
            int high = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            pdu.write((high << 4) | low);
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.writeBytes(new byte[]{0x62, 0x21, 0x41, 0x70, 0x00, 0x00, 0x00});
        try {
            pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text));
        } catch (com.android.internal.telephony.EncodeException e) {
            throw new AssertionError(e);
        }
        return pdu.toByteArray();
    }

    private static void openDrawerEntry(MainActivity main, String title) {
        for (int i = 0; i < main.slideMenuList.getAdapter().getCount(); i++) {
            if (((DrawerItem) main.slideMenuList.getAdapter().getItem(i)).title.equals(title)) {
                main.slideMenuList.performItemClick(null, i, 0);
                Screens.idle();
                return;
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    private static void resend(MainActivity main, String user, String mobile, String email) {
        Screens.type(main, R.id.etxt_user_username, user);
        Screens.type(main, R.id.etxt_user_mobile_number, mobile);
        Screens.type(main, R.id.etxt_user_email, email);
        Screens.click(main, R.id.btn_resend_activation);
    }

    @Test
    public void resentCodeArrivesBySmsAndFillsTheActivationDialog() {
        MainActivity main = loginScreen();
        openDrawerEntry(main, "Resend activation code");
        resend(main, "", "0599000002", "lina@mail.example");
        assertTrue(Screens.texts(main).contains(main.getString(R.string.toast_error_username)));
        resend(main, "lina", "0599000002", "lina@mail.example");
        assertTrue(Screens.texts(main).contains(main.getString(R.string.toast_user_name_letters)));
        resend(main, "linauser", "0599000002", "lina.mail");
        assertTrue(Screens.texts(main).contains(main.getString(R.string.toast_error_invalid_email)));
        resend(main, "nobody99", "0599999999", "nobody@mail.example");
        Screens.waitFor(() -> Screens.texts(main).contains("No client is registered with this username"));

        resend(main, "linauser", "0599000002", "lina@mail.example");
        Screens.waitFor(() -> Screens.texts(main).contains("The activation code has been sent by SMS"));
        Screens.print(main);
        Screens.clickInDialog(R.id.btnOk);
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(300, back.getIntExtra("fragment_id", 0));
        MainActivity login = Screens.open(MainActivity.class, back);
        Screens.waitFor(() -> login.findViewById(R.id.btn_login) != null);

        StartTest.submit(login, "linauser", "Lina1234");
        Screens.print(login);
        smsArrives("0599000002");
        String code = ((TextView) Screens.dialog().findViewById(R.id.etxt_activation_code)).getText().toString();
        assertEquals(StartTest.activationCode("linauser"), code);
        Screens.clickInDialog(R.id.btnActivate);
        Screens.waitFor(() -> Screens.startedScreen(login));
        HomeActivity home = (HomeActivity) Screens.follow(login);
        // this account asks for the code sent by SMS before it opens (loginToAccount)
        Screens.waitFor(home, () -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.print(home);
        Screens.typeInDialog(R.id.etxtOtp, backend.Backend.bank().lastCode("0599000002"));
        Screens.clickInDialog(R.id.btnSetOtp);
        Screens.waitFor(home, () -> Screens.texts(home).contains("300.00 Shekel account"));
        Screens.print(home);
    }

    @Test
    public void aShortOrWrongActivationCodeIsRefused() {
        MainActivity main = loginScreen();
        StartTest.submit(main, "merchant", "Shop1234");
        Screens.typeInDialog(R.id.etxt_activation_code, "1234");
        Screens.clickInDialog(R.id.btnActivate);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("The activation code is not valid"));

        StartTest.submit(main, "merchant", "Shop1234");
        Screens.typeInDialog(R.id.etxt_activation_code, "99999999");
        Screens.clickInDialog(R.id.btnActivate);
        Screens.waitFor(() -> Screens.texts(main).contains("The activation failed."));
        Screens.print(main);
        assertTrue(Screens.texts(main).contains("The activation code is not valid"));
        assertFalse(Screens.startedScreen(main));
    }
}
