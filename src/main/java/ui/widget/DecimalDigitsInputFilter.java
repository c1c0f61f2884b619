/*
 * Input filter that accepts an edit only when the whole resulting text matches a decimal pattern.
 * The pattern allows up to a set number of integer digits, an optional point and up to a set
 * number of fraction digits. A null limit means 100. Rejected insertions are dropped, and rejected
 * deletions are undone.
 */
package ui.widget;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

public final class DecimalDigitsInputFilter implements InputFilter {
   public final Pattern pattern;

   public DecimalDigitsInputFilter(Integer digitsBeforeZero, Integer digitsAfterZero) {
      // The empty alternative between the two bars lets empty text match, and the last alternative
      // allows a lone point. With limits 3 and 2, "123.45" and ".5" match, but "1234" fails
      // because the possessive quantifier takes only three digits.
      Pattern compiled = Pattern.compile("[0-9]{0," + (digitsBeforeZero != null ? digitsBeforeZero.intValue() : 100) + "}+((\\.[0-9]{0," + (digitsAfterZero != null ? digitsAfterZero.intValue() : 100) + "})?)||(\\.)?");
      this.pattern = compiled;
   }

   @Override
   public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      // Builds the text as it would read after the edit: dest before dstart, the inserted text,
      // then dest from dend on.
      String inserted = source.subSequence(start, end).toString();
      StringBuilder builder = new StringBuilder();
      builder.append(dest.subSequence(0, dstart).toString());
      builder.append(inserted);
      builder.append(dest.subSequence(dend, dest.length()).toString());
      if(this.pattern.matcher(builder.toString()).matches()) {
         // Null tells the framework to keep the edit as typed.
         return null;
      } else {
         CharSequence replacement;
         // An empty source means a deletion, so the deleted span of dest is returned to undo it;
         // otherwise the insertion becomes empty.
         if(TextUtils.isEmpty(source)) {
            replacement = dest.subSequence(dstart, dend);
         } else {
            replacement = "";
         }

         return replacement;
      }
   }
}
