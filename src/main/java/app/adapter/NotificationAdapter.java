/*
 * Shows notifications held as string maps, styled as read or unread from the isRead key. The date
 * column shows the time for items sent today and the date otherwise. Binding the last row fetches
 * the next 20 through AppController.fetchNotifications, using the activity's isLastPage flag, the
 * static offset, the progress bar and the request listener. Taps go to onNotificationClick with
 * the row position. The listener must be a NotificationsBinder, because both the paging code and
 * the click handler cast to it.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import b8.NotificationsBinder;

import com.landadex.wallet.AppController;
import com.landadex.wallet.R;
import com.landadex.wallet.ui.dashboard.NotificationsActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class NotificationAdapter extends RecyclerView.Adapter {
    public final List<Map<String, String>> items;
    public final Context context;
    public NotificationListener listener;
    // Item count at which the next page was last asked for.
    private int requestedAtSize = -1;

    public NotificationAdapter(NotificationsActivity activity, List<Map<String, String>> items) {
        this.items = items;
        this.context = activity;
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View notificationView = inflater.inflate(R.layout.item_notification, parent, false);
        return new NotificationViewHolder(notificationView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;

        // check if current item is last item
        if (items.size() != 0 && position == items.size() - 1) {
            // load the next page of 20 notifications
            NotificationsActivity activity = ((NotificationsBinder) listener).activity;
            // For example, with 20 items, the first bind of row 19 stores 20, raises offset by 20
            // and fetches. Binding row 19 again while the size is still 20 does nothing, and once
            // the size reaches 40, binding row 39 fetches again.
            if (!activity.isLastPage && requestedAtSize != items.size()) {
                // The offset is static and advances by 20 once per list size while more pages
                // remain, so binding the last row again before the new page arrives does not
                // advance it again.
                requestedAtSize = items.size();
                NotificationsActivity.offset += 20;
                activity.progressBar.setVisibility(View.VISIBLE);
                AppController.fetchNotifications(activity.requestListener, NotificationsActivity.offset, false, 20);
            }
        }

        // parseBoolean is true only for "true", ignoring case. A missing key or any other value
        // shows the item as unread, with bold text, a grey background and the unread image.
        if (Boolean.parseBoolean(items.get(position).get("isRead"))) {
            notificationViewHolder.unreadImage.setVisibility(View.GONE);
            notificationViewHolder.layoutContainer.setBackgroundColor(Color.parseColor("#FFFFFF"));
            notificationViewHolder.body.setTypeface(Typeface.DEFAULT);
            notificationViewHolder.date.setTypeface(Typeface.DEFAULT);
            notificationViewHolder.title.setTypeface(Typeface.DEFAULT);
        } else {
            notificationViewHolder.unreadImage.setVisibility(View.VISIBLE);
            notificationViewHolder.layoutContainer.setBackgroundColor(Color.parseColor("#F1F1F2"));
            notificationViewHolder.body.setTypeface(Typeface.DEFAULT_BOLD);
            notificationViewHolder.date.setTypeface(Typeface.DEFAULT_BOLD);
            notificationViewHolder.title.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // if the date is before today show {date} else if today show {time}
        DateFormat usFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        // sentAt is read as UTC in the pattern above. If parsing fails, ParseException skips the
        // rest of the try, so that row keeps the date, title and body the recycled view last had.
        usFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date itemDate;
        String todayDate;
        try {
            itemDate = usFormat.parse(items.get(position).get("sentAt"));
            // With DAY_IN_MILLIS as the minimum resolution, the label is at day level, such as
            // "Today" or "Yesterday" in the device language.
            todayDate = DateUtils.getRelativeTimeSpanString(itemDate.getTime(),
                    System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString();

            // Only the English and Arabic labels for today are matched; in any other locale the
            // date is shown.
            if (todayDate.equalsIgnoreCase("today") || todayDate.equalsIgnoreCase("اليوم"))
                notificationViewHolder.date.setText(items.get(position).get("time"));
            else
                notificationViewHolder.date.setText(items.get(position).get("date"));

            // A literal "null" string in the title is replaced by R.string.notification.
            notificationViewHolder.title.setText("null".equals(items.get(position).get("title")) ? context.getResources().getString(R.string.notification) : items.get(position).get("title"));
            notificationViewHolder.body.setText(items.get(position).get("body"));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface NotificationListener {
    }

    public final class NotificationViewHolder extends RecyclerView.ViewHolder {
        public final NotificationAdapter adapter = NotificationAdapter.this;
        public final TextView body;
        public final TextView date;
        public final TextView title;
        public final RelativeLayout layoutContainer;
        public final ImageView unreadImage;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.layout_container);
            body = itemView.findViewById(R.id.txt_noti_body);
            date = itemView.findViewById(R.id.txt_noti_date);
            title = itemView.findViewById(R.id.txt_noti_title);
            unreadImage = itemView.findViewById(R.id.img_unread);

            // The listener is cast when the tap happens, so it only needs to be set before the
            // first tap.
            itemView.setOnClickListener(view -> ((NotificationsBinder) listener).onNotificationClick(getBindingAdapterPosition()));
        }
    }
}
