/*
 * Shows voucher groups in a RecyclerView, one row per map in groups. Each map's "logo" entry packs
 * both the logo URL and the display name, separated by "_group". onBindViewHolder splits that
 * entry and loads the logo through the Volley ImageLoader taken from AppController at
 * construction. When no URL is present, it falls back to a default service drawable.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.palpayServicesMenu.vouchers.VoucherGroupActivity;

import compat.PermissionCompat;

import java.util.List;
import java.util.Map;

public final class VoucherGroupAdapter extends RecyclerView.Adapter {

    public final List<Map<String, String>> groups;
    public final Context context;
    public final ImageLoader imageLoader;

    public VoucherGroupAdapter(VoucherGroupActivity context, List<Map<String, String>> groups) {
        this.groups = groups;
        this.context = context;
        this.imageLoader = AppController.getInstance().getApiClient();
    }

    @Override
    public VoucherGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = t0_2.g(parent, R.layout.item_group_voucher_list,
                parent, false);
        return new VoucherGroupViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {

        VoucherGroupViewHolder holder = (VoucherGroupViewHolder) baseHolder;
        // Limit -1 keeps trailing empty parts: "a.png_groupGifts" gives "a.png" and "Gifts", and
        // "a.png_group" gives "a.png" and "", so index 1 exists whenever the separator does; a
        // value without "_group" has no index 1 and binding throws.
        String logo = groups.get(position).get("logo").split("_group", -1)[0];
        String vName = groups.get(position).get("logo").split("_group", -1)[1];

        // An empty or literal "null" logo means no URL: the default drawable is set as the view's
        // background rather than through setImageUrl.
        if (logo.equals("") || logo.equals("null")) {
            Object lock = PermissionCompat.lock;
            Drawable drawable = PermissionCompat.DrawableHelper.getDrawable(context, R.drawable.ic_default_service);
            holder.logoView.setBackground(drawable);
        } else holder.logoView.setImageUrl(logo, imageLoader);

        // Both checks end in the empty string, so a literal "null" name shows as blank text.
        if (vName.equals("null") || vName.equals("")) vName = "";
        holder.nameView.setText(vName);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public final class VoucherGroupViewHolder extends RecyclerView.ViewHolder {

        public final NetworkImageView logoView;
        public final TextView nameView;

        public VoucherGroupViewHolder(View v) {
            super(v);

            logoView = v.findViewById(R.id.image_view);
            nameView = v.findViewById(R.id.txtVoucherName);
            // The click listener is bound once per holder, with code 9, this holder and the row
            // view.
            v.setOnClickListener(new ClickHandler(9, this, v));
        }
    }
}
