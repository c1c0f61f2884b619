package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bill payment of the payment history.
 */
public class PaymentHistoryItem implements Parcelable {
    public String transId;
    public String vendorName;
    public String fieldLabel;
    public String fieldValue;
    public String paymentDate;
    public double amount;
    public String currency;
    public String bankAccount;
    public String invoiceNum;
    public String billingCycle;
    public String paymentType;
    public String pinCode;
    public String result;
    public String source;
    public boolean isCouponTrans;
    public boolean showArrow;

    public static final Creator<PaymentHistoryItem> CREATOR = new Creator<PaymentHistoryItem>() {
        @Override
        public PaymentHistoryItem createFromParcel(Parcel in) {
            return new PaymentHistoryItem(in);
        }

        @Override
        public PaymentHistoryItem[] newArray(int size) {
            return new PaymentHistoryItem[size];
        }
    };

    public PaymentHistoryItem(Parcel in) {
        if (in.dataAvail() == 0) {
            return;
        }
        transId = in.readString();
        vendorName = in.readString();
        fieldLabel = in.readString();
        fieldValue = in.readString();
        paymentDate = in.readString();
        amount = in.readDouble();
        currency = in.readString();
        bankAccount = in.readString();
        invoiceNum = in.readString();
        billingCycle = in.readString();
        paymentType = in.readString();
        pinCode = in.readString();
        result = in.readString();
        source = in.readString();
        isCouponTrans = in.readInt() != 0;
        showArrow = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transId);
        dest.writeString(vendorName);
        dest.writeString(fieldLabel);
        dest.writeString(fieldValue);
        dest.writeString(paymentDate);
        dest.writeDouble(amount);
        dest.writeString(currency);
        dest.writeString(bankAccount);
        dest.writeString(invoiceNum);
        dest.writeString(billingCycle);
        dest.writeString(paymentType);
        dest.writeString(pinCode);
        dest.writeString(result);
        dest.writeString(source);
        dest.writeInt(isCouponTrans ? 1 : 0);
        dest.writeInt(showArrow ? 1 : 0);
    }
}
