package app.auth2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.MainActivity;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.KeyAgreement;

import app.model.OrderItem;
import model.CartEntry;
import model.PayeeInfo;

/**
 * The app's shared helpers: messages and dialogs, the language switch, network checks, date and
 * currency formatting, and the small checks the input screens run.
 */
public final class AppUtils {

    /** Shown to the user. */
    public static final String DISPLAY_DATE = "dd-MM-yyyy";
    /** dd/MM/yyyy: how the order lists parse a delivery date back, and how a birth date shows. */
    public static final String SLASHED_DATE = "dd/MM/yyyy";
    /** Sent to the server. */
    public static final String API_DATE = "yyyy-MM-dd";

    private static final String[] INPUT_DATES = {"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "dd-MM-yyyy", "dd/MM/yyyy"};

    private AppUtils() {
    }

    // ------------------------------------------------------------------------------------ language

    /**
     * Puts the resources of the activity (and of the application) into the language of pref
     * prefLanguage: 1 is Arabic, anything else English. With restart the activity is created
     * again so every text is read anew in that language.
     */
    public static void applyLanguage(Activity activity, boolean restart) {
        if (activity == null) {
            return;
        }
        Locale locale = Prefs.getInt2(activity, "prefLanguage") == 1 ? new Locale("ar") : Locale.ENGLISH;
        updateLocale(activity.getResources(), locale);
        updateLocale(activity.getApplicationContext().getResources(), locale);
        if (restart) {
            activity.recreate();
        }
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** The splash screen sets the saved language before anything is shown. */
    public static void applyScreenFlags(Activity activity, boolean restart) {
        applyLanguage(activity, restart);
    }

    /** A WebView resets the locale of its activity; pages call this before loading. */
    public static void applyWindowSettings(Activity activity, boolean restart) {
        applyLanguage(activity, restart);
    }

    public static void configureDialog(Activity activity, boolean restart) {
        applyLanguage(activity, restart);
    }

    public static void setActivityMode(Activity activity, boolean restart) {
        applyLanguage(activity, restart);
    }

    public static void setActivityState(Activity activity, boolean restart) {
        applyLanguage(activity, restart);
    }

    // ------------------------------------------------------------------------------------- network

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            return info.isConnected();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        return false;
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean u(Context context) {
        return isNetworkAvailable(context);
    }

    // ------------------------------------------------------------------------------------ messages

    public static void showToast(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /** longDuration false shows the short toast. */
    public static void showToast(Context context, String message, boolean longDuration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void d(Context context, String message) {
        showToast(context, message);
    }

    /** A dialog with the message and an OK button that only closes it. */
    public static void showMessage(Context context, String message) {
        showMessage(context, message, false);
    }

    /** With finishOnOk the OK button also closes the activity that showed the message. */
    public static void showMessage(Context context, String message, boolean finishOnOk) {
        showDialog(context, null, message, finishOnOk);
    }

    public static void showMessageDialog(Context context, String message, boolean finishOnOk) {
        showDialog(context, null, message, finishOnOk);
    }

    public static void showAlert(Context context, String message) {
        showDialog(context, null, message, false);
    }

    public static void showAlert(Context context, String title, String message) {
        showDialog(context, title, message, false);
    }

    public static void showAlertDialog(Context context, String title, String message) {
        showDialog(context, title, message, false);
    }

    public static void showError(Context context, String message) {
        showDialog(context, null, message, false);
    }

    public static void showErrorMessage(Context context, String message) {
        showDialog(context, null, message, false);
    }

    public static void showErrorDialog(Context context, String message) {
        showDialog(context, null, message, false);
    }

    public static void showErrorDialog(Context context, String title, String message) {
        showDialog(context, title, message, false);
    }

    private static void showDialog(final Context context, String title, String message, final boolean finishOnOk) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        if (!(context instanceof Activity)) {
            // A dialog needs a window; without an activity the message goes out as a toast.
            showToast(context, message);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.ok), (dialog, which) -> {
            dialog.dismiss();
            if (finishOnOk && context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        builder.create().show();
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Clears the error marks of every input field on the screen before a new check. */
    public static void clearFormErrors(Activity activity) {
        if (activity != null) {
            clearErrors(activity.getWindow().getDecorView());
        }
    }

    private static void clearErrors(View view) {
        if (view instanceof EditText) {
            ((EditText) view).setError(null);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearErrors(group.getChildAt(i));
            }
        }
    }

    // --------------------------------------------------------------------------------------- dates

    public static String currentDate(DateFormat format) {
        return format.format(new Date());
    }

    public static String currentDateTime(DateFormat format) {
        return format.format(new Date());
    }

    public static String formatCurrentDate(DateFormat format) {
        return format.format(new Date());
    }

    public static String getTodayDate(DateFormat format) {
        return format.format(Calendar.getInstance().getTime());
    }

    /** Reads a date in any of the forms the server and the pickers give; null when none fits. */
    private static Date parseDate(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (String pattern : INPUT_DATES) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            try {
                return format.parse(value.trim());
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /** Rewrites the date into pattern; a value that isn't a date is given back unchanged. */
    private static String reformat(String value, String pattern) {
        Date date = parseDate(value);
        if (date == null) {
            return value == null ? "" : value;
        }
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** "2024-1-5" or "2024-01-05T10:00:00" becomes "05/01/2024", as the merchant's order list reads it back. */
    public static String formatDate(String value) {
        return reformat(value, SLASHED_DATE);
    }

    public static String formatDisplayDate(String value) {
        return reformat(value, SLASHED_DATE);
    }

    public static String toDisplayDate(String value) {
        return reformat(value, DISPLAY_DATE);
    }

    public static String f(String value) {
        return reformat(value, DISPLAY_DATE);
    }

    /** Date of birth as dd/MM/yyyy; the unset date 0001-01-01 gives "01/01/0001". */
    public static String formatDob(String value) {
        return reformat(value, SLASHED_DATE);
    }

    /** "05-01-2024" becomes "2024-01-05"; an empty value (no filter) stays empty. */
    public static String formatServerDate(String value) {
        return reformat(value, API_DATE);
    }

    public static String toApiDate(String value) {
        return reformat(value, API_DATE);
    }

    private static boolean isAfterToday(Calendar calendar) {
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        endOfToday.set(Calendar.SECOND, 59);
        endOfToday.set(Calendar.MILLISECOND, 999);
        return calendar.after(endOfToday);
    }

    /** True for a day after today. */
    public static boolean isFutureDate(Calendar calendar) {
        return isAfterToday(calendar);
    }

    /** A birth or report date may not lie after today. */
    public static boolean isInvalidDate(Calendar calendar) {
        return isAfterToday(calendar);
    }

    public static boolean w(Calendar calendar) {
        return isAfterToday(calendar);
    }

    /** True when the day lies between today plus months (a negative number: back) and today. */
    public static boolean isWithinRange(Calendar calendar, int months) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, months);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return !calendar.before(start) && !isAfterToday(calendar);
    }

    public static boolean v(Calendar calendar, int months) {
        return isWithinRange(calendar, months);
    }

    /** True when the day is after today plus months; -216 (a minor's birthday) asks for under 18 years. */
    public static boolean isValidAgeRange(Calendar calendar, int months) {
        Calendar limit = Calendar.getInstance();
        limit.add(Calendar.MONTH, months);
        limit.set(Calendar.HOUR_OF_DAY, 23);
        limit.set(Calendar.MINUTE, 59);
        limit.set(Calendar.SECOND, 59);
        return calendar.after(limit);
    }

    // ---------------------------------------------------------------------------------- currencies

    /**
     * The app meets a currency as the ISO letters (ILS), the ISO number (376) or the wallet's own
     * code (99 shekel, 29 dinar, 1 dollar). All three come back as the wallet code; an account
     * number gives the code of that account.
     */
    public static String normalizeCurrency(String currency) {
        if (currency == null) {
            return "";
        }
        String value = currency.trim();
        switch (value.toUpperCase(Locale.ENGLISH)) {
            case "ILS":
            case "NIS":
            case "376":
            case "99":
                return "99";
            case "JOD":
            case "400":
            case "29":
                return "29";
            case "USD":
            case "840":
            case "1":
                return "1";
            default:
                break;
        }
        for (Map balances : new Map[]{AppController.shekelBalances, AppController.dinarBalances, AppController.dollarBalances}) {
            if (value.equals(balances.get("accountNumber"))) {
                return normalizeCurrency((String) balances.get("curCode"));
            }
        }
        return value;
    }

    public static String getCurrencyCode(String currency) {
        return normalizeCurrency(currency);
    }

    public static String currencyCode(String currency) {
        return normalizeCurrency(currency);
    }

    public static String toCurrencyCode(String currency) {
        return normalizeCurrency(currency);
    }

    /** The ISO number of the currency: 376, 400 or 840; 0 when it is none of the three. */
    public static int getCurrency(String currency) {
        switch (normalizeCurrency(currency)) {
            case "99":
                return 376;
            case "29":
                return 400;
            case "1":
                return 840;
            default:
                return 0;
        }
    }

    /** The ISO letters: ILS, JOD or USD. */
    private static String isoLetters(String currency) {
        switch (normalizeCurrency(currency)) {
            case "99":
                return "ILS";
            case "29":
                return "JOD";
            case "1":
                return "USD";
            default:
                return currency == null ? "" : currency;
        }
    }

    /** The currency as shown next to an amount; the shekel is written out in Arabic. */
    public static String getCurrencyName(Context context, String currency) {
        String name = isoLetters(currency);
        if ("ILS".equals(name) && context != null && Prefs.getInt2(context, "prefLanguage") == 1) {
            return context.getString(R.string.ils);
        }
        return name;
    }

    public static String getCurrencyLabel(Context context, String currency) {
        return getCurrencyName(context, currency);
    }

    public static String currencyName(Context context, String currency) {
        return getCurrencyName(context, currency);
    }

    public static String currencyLabel(Context context, String currency) {
        return getCurrencyName(context, currency);
    }

    public static String formatCurrency(Context context, String currency) {
        return getCurrencyName(context, currency);
    }

    public static String getCurrencySymbol(String currency) {
        switch (normalizeCurrency(currency)) {
            case "99":
                return "₪";
            case "29":
                return "JD";
            case "1":
                return "$";
            default:
                return currency == null ? "" : currency;
        }
    }

    public static String getCurrencySymbol(Context context, String currency) {
        return getCurrencySymbol(currency);
    }

    /** The name of the user's account in that currency, as the account lists show it. */
    public static String accountNameFor(Context context, String currency) {
        if (context == null) {
            return isoLetters(currency);
        }
        switch (normalizeCurrency(currency)) {
            case "99":
                return context.getString(R.string.shekel_account);
            case "1":
                return context.getString(R.string.dollar_account);
            default:
                return getCurrencyName(context, currency);
        }
    }

    private static Map balancesFor(String currency) {
        switch (normalizeCurrency(currency)) {
            case "29":
                return AppController.dinarBalances;
            case "1":
                return AppController.dollarBalances;
            case "99":
                return AppController.shekelBalances;
            default:
                return null;
        }
    }

    /** The user's account number in that currency; "" when the user has none. */
    public static String getAccountNumber(String currency) {
        Map balances = balancesFor(currency);
        Object number = balances == null ? null : balances.get("accountNumber");
        return number == null ? "" : number.toString();
    }

    /** The available balance of the user's account in that currency; 0 when there is none. */
    public static double getBalance(String currency) {
        Map balances = balancesFor(currency);
        Object balance = balances == null ? null : balances.get("availableBalance");
        if (balance == null) {
            return 0;
        }
        try {
            return Double.parseDouble(balance.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------------------------ checks

    /** True when value does not match regex. */
    public static boolean mismatches(String regex, String value) {
        return value == null || !Pattern.compile(regex).matcher(value).matches();
    }

    public static boolean z(String regex, String value) {
        return mismatches(regex, value);
    }

    public static boolean matches(String regex, String value) {
        return !mismatches(regex, value);
    }

    public static boolean isInvalidEmail(String email) {
        return TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The nine-digit identity number with its check digit: digits are weighted 1, 2, 1, 2, …,
     * a product above 9 counts as the sum of its digits, and the total must end in 0.
     */
    public static boolean isValidId(String id) {
        if (id == null) {
            return false;
        }
        String value = id.trim();
        if (value.length() > 9 || !value.matches("\\d+")) {
            return false;
        }
        while (value.length() < 9) {
            value = "0".concat(value);
        }
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            int product = (value.charAt(i) - '0') * ((i % 2) + 1);
            sum += product > 9 ? product - 9 : product;
        }
        return sum % 10 == 0;
    }

    public static boolean isValidIdNumber(String id) {
        return isValidId(id);
    }

    /**
     * The runs of neighbouring characters in the password: each next character one up from the
     * last (direction 0) or one down (direction 1), or the same character again.
     */
    public static ArrayList<String> findSequences(String text, int direction) {
        ArrayList<String> runs = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return runs;
        }
        int step = direction == 0 ? 1 : -1;
        StringBuilder run = new StringBuilder().append(text.charAt(0));
        for (int i = 1; i < text.length(); i++) {
            char previous = text.charAt(i - 1);
            char current = text.charAt(i);
            if (current - previous == step || current == previous) {
                run.append(current);
            } else {
                if (run.length() > 1) {
                    runs.add(run.toString());
                }
                run = new StringBuilder().append(current);
            }
        }
        if (run.length() > 1) {
            runs.add(run.toString());
        }
        return runs;
    }

    /** True when one of the runs is three characters or longer, like "abc" or "111". */
    public static boolean hasSequence(List<String> runs) {
        for (String run : runs) {
            if (run.length() >= 3) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------------------------- lists

    /** The place of the biller's cart in the saved carts; -1 when it has none. */
    public static int findCartIndex(Object billerId, List carts) {
        if (carts == null) {
            return -1;
        }
        for (int i = 0; i < carts.size(); i++) {
            CartEntry entry = (CartEntry) carts.get(i);
            if (entry != null && String.valueOf(entry.billerId).equals(String.valueOf(billerId))) {
                return i;
            }
        }
        return -1;
    }

    /** The place of the item with that id; -1 when none has it. */
    public static int indexOfItem(Object id, List<OrderItem> items) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && String.valueOf(items.get(i).id).equals(String.valueOf(id))) {
                return i;
            }
        }
        return -1;
    }

    /** The payee now in hand leaves the assistant payee list, so the next one comes up after it. */
    public static void saveSelectedPayee(PayeeInfo payee) {
        AppController.assistantPayees.remove(payee);
    }

    public static void selectPayee(PayeeInfo payee) {
        saveSelectedPayee(payee);
    }

    // ------------------------------------------------------------------------------------ shortcut

    /**
     * Asks the launcher to pin a shortcut that opens the app on a service: MainActivity reads
     * extra_id and hands it to the log-in ("1" pay to friend, "2" pay to merchant).
     */
    public static void createShortcut(Activity activity, String label, int iconRes, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
        if (manager == null || !manager.isRequestPinShortcutSupported()) {
            showToast(activity, label);
            return;
        }
        Intent intent = new Intent(activity, MainActivity.class)
            .setAction(Intent.ACTION_MAIN)
            .putExtra("extra_id", id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ShortcutInfo info = new ShortcutInfo.Builder(activity, "shortcut_" + id)
            .setShortLabel(label)
            .setIcon(Icon.createWithResource(activity, iconRes))
            .setIntent(intent)
            .build();
        manager.requestPinShortcut(info, null);
    }

    // --------------------------------------------------------------------------------- card keys

    public static byte[] decode(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /** A Base64 key as its bytes (PKCS#8 for the private key, X.509 for the public one). */
    public static byte[] parseKey(String base64) {
        return TextUtils.isEmpty(base64) ? new byte[0] : decode(base64);
    }

    /**
     * The EC Diffie-Hellman secret of our private key and the server's public key. It comes back
     * Base64-encoded: the hex of the first 16 bytes of its SHA-256, which gives a 32-byte key.
     */
    public static String deriveSharedSecret(byte[] privateKeyBytes, byte[] publicKeyBytes) throws java.security.GeneralSecurityException {
        KeyFactory factory = KeyFactory.getInstance("EC");
        PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(privateKey);
        agreement.doPhase(publicKey, true);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            hex.append(String.format(Locale.ENGLISH, "%02x", digest[i]));
        }
        return Base64.encodeToString(hex.toString().getBytes(CryptoUtils.utf8), Base64.NO_WRAP);
    }
}
