/*
 * Shows card service entries, taking each row's name from the item and its icon from the item's
 * numeric service code. The item id is stored as a string tag on the name view. Only three codes
 * set the name and icon, and the holder only looks up its two views, with no click wiring.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ServiceItem;

import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public final class ServiceAdapter extends RecyclerView.Adapter {
    public final List<ServiceItem> services;

    public ServiceAdapter(ArrayList<ServiceItem> serviceName) {
        services = serviceName;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup recyclerView, int viewType) {
        View view = t0_2.g(recyclerView, R.layout.item_service, recyclerView, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
        // The id is turned into a String by appending "", so an id of 12 is tagged "12" and
        // readers of the tag get text.
        holder.serviceName.setTag(services.get(position).id + "");

        // serviceCode must be a decimal integer string; a null or non-numeric code makes parseInt
        // throw NumberFormatException and ends the bind. Codes 654, 656 and 657 map to the
        // currency-change, statement and cancel-card icons, and any other code leaves the name and
        // icon as they were.
        switch (Integer.parseInt(services.get(position).serviceCode)) {
            case 654:
                holder.serviceName.setText(services.get(position).name);
                holder.serviceImage.setImageResource(R.drawable.ic_change_card_currency);
                break;
            case 656:
                holder.serviceName.setText(services.get(position).name);
                holder.serviceImage.setImageResource(R.drawable.ic_card_statement);
                break;
            case 657:
                holder.serviceName.setText(services.get(position).name);
                holder.serviceImage.setImageResource(R.drawable.ic_cancel_card);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public static final class ServiceViewHolder extends RecyclerView.ViewHolder {
        public final TextView serviceName;
        public final ImageView serviceImage;

        public ServiceViewHolder(View view) {
            super(view);
            serviceName = view.findViewById(R.id.service_name);
            serviceImage = view.findViewById(R.id.service_image);
        }
    }
}
