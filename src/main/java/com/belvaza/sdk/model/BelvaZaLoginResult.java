/*
 * Login answer that can be parceled. writeToParcel writes errorCode, errorMsg and the UserInfo
 * data, and the protected Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A login answer {errorCode, errorMsg, data: UserInfo}. Parcelable: it travels in Bundles.
 */
public class BelvaZaLoginResult implements Parcelable {

    private String errorCode;
    private String errorMsg;
    private UserInfo data;

    /**
     * The reads must match writeToParcel's order; swapping the two readString calls would swap
     * errorCode and errorMsg.
     */
    protected BelvaZaLoginResult(Parcel in) {
        errorCode = in.readString();
        errorMsg = in.readString();
        // UserInfo's class loader is passed so that the nested Parcelable can be found while
        // reading.
        data = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<BelvaZaLoginResult> CREATOR = new Creator<BelvaZaLoginResult>() {
        @Override
        public BelvaZaLoginResult createFromParcel(Parcel in) {
            return new BelvaZaLoginResult(in);
        }

        @Override
        public BelvaZaLoginResult[] newArray(int size) {
            return new BelvaZaLoginResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(errorMsg);
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are in the content.
        return 0;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public UserInfo getData() {
        return data;
    }
}
