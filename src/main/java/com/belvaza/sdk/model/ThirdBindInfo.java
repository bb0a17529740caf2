/*
 * Parcelable pair of a platform type and an open id for a third-party account binding.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdBindInfo implements Parcelable {
    private String platformType;
    private String openId;

    /**
     * Reads platformType and then openId; with no public constructor, instances come from CREATOR
     * outside this package.
     */
    protected ThirdBindInfo(Parcel in) {
        platformType = in.readString();
        openId = in.readString();
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlatformType() {
        return platformType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the constructor's read order, or the two strings swap.
        dest.writeString(platformType);
        dest.writeString(openId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is returned.
        return 0;
    }

    public static final Creator<ThirdBindInfo> CREATOR = new Creator<ThirdBindInfo>() {
        @Override
        public ThirdBindInfo createFromParcel(Parcel in) {
            return new ThirdBindInfo(in);
        }

        @Override
        public ThirdBindInfo[] newArray(int size) {
            return new ThirdBindInfo[size];
        }
    };
}
