/*
 * Wraps a map from integer keys to OriginData snapshots so the whole set can travel in one Parcel.
 * The map is written as an entry count followed by key/value pairs in HashMap iteration order. The
 * creator reads the count, then that many pairs, into a fresh HashMap.
 */
package com.xinlan.imageeditlibrary.editimage.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class OriginDataHashMap implements Parcelable {

    /**
     * Must be non-null when writeToParcel runs, since its size is read first.
     */
    public HashMap<Integer, OriginData> data;

    public OriginDataHashMap(HashMap<Integer, OriginData> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int size = this.data.size();
        dest.writeInt(size);
        // An empty map writes only the zero count; the creator's loop then runs zero times and
        // yields an empty map.
        if (size > 0) {
            for (Map.Entry<Integer, OriginData> entry : this.data.entrySet()) {
                dest.writeInt(entry.getKey());
                dest.writeParcelable(entry.getValue(), Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
            }
        }
    }

    public static final Parcelable.Creator<OriginDataHashMap> CREATOR = new Parcelable.Creator<OriginDataHashMap>() {
        public OriginDataHashMap createFromParcel(Parcel source) {
            HashMap<Integer, OriginData> data = new HashMap<>();
            int size = source.readInt();
            for (int i = 0; i < size; i++) {
                int key = source.readInt();
                // Each value is decoded through OriginData.CREATOR; keys are unique because they
                // came from a map, so put never overwrites during rebuild.
                OriginData value = source.readParcelable(OriginData.class.getClassLoader());
                data.put(key, value);
            }
            return new OriginDataHashMap(data);
        }

        public OriginDataHashMap[] newArray(int size) {
            return new OriginDataHashMap[size];
        }
    };
}
