/*
 * Backs an expandable list of vendors: groupTitles supplies one header per group, and childItems,
 * indexed the same way, supplies that group's MerchantVendorItem rows. Group and child views are
 * reused when the list passes a convertView and inflated otherwise. Each header shows a left icon
 * chosen by screenType and position plus an arrow that reflects its expanded state; each child
 * shows the vendor name and a logo loaded with Glide. groupTitles and childItems must be built in
 * step, since child lookups index childItems by group position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.landadex.wallet.AppController;
import com.landadex.wallet.R;

import app.model.MerchantVendorItem;

import java.util.List;

public final class VendorExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Left icons for headers when screenType is "paymentHistoryVendors", indexed by group
     * position; positions past the end get the default vendor icon.
     */
    public final int[] paymentHistoryIcons = new int[]{};
    /**
     * Left icons for every other screenType, with the same index rule.
     */
    public final int[] groupIcons = new int[]{};


    public final Context context;
    public final List<String> groupTitles;
    public final List<List<MerchantVendorItem>> childItems;
    /**
     * Compared in getGroupView to pick the icon array; it must be non-null because equals is
     * called on it.
     */
    public final String screenType;

    public VendorExpandableAdapter(Context context, List<String> groupTitles, List<List<MerchantVendorItem>> childItems, String screenType) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.childItems = childItems;
        this.screenType = screenType;
        AppController.getInstance().getApiClient();
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childItems has fewer entries than groupTitles, so both lists must have the
        // same length.
        return childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    /**
     * Ids are plain positions, and hasStableIds returns false, so the list does not rely on ids
     * surviving data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled header view when given; inflating with a null root means the layout
        // root's own layout parameters are not applied against the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vendor_group_list, null);
        }

        TextView txtGroup = convertView.findViewById(R.id.txtVendorGroup);
        txtGroup.setText((String) getGroup(groupPosition));

        // Exact, case-sensitive match; any other screenType, including the same word in a
        // different case, uses groupIcons.
        if (screenType.equals("paymentHistoryVendors")) {
            // The bounds check guards the array lookup: with a three-entry array, groups 0 to 2
            // get their own icon and group 3 onward gets ic_vendor_default.
            if (groupPosition < paymentHistoryIcons.length) {
                int icon = paymentHistoryIcons[groupPosition];
                // The right-hand drawable flips between ic_expand_arrow2 when expanded and
                // ic_expand_arrow1 when collapsed; the top and bottom slots are 0, meaning none.
                if (isExpanded) {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.ic_expand_arrow2, 0);
                } else {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.ic_expand_arrow1, 0);
                }
            } else {
                // Default icon if index exceeds array size
                if (isExpanded) {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vendor_default, 0, R.drawable.ic_expand_arrow2, 0);
                } else {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vendor_default, 0, R.drawable.ic_expand_arrow1, 0);
                }
            }
        } else {
            if (groupPosition < groupIcons.length) {
                int icon = groupIcons[groupPosition];
                if (isExpanded) {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.ic_expand_arrow2, 0);
                } else {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.ic_expand_arrow1, 0);
                }
            } else {
                // Default icon if index exceeds array size
                if (isExpanded) {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vendor_default, 0, R.drawable.ic_expand_arrow2, 0);
                } else {
                    txtGroup.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_vendor_default, 0, R.drawable.ic_expand_arrow1, 0);
                }
            }
        }


        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vendor_list, null);
        }

        TextView txtChild = convertView.findViewById(R.id.txtVendorName);
        // getChild is cast to MerchantVendorItem, and the name and logo are read through two
        // separate lookups of the same item.
        txtChild.setText(((MerchantVendorItem) getChild(groupPosition, childPosition)).name);


        ImageView imageView = convertView.findViewById(R.id.txtVendorImg);
        String imageUrl = ((MerchantVendorItem) getChild(groupPosition, childPosition)).logoUrl;

        // The literal string "null" is treated as no logo, so an empty string is loaded instead of
        // a URL named null.
        if ("null".equals(imageUrl)) {
            imageUrl = "";
        }

        // fetch icon from internet
        ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(context)
                .load(imageUrl)
                .g())
                .placeholder(R.drawable.ic_vendor_default))
                .h())
                .into(imageView);

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child accepts selection, so child click listeners on the list receive taps.
        return true;
    }
}
