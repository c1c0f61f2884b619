/*
 * Lists cashier messages, held as string maps, in item_cashier_msg rows. Each row shows the values
 * of the date, time, messageType and message keys, and the type label is coloured according to
 * userType.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landadex.wallet.R;

import java.util.List;
import java.util.Map;

public final class MessageAdapter extends RecyclerView.Adapter {
    public final List<Map<String, String>> items;
    public MessageAdapter(List<Map<String, String>> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View messageView = inflater.inflate(R.layout.item_cashier_msg, parent, false);
        return new MessageViewHolder(messageView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MessageViewHolder messageViewHolder = (MessageViewHolder) holder;

        // The label is coloured only when userType is present: "1" gives #941984 and any other
        // value gives #F89A3A. Without the key, the colour stays whatever the recycled view last
        // had.
        if (items.get(position).get("userType") != null) {
            messageViewHolder.messageType.setTextColor(Color.parseColor(items.get(position).get("userType").equals("1") ? "#941984" : "#F89A3A"));
        }
        // A missing key yields null from the map, and TextView shows null text as empty.
        messageViewHolder.msgDate.setText(items.get(position).get("date"));
        messageViewHolder.msgTime.setText(items.get(position).get("time"));
        messageViewHolder.messageType.setText(items.get(position).get("messageType"));
        messageViewHolder.message.setText(items.get(position).get("message"));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Static because it needs nothing from the adapter; its four views are looked up once per
     * inflated row.
     */
    public static final class MessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView msgDate;
        public final TextView msgTime;
        public final TextView messageType;
        public final TextView message;

        public MessageViewHolder(@NonNull View itemView) {
            super(itemView);
            msgDate = itemView.findViewById(R.id.txt_msg_date);
            msgTime = itemView.findViewById(R.id.txt_msg_time);
            messageType = itemView.findViewById(R.id.txt_message_type);
            message = itemView.findViewById(R.id.txt_message);
        }
    }
}
