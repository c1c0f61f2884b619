package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth2.CryptoUtils;
import me.philio.pinentry.PinEntryView;

/** Logging in: the form's checks, the minor and KYC dialogs, and quick login by PIN or fingerprint. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    @After
    public void noSensor() {
        BiometricManager.given = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        BiometricPrompt.given = BiometricPrompt.ERROR_HW_NOT_PRESENT;
    }

    private static MainActivity loginScreen() {
        MainActivity main = Screens.open(MainActivity.class);
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        return main;
    }

    private static void tryLogin(MainActivity main, String user, String password, String message) {
        Screens.type(main, R.id.etxt_username, user);
        Screens.type(main, R.id.etxt_password, password);
        Screens.click(main, R.id.btn_login);
        assertTrue(Screens.texts(main), Screens.texts(main).contains(message));
        assertFalse(Screens.startedScreen(main));
    }

    private static boolean pinAsked() {
        return Screens.dialog() != null && Screens.dialog().findViewById(R.id.pin_entry_code) != null;
    }

    private static void typePin(String pin) {
        ((PinEntryView) Screens.dialog().findViewById(R.id.pin_entry_code)).p.setText(pin);
        Screens.idle();
    }

    /** Whether the login screen has opened home (other screens it started are passed over). */
    private static boolean wentHome(MainActivity main) {
        while (Screens.startedScreen(main)) {
            if (shadowOf(main).peekNextStartedActivity().getComponent().getClassName().equals(HomeActivity.class.getName())) {
                return true;
            }
            shadowOf(main).getNextStartedActivity();
        }
        return false;
    }

    @Test
    public void emptyOrShortFieldsShowTheirMessages() {
        MainActivity main = loginScreen();
        tryLogin(main, "", "Demo1234", "Please enter your username");
        tryLogin(main, "demo", "Demo1234", "Please enter a valid username");
        tryLogin(main, "demouser", "", "Please enter your password");
        tryLogin(main, "demouser", "De", "Please enter a valid password");
    }

    @Test
    public void aMinorIsAskedForAParentAndAnIncompleteKycIsRemindedOnTheWayHome() {
        MainActivity main = loginScreen();
        Screens.type(main, R.id.etxt_username, "minoruser");
        Screens.type(main, R.id.etxt_password, "Minor123");
        Screens.click(main, R.id.btn_login);
        Screens.waitFor(() -> Screens.texts(main).contains("This account belongs to a minor"));
        Screens.print(main);
        // a mobile number no wallet has: the server's error, then the question again (a parent's: FamilyTest)
        Screens.typeInDialog(R.id.etxt_mobile_number, "0599000099");
        Screens.clickInDialog(R.id.btn_confirm);
        Screens.waitFor(() -> Screens.texts(main).contains("No wallet is registered with this mobile number"));
        Screens.print(main);
        Screens.clickInDialog(R.id.btn_confirm);
        assertTrue(Screens.texts(main), Screens.texts(main).contains("This account belongs to a minor"));
        Screens.clickInDialog(R.id.btn_cancel);

        MainActivity again = loginScreen();
        StartTest.submit(again, "ranakyc", "Rana1234");
        StartTest.activate(again, "ranakyc");
        Screens.waitFor(() -> Screens.texts(again).contains("Complete your data"));
        Screens.print(again);
        assertTrue(Screens.texts(again).contains("Please visit an agent to complete your data"));
        assertFalse(wentHome(again));
        // the agreement to sign at the agent's is saved to Downloads
        Screens.clickInDialog(R.id.contractPdf);
        Screens.waitFor(() -> Screens.texts(again).contains(again.getString(R.string.success_contract)));
        Screens.print(again);

        // the next log-in on this device takes the password alone; "remind me later" goes home
        MainActivity next = loginScreen();
        StartTest.submit(next, "ranakyc", "Rana1234");
        Screens.waitFor(() -> Screens.texts(next).contains("Complete your data"));
        Screens.clickInDialog(R.id.cancel);
        Screens.waitFor(() -> wentHome(next));
    }

    @Test
    public void aMinorWhoGivesNoParentNumberKeepsTheQuestionOpen() {
        MainActivity main = loginScreen();
        StartTest.submit(main, "minoruser", "Minor123");
        Screens.waitFor(() -> Screens.texts(main).contains("This account belongs to a minor"));
        Screens.clickInDialog(R.id.btn_confirm);
        assertTrue(Screens.texts(main), Screens.dialog() != null && Screens.texts(main).contains("This account belongs to a minor"));
        assertEquals(main.getString(R.string.toast_error_mobile_required),
                String.valueOf(((android.widget.TextView) Screens.dialog().findViewById(R.id.etxt_mobile_number)).getError()));
    }

    @Test
    public void quickLoginByPinAfterTheFirstLogin() {
        StartTest.login(StartTest.startToLogin(), "pinuser", "Pin12345");

        // the app opens again: the login screen asks for the quick-login PIN at once
        MainActivity main = loginScreen();
        Screens.waitFor(LoginTest::pinAsked);
        Screens.print(main);
        typePin("1111");
        Screens.waitFor(() -> Screens.texts(main).contains("The PIN is incorrect"));
        Screens.print(main);
        assertFalse(wentHome(main));

        // OK on the error asks for the PIN again
        Screens.clickInDialog(R.id.btnOk);
        Screens.waitFor(LoginTest::pinAsked);
        typePin("2580");
        Screens.waitFor(() -> wentHome(main));
        HomeActivity home = (HomeActivity) Screens.follow(main);
        Screens.waitFor(() -> Screens.texts(home).contains("200.00 Shekel account"));
        Screens.print(home);
    }

    @Test
    public void quickLoginByFingerprintAfterTheFirstLogin() {
        BiometricManager.given = BiometricManager.BIOMETRIC_SUCCESS;
        StartTest.login(StartTest.startToLogin(), "fpuser", "Finger123");
        // turning fingerprint on (quick login settings) made the device key
        CryptoUtils.initFingerprintKey(RuntimeEnvironment.getApplication());

        // a lock-out leaves the login screen
        BiometricPrompt.given = 7;
        MainActivity locked = loginScreen();
        Screens.print(locked);
        assertFalse(wentHome(locked));
        assertEquals(android.view.View.GONE, locked.findViewById(R.id.btn_quick_login).getVisibility());

        BiometricPrompt.given = 0;
        MainActivity main = loginScreen();
        Screens.waitFor(() -> wentHome(main));
        HomeActivity home = (HomeActivity) Screens.follow(main);
        Screens.waitFor(() -> Screens.texts(home).contains("200.00 Shekel account"));
        Screens.print(home);
    }
}
