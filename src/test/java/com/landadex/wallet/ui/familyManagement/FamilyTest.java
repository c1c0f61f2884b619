package com.landadex.wallet.ui.familyManagement;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.cards.AccountSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 32: family members, a minor's statement and limit, approving a minor, registering a new one. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    /** The minor approved here would not be asked for a parent in a later test. */
    @After
    public void seededAgain() throws java.io.IOException {
        backend.Backend.reset();
    }

    private static FamilyManagementActivity family() {
        return family(AccountSession.home());
    }

    private static FamilyManagementActivity family(HomeActivity home) {
        AccountSession.openService(home, 1900);
        FamilyManagementActivity family = (FamilyManagementActivity) Screens.follow(home);
        Screens.waitFor(() -> Screens.texts(family).contains("Sara Haddad"));
        return family;
    }

    @Test
    public void seeAMinorsStatementChangeItsLimitAndApproveTheMinorWhoAsked() throws java.io.IOException {
        // on this phone first, a minor asks the parent (by the parent's mobile) to approve the account
        backend.Backend.reset();
        MainActivity minorsLogin = Screens.open(MainActivity.class);
        Screens.waitFor(() -> minorsLogin.findViewById(R.id.btn_login) != null);
        StartTest.submit(minorsLogin, "minoruser", "Minor123");
        Screens.waitFor(() -> Screens.texts(minorsLogin).contains("This account belongs to a minor"));
        Screens.typeInDialog(R.id.etxt_mobile_number, "0599000001");
        Screens.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(minorsLogin).contains("The authorization request has been sent"));
        Screens.clickInDialog(R.id.btn_confirm);

        HomeActivity home = StartTest.login();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        AccountSession.forgetStarted(home);
        FamilyManagementActivity family = family(home);
        assertTrue(Screens.texts(family), Screens.texts(family).contains("Omar Haddad"));
        RecyclerView members = family.findViewById(R.id.memberRecyclerView);

        AccountSession.tap(family, members, 0);
        ManageFamilyMemberActivity manage = (ManageFamilyMemberActivity) Screens.follow(family);
        Screens.waitFor(() -> Screens.texts(manage).contains("School canteen"));
        assertTrue(Screens.texts(manage), !Screens.texts(manage).contains("No results"));
        Screens.click(manage, R.id.btnChangeLimit);
        AddEditMemberActivity edit = (AddEditMemberActivity) Screens.follow(manage);
        Screens.click(edit, R.id.txt_member_limit);
        Screens.waitFor(() -> Screens.texts(edit).contains("Teens"));
        AccountSession.pick("Teens");
        Screens.click(edit, R.id.btn_save);
        Screens.waitFor(() -> Screens.texts(edit).contains("The family member has been saved"));

        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(Screens.texts(family), Screens.texts(family).contains("Adam Haddad"));
        AccountSession.tap(family, members, 2);
        AddEditMemberActivity approve = (AddEditMemberActivity) Screens.follow(family);
        Screens.click(approve, R.id.btn_approve);
        assertTrue(Screens.texts(approve), Screens.texts(approve).contains("Select the spending limit"));
        Screens.click(approve, R.id.txt_member_limit);
        Screens.waitFor(() -> Screens.texts(approve).contains("Children"));
        AccountSession.pick("Children");
        Screens.click(approve, R.id.btn_approve);
        AccountSession.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(approve).contains("Active"));
        Screens.clickInDialog(R.id.btnOk);

        // approved, the minor logs in on the minor's own phone
        PreferenceManager.getDefaultSharedPreferences(approve).edit().clear().commit();
        AccountSession.forgetStarted(approve);
        MainActivity minorsPhone = Screens.open(MainActivity.class);
        Screens.waitFor(() -> minorsPhone.findViewById(R.id.btn_login) != null);
        HomeActivity minorsHome = StartTest.login(minorsPhone, "minoruser", "Minor123");
        // and pays a merchant 20 shekels by its code
        com.landadex.wallet.ui.ScanToPayTest.scan(minorsHome, "5*1002*0599000003**20*376*4711*20261412**Green Market");
        Screens.waitFor(() -> Screens.texts(minorsHome).contains("Green Market"));
        com.landadex.wallet.ui.ScanToPayTest.confirmWith(minorsHome, backend.Backend.bank().lastCode("0599000013"));
        Screens.waitFor(() -> Screens.startedScreen(minorsHome) && Screens.follow(minorsHome) instanceof com.landadex.wallet.ui.payToMenu.PaymentConfirmationSlipActivity);

        // the parent sees the payment in the minor's statement and used limit, with his date of birth
        PreferenceManager.getDefaultSharedPreferences(minorsHome).edit().clear().commit();
        AccountSession.forgetStarted(minorsHome);
        HomeActivity parentsHome = StartTest.login();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        AccountSession.forgetStarted(parentsHome);
        FamilyManagementActivity again = family(parentsHome);
        AccountSession.tap(again, again.findViewById(R.id.memberRecyclerView), 2);
        ManageFamilyMemberActivity adam = (ManageFamilyMemberActivity) Screens.follow(again);
        Screens.waitFor(() -> Screens.texts(adam).contains("QR payment Green Market"));
        assertTrue(Screens.texts(adam), Screens.texts(adam).contains("20.0 ILS") && Screens.texts(adam).contains("Date of birth : 20/09/2012"));
    }

    @Test
    public void registerAMinorAfterFillingEveryField() {
        FamilyManagementActivity family = family();
        Screens.click(family, R.id.btn_add_minor);
        MinorRegistrationActivity minor = (MinorRegistrationActivity) Screens.follow(family);
        Screens.click(minor, R.id.btn_add_minor);
        assertTrue(Screens.texts(minor), Screens.texts(minor).contains("This field is required"));
        Screens.type(minor, R.id.etxt_minor_name, "Ali Haddad");
        Screens.type(minor, R.id.etxt_minor_id, "900000077");
        Screens.type(minor, R.id.etxt_minor_username, "alihaddad");
        Screens.type(minor, R.id.etxt_minor_mobile, "059900");
        Screens.click(minor, R.id.btn_add_minor);
        assertTrue(Screens.texts(minor), Screens.texts(minor).contains("The mobile number must have 10 digits"));
        Screens.type(minor, R.id.etxt_minor_mobile, "0599000077");

        Screens.click(minor, R.id.txt_minor_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2013, 3, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.click(minor, R.id.txt_minor_gender);
        AccountSession.pick("Male");
        Screens.click(minor, R.id.txt_minor_limit);
        Screens.waitFor(() -> Screens.texts(minor).contains("Children"));
        AccountSession.pick("Children");
        Screens.click(minor, R.id.btn_add_minor);
        Screens.waitFor(() -> Screens.texts(minor).contains("The family member has been added"));
    }
}
