package ui.widget;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DecimalDigitsInputFilterTest {

   @Test
   public void amountFieldKeepsAtMostTheAllowedDigits() {
      EditText amount = new EditText(RuntimeEnvironment.getApplication());
      amount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});
      for (char c : "1234567.891".toCharArray()) {
         amount.append(String.valueOf(c));
      }
      assertEquals("12345.89", amount.getText().toString());
   }
}
