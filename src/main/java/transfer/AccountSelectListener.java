/*
 * Handles a tap in the account list of TransferBetweenAccountActivity and fills either the source
 * or the destination side, depending on isSource. It reads the tapped account map from
 * activity.accountList at the tapped position and copies its number, currency code and balance
 * into the activity's fields and views. It then takes a rate from activity.rateList filtered by
 * that currency, builds the side's label in the order the language preference asks for, and closes
 * the dialog. Taps within one second of the last accepted one are ignored.
 */
package transfer;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.transfersMenu.TransferBetweenAccountActivity;
import com.landadex.wallet.utils.EditTextRegular;

import a4.FaceElement;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import model.ListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class AccountSelectListener implements AdapterView.OnItemClickListener {
   public final TransferBetweenAccountActivity activity;
   /**
    * true fills the source side, false the destination side.
    */
   public final boolean isSource;

   @Override
   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      EditTextRegular pinCodeField = TransferBetweenAccountActivity.pinCodeField;
      TransferBetweenAccountActivity activity = this.activity;
      // The timestamp lives on the activity, so the source and destination listeners built for one
      // activity share a single one-second window.
      if (SystemClock.elapsedRealtime() - activity.lastClickTime >= 1000L) {
         activity.lastClickTime = SystemClock.elapsedRealtime();
         ArrayList rates = activity.rateList;
         TextView label;
         String prefix;
         String suffix;
         if (this.isSource) {
            // Choosing a source clears toAccountSelected and blanks the destination fields and
            // fromAmountEdit, so the destination has to be picked again after any change of
            // source.
            activity.fromAccountSelected = true;
            activity.toAccountSelected = false;
            Map<String, String> account = (Map) activity.accountList.get(position);
            activity.selectedAccountDetails = account;
            activity.fromAccount = account.get("accountNumber");
            activity.fromAccountBalanceText.setText(activity.getString(R.string.balance).concat(" ").concat(activity.getString(R.string.colon)).concat(" ").concat(activity.selectedAccountDetails.get("availableBalance")));
            activity.fromCurrencyEdit.setText(AppUtils.currencyName(activity.activityContext, activity.selectedAccountDetails.get("curCode")));
            activity.toAccountText.setText("");
            activity.toAccountBalanceText.setText("");
            activity.toCurrencyEdit.setText("");
            activity.fromAmountEdit.setText("");
            activity.fromCurrency = activity.selectedAccountDetails.get("curCode");
            // Double.parseDouble throws if availableBalance is missing or not numeric.
            activity.availableBalance = Double.parseDouble(activity.selectedAccountDetails.get("availableBalance"));
            ArrayList matchingRates = FaceElement.filterByCurrency(activity.fromCurrency, rates);
            Iterator iterator = matchingRates.iterator();

            // Each match overwrites sourceRate, so the last entry returned by filterByCurrency
            // wins; with no match, sourceRate keeps its earlier value.
            while (iterator.hasNext()) {
               activity.sourceRate = ((ListAdapter) iterator.next()).buyRate;
            }

            // Preference 0 puts the account name first, followed by a space and the account
            // string; any other value puts the account string first, with no space before the
            // name.
            if (Prefs.getInt2(activity.activityContext, "prefLanguage") == 0) {
               label = activity.fromAccountText;
               prefix = activity.selectedAccountDetails.get("AccountNameDisplayed").concat(" ");
               suffix = activity.activityContext.getString(R.string.account);
            } else {
               label = activity.fromAccountText;
               prefix = activity.activityContext.getString(R.string.account);
               suffix = activity.selectedAccountDetails.get("AccountNameDisplayed");
            }
         } else {
            // This branch leaves fromAccountSelected and the source fields as they are and clears
            // only toAmountEdit.
            activity.toAccountSelected = true;
            Map<String, String> account = (Map) activity.accountList.get(position);
            activity.selectedFromAccount = account;
            activity.toAccount = account.get("accountNumber");
            activity.toCurrencyEdit.setText(AppUtils.currencyName(activity.activityContext, activity.selectedFromAccount.get("curCode")));
            activity.toAccountBalanceText.setText(activity.getString(R.string.balance).concat(" ").concat(activity.getString(R.string.colon)).concat(" ").concat(activity.selectedFromAccount.get("availableBalance")));
            activity.toAmountEdit.setText("");
            activity.toCurrency = activity.selectedFromAccount.get("curCode");
            ArrayList matchingRates = FaceElement.filterByCurrency(activity.toCurrency, rates);
            Iterator iterator = matchingRates.iterator();

            while (iterator.hasNext()) {
               // The destination uses sellRate where the source uses buyRate, and again the last
               // match wins.
               activity.targetRate = ((ListAdapter) iterator.next()).sellRate;
            }

            if (Prefs.getInt2(activity.activityContext, "prefLanguage") == 0) {
               label = activity.toAccountText;
               prefix = activity.selectedFromAccount.get("AccountNameDisplayed").concat(" ");
               suffix = activity.activityContext.getString(R.string.account);
            } else {
               label = activity.toAccountText;
               prefix = activity.activityContext.getString(R.string.account);
               suffix = activity.selectedFromAccount.get("AccountNameDisplayed");
            }
         }

         // Each of the four branches above assigns label, prefix and suffix, so all three are set
         // here.
         label.setText(prefix.concat(suffix));
         activity.dialog.dismiss();
      }
   }

   public AccountSelectListener(TransferBetweenAccountActivity activity, boolean isSource) {
      this.activity = activity;
      this.isSource = isSource;
   }
}
