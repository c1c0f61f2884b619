/*
 * Binds a list of services into tiles, each with a name and an icon chosen from the service's
 * numeric code, with the icon sized relative to the screen. A service's id is stored as the name
 * view's tag. A one-shot selected flag on the item shows a check image the next time the tile
 * binds, then clears itself. Clicks on a tile report only its adapter position to the optional
 * ItemClickListener, leaving the lookup of the service to the caller.
 */
package app.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;

import app.model.ServiceItem;

public final class ServiceAdapter2 extends RecyclerView.Adapter {

    /**
     * Kept by reference; binding also writes to it by clearing each item's selected flag.
     */
    public final List<ServiceItem> services;
    /**
     * May stay null, in which case tile clicks do nothing.
     */
    public ItemClickListener listener;

    public interface ItemClickListener {
        /**
         * Receives the value of getAdapterPosition, which is RecyclerView.NO_POSITION (-1) when
         * the row is no longer tied to an item, so implementations need to check it before
         * indexing the list.
         */
        void onItemClick(int position);
    }

    public ServiceAdapter2(List<ServiceItem> services) {
        this.services = services;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_palpay_service, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ServiceViewHolder instances.
        ServiceViewHolder holder = (ServiceViewHolder) viewHolder;
        // The tag holds the id as text, so code holding only the name view can read the service id
        // back.
        holder.name.setTag(String.valueOf(services.get(position).id));

        // The width comes from the display metrics of the layout's resources, so it is the full
        // screen width in pixels, not the width of the tile.
        int screenWidth = holder.layout.getResources().getDisplayMetrics().widthPixels;
        // Image size as a fraction of the screen width
        int imageSize = (int) (screenWidth * 0.25);
        // Set the image size
        holder.image.getLayoutParams().height = imageSize;
        // With the height set just before, the icon is square: a 1080-pixel-wide screen gives 270
        // by 270 pixels.
        holder.image.getLayoutParams().width = imageSize;

        // Title and icon chosen by the service code
        switch (Integer.parseInt(services.get(position).serviceCode)) {
            // serviceCode is parsed as an int on every bind, so a non-numeric or null code throws
            // before any text or icon is set; each case sets the item's name plus one drawable.
            case 601:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_view_last_transactions);
                break;

            case 650:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_cards);
                break;

            case 658:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_msu_card_delivery);
                break;

            case 703:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_payments_withdrawals);
                break;

            case 905:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_bill_payment_menu);
                break;

            case 910:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_open_bills);
                break;

            // Codes 915, 925 and 938 are the only ones whose names are trimmed of leading and
            // trailing spaces before display; the length check further down still measures the
            // untrimmed name.
            case 915:
                holder.name.setText(services.get(position).name.trim());
                holder.image.setImageResource(R.drawable.ic_defined_bills_icon);
                break;

            case 916:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_define_new_payee);
                break;

            case 920:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_prepaid_recharge);
                break;

            case 925:
                holder.name.setText(services.get(position).name.trim());
                holder.image.setImageResource(R.drawable.ic_vouchers);
                break;

            case 930:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_games_vendors);
                break;

            case 935:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_apps_vendor);
                break;

            case 936:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_voucher_games);
                break;

            case 937:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_voucher_apps);
                break;

            case 938:
                holder.name.setText(services.get(position).name.trim());
                holder.image.setImageResource(R.drawable.ic_elec);
                break;

            case 939:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_defined_elec_meters);
                break;

            case 940:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_coupons);
                break;

            case 941:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_my_elec_meters_top_up);
                break;

            case 945:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_payee_status);
                break;

            // 802 and 950 fall through to one shared case and show the same icon; the other
            // multi-label cases below work the same way.
            case 802:
            case 950:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_payment_history);
                break;

            case 1001:
            case 1004:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_pay_to_friend_sub);
                break;

            // Three codes, 1002, 1007 and 1015, share this one icon.
            case 1002:
            case 1007:
            case 1015:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_pay_to_merchant_sub);
                break;

            case 1003:
            case 1010:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_cash_out_sub);
                break;

            case 1005:
            case 1008:
            case 1011:
            case 1102:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_pay_by_code);
                break;

            // Five codes from two ranges share this icon; a code added here needs no other change,
            // because the name always comes from the item.
            case 1006:
            case 1009:
            case 1012:
            case 1016:
            case 1103:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_scan_to_pay_menu);
                break;

            case 1013:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_pay_supplier);
                break;

            case 1100:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_ecommerce_add_topup);
                break;

            case 1101:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_confirm_topup);
                break;

            case 1105:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_merchant_payments);
                break;

            // 1200 to 1205 each map to their own icon, one code per case.
            case 1200:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_my_point);
                break;

            case 1201:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_my_point_sub);
                break;

            case 1202:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_transfer_points_sub);
                break;

            case 1203:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_convert_points_cash);
                break;

            case 1204:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_where_redeem_sub);
                break;

            case 1205:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_points_report_sub);
                break;

            // 1261 and 1810 share one icon even though their numbers are far apart; the order of
            // cases has no effect on which branch runs.
            case 1261:
            case 1810:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_coupon_delivery_menu);
                break;

            // 4996 joins 1400 and 1401 here, while 4997 to 4999 each get their own case further
            // down.
            case 1400:
            case 1401:
            case 4996:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_about_us_sub);
                break;

            case 1402:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_contact_us_sub);
                break;

            // 1500 through 1508 each have a separate case and icon.
            case 1500:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_settings_menu);
                break;

            case 1501:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_change_pass_sub);
                break;

            case 1502:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_change_transfer_pin_sub);
                break;

            case 1503:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_manage_mobile);
                break;

            case 1504:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_request_tpin);
                break;

            case 1505:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_change_tpin);
                break;

            case 1506:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_quick_login_sub);
                break;

            case 1507:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_monitor_p);
                break;

            case 1508:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_generate_shortcut);
                break;

            // 801, 810 and 811 sit after the 15xx block; the switch matches by value, so their
            // place among the cases does not matter.
            case 801:
                holder.name.setText(services.get(position).name);

                holder.image.setImageResource(R.drawable.ic_convet_cash_sub);

                break;
            case 810:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_transfer_to_bank);

                break;
            case 811:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_wallet_top_up);
                break;
            case 4997:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_privacy_policy);
                break;
            case 4998:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_terms_conditions);
                break;
            case 4999:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_commission);
                break;
            // 1800 and 1811 share this icon, separate from 1810, which is grouped with 1261 above.
            case 1800:
            case 1811:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_coupon_redemption_menu);
                break;

            case 4990:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_locate_agent_menu);
                break;
            case 1900:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_family_management);
                break;

            case 1600:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_reports);
                break;

            // Any code not listed, including zero or negative values, still gets its name and a
            // generic icon, so new codes display without changes here.
            default:
                holder.name.setText(services.get(position).name);
                holder.image.setImageResource(R.drawable.ic_default_service);
                break;
        }

        // Example: a 25-character name is drawn at 11.5sp, while a name of 20 characters or fewer
        // keeps whatever size the view already has.
        if(services.get(position).name.length()>20){
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5F);
        }

        // The selection mark is shown once, then the flag is cleared
        if(services.get(position).selected) {
            // Clearing the flag during binding means a later rebind of the same item, for example
            // after scrolling back, hides the mark again.
            services.get(position).selected = false;
            holder.selectedImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden mark takes no space in the row.
            holder.selectedImage.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getItemCount() {
        // The list size is read on each call, so the tile count follows the list as long as
        // changes are notified.
        return services.size();
    }

    /**
     * Holds the tile's views, looked up once at creation; the adapter field refers back to the
     * enclosing instance.
     */
    public final class ServiceViewHolder extends RecyclerView.ViewHolder {
        public final ServiceAdapter2 adapter = ServiceAdapter2.this;
        public final TextView name;
        public final ImageView image, selectedImage;
        public final LinearLayout layout;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.service_name);
            image = itemView.findViewById(R.id.service_image);
            selectedImage = itemView.findViewById(R.id.img_selected);
            layout = itemView.findViewById(R.id.ll_layout);

            // The listener field is read when the click happens, not when the holder is created,
            // so setting listener after tiles exist still takes effect.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(getAdapterPosition());
                }
            });
        }
    }
}
