package com.landadex.wallet.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.auth2.Prefs;

/** LanguageActivity picks English or Arabic (prefLanguage); the login screen switches it back. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Before
    public void backend() {
        Screens.startBackend();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void arabicChosenAtTheStartThenEnglishFromTheLoginScreen() {
        LanguageActivity start = Screens.open(LanguageActivity.class);
        assertEquals("English", text(start, R.id.btnLanguage));
        Screens.click(start, R.id.btnLanguage);
        Screens.print(start);
        assertTrue(Screens.texts(start).contains("Choose the language"));
        Screens.clickInDialog(R.id.btnCancel);

        assertEquals(1, Prefs.getInt2(start, "prefLanguage"));
        LanguageActivity arabic = Screens.current(start);
        Screens.print(arabic);
        assertEquals("العربية", text(arabic, R.id.btnLanguage));
        assertEquals("تسجيل الدخول", text(arabic, R.id.login_button));

        Screens.click(arabic, R.id.login_button);
        MainActivity main = (MainActivity) Screens.follow(arabic);
        Screens.waitFor(() -> main.findViewById(R.id.btn_login) != null);
        Screens.print(main);
        assertEquals("تسجيل الدخول", text(main, R.id.btn_login));
        assertEquals("En", text(main, R.id.language_button));

        Screens.click(main, R.id.language_button);
        assertEquals(0, Prefs.getInt2(main, "prefLanguage"));
        MainActivity english = Screens.current(main);
        Screens.waitFor(() -> english.findViewById(R.id.btn_login) != null);
        Screens.print(english);
        assertEquals("Log in", text(english, R.id.btn_login));
        assertEquals("ع", text(english, R.id.language_button));
    }
}
