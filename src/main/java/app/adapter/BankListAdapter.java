/*
 * Displays a list of banks in a RecyclerView, one row per map in bankList, reading each row's logo
 * URL and display name from the map keys "logoUrl" and "bankName". onCreateViewHolder builds a
 * BankViewHolder, onBindViewHolder fills it for a given position, and getItemCount keeps the row
 * count equal to the list size.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.payToMenu.PayToFriendActivity;

import java.util.List;
import java.util.Map;

public final class BankListAdapter extends RecyclerView.Adapter {

    public final List<Map<String, String>> bankList;
    public final Context context;
    public BankListListener listener;

    public interface BankListListener { }

    public BankListAdapter(PayToFriendActivity context, List<Map<String, String>> bankList) {
        this.bankList = bankList;
        this.context = context;
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = t0_2.g(parent, R.layout.item_bank,
                parent, false);
        return new BankViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        // The adapter is raw-typed, so the holder arrives as the base type; the cast holds because
        // onCreateViewHolder only ever returns BankViewHolder.
        BankViewHolder holder = (BankViewHolder) baseHolder;

        String logoUrl = bankList.get(position).get("logoUrl");
        // A literal "null" string from the map is treated as no logo and replaced with an empty
        // string before loading, so no URL named null is requested.
        if ("null".equals(logoUrl)) logoUrl = "";

        // Glide loads the logo into the row's image view, with the default bills drawable set as
        // the placeholder.
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(context).load(logoUrl).h();
        ((RequestBuilder) requestBuilder.placeholder(R.drawable.ic_defualt_bills)).into(holder.logoView);

        CharSequence charSequence = bankList.get(position).get("bankName");
        holder.nameView.setText(charSequence);
    }

    @Override
    public int getItemCount() {
        return bankList.size();
    }

    public final class BankViewHolder extends RecyclerView.ViewHolder {
        public final BankListAdapter adapter = BankListAdapter.this;

        public final ImageView logoView;
        public final TextView nameView;

        public BankViewHolder(View v) {
            super(v);

            nameView = v.findViewById(R.id.txt_bank_name);
            logoView = v.findViewById(R.id.img_bank);
            // The click listener is created once per holder rather than on every bind, so it stays
            // tied to this holder across rebinds.
            v.setOnClickListener(new SwitchClickListener(0, this, v));
        }
    }
}
