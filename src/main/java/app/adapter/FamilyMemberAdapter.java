/*
 * Shows family members held as string maps. It reads the minorName and statusDesc keys into two
 * text views and mirrors the arrow icon when the language preference is nonzero. The holder is an
 * inner class so that it can reach the enclosing adapter, and the holder itself is handed to the
 * row's click listener.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.familyManagement.FamilyManagementActivity;

import java.util.List;
import java.util.Map;

public final class FamilyMemberAdapter extends RecyclerView.Adapter {
    /**
     * Each member is a key-value map read by position on every bind. The list is stored by
     * reference, with no copy.
     */
    public final List<Map<String, String>> items;
    public final Context context;
    public interface FamilyMemberListener {
    }
    public FamilyMemberListener listener;

    public FamilyMemberAdapter(FamilyManagementActivity activity, List<Map<String, String>> list) {
        this.items = list;
        this.context = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View v = androidx.fragment.app.t0_2.g(parent, R.layout.item_family_member, parent, false);
        return new FamilyMemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FamilyMemberViewHolder vh = (FamilyMemberViewHolder) holder;
        vh.nameView.setText(items.get(position).get("minorName"));
        vh.statusView.setText(items.get(position).get("statusDesc"));
        // Any nonzero language preference mirrors the arrow. With zero, the scale is left as the
        // layout set it.
        if (Prefs.getInt(context, "prefLanguage") != 0) {
            vh.arrowView.setScaleX(-1f);
        }
    }

    public final class FamilyMemberViewHolder extends RecyclerView.ViewHolder {
        /**
         * Points back to the owning adapter, so code that receives this holder can reach the
         * adapter's list and context.
         */
        public final FamilyMemberAdapter adapter = FamilyMemberAdapter.this;
        public final TextView nameView;
        public final TextView statusView;
        public final ImageView arrowView;

        public FamilyMemberViewHolder(View v) {
            super(v);
            nameView   = (TextView) v.findViewById(R.id.txt_member_name);
            statusView = (TextView) v.findViewById(R.id.txt_status_desc);
            arrowView  = (ImageView) v.findViewById(R.id.imgArrow);
            // The click listener is built from 3, this holder and the row view. QuickFilterAdapter
            // uses the same listener class with 7.
            v.setOnClickListener(new SwitchClickListener(3,this,v));
        }
    }
}
