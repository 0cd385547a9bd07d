/*
 * Represents a game class that can be handed between Android components as a Parcelable.
 */
package com.landelia.game.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A game class of class/gcc; the top groups hold their classes in {@code child}.
 * Only id, ll_idd, ll_title, icon and isSelect travel in a Parcel.
 */
public class FenLeiBean implements Parcelable {

    public int id;
    public int ll_idd;
    public String ll_title;
    public String icon;
    /**
     * child is never written to the Parcel, so a copy rebuilt from a Parcel always has child ==
     * null.
     */
    public List<FenLeiBean> child;
    public boolean isSelect;

    public FenLeiBean() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Swapping two reads would
     * move values into the wrong fields.
     */
    protected FenLeiBean(Parcel in) {
        id = in.readInt();
        ll_idd = in.readInt();
        ll_title = in.readString();
        icon = in.readString();
        // isSelect travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        isSelect = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(ll_idd);
        dest.writeString(ll_title);
        dest.writeString(icon);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<FenLeiBean> CREATOR = new Creator<FenLeiBean>() {
        @Override
        public FenLeiBean createFromParcel(Parcel in) {
            return new FenLeiBean(in);
        }

        @Override
        public FenLeiBean[] newArray(int size) {
            return new FenLeiBean[size];
        }
    };
}
