package com.landadex.wallet.ui.familyManagement;

import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.cards.AccountSession;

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

    private static FamilyManagementActivity family() {
        HomeActivity home = AccountSession.home();
        AccountSession.openService(home, 1900);
        FamilyManagementActivity family = (FamilyManagementActivity) Screens.follow(home);
        Screens.waitFor(() -> Screens.texts(family).contains("Sara Haddad"));
        return family;
    }

    @Test
    public void seeAMinorsStatementChangeItsLimitAndApproveAnother() {
        FamilyManagementActivity family = family();
        assertTrue(Screens.texts(family), Screens.texts(family).contains("Omar Haddad"));
        RecyclerView members = family.findViewById(R.id.memberRecyclerView);

        members.g.d(0).performClick();
        ManageFamilyMemberActivity manage = (ManageFamilyMemberActivity) Screens.follow(family);
        Screens.waitFor(() -> Screens.texts(manage).contains("School canteen"));
        Screens.click(manage, R.id.btnChangeLimit);
        AddEditMemberActivity edit = (AddEditMemberActivity) Screens.follow(manage);
        Screens.click(edit, R.id.txt_member_limit);
        Screens.waitFor(() -> Screens.texts(edit).contains("Teens"));
        AccountSession.pick("Teens");
        Screens.click(edit, R.id.btn_save);
        Screens.waitFor(() -> Screens.texts(edit).contains("The family member has been saved"));

        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        members.g.d(1).performClick();
        AddEditMemberActivity approve = (AddEditMemberActivity) Screens.follow(family);
        Screens.click(approve, R.id.btn_approve);
        assertTrue(Screens.texts(approve), Screens.texts(approve).contains("Select the spending limit"));
        Screens.click(approve, R.id.txt_member_limit);
        Screens.waitFor(() -> Screens.texts(approve).contains("Children"));
        AccountSession.pick("Children");
        Screens.click(approve, R.id.btn_approve);
        AccountSession.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(approve).contains("Active"));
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
