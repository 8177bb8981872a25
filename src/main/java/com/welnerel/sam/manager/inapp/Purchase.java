/*
 * Holds one in-app purchase parsed from a JSON string and keeps that raw text so toString can
 * return it unchanged. It can be passed between Android components as a Parcelable, where the
 * Parcel constructor and writeToParcel must handle the same fields in the same order.
 */
package com.welnerel.sam.manager.inapp;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase implements Parcelable {

    public String transactionId;
    public String packageName;
    public String iapId;
    public long purchaseTime;
    public String token;
    public String developerPayload;

    private String mRawData;

    /**
     * A null itemData leaves every field at its default and mRawData null; a missing key or a
     * non-numeric purchase_time throws JSONException.
     */
    public Purchase(String itemData) throws JSONException {
        if (itemData != null) {
            mRawData = itemData;
            JSONObject json = new JSONObject(itemData);
            transactionId = json.getString("tid");
            packageName = json.getString("package_name");
            token = json.getString("token");
            developerPayload = json.getString("developer_payload");
            iapId = json.getString("product_id");
            purchaseTime = json.getLong("purchase_time");
        }
    }

    @Override
    public String toString() {
        // A null or empty mRawData, as after a null itemData, returns "{}".
        return TextUtils.isEmpty(mRawData) ? "{}" : mRawData;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side alone
     * shifts every later value.
     */
    protected Purchase(Parcel in) {
        transactionId = in.readString();
        packageName = in.readString();
        iapId = in.readString();
        purchaseTime = in.readLong();
        token = in.readString();
        developerPayload = in.readString();
        mRawData = in.readString();
    }

    public static final Creator<Purchase> CREATOR = new Creator<Purchase>() {
        @Override
        public Purchase createFromParcel(Parcel in) {
            return new Purchase(in);
        }

        @Override
        public Purchase[] newArray(int size) {
            return new Purchase[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(packageName);
        dest.writeString(iapId);
        dest.writeLong(purchaseTime);
        dest.writeString(token);
        dest.writeString(developerPayload);
        dest.writeString(mRawData);
    }
}
