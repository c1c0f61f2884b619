/*
 * Rebuilds a DataHolder from a parcel written as numbered fields. It reads fields until the
 * position given by the header, keeping the string array, the cursor windows, two ints and a
 * bundle. It then derives two lookup structures on the new holder. Unknown field ids are skipped,
 * so extra fields do not break reading.
 */
package data;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import parcel.ParcelHelper;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int i) {
        return new DataHolder[i];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int n = ParcelHelper.readHeader(parcel);
        String[] strArr = null;
        CursorWindow[] cursorWindowArr = null;
        Bundle bundle = null;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        while (parcel.dataPosition() < n) {
            int readInt = parcel.readInt();
            // The field id sits in the low 16 bits of the header
            char c = (char) readInt;
            // A size of zero means the array was written as null. Otherwise reading resumes at the
            // field start plus its size, passing over any padding after the strings.
            if (c == 1) {
                int l = ParcelHelper.readSize(parcel, readInt);
                int dataPosition = parcel.dataPosition();
                if (l == 0) {
                    strArr = null;
                } else {
                    strArr = parcel.createStringArray();
                    parcel.setDataPosition(dataPosition + l);
                }
            } else if (c == 2) {
                cursorWindowArr = ParcelHelper.readTypedArray(parcel, readInt, CursorWindow.CREATOR);
            } else if (c == 3) {
                i2 = ParcelHelper.readInt(parcel, readInt);
            } else if (c == 4) {
                bundle = ParcelHelper.readBundle(parcel, readInt);
            } else if (c != 1000) {
                ParcelHelper.skipField(parcel, readInt);
            } else {
                i3 = ParcelHelper.readInt(parcel, readInt);
            }
        }
        ParcelHelper.checkEnd(parcel, n);
        DataHolder dataHolder = new DataHolder(i3, strArr, cursorWindowArr, i2, bundle);
        // Each string in the holder's array is stored in a new Bundle under its own index, so
        // {"a","b"} gives a→0 and b→1.
        dataHolder.e = new Bundle();
        while (true) {
            String[] strArr2 = dataHolder.d;
            if (i < strArr2.length) {
                dataHolder.e.putInt(strArr2[i], i);
                i++;
            } else {
                CursorWindow[] cursorWindowArr2 = dataHolder.f;
                dataHolder.i = new int[cursorWindowArr2.length];
                // Running row offset of each cursor window
                int i4 = 0;
                for (int i5 = 0; i5 < cursorWindowArr2.length; i5++) {
                    dataHolder.i[i5] = i4;
                    // For example, a window starting at 0 with 10 rows gets offset 0 and i4
                    // becomes 10; a next window starting at 10 with 5 rows gets offset 10 and i4
                    // becomes 15.
                    i4 += cursorWindowArr2[i5].getNumRows() - (i4 - cursorWindowArr2[i5].getStartPosition());
                }
                return dataHolder;
            }
        }
    }
}
