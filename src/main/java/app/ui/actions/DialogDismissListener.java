package app.ui.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.landadex.wallet.ui.loyaltyPoints.PointsPerCampaignActivity;
import com.landadex.wallet.ui.loyaltyPoints.PointsReportActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferPointsToCashActivity;
import com.landadex.wallet.ui.loyaltyPoints.TransferToOtherActivity;
import com.landadex.wallet.ui.loyaltyPoints.WhereToRedeemActivity;
import com.landadex.wallet.ui.palpayServicesMenu.PaymentHistoryActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.CheckInvoiceActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.MerchantTopupActivity;
import com.landadex.wallet.ui.palpayServicesMenu.merchant.VendorsActivity;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;

import java.util.List;
import java.util.Map;

import app.adapter.MerchantVendorAdapter;
import app.adapter.RecentFriendAdapter;
import app.adapter.VendorAdapter;
import app.auth.ServicesFragment;
import app.auth2.RecyclerItemTouchListener;
import app.model.MerchantVendorItem;
import app.model.ServiceItem;

/**
 * Picks in lists, most of them inside a dialog that the pick closes; the kind selects the screen.
 * 4: a loyalty points service; 7: the vendor filter of the payment history; 8: a merchant vendor;
 * 9: the destination account of a pay-to-friend transfer.
 */
public final class DialogDismissListener implements RecyclerItemTouchListener.ItemTapListener, VendorAdapter.VendorListener,
        MerchantVendorAdapter.MerchantVendorCallback, RecentFriendAdapter.RecentFriendListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public DialogDismissListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onItemTap(int position) {
        onItemClick(position);
    }

    @Override
    public final void onItemClick(int position) {
        switch (kind) {
            case 4: {
                // A loyalty points service opens its screen; any other code does nothing.
                ServicesFragment fragment = (ServicesFragment) target;
                ServiceItem service = (ServiceItem) ((List<?>) extra).get(position);
                // Ignore taps that follow the previous one within a second
                if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000L) {
                    return;
                }
                fragment.lastClickTime = SystemClock.elapsedRealtime();
                Class<?> next;
                switch (Integer.parseInt(service.serviceCode)) {
                    case 1201:
                        next = PointsPerCampaignActivity.class;
                        break;
                    case 1202:
                        next = TransferToOtherActivity.class;
                        break;
                    case 1203:
                        next = TransferPointsToCashActivity.class;
                        break;
                    case 1204:
                        next = WhereToRedeemActivity.class;
                        break;
                    case 1205:
                        next = PointsReportActivity.class;
                        break;
                    default:
                        return;
                }
                // 67108864 is FLAG_ACTIVITY_CLEAR_TOP, as for the other services' screens.
                fragment.startActivity(new Intent(fragment.getActivity(), next).putExtra("extraTitle", service.name).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return;
            }
            case 7: {
                PaymentHistoryActivity activity = (PaymentHistoryActivity) target;
                Object vendor = ((List<?>) activity.filteredVendors).get(position);
                if (vendor instanceof MerchantVendorItem) {
                    activity.selectedVendorId = ((MerchantVendorItem) vendor).id;
                    activity.vendorText.setText(((MerchantVendorItem) vendor).name);
                } else {
                    Map<?, ?> map = (Map<?, ?>) vendor;
                    activity.selectedVendorId = Integer.parseInt(String.valueOf(map.get("id")));
                    activity.vendorText.setText(String.valueOf(map.get("name")));
                }
                ((DialogInterface) extra).dismiss();
                return;
            }
            case 8: {
                // Bill vendors (payment type 1) check an invoice; top-up and voucher vendors top
                // up. The vendor goes along whole.
                VendorsActivity activity = (VendorsActivity) target;
                MerchantVendorItem vendor = (MerchantVendorItem) ((List<?>) extra).get(position);
                Class<?> next = vendor.paymentType == 1 ? CheckInvoiceActivity.class : MerchantTopupActivity.class;
                activity.startActivity(new Intent(activity.self, next).putExtra("vendors", vendor));
                return;
            }
            case 9:
            default: {
                // The chosen account is the destination; the transfer is prepared at once, as for
                // a single match.
                PayToFriendActivity activity = (PayToFriendActivity) target;
                Map<String, String> account = activity.accountList.get(position);
                activity.destinationCode = account.get("destinationCode") == null ? "" : account.get("destinationCode");
                activity.destinationName = account.get("destinationName") == null ? "" : account.get("destinationName");
                activity.mobileNumber = account.get("mobileNumber");
                activity.fullName = account.get("clientFullName") == null ? "" : account.get("clientFullName");
                activity.mobileNumberInput.setText(activity.mobileNumber);
                ((DialogInterface) extra).dismiss();
                activity.sendTransfer();
                return;
            }
        }
    }
}
