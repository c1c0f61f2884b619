/*
 * Saved view state that carries a map from string keys to Bundles alongside the superclass's data.
 * writeToParcel writes the entry count, then all keys as one string array, then all bundles as one
 * typed array. The parcel constructor reads them back in that order and refills the map pair by
 * pair, keeping the index order.
 */
package state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import collection.IndexedMap;
import savedstate.AbsSavedState;

public final class ExtendableSavedState extends AbsSavedState {

    /**
     * Being a ClassLoaderCreator lets the platform pass a class loader through to the superclass;
     * the one-argument createFromParcel passes null.
     */
    public static final Parcelable.Creator<ExtendableSavedState> CREATOR = new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
        @Override
        public final ExtendableSavedState createFromParcel(Parcel parcel) {
            return new ExtendableSavedState(parcel, null);
        }

        @Override
        public final ExtendableSavedState[] newArray(int size) {
            return new ExtendableSavedState[size];
        }

        @Override
        public final ExtendableSavedState createFromParcel(Parcel parcel, ClassLoader classLoader) {
            return new ExtendableSavedState(parcel, classLoader);
        }
    };
    public final IndexedMap<String, Bundle> states;

    public ExtendableSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        int readInt = parcel.readInt();
        String[] strArr = new String[readInt];
        parcel.readStringArray(strArr);
        Bundle[] bundleArr = new Bundle[readInt];
        parcel.readTypedArray(bundleArr, Bundle.CREATOR);
        this.states = new IndexedMap<>(readInt);
        for (int i = 0; i < readInt; i++) {
            this.states.put(strArr[i], bundleArr[i]);
        }
    }

    /**
     * Starts with an empty map around the given superstate.
     */
    public ExtendableSavedState(Parcelable parcelable) {
        super(parcelable);
        this.states = new IndexedMap<>();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The superclass field c goes first, ahead of the count that the parcel constructor reads
        // after super(parcel, classLoader) returns.
        parcel.writeParcelable(c, i);
        IndexedMap<String, Bundle> states = this.states;
        int i2 = states.size;
        parcel.writeInt(i2);
        String[] strArr = new String[i2];
        Bundle[] bundleArr = new Bundle[i2];
        for (int i3 = 0; i3 < i2; i3++) {
            strArr[i3] = states.keyAt(i3);
            bundleArr[i3] = states.valueAt(i3);
        }
        parcel.writeStringArray(strArr);
        parcel.writeTypedArray(bundleArr, 0);
    }

    @Override
    public final String toString() {
        return "ExtendableSavedState{" + Integer.toHexString(System.identityHashCode(this)) + " states=" + this.states + "}";
    }
}
