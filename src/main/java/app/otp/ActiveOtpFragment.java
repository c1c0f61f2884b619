/*
 * Fetches the user's active one-time PIN as soon as the view is created, then shows either its
 * message and amount or an empty view with an error. onCreateView inflates the layout, binds the
 * views, wraps the inner listener in an ApiClient and sends a POST tagged "getActiveOtp" with an
 * empty body while the loading overlay is visible. ActiveOtpListener.onResponse hides the overlay,
 * parses the JSON into the public otp and message fields, and switches between the pin layout and
 * the empty layout.
 */
package app.otp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.auth2.AppUtils;
import app.clicks.ClickAction;
import network.ApiClient;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveOtpFragment extends Fragment {
    public ApiClient responseHandler;
    public String otp, message;
    public View rootView;
    public FragmentActivity activity;
    public LinearLayout emptyLayout, pinLayout;
    public FrameLayout loadingLayout;
    public TextView errorMessageView, messageView, amountView;
    /**
     * Created once per fragment instance, so every ApiClient built in onCreateView reports back to
     * this same listener.
     */
    public final ActiveOtpListener responseListener = new ActiveOtpListener();
    public static final int defaultFlag = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_active_otp, container, false);
        activity = getActivity();
        // A new ApiClient is built on each view creation, but it always wraps the same listener.
        responseHandler = new ApiClient(responseListener);
        loadingLayout = (FrameLayout) rootView.findViewById(R.id.layoutLoading);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        pinLayout = (LinearLayout) rootView.findViewById(R.id.layout_pin);
        errorMessageView = (TextView) rootView.findViewById(R.id.txt_error_msg);
        messageView = (TextView) rootView.findViewById(R.id.txt_msg);
        amountView = (TextView) rootView.findViewById(R.id.txt_amount);
        ((Button) rootView.findViewById(R.id.btn_show)).setOnClickListener(new ClickAction(21, this));
        // The overlay stays up until onResponse hides it as its first step, on success, failure or
        // an unmatched tag alike.
        loadingLayout.setVisibility(View.VISIBLE);
        // The tag passed here must equal the string checked in onResponse, or the overlay is
        // hidden but no other view changes.
        AppController.getInstance().sendSecureRequest(responseHandler, "getActiveOtp", "/api/v1.0/users/getActiveOtp", 1, "POST", "", false);
        return rootView;
    }

    private class ActiveOtpListener implements ApiClient.ApiCallback2 {
        public ActiveOtpListener() {
        }

        @Override
       public final void onResponse(String requestTag, String response, String errorMessage, boolean success) {
            ActiveOtpFragment.this.loadingLayout.setVisibility(View.GONE);
            if ("getActiveOtp".equals(requestTag)) {
                // This branch runs before the isAdded check, so it updates the views even when the
                // fragment is detached.
                if (!success || response == null) {
                    ActiveOtpFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                    ActiveOtpFragment.this.pinLayout.setVisibility(View.GONE);
                    ActiveOtpFragment.this.errorMessageView.setText(errorMessage);
                    return;
                }
                // The amount line calls the fragment's getString, which needs an attached context,
                // so a detached fragment drops a successful response and leaves the views as they
                // were.
                if (!ActiveOtpFragment.this.isAdded()) {
                    return;
                }
                try {
                    // A missing "message", "otp", "amount" or "currency" key makes getString
                    // throw, which is handled below by showing the empty view.
                    JSONObject jSONObject = new JSONObject(response);
                    ActiveOtpFragment.this.message = jSONObject.getString("message");
                    // message is stored before otp is read, so a response that lacks "otp" leaves
                    // message updated but otp unchanged.
                    ActiveOtpFragment.this.otp = jSONObject.getString("otp");
                    ActiveOtpFragment.this.messageView.setText(ActiveOtpFragment.this.message);
                    // With amount "50" and currency "USD", the text is the unpaid_amount_pay
                    // string, a space, "50", a space, and then what formatCurrency returns for
                    // "USD".
                    ActiveOtpFragment.this.amountView.setText(ActiveOtpFragment.this.getString(R.string.unpaid_amount_pay).concat(" ").concat(jSONObject.getString("amount")).concat(" ").concat(AppUtils.formatCurrency(ActiveOtpFragment.this.activity, jSONObject.getString("currency"))));
                    ActiveOtpFragment.this.emptyLayout.setVisibility(View.GONE);
                    ActiveOtpFragment.this.pinLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    // Malformed JSON falls back to the empty view.
                    ActiveOtpFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                    ActiveOtpFragment.this.pinLayout.setVisibility(View.GONE);
                }
            }
        }
    }
}
