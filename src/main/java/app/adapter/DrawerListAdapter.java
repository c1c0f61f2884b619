/*
 * Feeds a drawer list from DrawerItem entries, each row showing an icon resource and a title. The
 * item id is simply the position.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landadex.wallet.R;

import models.DrawerItem;

import java.util.List;

public final class DrawerListAdapter extends BaseAdapter {
    public final List<DrawerItem> items;
    public final Context context;

    public DrawerListAdapter(Context context, List<DrawerItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate layout of single items in list view
        final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and the passed convertView is not reused.
        // Inflating with a null parent drops the layout root's layout params. If the inflater
        // service is null, convertView is returned unchanged.
        if (mInflater != null) {
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
            ImageView imgIcon = convertView.findViewById(R.id.icon);
            TextView txtTitle = convertView.findViewById(R.id.title);

            imgIcon.setImageResource(items.get(position).icon);
            txtTitle.setText(items.get(position).title);
        }
        return convertView;
    }
}
