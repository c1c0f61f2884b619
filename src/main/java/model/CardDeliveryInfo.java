package model;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment card of the user, or a card type that can be requested, with what the card
 * screens show for it. It is handed to the card details screen in an Intent extra; the
 * drawables stay behind.
 */
public class CardDeliveryInfo implements Parcelable {
    public String cardId;
    public String cardNumber;
    public String cardType;
    public String cardTypeCode;
    public String typeName;
    public int type;
    public String holderName;
    public String accountNumber;
    public String currency;
    public int currencyCode;
    public String expiryDate;
    public String cvv;
    public int cardStatus;
    public int lockStatus;
    public String status;
    public String activationFlag;
    public String deliveryFlag;
    public String plasticCode;
    public String privateKeyRequired;
    public int isVirtual;
    public int detailsVisible;
    public double deliveryCost;
    public double feeValue;
    public String infoAr;
    public String infoEn;
    public Drawable icon;
    public Drawable image;

    public static final Creator<CardDeliveryInfo> CREATOR = new Creator<CardDeliveryInfo>() {
        @Override
        public CardDeliveryInfo createFromParcel(Parcel in) {
            return new CardDeliveryInfo(in);
        }

        @Override
        public CardDeliveryInfo[] newArray(int size) {
            return new CardDeliveryInfo[size];
        }
    };

    public CardDeliveryInfo(Parcel in) {
        if (in.dataAvail() == 0) {
            return;
        }
        cardId = in.readString();
        cardNumber = in.readString();
        cardType = in.readString();
        cardTypeCode = in.readString();
        typeName = in.readString();
        type = in.readInt();
        holderName = in.readString();
        accountNumber = in.readString();
        currency = in.readString();
        currencyCode = in.readInt();
        expiryDate = in.readString();
        cvv = in.readString();
        cardStatus = in.readInt();
        lockStatus = in.readInt();
        status = in.readString();
        activationFlag = in.readString();
        deliveryFlag = in.readString();
        plasticCode = in.readString();
        privateKeyRequired = in.readString();
        isVirtual = in.readInt();
        detailsVisible = in.readInt();
        deliveryCost = in.readDouble();
        feeValue = in.readDouble();
        infoAr = in.readString();
        infoEn = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardId);
        dest.writeString(cardNumber);
        dest.writeString(cardType);
        dest.writeString(cardTypeCode);
        dest.writeString(typeName);
        dest.writeInt(type);
        dest.writeString(holderName);
        dest.writeString(accountNumber);
        dest.writeString(currency);
        dest.writeInt(currencyCode);
        dest.writeString(expiryDate);
        dest.writeString(cvv);
        dest.writeInt(cardStatus);
        dest.writeInt(lockStatus);
        dest.writeString(status);
        dest.writeString(activationFlag);
        dest.writeString(deliveryFlag);
        dest.writeString(plasticCode);
        dest.writeString(privateKeyRequired);
        dest.writeInt(isVirtual);
        dest.writeInt(detailsVisible);
        dest.writeDouble(deliveryCost);
        dest.writeDouble(feeValue);
        dest.writeString(infoAr);
        dest.writeString(infoEn);
    }
}
