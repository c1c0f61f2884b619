/*
 * Handles the confirming button of two kinds of dialog, chosen by mode, with target cast to the
 * matching type. Mode 0 belongs to the delivery-data screen: position 1 clears and disables its
 * delivery fields, and any other position cancels the screen. Any other mode belongs to the cart:
 * it removes the item at position, writes the list back to the stored cart, saves it, and
 * refreshes the cart screen.
 */
package app.coupon;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponDeliveryDataActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.MyCartActivity;

import model.CartEntry;

import java.util.Locale;

public final class DialogActionClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * target is a CouponDeliveryDataActivity in mode 0 and a MyCartActivity.MyCartListener
     * otherwise, and an object of another type makes the cast throw.
     */
    public final Object target;
    public final int position;
    public final androidx.appcompat.app.AlertDialog dialog;

    public DialogActionClickListener(Object target, int position, androidx.appcompat.app.AlertDialog dialog, int mode) {
        this.mode = mode;
        this.target = target;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                var activity = (CouponDeliveryDataActivity) target;
                if (position == 1) {
                    activity.nameEditText.setText("");
                    activity.mobileEditText.setText("");
                    activity.addressEditText.setText("");
                    activity.notesEditText.setText("");
                    activity.dateEditText.setText("");
                    activity.timeEditText.setText("");
                    activity.cityTextView.setText("");
                    // Disable the fields
                    activity.nameEditText.setEnabled(false);
                    activity.mobileEditText.setEnabled(false);
                    activity.addressEditText.setEnabled(false);
                    activity.notesEditText.setEnabled(false);
                    activity.dateEditText.setEnabled(false);
                    activity.timeEditText.setEnabled(false);
                    activity.cityTextView.setEnabled(false);
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // Any position other than 1 closes the screen, returning RESULT_CANCELED with
                    // an empty intent to the activity that started it.
                    activity.setResult(Activity.RESULT_CANCELED, new Intent());
                    activity.finish();
                }
                break;
            }
            default: {
                var listener = (MyCartActivity.MyCartListener) target;
                var cartActivity = listener.cartActivity;
                cartActivity.cartItems.remove(position);
                ((CartEntry) AppController.cartEntries.get(MyCartActivity.cartIndex)).items = cartActivity.cartItems;
                cartActivity.adapter.notifyDataSetChanged();
                if (cartActivity.cartItems.size() > 0) {
                    cartActivity.recyclerView.setVisibility(View.VISIBLE);
                    cartActivity.emptyTextView.setVisibility(View.GONE);
                    cartActivity.buttonsLayout.setVisibility(View.VISIBLE);
                    cartActivity.validTextView.setVisibility(View.VISIBLE);
                } else {
                    ((CartEntry) AppController.cartEntries.get(MyCartActivity.cartIndex)).billerId = "";
                    ((CartEntry) AppController.cartEntries.get(MyCartActivity.cartIndex)).billerInfo = null;
                    ((CartEntry) AppController.cartEntries.get(MyCartActivity.cartIndex)).billerName = "";
                    cartActivity.recyclerView.setVisibility(View.GONE);
                    cartActivity.emptyTextView.setVisibility(View.VISIBLE);
                    cartActivity.buttonsLayout.setVisibility(View.GONE);
                    cartActivity.validTextView.setVisibility(View.GONE);
                }
                // The whole cart list is saved after the change, whether items remain or not.
                AppController.saveCart(cartActivity.activity, AppController.cartEntries);
                // The en-US locale keeps a dot as the decimal separator. A total of 12.5 shows as
                // 12.50, followed by a space and the R.string.ils text.
                cartActivity.cartTotalView.setText(String.format(new Locale("en", "US"), "%.2f", cartActivity.getTotalPrice())
                        .concat(" ").concat(cartActivity.getString(R.string.ils)));
                // The title is rebuilt as the cart label, a space, the billerName extra and
                // getItemCountText(), so the item count shown follows the removal.
                cartActivity.titleView.setText(cartActivity.getString(R.string.cart).concat(" ")
                        .concat(cartActivity.getIntent().getStringExtra("billerName")).concat(cartActivity.getItemCountText()));
                dialog.dismiss();
            }
        }
    }

}
