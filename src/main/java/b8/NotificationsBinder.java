package b8;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.s0;

import app.adapter.NotificationAdapter;

import com.landadex.wallet.R;
import com.landadex.wallet.ui.dashboard.NotificationsActivity;

import java.util.Map;

/**
 * The notification list's listener: a tapped notification opens in a dialog with its title and
 * full text.
 */
public final class NotificationsBinder implements NotificationAdapter.NotificationListener {
    public final NotificationsActivity activity;

    public NotificationsBinder(NotificationsActivity activity) {
        this.activity = activity;
    }

    public final void onNotificationClick(int position) {
        if (position < 0 || position >= activity.notifications.size()) {
            return;
        }
        Map<String, String> item = activity.notifications.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = View.inflate(activity, R.layout.custom_dialog, null);
        String title = item.get("title");
        if (title == null || "null".equals(title)) {
            title = activity.getString(R.string.notification);
        }
        builder.setTitle(title);
        ((TextView) view.findViewById(R.id.txtDialogMessage)).setText(item.get("body"));
        Button btnOk = view.findViewById(R.id.btnOk);
        btnOk.setText(R.string.ok);
        final AlertDialog dialog = s0.b(builder, view, true);
        btnOk.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
