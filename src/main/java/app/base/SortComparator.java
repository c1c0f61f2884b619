/*
 * Orders list entries for several screens, with kind choosing the rule. Kinds 0, 5 and 6 sort
 * ServiceItem ascending by integer serviceCode, and kind 4 sorts by servicePriority. Kinds 1, 2
 * and 3 sort maps by the integer before the first space of "name". Any other kind sorts maps by
 * the text after "_group" in "logo", ignoring case.
 */
package app.base;

import com.landadex.wallet.ui.familyManagement.AddEditMemberActivity;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;
import com.landadex.wallet.ui.palpayServicesMenu.billPayment.PalPayServicesSubMenuActivity;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.VoucherGroupActivity;

import app.auth.SettingsFragment;

import java.util.Comparator;
import java.util.Map;

import app.model.ServiceItem;

public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    public final int compare(Object first, Object second) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // "12" against "7" gives 5, so the numeric order puts 7 first. A code that is not
                // an integer throws NumberFormatException.
                return Integer.parseInt(((ServiceItem) first).serviceCode) - Integer.parseInt(((ServiceItem) second).serviceCode);
            case 1:
                Map member = (Map) first;
                Map otherMember = (Map) second;
                int addEditIndex = AddEditMemberActivity.defaultIndex;
                // The names "3 a" and "10 b" compare as 3 - 10 = -7, so "3 a" comes first. A name
                // without a leading integer fails the parse.
                return Integer.parseInt(((String) member.get("name")).split(" ")[0]) - Integer.parseInt(((String) otherMember.get("name")).split(" ")[0]);
            case 2:
                Map memberEntry = (Map) first;
                Map otherMemberEntry = (Map) second;
                int memberIndex = AddEditMemberActivity.defaultIndex;
                return Integer.parseInt(((String) memberEntry.get("name")).split(" ")[0]) - Integer.parseInt(((String) otherMemberEntry.get("name")).split(" ")[0]);
            case 3:
                Map minor = (Map) first;
                Map otherMinor = (Map) second;
                int minorValue = MinorRegistrationActivity.initialValue;
                return Integer.parseInt(((String) minor.get("name")).split(" ")[0]) - Integer.parseInt(((String) otherMinor.get("name")).split(" ")[0]);
            case 4:
                // Priorities 2 and 5 give -3, so the lower priority value sorts first.
                return ((ServiceItem) first).servicePriority - ((ServiceItem) second).servicePriority;
            case 5:
                int listSortKey = SettingsFragment.SORT_KEY;
                return Integer.parseInt(((ServiceItem) first).serviceCode) - Integer.parseInt(((ServiceItem) second).serviceCode);
            case 6:
                int subMenuIndex = PalPayServicesSubMenuActivity.DEFAULT_INDEX;
                return Integer.parseInt(((ServiceItem) first).serviceCode) - Integer.parseInt(((ServiceItem) second).serviceCode);
            default:
                Map voucher = (Map) first;
                Map otherVoucher = (Map) second;
                String voucherTag = VoucherGroupActivity.serviceTitle;
                // For example, logos "x_groupB" and "y_groupa" compare "B" with "a" ignoring case,
                // so "a" sorts first. A logo without "_group" has no element 1 and throws
                // ArrayIndexOutOfBoundsException. The limit -1 keeps a trailing empty part, so
                // "x_group" yields "", which sorts before any text.
                return ((String) voucher.get("logo")).split("_group", -1)[1]
                        .compareToIgnoreCase(((String) otherVoucher.get("logo")).split("_group", -1)[1]);
        }
    }
}
