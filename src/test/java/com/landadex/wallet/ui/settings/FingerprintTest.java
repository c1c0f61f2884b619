package com.landadex.wallet.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;
import com.landadex.wallet.ui.HomeActivity;
import com.landadex.wallet.ui.MainActivity;
import com.landadex.wallet.ui.cards.AccountSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 33: fingerprint login turned on in the quick login settings, then the next start logs in by it. */
@RunWith(RobolectricTestRunner.class)
public class FingerprintTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    /** No sensor again, and replies still on their way are dropped so none reaches the next test's screens. */
    @After
    public void noSensor() {
        BiometricManager.given = BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE;
        BiometricPrompt.given = BiometricPrompt.ERROR_HW_NOT_PRESENT;
    }

    private static boolean dialogHas(int id) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null;
    }

    /** Flips the switch on, agrees to the terms (Confirm waits for the ticked box) and types the code (the one sent by SMS when null). */
    private static void turnOn(QuickLoginSettings quick, CompoundButton fingerprint, String code) {
        fingerprint.setChecked(true);
        Screens.waitFor(quick, () -> dialogHas(R.id.cbxAgreeTc));
        AccountSession.clickInDialog(R.id.btnConfirm);
        assertTrue(Screens.texts(quick), dialogHas(R.id.cbxAgreeTc));
        AccountSession.clickInDialog(R.id.cbxAgreeTc);
        AccountSession.clickInDialog(R.id.btnConfirm);
        Screens.waitFor(quick, () -> dialogHas(R.id.etxtOtp));
        AccountSession.typeInDialog(R.id.etxtOtp, code != null ? code : backend.Backend.bank().lastCode("0599000001"));
        AccountSession.clickInDialog(R.id.btnSetOtp);
    }

    @Test
    public void fingerprintTurnedOnInSettingsLogsInAtTheNextStart() {
        // a phone with a sensor and an enrolled finger
        BiometricManager.given = BiometricManager.BIOMETRIC_SUCCESS;
        HomeActivity home = AccountSession.home();
        AccountSession.openService(home, 1500);
        Screens.waitFor(() -> Screens.texts(home).contains("Quick login"));
        AccountSession.tap(home, home.findViewById(R.id.recycler_view), "Quick login");
        QuickLoginSettings quick = (QuickLoginSettings) Screens.follow(home);
        CompoundButton fingerprint = quick.findViewById(R.id.switch_fingerprint);
        assertTrue(fingerprint.isEnabled());
        turnOn(quick, fingerprint, "000000");
        Screens.waitFor(quick, () -> Screens.texts(quick).contains(quick.getString(R.string.fp_enabled_error)));
        Screens.print(quick);
        assertFalse(fingerprint.isChecked());
        turnOn(quick, fingerprint, null);
        Screens.waitFor(quick, () -> Screens.texts(quick).contains(quick.getString(R.string.fp_enabled_successfully)));
        Screens.print(quick);

        // the app opens again: the finger is asked for at once and logs in
        BiometricPrompt.given = 0;
        MainActivity main = Screens.open(MainActivity.class);
        Screens.waitFor(main, () -> Screens.startedScreen(main)
                && HomeActivity.class.getName().equals(shadowOf(main).peekNextStartedActivity().getComponent().getClassName()));
        HomeActivity again = (HomeActivity) Screens.follow(main);
        Screens.waitFor(again, () -> Screens.texts(again).contains("1500.00 Shekel account"));
        Screens.print(again);
    }
}
