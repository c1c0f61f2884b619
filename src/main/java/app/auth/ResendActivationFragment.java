/*
 * Shows the resend-activation form, whose button is wired to ClickAction with code 13 and this
 * fragment. The fragment owns an ApiClient whose callback handles the "resendActivation" reply. On
 * success the callback hides the loading overlay, stores the returned password salt encrypted in
 * preferences and shows a dialog with the server's message; on failure it shows an error for the
 * request path.
 */
package app.auth;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.s0;

import com.landadex.wallet.R;
import com.landadex.wallet.utils.EditTextRegular;

import org.json.JSONObject;

import adapter.ExtraClickHandler;
import app.auth2.AppUtils;
import app.auth2.Prefs;
import app.clicks.ClickAction;
import ui.widget.MessageHelper;
import network.ApiClient;
import core.PrefCrypto;

/**
 * A {@link Fragment} that starts the activation retry flow.
 */
public class ResendActivationFragment extends Fragment {
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public EditTextRegular usernameField;
    public EditTextRegular mobileField;
    public EditTextRegular emailField;
    public View rootView;
    public FragmentActivity activity;
    public MessageHelper messageHelper;
    public long lastClickTime = 0;
    public static final int DEFAULT_CODE = 0;
    public AlertDialog dialog;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_resend_activation, container, false);
        activity = getActivity();
        messageHelper = new MessageHelper(activity);

        // apiCallback is an instance field initializer, so it is already set when the fragment is
        // constructed, before onCreateView passes it here.
        apiClient = new ApiClient(apiCallback);

        loadingLayout = rootView.findViewById(R.id.layoutLoading);

        usernameField = rootView.findViewById(R.id.etxt_user_username);
        mobileField = rootView.findViewById(R.id.etxt_user_mobile_number);
        emailField = rootView.findViewById(R.id.etxt_user_email);

        Button resendButton = rootView.findViewById(R.id.btn_resend_activation);
        resendButton.setOnClickListener(new ClickAction(13, this));

        return rootView;
    }

    public final ApiClient.ApiCallback2 apiCallback = new ApiClient.ApiCallback2() {

        @Override
        public final void onResponse(String requestId, String requestValue, String requestPath,
                                boolean wasSuccessful) {
            // Replies with any other id are ignored, and the loading overlay is left as it is.
            if ("resendActivation".equals(requestId)) {
                loadingLayout.setVisibility(View.GONE);
                // Both a success flag and a non-null body are needed; otherwise the error is
                // reported for requestPath.
                if (wasSuccessful && requestValue != null) {
                    String message = "";
                    // If "message" is missing, the exception also skips the salt and the dialog
                    // shows an empty message. If only "passwordSalt" is missing, the message is
                    // still shown but no salt is stored.
                    try {
                        JSONObject json = new JSONObject(requestValue);
                        message = json.getString("message");

                        String passwordSalt = json.getString("passwordSalt");
                        // The salt goes through PrefCrypto.encrypt with "PrefSalt" before it is
                        // saved under the same preference name.
                        passwordSalt = PrefCrypto.encrypt("PrefSalt", passwordSalt);
                        Prefs.putString2(activity, "PrefSalt", passwordSalt);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    View view = View.inflate(getContext(), R.layout.custom_dialog, null);
                    Button btnOk = view.findViewById(R.id.btnOk);
                    btnOk.setText(R.string.done);
                    TextView txtMessage = view.findViewById(R.id.txtDialogMessage);
                    txtMessage.setText(message);
                    // The done button is handled by ExtraClickHandler with code 11 and this
                    // fragment; the dialog is kept in the dialog field before it is shown.
                    btnOk.setOnClickListener(new ExtraClickHandler(11, ResendActivationFragment.this));
                    dialog = s0.b(builder, view, false);
                    dialog.show();
                } else {
                    AppUtils.showErrorMessage(activity, requestPath);
                }
            }
        }
    };
}
