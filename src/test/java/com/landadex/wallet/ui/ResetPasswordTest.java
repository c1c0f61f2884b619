package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;
import com.landadex.wallet.ui.settings.ChangeLoginPasswordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Forgot password: the reset form, the temporary password by SMS, and the new password it asks for. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    private static void reset(MainActivity main, String id, String mobile, String email, String message) {
        Screens.type(main, R.id.etxt_user_id_passport, id);
        Screens.type(main, R.id.etxt_user_mobile_number, mobile);
        Screens.type(main, R.id.etxt_user_email, email);
        Screens.click(main, R.id.btn_reset_pass);
        Screens.waitFor(() -> Screens.texts(main).contains(message));
    }

    @Test
    public void forgottenPasswordIsResetBySmsAndChangedAtTheNextLogin() {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        Screens.click(main, R.id.txt_forgot_pass);
        Screens.print(main);

        reset(main, "", "0599000011", "omarnasser@mail.example", main.getString(R.string.toast_error_id_pass_required));
        reset(main, "900000011", "0599000011", "omarnasser@mail.example", main.getString(R.string.toast_error_bithday));

        // the birthday is picked in the date dialog
        Screens.click(main, R.id.txt_user_birthday);
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        picker.updateDate(1990, 4, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals("1990-05-14", ((TextView) main.findViewById(R.id.txt_user_birthday)).getText().toString());

        reset(main, "900000011", "0599000011", "omar.mail", main.getString(R.string.toast_error_invalid_email));
        reset(main, "900000099", "0599000011", "omarnasser@mail.example", "The data does not match our records");
        reset(main, "900000011", "0599000011", "omarnasser@mail.example", "Your new login details have been sent by SMS");
        Screens.print(main);
        Screens.clickInDialog(R.id.btnOk);
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(300, back.getIntExtra("fragment_id", 0));

        // the temporary password from the SMS logs in, and the app asks for a new one at once
        MainActivity login = Screens.open(MainActivity.class, back);
        Screens.waitFor(() -> login.findViewById(R.id.btn_login) != null);
        String temporary = backend.Backend.bank().lastCode("0599000011");
        StartTest.submit(login, "omarnasser", temporary);
        StartTest.activate(login, "omarnasser");
        Screens.waitFor(() -> Screens.startedScreen(login));
        HomeActivity home = (HomeActivity) Screens.follow(login);
        for (Intent i = shadowOf(home).peekNextStartedActivity(); i != null && !i.getComponent().getClassName().equals(ChangeLoginPasswordActivity.class.getName()); i = shadowOf(home).peekNextStartedActivity()) {
            shadowOf(home).getNextStartedActivity();
        }
        ChangeLoginPasswordActivity change = (ChangeLoginPasswordActivity) Screens.follow(home);
        Screens.print(change);
        Screens.type(change, R.id.etxt_old_password, temporary);
        Screens.type(change, R.id.etxt_new_password, "Omar#2580x");
        Screens.type(change, R.id.etxt_confirm_password, "Omar#2580x");
        Screens.click(change, R.id.btn_save);
        Screens.waitFor(() -> Screens.texts(change).contains("The password is valid"));
        Screens.print(change);
        assertEquals("Omar#2580x", backend.Backend.bank().user("omarnasser").data.get("password").getAsString());
    }
}
