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

import app.auth2.AppUtils;
import network.ApiClient;
import ui.widget.MessageHelper;

/**
 * A {@link Fragment} that asks for the ID, birthday, mobile and email of a user who forgot the
 * password, and sends them to resetPassword; the server then sends the new login details.
 */
public class ResetPasswordFragment extends Fragment {
    public ApiClient apiClient;
    public FrameLayout loadingLayout;
    public EditTextRegular idField;
    public EditTextRegular mobileField;
    public EditTextRegular emailField;
    public TextView birthdayText;
    public View rootView;
    public FragmentActivity activity;
    public MessageHelper messageHelper;
    public AlertDialog currentDialog;
    public long lastClickTime = 0;
    // The last picked birthday; all zero until a date is picked.
    public int year, month, dayOfMonth;

    @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forgot_password, container, false);
        activity = getActivity();
        messageHelper = new MessageHelper(activity);
        apiClient = new ApiClient(apiCallback);

        loadingLayout = rootView.findViewById(R.id.layoutLoading);
        idField = rootView.findViewById(R.id.etxt_user_id_passport);
        birthdayText = rootView.findViewById(R.id.txt_user_birthday);
        mobileField = rootView.findViewById(R.id.etxt_user_mobile_number);
        emailField = rootView.findViewById(R.id.etxt_user_email);

        birthdayText.setOnClickListener(new ResetPasswordClickListener(this, 0));
        Button resetButton = rootView.findViewById(R.id.btn_reset_pass);
        resetButton.setOnClickListener(new ResetPasswordClickListener(this, 0));
        return rootView;
    }

    public final ApiClient.ApiCallback2 apiCallback = new ApiClient.ApiCallback2() {
        @Override
        public final void onResponse(String requestId, String response, String error, boolean success) {
            if (!"resetPassword".equals(requestId)) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            if (success && response != null) {
                String message = "";
                try {
                    message = new JSONObject(response).optString("message");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                View view = View.inflate(getContext(), R.layout.custom_dialog, null);
                Button btnOk = view.findViewById(R.id.btnOk);
                btnOk.setText(R.string.done);
                TextView txtMessage = view.findViewById(R.id.txtDialogMessage);
                txtMessage.setText(message);
                // The OK button dismisses the dialog and returns to the login screen.
                btnOk.setOnClickListener(new ResetPasswordClickListener(ResetPasswordFragment.this, 1));
                currentDialog = s0.b(builder, view, false);
                currentDialog.show();
            } else {
                AppUtils.showErrorMessage(activity, error);
            }
        }
    };
}
