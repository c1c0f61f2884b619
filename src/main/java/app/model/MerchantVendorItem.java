package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A vendor (biller or merchant) with the agreement details that decide how a payee is added
 * and a bill is queried. It is handed to the payee and invoice screens in an Intent extra.
 */
public class MerchantVendorItem implements Parcelable {
    public int id;
    public String name;
    public String logoUrl;
    public String currency;
    public String fieldLabel;
    public int fieldType;
    public String validatorExplanation;
    public int paymentType;
    public String paymentTypeName;
    public boolean requiresAmount;
    public boolean requiresAmountInQuery;
    public boolean hasQueryCommission;
    public String agreementId;
    public int requireCustomerId;
    public String parentId;
    public String categoryId;
    public String reference;
    public int vendorNumber;
    public boolean flagged;
    public boolean locked;

    public static final Creator<MerchantVendorItem> CREATOR = new Creator<MerchantVendorItem>() {
        @Override
        public MerchantVendorItem createFromParcel(Parcel in) {
            return new MerchantVendorItem(in);
        }

        @Override
        public MerchantVendorItem[] newArray(int size) {
            return new MerchantVendorItem[size];
        }
    };

    public MerchantVendorItem(Parcel in) {
        if (in.dataAvail() == 0) {
            return;
        }
        id = in.readInt();
        name = in.readString();
        logoUrl = in.readString();
        currency = in.readString();
        fieldLabel = in.readString();
        fieldType = in.readInt();
        validatorExplanation = in.readString();
        paymentType = in.readInt();
        paymentTypeName = in.readString();
        requiresAmount = in.readInt() != 0;
        requiresAmountInQuery = in.readInt() != 0;
        hasQueryCommission = in.readInt() != 0;
        agreementId = in.readString();
        requireCustomerId = in.readInt();
        parentId = in.readString();
        categoryId = in.readString();
        reference = in.readString();
        vendorNumber = in.readInt();
        flagged = in.readInt() != 0;
        locked = in.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(logoUrl);
        dest.writeString(currency);
        dest.writeString(fieldLabel);
        dest.writeInt(fieldType);
        dest.writeString(validatorExplanation);
        dest.writeInt(paymentType);
        dest.writeString(paymentTypeName);
        dest.writeInt(requiresAmount ? 1 : 0);
        dest.writeInt(requiresAmountInQuery ? 1 : 0);
        dest.writeInt(hasQueryCommission ? 1 : 0);
        dest.writeString(agreementId);
        dest.writeInt(requireCustomerId);
        dest.writeString(parentId);
        dest.writeString(categoryId);
        dest.writeString(reference);
        dest.writeInt(vendorNumber);
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(locked ? 1 : 0);
    }
}
