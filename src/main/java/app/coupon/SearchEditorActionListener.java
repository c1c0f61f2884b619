/*
 * Restarts a search when the keyboard sends Enter or its done action, on one of two screens. The
 * coupon list (mode 0) reloads through requestCoupons. The store categories list (any other mode)
 * reloads through loadCoupons. Before loading, each resets the page to zero, reads the search
 * text, replaces the list with an empty one, hides the list view and drops the adapter.
 */
package app.coupon;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.base.ScreenGuardActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsActivity;
import com.landadex.wallet.ui.palpayServicesMenu.coupons.CouponsStoresCategoriesActivity;

import java.util.ArrayList;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final ScreenGuardActivity host;
    public final int mode;

    public SearchEditorActionListener(ScreenGuardActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The host is cast per mode, so the mode must match the activity type passed to the
        // constructor.
        Object object = this.host;
        switch (mode) {
            case 0: {
                CouponsActivity activity = (CouponsActivity)object;
                // Enter key or the keyboard's "done" action restarts the search from the first page
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    activity.startPage = 0;
                    activity.searchText = activity.searchEditText.getTextConvert().toString();
                    activity.coupons = new ArrayList<>();
                    activity.couponsRecyclerView.setVisibility(View.GONE);
                    activity.couponsAdapter = null;
                    activity.requestCoupons();
                }
                // Returns false in both modes, so the action is not reported as consumed and the
                // editor's default handling still runs.
                return false;
            }
            default: {
                CouponsStoresCategoriesActivity activity = (CouponsStoresCategoriesActivity)object;
                // && binds tighter than ||, so the done action alone is enough. The null check
                // only guards the Enter test.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    activity.page = 0;
                    activity.searchText = activity.searchEditText.getTextConvert().toString();
                    activity.categories = new ArrayList<>();
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.adapter = null;
                    activity.loadCoupons();
                }
                return false;
            }
        }
    }
}
