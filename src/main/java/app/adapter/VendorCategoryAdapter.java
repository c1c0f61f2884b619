/*
 * Shows vendor categories, each a map with an "id" and a "value", as rows with a category name and
 * an icon picked by numeric id. getImageResourceForCategory holds the id-to-drawable table and
 * falls back to the default vendor icon for any id it does not list. Row clicks go to
 * SwitchClickListener with code 4, the holder and its view.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("SetTextI18n")
public final class VendorCategoryAdapter extends RecyclerView.Adapter {

    public final List<Map<String, String>> categories;
    public VendorCategoryCallback callback;

    public VendorCategoryAdapter(ArrayList<Map<String, String>> categories) {
        this.categories = categories;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup recyclerView, int viewType) {
        View view = t0_2.g(recyclerView, R.layout.item_merchant_vendor_category, recyclerView, false);
        return new VendorCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        VendorCategoryViewHolder holder = (VendorCategoryViewHolder) viewHolder;

        // The id must parse as a decimal integer; a missing or non-numeric id makes parseInt throw
        // NumberFormatException and aborts the bind before the name is set.
        int categoryId = Integer.parseInt(categories.get(position).get("id"));
        int imageResId = getImageResourceForCategory(categoryId);
        holder.serviceImage.setImageResource(imageResId);

        // The display name comes from the "value" key; a missing key passes null to setText.
        String categoryName = categories.get(position).get("value");
        holder.serviceName.setText(categoryName);

    }

    /**
     * Ids 1, 3 through 22 and 26 through 29 have their own drawables, while 2, 23 through 25 and
     * every other value, including negatives, return ic_vendor_default. For example, id 5 gives
     * ic_vendor_water and id 24 gives the default.
     */
    private int getImageResourceForCategory(int categoryId) {
        switch (categoryId) {
            case 1:
                return R.drawable.ic_vendor_tele;
            case 3:
                return R.drawable.ic_vendor_internet;
            case 4:
                return R.drawable.ic_vendor_electri;
            case 5:
                return R.drawable.ic_vendor_water;
            case 6:
                return R.drawable.ic_vendor_edu;
            case 7:
                return R.drawable.ic_vendor_adv;
            case 8:
                return R.drawable.ic_vendor_gaz;
            case 9:
                return R.drawable.ic_vendor_loan;
            case 10:
                return R.drawable.ic_vendor_uni;
            case 11:
                return R.drawable.ic_vendor_ecom;
            case 12:
                return R.drawable.ic_vendor_muni;
            case 13:
                return R.drawable.ic_vendor_games;
            case 14:
                return R.drawable.ic_vendor_apps;
            case 15:
                return R.drawable.ic_gov;
            case 16:
                return R.drawable.ic_satellie;
            case 17:
                return R.drawable.ic_booking;
            case 18:
                return R.drawable.ic_taxi;
            case 19:
                return R.drawable.ic_donate;
            case 20:
                return R.drawable.ic_exam;
            case 21:
                return R.drawable.ic_gym;
            case 22:
                return R.drawable.ic_vendor_parking_company;
            case 26:
                return R.drawable.ic_annual;
            case 27:
                return R.drawable.ic_vendor_billing_system;
            case 28:
                return R.drawable.ic_vendor_electicity_topup;
            case 29:
                return R.drawable.ic_vendor_delivery_company;
            default:
                return R.drawable.ic_vendor_default;
        }
    }


    @Override
    public int getItemCount() {
        return categories.size();
    }

    public final class VendorCategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exposes the enclosing adapter to code that holds only this holder.
         */
        public final VendorCategoryAdapter adapter = VendorCategoryAdapter.this;
        public final TextView serviceName;
        public final ImageView serviceImage;

        public VendorCategoryViewHolder(View view) {
            super(view);
            serviceName = view.findViewById(R.id.service_name);
            serviceImage = view.findViewById(R.id.service_image);

            // The row view is passed along with code 4, so the handler receives both the holder
            // and the clicked view.
            view.setOnClickListener(new SwitchClickListener(4, this, view));
        }
    }

    public interface VendorCategoryCallback {
    }
}
