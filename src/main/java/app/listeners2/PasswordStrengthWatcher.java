/*
 * Scores the new password on each text change and shows the result as a progress value plus a
 * coloured weak, medium, strong or very strong label. Points are added for length, for characters
 * that are not lower-case, for characters that are not upper-case, for digits, symbols and inner
 * digits, and for each kind of character present. Points are taken off for text without digits or
 * symbols, for digit-only text and for adjacent same-case letters. Only onTextChanged does any
 * work; the other two callbacks are empty.
 */
package app.listeners2;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.t0_2;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.settings.ChangeLoginPasswordActivity;

/*
 * PasswordStrengthWatcher.java
 *
 * Calculates password strength while user types.
 */
public final class PasswordStrengthWatcher
        implements TextWatcher {

    /**
     * The screen whose input is read and whose progress bar and label are updated.
     */
    public final ChangeLoginPasswordActivity activity;

    public PasswordStrengthWatcher(
            ChangeLoginPasswordActivity activity
    ) {

        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(
            CharSequence s,
            int start,
            int count,
            int after
    ) {
    }

    @Override
    public final void onTextChanged(
            CharSequence s,
            int start,
            int before,
            int count
    ) {

        // Nothing is scored while the field is empty, so the bar and label keep their last values
        // when the text is cleared.
        if (activity.newPasswordInput
                .getTextConvert()
                .toString()
                .length() != 0) {

            String password =
                    t0_2.i(
                            activity.newPasswordInput
                    );

            int length = password.length();

            int upperCount = 0;
            int lowerCount = 0;
            int numberCount = 0;
            int symbolCount = 0;

            // Each character counts as at most one of upper, lower or digit, and anything else,
            // spaces included, counts as a symbol. Example: "Abc12345!" gives 1 upper, 2 lower, 5
            // digits and 1 symbol.
            for (int i = 0;
                 i < password.length();
                 i++) {

                char ch =
                        password.charAt(i);

                if (Character
                        .isUpperCase(ch)) {

                    upperCount++;

                } else if (Character
                        .isLowerCase(ch)) {

                    lowerCount++;

                } else if (Character
                        .isDigit(ch)) {

                    numberCount++;
                }

                // Recomputed after every character, so after the loop it holds length minus the
                // upper, lower and digit counts.
                symbolCount =
                        length
                                - upperCount
                                - lowerCount
                                - numberCount;
            }

            int midNumberCount = 0;

            // Skips the first and last character, so only digits inside the password count.
            // "Abc12345!" gives 5, while "1ab" gives 0.
            for (int i = 1;
                 i < password.length() - 1;
                 i++) {

                if (Character
                        .isDigit(
                                password.charAt(i)
                        )) {

                    midNumberCount++;
                }
            }

            int reqCharType = 0;

            // counts adjacent upper-case pairs, overlapping
            for (int i = 0;
                 i < password.length();
                 i++) {

                if (Character
                        .isUpperCase(
                                password.charAt(i)
                        ) &&
                        i + 1 <
                                password.length() &&
                        Character
                                .isUpperCase(
                                        password.charAt(i + 1)
                                )) {

                    // For "ABC" this runs twice, once for AB and once for BC.
                    reqCharType++;
                }
            }

            int consecLowerCaseCount = 0;

            // counts adjacent lower-case pairs, overlapping
            for (int i = 0;
                 i < password.length();
                 i++) {

                if (Character
                        .isLowerCase(
                                password.charAt(i)
                        ) &&
                        i + 1 <
                                password.length() &&
                        Character
                                .isLowerCase(
                                        password.charAt(i + 1)
                                )) {

                    // For "abc" this runs twice, once for ab and once for bc.
                    consecLowerCaseCount++;
                }
            }

            // One point for each property present, up to 6: length over 7, any upper, any lower,
            // any digit, any symbol and any inner digit.
            int complexityCount = 0;

            if (length > 7) {
                complexityCount++;
            }

            if (upperCount > 0) {
                complexityCount++;
            }

            if (lowerCount > 0) {
                complexityCount++;
            }

            if (numberCount > 0) {
                complexityCount++;
            }

            if (symbolCount > 0) {
                complexityCount++;
            }

            if (midNumberCount > 0) {
                complexityCount++;
            }

            // Example "Abc12345!": 27 + 21 + 16 + 15 + 3 + 15 + 12 = 109, with no upper pairs and
            // one lower pair costing 2, giving 107. For "abc": 9 + 0 + 6 + 2 = 17, minus 9 for
            // having no digits or symbols and minus 4 for two lower pairs, giving 4. "1111" scores
            // 54, minus 16 because it has no letters or symbols, giving 38.
            int totalScore =
                    (
                            (length * 3)

                                    + ((length - lowerCount) * 3)

                                    + ((length - upperCount) * 2)

                                    + (numberCount * 3)

                                    + (symbolCount * 3)

                                    + (midNumberCount * 3)

                                    + (complexityCount * 2)

                    )

                            - (

                            (numberCount == 0 &&
                                    symbolCount == 0)

                                    ? length * 3

                                    : 0
                    )

                            - (

                            (lowerCount == 0 &&
                                    upperCount == 0 &&
                                    symbolCount == 0)

                                    ? length * 4

                                    : 0
                    )

                            - (

                            reqCharType * 2
                    )

                            - (

                            consecLowerCaseCount * 2
                    );

            System.out.println(
                    "Total" + totalScore
            );

            Resources res =
                    activity.activity
                            .getResources();

            // The four ranges cover every int, so exactly one branch runs; 4 and 38 are weak, and
            // 107 is very strong.
            if (totalScore < 45) {

                // Below 45 the raw score is shown. The higher bands subtract 10, 15 or 20 from it,
                // so 107 shows as 87.
                activity.progressBar
                        .setProgress(totalScore);

                activity.strengthText
                        .setTextColor(

                                androidx.core.content.res.ResourcesCompat

                                        .getColor(
                                                res,
                                                R.color.bg_toast_error,
                                                null
                                        )
                        );

                activity.strengthText
                        .setText(
                                R.string.weak
                        );

            } else if (totalScore >= 45 &&
                    totalScore < 65) {

                activity.progressBar
                        .setProgress(
                                totalScore - 10
                        );

                activity.strengthText
                        .setTextColor(

                                androidx.core.content.res.ResourcesCompat
                                        .getColor(
                                                res,
                                                R.color.bg_toast_default,
                                                null
                                        )
                        );

                activity.strengthText
                        .setText(
                                R.string.medium
                        );

            } else if (totalScore >= 65 &&
                    totalScore < 75) {

                activity.progressBar
                        .setProgress(
                                totalScore - 15
                        );

                // Medium and strong use the same colour and differ only in their label text.
                activity.strengthText
                        .setTextColor(

                                androidx.core.content.res.ResourcesCompat
                                        .getColor(
                                                res,
                                                R.color.bg_toast_default,
                                                null
                                        )
                        );

                activity.strengthText
                        .setText(
                                R.string.strong
                        );

            } else if (totalScore >= 75) {

                activity.progressBar
                        .setProgress(
                                totalScore - 20
                        );

                // Only the very strong band uses the info colour.
                activity.strengthText
                        .setTextColor(

                                androidx.core.content.res.ResourcesCompat
                                        .getColor(
                                                res,
                                                R.color.bg_toast_info,
                                                null
                                        )
                        );

                activity.strengthText
                        .setText(
                                R.string.very_strong
                        );
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
