package com.landadex.wallet.ui.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.MainActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;

/** Registration from its first screen through every step to the enrolment the backend keeps. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void backend() {
        Screens.startBackend();
        k4.d.facesPerFrame = 1;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Screens.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity next = Screens.follow(from);
        assertEquals(screen, next.getClass());
        return (T) next;
    }

    static void shows(Activity screen, int message) {
        String text = screen.getString(message);
        Screens.waitFor(() -> Screens.texts(screen).contains(text));
    }

    /** A user's taps are seconds apart. */
    static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Picks a photo from the gallery; the cropper hands it back and the screen checks it for a face. */
    static void pickPhoto(Activity screen, int button) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // the gallery's picture, as its content provider hands it out
        Uri photo = Uri.parse("content://media.gallery/photo/" + System.nanoTime());
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        Screens.click(screen, button);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(50, gallery.requestCode);
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // the gallery and the cropper have come and gone
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /** Taps entry {@code position} of the list in the dialog on top. */
    static void pick(int position) {
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Screens.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        ListView list = Screens.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        pause();
        shadowOf(list).performItemClick(position);
        Screens.idle();
    }

    static void birthday(RegBirthdayActivity screen, int year) {
        Screens.click(screen, R.id.txt_client_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.click(screen, R.id.btn_next);
    }

    static RegBirthdayActivity toBirthday() {
        RegistrationMainActivity start = Screens.open(RegistrationMainActivity.class);
        Screens.click(start, R.id.btn_register);
        RegPrivacyPolicyActivity privacy = next(start, RegPrivacyPolicyActivity.class);
        Screens.click(privacy, R.id.btn_next);
        shows(privacy, R.string.toast_error_agree_policy);
        ((CheckBox) privacy.findViewById(R.id.cbxAgreeP)).setChecked(true);
        Screens.click(privacy, R.id.btn_next);
        return next(privacy, RegBirthdayActivity.class);
    }

    @Test
    public void registrationGoesThroughEveryStepAndEnrolsTheUser() {
        RegBirthdayActivity birthday = toBirthday();
        Screens.click(birthday, R.id.btn_next);
        shows(birthday, R.string.toast_error_bithday);
        birthday(birthday, 1990);

        RegIdNumberActivity idNumber = next(birthday, RegIdNumberActivity.class);
        Screens.type(idNumber, R.id.etxt_id_number, "12345678");
        Screens.click(idNumber, R.id.btn_next);
        shows(idNumber, R.string.toast_error_id_numer_invalid);
        Screens.type(idNumber, R.id.etxt_id_number, "123456789");
        Screens.click(idNumber, R.id.btn_next);
        shows(idNumber, R.string.toast_id_not_valid);
        Screens.type(idNumber, R.id.etxt_id_number, "900000001");
        Screens.click(idNumber, R.id.btn_next);
        shows(idNumber, R.string.toast_error_id_taken);
        Screens.type(idNumber, R.id.etxt_id_number, "123456782");
        Screens.click(idNumber, R.id.btn_next);

        AttentionActivity attention = next(idNumber, AttentionActivity.class);
        Screens.click(attention, R.id.btnConfirm);
        shows(attention, R.string.toast_error_agree_terms_condition);
        Screens.click(attention, R.id.cbxAgreeTc);
        Screens.click(attention, R.id.btnConfirm);

        RegIdImageActivity idImage = next(attention, RegIdImageActivity.class);
        k4.d.facesPerFrame = 0;
        pickPhoto(idImage, R.id.btn_upload);
        shows(idImage, R.string.id_error);
        k4.d.facesPerFrame = 1;
        pickPhoto(idImage, R.id.btn_upload);

        RegSelfieActivity selfie = next(idImage, RegSelfieActivity.class);
        pickPhoto(selfie, R.id.btn_upload);

        RegClientNameActivity name = next(selfie, RegClientNameActivity.class);
        Screens.click(name, R.id.btn_next);
        shows(name, R.string.toast_reguired_first_name);
        Screens.type(name, R.id.etxt_first_name, "Sami");
        Screens.type(name, R.id.etxt_father_name, "Omar");
        Screens.type(name, R.id.etxt_family_name, "Haddad");
        Screens.click(name, R.id.btn_next);

        RegSetCredentials credentials = next(name, RegSetCredentials.class);
        Screens.type(credentials, R.id.etxt_user_username, "samih");
        Screens.type(credentials, R.id.etxt_user_password, "short");
        Screens.type(credentials, R.id.etxt_user_password_again, "short");
        Screens.click(credentials, R.id.btn_next);
        // the server's password rule and its message
        Screens.waitFor(() -> Screens.texts(credentials).contains("at least 8 characters"));
        Screens.type(credentials, R.id.etxt_user_username, "merchant");
        Screens.type(credentials, R.id.etxt_user_password, "Sami1234");
        Screens.type(credentials, R.id.etxt_user_password_again, "Sami1234");
        Screens.click(credentials, R.id.btn_next);
        shows(credentials, R.string.scr1_username_taken);
        Screens.type(credentials, R.id.etxt_user_username, "samih");
        Screens.click(credentials, R.id.btn_next);

        RegContactInfoActivity contact = next(credentials, RegContactInfoActivity.class);
        Screens.type(contact, R.id.etxt_mobile_number, "05990");
        Screens.type(contact, R.id.etxt_email_address, "sami.h@mail.example");
        Screens.click(contact, R.id.btn_next);
        shows(contact, R.string.toast_mobile_number_lenght);
        Screens.type(contact, R.id.etxt_mobile_number, "0599000001");
        Screens.click(contact, R.id.btn_next);
        shows(contact, R.string.toast_error_mobile_taken);
        Screens.type(contact, R.id.etxt_mobile_number, "0599123456");
        Screens.click(contact, R.id.btn_next);

        RegGenderActivity gender = next(contact, RegGenderActivity.class);
        Screens.click(gender, R.id.txt_male);

        RegAddressActivity address = next(gender, RegAddressActivity.class);
        Screens.click(address, R.id.btn_next);
        shows(address, R.string.toast_error_region);
        Screens.click(address, R.id.txt_region);
        pick(1); // middle
        Screens.click(address, R.id.txt_governerate);
        pick(0);
        assertEquals("Ramallah", address.governorateText.getText().toString());
        Screens.click(address, R.id.txt_city);
        pick(1);
        assertEquals("Al-Bireh", address.cityText.getText().toString());
        Screens.type(address, R.id.etxt_address, "Main street 7");
        Screens.click(address, R.id.btn_next);

        RegOccupationDetails occupation = next(address, RegOccupationDetails.class);
        Screens.click(occupation, R.id.txt_job_title);
        pick(0); // Employee: needs a position and an income
        Screens.click(occupation, R.id.btn_next);
        shows(occupation, R.string.select_job_position);
        Screens.click(occupation, R.id.txt_job_position);
        pick(0);
        assertEquals("Accountant", occupation.jobPositionView.getText().toString());
        Screens.type(occupation, R.id.etxt_income, "3000");
        Screens.click(occupation, R.id.btn_next);

        RegSkillsActivity skills = next(occupation, RegSkillsActivity.class);
        Screens.click(skills, R.id.btn_next);
        shows(skills, R.string.scr1_select_skills);
        Screens.click(skills, R.id.txt_skills);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(R.id.recycler_view);
        rows.getChildAt(0).findViewById(R.id.label).performClick();
        rows.getChildAt(2).findViewById(R.id.checkbox).performClick();
        Screens.idle();
        assertTrue(((CheckBox) rows.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        Screens.click(skills, R.id.btn_next);

        DeclarationNoOtherWalletActivity declaration = next(skills, DeclarationNoOtherWalletActivity.class);
        Screens.click(declaration, R.id.btn_next);
        shows(declaration, R.string.toast_error_declaration);
        Screens.click(declaration, R.id.cbxCertify);
        Screens.click(declaration, R.id.btn_next);

        RegTermsActivity terms = next(declaration, RegTermsActivity.class);
        Screens.click(terms, R.id.btn_register);
        shows(terms, R.string.toast_error_agree_terms_condition);
        ((CheckBox) terms.findViewById(R.id.cbxAgreeTc)).setChecked(true);
        Screens.click(terms, R.id.btn_register);
        Screens.waitFor(() -> Screens.texts(terms).contains("activation code has been sent"));

        backend.Bank.User user = backend.Backend.bank().user("samih");
        JsonObject data = user.data;
        assertEquals("123456782", data.get("idNumber").getAsString());
        assertEquals("Sami Omar Haddad", data.get("name").getAsString());
        assertEquals("0599123456", user.mobile());
        assertTrue(data.get("personalImage").getAsString().length() > 100);
        assertEquals("1", data.get("governorateId").getAsString());
        assertEquals("2", data.get("cityId").getAsString());
        assertTrue(backend.Backend.bank().lastCode("0599123456") != null);
        // the selfie step's pre-enrolment became this one enrolment
        assertEquals(1, backend.Backend.bank().users().stream()
                .filter(u -> u.data.has("idNumber") && "123456782".equals(u.data.get("idNumber").getAsString())).count());

        // Done returns to the start screen
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
    }

    static RegIdImageActivity toIdImage(String id) {
        RegBirthdayActivity birthday = toBirthday();
        birthday(birthday, 1990);
        RegIdNumberActivity idNumber = next(birthday, RegIdNumberActivity.class);
        Screens.type(idNumber, R.id.etxt_id_number, id);
        Screens.click(idNumber, R.id.btn_next);
        AttentionActivity attention = next(idNumber, AttentionActivity.class);
        Screens.click(attention, R.id.cbxAgreeTc);
        Screens.click(attention, R.id.btnConfirm);
        return next(attention, RegIdImageActivity.class);
    }

    @Test
    public void backAtTheIdStepAPhotoWithoutAFaceIsRefusedNotPassedOverForTheEarlierOne() {
        RegIdImageActivity idImage = toIdImage("223456781");
        pickPhoto(idImage, R.id.btn_upload);
        next(idImage, RegSelfieActivity.class).finish();
        k4.d.facesPerFrame = 0;
        pickPhoto(idImage, R.id.btn_upload);
        shows(idImage, R.string.id_error);
    }

    @Test
    public void backAtTheSelfieStepASelfieWithoutAFaceIsRefusedNotPassedOverForTheEarlierOne() {
        RegIdImageActivity idImage = toIdImage("323456780");
        pickPhoto(idImage, R.id.btn_upload);
        RegSelfieActivity selfie = next(idImage, RegSelfieActivity.class);
        pickPhoto(selfie, R.id.btn_upload);
        next(selfie, RegClientNameActivity.class).finish();
        k4.d.facesPerFrame = 0;
        pickPhoto(selfie, R.id.btn_upload);
        shows(selfie, R.string.face_error);
    }

    @Test
    public void aMinorIsSentBackToTheStartScreen() {
        RegBirthdayActivity birthday = toBirthday();
        birthday(birthday, 2016);
        shows(birthday, R.string.add_minor_message);
        pause();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(birthday).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIdCheckWithoutNetworkLeavesTheScreenTouchable() {
        RegBirthdayActivity birthday = toBirthday();
        birthday(birthday, 1990);
        RegIdNumberActivity idNumber = next(birthday, RegIdNumberActivity.class);
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) idNumber.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Screens.type(idNumber, R.id.etxt_id_number, "123456782");
        Screens.click(idNumber, R.id.btn_next);
        shows(idNumber, R.string.toast_info_connectivity);
        // nothing was sent, so the screen takes touches again and the user can retry
        assertEquals(0, idNumber.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        shadowOf(connectivity).setActiveNetworkInfo(online);
    }
}
