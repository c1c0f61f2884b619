package com.landadex.wallet.ui.settings;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.cards.AccountSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 33: the settings entries: transfer PIN, login password, devices, quick login, online access. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    private static HomeActivity settings() {
        HomeActivity home = AccountSession.home();
        AccountSession.openService(home, 1500);
        Screens.waitFor(() -> Screens.texts(home).contains("Manage devices"));
        return home;
    }

    @Test
    public void changeTransferPinThenLoginPassword() {
        HomeActivity home = settings();
        RecyclerView entries = home.findViewById(R.id.recycler_view);
        AccountSession.tap(home, entries, "Change transfer PIN");
        ChangeTransferPinActivity pin = (ChangeTransferPinActivity) Screens.follow(home);
        Screens.click(pin, R.id.btn_save);
        assertTrue(Screens.texts(pin), Screens.texts(pin).contains("Please enter the old PIN"));
        Screens.type(pin, R.id.etxt_old_pin, "1111");
        Screens.type(pin, R.id.etxt_new_pin, "12");
        Screens.click(pin, R.id.btn_save);
        assertTrue(Screens.texts(pin), Screens.texts(pin).contains("The PIN code is not valid"));
        Screens.type(pin, R.id.etxt_new_pin, "2468");
        Screens.click(pin, R.id.btn_save);
        Screens.waitFor(() -> Screens.texts(pin).contains("The PIN is incorrect"));
        Screens.type(pin, R.id.etxt_old_pin, "1357");
        Screens.click(pin, R.id.btn_save);
        Screens.waitFor(() -> Screens.texts(pin).contains("The transfer PIN has been saved"));

        AccountSession.tap(home, entries, "Change login password");
        ChangeLoginPasswordActivity password = (ChangeLoginPasswordActivity) Screens.follow(home);
        Screens.click(password, R.id.btn_save);
        assertTrue(Screens.texts(password), Screens.texts(password).contains("Please enter the old password"));
        Screens.type(password, R.id.etxt_old_password, "Demo1234");
        Screens.type(password, R.id.etxt_new_password, "Fresh#2580");
        Screens.type(password, R.id.etxt_confirm_password, "Fresh#2581");
        Screens.click(password, R.id.btn_save);
        assertTrue(Screens.texts(password), Screens.texts(password).contains("The passwords do not match"));
        Screens.type(password, R.id.etxt_confirm_password, "Fresh#2580");
        Screens.click(password, R.id.btn_save);
        Screens.waitFor(() -> Screens.texts(password).contains("The password is valid"));
    }

    @Test
    public void deleteReactivateAndAddDevices() {
        HomeActivity home = settings();
        AccountSession.tap(home, home.findViewById(R.id.recycler_view), "Manage devices");
        ManageMobileDevicesActivity devices = (ManageMobileDevicesActivity) Screens.follow(home);
        Screens.waitFor(() -> Screens.texts(devices).contains("Old tablet"));
        assertTrue(Screens.texts(devices), Screens.texts(devices).contains("This phone"));

        AccountSession.tap(devices, devices.findViewById(R.id.recycler_view), "This phone");
        DeleteReactivateMobileActivity delete = (DeleteReactivateMobileActivity) Screens.follow(devices);
        Screens.click(delete, R.id.btn_device_action);
        AccountSession.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(delete).contains("The device has been removed"));

        AccountSession.tap(devices, devices.findViewById(R.id.recycler_view), "Old tablet");
        DeleteReactivateMobileActivity reactivate = (DeleteReactivateMobileActivity) Screens.follow(devices);
        Screens.click(reactivate, R.id.btn_device_action);
        Screens.waitFor(() -> Screens.texts(reactivate).contains("The device was reactivated"));

        Screens.click(devices, R.id.btn_add_device);
        AccountSession.typeInDialog(R.id.etxtDialogMessage, "Work phone");
        AccountSession.clickInDialog(R.id.btnOk);
        Screens.waitFor(() -> Screens.texts(devices).contains("Work phone"));
    }

    @Test
    public void quickLoginByPinAndOnlineAccess() {
        HomeActivity home = settings();
        RecyclerView entries = home.findViewById(R.id.recycler_view);
        AccountSession.tap(home, entries, "Quick login");
        QuickLoginSettings quick = (QuickLoginSettings) Screens.follow(home);
        ((android.widget.CompoundButton) quick.findViewById(R.id.switch_login_pin)).setChecked(true);
        Screens.idle();
        AccountSession.clickTextInDialog("Yes");
        Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.etxtOtp) != null);
        AccountSession.typeInDialog(R.id.etxtOtp, backend.Backend.bank().lastCode("0599000001"));
        AccountSession.clickInDialog(R.id.btnSetOtp);
        Screens.waitFor(() -> Screens.texts(quick).contains("PIN login was enabled"));

        AccountSession.tap(home, entries, "Activate online");
        ActivateMahfazateOnline online = (ActivateMahfazateOnline) Screens.follow(home);
        ((android.widget.CompoundButton) online.findViewById(R.id.switch_web)).setChecked(true);
        Screens.idle();
        assertTrue(Screens.texts(online), Screens.texts(online).contains("you need to choose a new login password"));
        AccountSession.clickTextInDialog("Yes");
        ChangeLoginPasswordActivity password = (ChangeLoginPasswordActivity) Screens.follow(online);
        Screens.type(password, R.id.etxt_old_password, "Demo1234");
        Screens.type(password, R.id.etxt_new_password, "Online#2580");
        Screens.type(password, R.id.etxt_confirm_password, "Online#2580");
        Screens.click(password, R.id.btn_save);
        Screens.waitFor(() -> Screens.texts(password).contains("The password is valid"));
    }
}
