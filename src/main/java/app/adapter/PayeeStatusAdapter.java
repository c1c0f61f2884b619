/*
 * Lists payees with their review status, showing vendor, nickname, primary field label and value,
 * status name, optional comments and a delete icon. Binding runs in two guarded stages, text
 * fields first and then comment and delete-icon visibility, and a failure in the first stage
 * returns before the second runs. Holders right-align several texts when the saved language
 * preference is non-zero, and clicks on the delete icon go to ExtraClickHandler with code 0 and
 * the holder.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.t0_2;
import androidx.recyclerview.widget.RecyclerView;

import app.auth2.Prefs;
import model.PayeeStatusItem;

import com.landadex.wallet.R;

import java.util.ArrayList;
import java.util.List;
import adapter.ExtraClickHandler;

public final class PayeeStatusAdapter extends RecyclerView.Adapter {

    public final List<PayeeStatusItem> payees;
    public PayeeStatusCallback callback;
    public final Context context;

    /**
     * An ArrayList is taken but stored under the List type; items are read from it directly at
     * bind time, not copied.
     */
    public PayeeStatusAdapter(Context context, ArrayList<PayeeStatusItem> transactions) {
        this.payees = transactions;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull android.view.ViewGroup recyclerView, int viewType) {
        View view = t0_2.g(recyclerView, R.layout.item_payee_status_list, recyclerView, false);
        return new PayeeStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        PayeeStatusViewHolder holder = (PayeeStatusViewHolder) viewHolder;
        // Empty fields are cleared so a recycled row does not keep text from an earlier item.
        try{
            // TextUtils.isEmpty treats null like "", so a payee with a null nickName and
            // statusName "Pending" shows a blank nickname and "Pending".
            if(!TextUtils.isEmpty(payees.get(position).vendorName)){
                holder.payeeVendorName.setText(payees.get(position).vendorName);
            }else{
                holder.payeeVendorName.setText("");
            }
            if(!TextUtils.isEmpty(payees.get(position).nickName)){
                holder.payeeNickName.setText(payees.get(position).nickName);
            }else{
                holder.payeeNickName.setText("");
            }
            if(!TextUtils.isEmpty(payees.get(position).fieldLabel)){
                holder.payeePrimary.setText(payees.get(position).fieldLabel);
            }else{
                holder.payeePrimary.setText("");
            }
            if(!TextUtils.isEmpty(payees.get(position).field)){
                holder.payeePrimaryValue.setText(payees.get(position).field);
            }else{
                holder.payeePrimaryValue.setText("");
            }
            if(!TextUtils.isEmpty(payees.get(position).statusName)){
                holder.payeeStatus.setText(payees.get(position).statusName);
            }else{
                holder.payeeStatus.setText("");
            }

        }catch (Exception e){
            e.printStackTrace();
            // A failure in the text stage skips the visibility stage below entirely.
            return;
        }
        try{
            // Comments are shown unless they hold the literal text "null"; for example "Missing
            // ID" makes the comment row visible, while "null" hides it.
            if(!"null".equals(payees.get(position).comments)){
                holder.commentsLayout.setVisibility(View.VISIBLE);
                holder.payeeComments.setText(payees.get(position).comments);
            }else{
                holder.commentsLayout.setVisibility(View.GONE);
            }

            // Status id "4" hides the delete icon; every other id, including a null one, shows it.
            if("4".equals(payees.get(position).statusId)){
                holder.deleteIcon.setVisibility(View.GONE);
            }else{
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return payees.size();
    }

    public final class PayeeStatusViewHolder extends RecyclerView.ViewHolder {
        public final PayeeStatusAdapter adapter = PayeeStatusAdapter.this;
        public final TextView payeeVendorName;
        public final TextView payeeNickName;
        public final TextView payeePrimary;
        public final TextView payeePrimaryValue;
        public final TextView payeeStatus;
        public final TextView payeeComments;
        public final ImageView deleteIcon;
        public final LinearLayout commentsLayout;

        public PayeeStatusViewHolder(View view) {
            super(view);
            payeeVendorName = view.findViewById(R.id.txtPayeeVendorName);
            payeeNickName = view.findViewById(R.id.txtPayeeNickName);
            payeePrimary = view.findViewById(R.id.txtPayeePrimary);
            payeePrimaryValue = view.findViewById(R.id.txtPayeePrimaryValue);
            payeeStatus = view.findViewById(R.id.txtPayeeStatus);
            payeeComments = view.findViewById(R.id.txtPayeeComments);
            deleteIcon = view.findViewById(R.id.imgPayeeDelete);
            commentsLayout = view.findViewById(R.id.layoutPayeeComments);

            // Any non-zero prefLanguage right-aligns the nickname, status, comments and primary
            // value, while the vendor name and field label keep their layout gravity. This runs
            // once per holder, so a language change reaches only holders created afterwards.
            if(Prefs.getInt2(context,"prefLanguage")!=0){
                payeeNickName.setGravity(Gravity.END);
                payeeStatus.setGravity(Gravity.END);
                payeeComments.setGravity(Gravity.END);
                payeePrimaryValue.setGravity(Gravity.END);
            }

            // The delete icon is the only view in the row given a click handler here.
            deleteIcon.setOnClickListener(new ExtraClickHandler(0, this));
        }
    }

    public interface PayeeStatusCallback {
    }
}
