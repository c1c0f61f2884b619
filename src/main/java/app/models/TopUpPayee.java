package app.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One top-up payee with its amount limits and the amounts offered as buttons. It is handed to
 * the top-up screen in an Intent extra.
 */
public class TopUpPayee implements Parcelable {
    public int id;
    public String nickName;
    public String vendorName;
    public String vendorUrl;
    public String currency;
    public String fieldLabel;
    public String field;
    public int minValue;
    public int maxValue;
    // empty, not null, in a payee made from an empty parcel (the wallet top-up fills in the rest)
    public List<Integer> allowedAmounts = new ArrayList<>();
    public List<Integer> preferredValues = new ArrayList<>();
    public List<String> customerMessages = new ArrayList<>();

    public static final Creator<TopUpPayee> CREATOR = new Creator<TopUpPayee>() {
        @Override
        public TopUpPayee createFromParcel(Parcel in) {
            return new TopUpPayee(in);
        }

        @Override
        public TopUpPayee[] newArray(int size) {
            return new TopUpPayee[size];
        }
    };

    public TopUpPayee(Parcel in) {
        if (in.dataAvail() == 0) {
            return;
        }
        id = in.readInt();
        nickName = in.readString();
        vendorName = in.readString();
        vendorUrl = in.readString();
        currency = in.readString();
        fieldLabel = in.readString();
        field = in.readString();
        minValue = in.readInt();
        maxValue = in.readInt();
        allowedAmounts = readIntegers(in);
        preferredValues = readIntegers(in);
        customerMessages = in.createStringArrayList();
    }

    private static List<Integer> readIntegers(Parcel in) {
        int[] values = in.createIntArray();
        if (values == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (int value : values) {
            list.add(value);
        }
        return list;
    }

    private static void writeIntegers(Parcel dest, List<Integer> list) {
        if (list == null) {
            dest.writeIntArray(null);
            return;
        }
        int[] values = new int[list.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = list.get(i);
        }
        dest.writeIntArray(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(nickName);
        dest.writeString(vendorName);
        dest.writeString(vendorUrl);
        dest.writeString(currency);
        dest.writeString(fieldLabel);
        dest.writeString(field);
        dest.writeInt(minValue);
        dest.writeInt(maxValue);
        writeIntegers(dest, allowedAmounts);
        writeIntegers(dest, preferredValues);
        dest.writeStringList(customerMessages);
    }
}
