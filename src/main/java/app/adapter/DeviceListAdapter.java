/*
 * Binds a list of MobileDevice records to rows that show a device name, a status line and an arrow
 * icon. The activity passes in the list and itself as context. onCreateViewHolder builds a
 * DeviceViewHolder, which looks up its three views once. onBindViewHolder fills those views from
 * the item at the given position. The status line is a shared prefix string followed by a word
 * chosen from the activate and reActivate flags, and the arrow is mirrored when the stored
 * language preference is nonzero.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import app.model.MobileDevice;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.settings.ManageMobileDevicesActivity;

import java.util.List;

public final class DeviceListAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is stored by reference, with no copy, and getItemCount and every bind read
     * it directly.
     */
    public final List<MobileDevice> items;
    public final Context context;

    public DeviceListAdapter(ManageMobileDevicesActivity activity, List<MobileDevice> list) {
        this.items = list;
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_device_list, parent, false);
        return new DeviceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder vh = (DeviceViewHolder) holder;
        try {
            // If the name is empty or null, the name view keeps whatever text it already had.
            if (!TextUtils.isEmpty(items.get(position).deviceName)) {
                vh.nameView.setText(items.get(position).deviceName);
            }
            // Two flags choose the status. activate without reActivate gives activated, and
            // neither flag gives not activated. Whenever reActivate is set the status is deleted,
            // whatever activate holds.
            if (items.get(position).activate && !items.get(position).reActivate) {
                String statusText = context.getString(R.string.mobile_status)
                        + context.getString(R.string.activated);
                vh.statusView.setText(statusText);
            } else if (!items.get(position).activate && !items.get(position).reActivate) {
                String statusText = context.getString(R.string.mobile_status)
                        + context.getString(R.string.not_Activated);
                vh.statusView.setText(statusText);
            } else if (items.get(position).reActivate && items.get(position).activate) {
                String statusText = context.getString(R.string.mobile_status)
                        + context.getString(R.string.deleted);
                vh.statusView.setText(statusText);
            } else if (items.get(position).reActivate && !items.get(position).activate) {
                String statusText = context.getString(R.string.mobile_status)
                        + context.getString(R.string.deleted);
                vh.statusView.setText(statusText);
            }
            // Any nonzero language preference flips the arrow horizontally with scaleX -1. A zero
            // preference leaves the scale untouched.
            if (Prefs.getInt(context, "prefLanguage") != 0) {
                vh.arrowView.setScaleX(-1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class DeviceViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView statusView;
        public final ImageView arrowView;

        public DeviceViewHolder(View v) {
            super(v);
            nameView   = (TextView) v.findViewById(R.id.txt_device_name);
            statusView = (TextView) v.findViewById(R.id.txt_device_status);
            arrowView  = (ImageView) v.findViewById(R.id.imgArrow);
        }
    }
}
