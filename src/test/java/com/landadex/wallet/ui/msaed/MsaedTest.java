package com.landadex.wallet.ui.msaed;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.HomeSession;
import com.landadex.wallet.ui.msaed.paltelflow.PaltetMainActivity;
import com.landadex.wallet.ui.palpayServicesMenu.BillsSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 26: the assistant, which a user's first login opens when the server names companies to add payees for. */
@RunWith(RobolectricTestRunner.class)
public class MsaedTest {

    @Before
    public void backend() throws java.io.IOException {
        Screens.startBackend();
        backend.Backend.reset();
        // the companies still to add payees for, which an earlier test's login may have left
        com.landadex.wallet.AppController.assistantPayees.clear();
        // the device plays the assistant's voice prompts (the app's mp3 assets)
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void seededAgain() throws java.io.IOException {
        backend.Backend.reset();
    }

    @Test
    public void theAssistantAddsTheLandlineAndTheMobilePayees() {
        // a user with quick login: the dashboard asks the server for the assistant
        HomeActivity home = HomeSession.reachHome("saeduser", "Saed1234");
        Activity msaed = BillsSession.next(home);
        assertTrue(msaed instanceof MsaedMainActivity);
        Screens.click(msaed, R.id.btnStart);
        Activity paltel = BillsSession.next(msaed);
        assertTrue(paltel instanceof PaltetMainActivity);
        Screens.click(paltel, R.id.btnYes);
        Screens.click(paltel, R.id.btnHome);
        Activity add = BillsSession.next(paltel);

        // Next checks the area code, then the number
        Screens.click(add, R.id.btnNext);
        assertTrue(Screens.texts(add), Screens.texts(add).contains(add.getString(R.string.select_area_code)));
        Screens.click(add, R.id.txt_area_code);
        ListView codes = Screens.listIn(Screens.dialog().getWindow().getDecorView());
        codes.performItemClick(null, 0, 0);
        Screens.idle();
        Screens.type(add, R.id.etxt_payee_phone, "29812");
        Screens.click(add, R.id.btnNext);
        assertTrue(Screens.texts(add), Screens.texts(add).contains(add.getString(R.string.toast_error_phone_invalid)));
        Screens.type(add, R.id.etxt_payee_phone, "2981234");
        Screens.click(add, R.id.btnNext);
        Activity confirm = BillsSession.next(add);
        Activity another = confirmWithTheSmsCode(confirm);
        assertTrue(another instanceof AnotherPayeeActivity);
        assertTrue(backend.Backend.bank().user("saeduser").data.toString(), backend.Backend.bank().user("saeduser").data.toString().contains("02  2981234"));

        // no other landline: the assistant goes on to the next company, the mobile line
        Screens.click(another, R.id.btnNo);
        Activity later = BillsSession.next(another);
        assertTrue(later instanceof AddPayeeLaterActivity);
        Screens.click(later, R.id.btnDone);
        Activity mobile = BillsSession.next(later);
        assertTrue(mobile instanceof com.landadex.wallet.ui.msaed.mobileflow.MobileMainActivity);
        Screens.click(mobile, R.id.btnYes);
        Screens.click(mobile, R.id.btnBill);
        Activity addMobile = BillsSession.next(mobile);
        Screens.click(addMobile, R.id.btnJawwal);
        Screens.type(addMobile, R.id.etxt_payee_mobile, "0597");
        Screens.click(addMobile, R.id.btnNext);
        assertTrue(Screens.texts(addMobile), Screens.texts(addMobile).contains(addMobile.getString(R.string.toast_error_phone_invalid)));
        Screens.type(addMobile, R.id.etxt_payee_mobile, "0597123456");
        Screens.click(addMobile, R.id.btnNext);
        Activity confirmMobile = BillsSession.next(addMobile);
        Screens.click(confirmMobile, R.id.btnConfirm);
        // a wrong code first: the server's answer shows and the payee is not added
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.typeInDialog(R.id.etxtOtp, "000000");
        Screens.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(confirmMobile).contains("The confirmation code is incorrect"));
        assertTrue(!backend.Backend.bank().user("saeduser").data.toString().contains("0597123456"));
        // the user confirms again and types the code the SMS brought
        Activity anotherMobile = confirmWithTheSmsCode(confirmMobile);
        assertTrue(Screens.texts(anotherMobile), anotherMobile instanceof AnotherPayeeActivity);
        assertTrue(backend.Backend.bank().user("saeduser").data.toString().contains("0597123456"));
        Screens.click(anotherMobile, R.id.btnNo);
        Activity laterMobile = BillsSession.next(anotherMobile);
        Screens.click(laterMobile, R.id.btnDone);
        Screens.print(BillsSession.next(laterMobile));
    }

    /** saeduser's login opens the assistant; its start button, the landline's first question. */
    private static Activity paltel() {
        Activity msaed = BillsSession.next(HomeSession.reachHome("saeduser", "Saed1234"));
        Screens.click(msaed, R.id.btnStart);
        return BillsSession.next(msaed);
    }

    @Test
    public void aWorkLandlineIsOfferedAndNoGoesHomeWhenNoCompanyIsLeft() {
        // the assistant helps with the landline only
        backend.Backend.bank().user("saeduser").data.getAsJsonObject("assistant").getAsJsonArray("rules").remove(1);
        Activity paltel = paltel();
        Screens.click(paltel, R.id.btnYes);
        Screens.click(paltel, R.id.btnWork);
        Activity add = BillsSession.next(paltel);
        Screens.click(add, R.id.txt_area_code);
        Screens.listIn(Screens.dialog().getWindow().getDecorView()).performItemClick(null, 0, 0);
        Screens.type(add, R.id.etxt_payee_phone, "2981234");
        Screens.click(add, R.id.btnNext);
        Activity confirm = BillsSession.next(add);
        assertTrue(Screens.texts(confirm), Screens.texts(confirm).contains("Paltel - Work | 02  2981234"));
        // the user goes back to the first question and says "No": nothing is left to add, so home
        confirm.onBackPressed();
        add.onBackPressed();
        Screens.click(paltel, R.id.btnNo);
        assertTrue(BillsSession.next(paltel) instanceof HomeActivity);
    }

    @Test
    public void noLandlineThenPrepaidAndOoredooLinesAreAdded() {
        Activity paltel = paltel();
        // "No" to the landline: the assistant goes on to the mobile line
        Screens.click(paltel, R.id.btnNo);
        Activity mobile = BillsSession.next(paltel);
        assertTrue(mobile instanceof com.landadex.wallet.ui.msaed.mobileflow.MobileMainActivity);
        Screens.click(mobile, R.id.btnYes);
        Activity another = addMobile(mobile, R.id.btnPrePaid, R.id.btnOoredoo, "0561234567", "Ooredoo - Prepaid");
        Screens.click(another, R.id.btnYes);
        another = addMobile(BillsSession.next(another), R.id.btnPrePaid, R.id.btnJawwal, "0591234567", "Jawwal - Prepaid");
        Screens.click(another, R.id.btnYes);
        addMobile(BillsSession.next(another), R.id.btnBill, R.id.btnOoredoo, "0567654321", "Ooredoo - Bill");
        // each line is the payee of its company's code
        StringBuilder added = new StringBuilder();
        for (com.google.gson.JsonElement p : backend.Backend.bank().user("saeduser").data.getAsJsonArray("payees")) {
            added.append(p.getAsJsonObject().get("vendorId").getAsString()).append(' ').append(p.getAsJsonObject().get("nickName").getAsString()).append(';');
        }
        org.junit.Assert.assertEquals("1 Prepaid - Ooredoo;3 Prepaid - Jawwal;166 Bill - Ooredoo;", added.toString());
    }

    /** Picks the payment type and company, types the number, confirms with the SMS code: the "another payee?" screen. */
    private static Activity addMobile(Activity mobile, int type, int company, String number, String shown) {
        Screens.click(mobile, type);
        Activity add = BillsSession.next(mobile);
        Screens.click(add, company);
        assertTrue(Screens.texts(add), Screens.texts(add).contains(number.substring(0, 3)));
        Screens.type(add, R.id.etxt_payee_mobile, number);
        Screens.click(add, R.id.btnNext);
        Activity confirm = BillsSession.next(add);
        assertTrue(Screens.texts(confirm), Screens.texts(confirm).contains(shown + " | " + number));
        return confirmWithTheSmsCode(confirm);
    }

    /** Confirms the payee with the code the SMS brought; once it is added, the screen that follows. */
    private static Activity confirmWithTheSmsCode(Activity confirm) {
        Screens.click(confirm, R.id.btnConfirm);
        BillsSession.waitFor(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.etxtOtp) != null);
        Screens.typeInDialog(R.id.etxtOtp, backend.Backend.bank().lastCode("0599000004"));
        Screens.clickInDialog(R.id.btnSetOtp);
        BillsSession.waitFor(() -> Screens.texts(confirm).contains("The payee has been added"));
        Screens.clickInDialog(R.id.btnOk);
        return BillsSession.next(confirm);
    }

}
