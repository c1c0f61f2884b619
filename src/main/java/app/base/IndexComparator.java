/*
 * Orders list entries for several screens, with kind choosing the rule. Kinds 0, 1, 3 and the
 * default sort ServiceItem objects ascending by serviceCode, parsed as an int. Kind 2 sorts maps
 * by the integer before the first space of their "name" value.
 */
package app.base;

import com.landadex.wallet.ui.cards.CardDetailsActivity;
import com.landadex.wallet.ui.familyManagement.MinorRegistrationActivity;

import app.auth.PaymentServicesFragment;
import app.auth.TransfersFragment;

import java.util.Comparator;
import java.util.Map;

import app.model.ServiceItem;

public final class IndexComparator implements Comparator {
    public final int kind;

    public IndexComparator(int i) {
        this.kind = i;
    }

    /**
     * kind is fixed at construction, so each instance applies one rule. As a raw Comparator it
     * takes Objects, and the casts enforce the element type.
     */
    public final int compare(Object first, Object second) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                // The sign comes from subtracting the parsed codes. "12" against "7" returns 5, so
                // 7 sorts first, unlike a string compare. A code that is not a plain integer
                // throws NumberFormatException.
                return Integer.parseInt(((ServiceItem) first).serviceCode) - Integer.parseInt(((ServiceItem) second).serviceCode);
            case 1:
                int cardSortOrder = CardDetailsActivity.DEFAULT_VALUE;
                return Integer.parseInt(((ServiceItem) first).serviceCode) - Integer.parseInt(((ServiceItem) second).serviceCode);
            case 2:
                Map minor = (Map) first;
                Map otherMinor = (Map) second;
                int minorValue = MinorRegistrationActivity.initialValue;
                // For names "3 a" and "10 b" the keys are 3 and 10, so the result is -7. A name
                // without a leading number fails the parse, and a missing name fails at split.
                return Integer.parseInt(((String) minor.get("name")).split(" ")[0]) - Integer.parseInt(((String) otherMinor.get("name")).split(" ")[0]);
            case 3:
                int servicesCode = PaymentServicesFragment.DEFAULT_CODE;
                return Integer.parseInt(((ServiceItem) first).serviceCode) - Integer.parseInt(((ServiceItem) second).serviceCode);
            default:
                ServiceItem serviceItem = (ServiceItem) first;
                ServiceItem otherServiceItem = (ServiceItem) second;
                int sortKey = TransfersFragment.SORT_KEY;
                return Integer.parseInt(serviceItem.serviceCode) - Integer.parseInt(otherServiceItem.serviceCode);
        }
    }
}
