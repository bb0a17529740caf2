/*
 * Parcelable record of a logoff application: a date, a remaining time, and a deal status that is
 * expected to match one of the five string constants.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LogoffApply implements Parcelable {
    /**
     * Values meant for dealStatus; the field is a plain String, and nothing checks that it is one
     * of them.
     */
    public static final String UNDEAL = "undeal";
    public static final String CONTACTED = "contacted";
    public static final String APPROVED = "approved";
    public static final String INVALID = "invalid";
    public static final String LOGOFF = "logoff";
    /**
     * No unit is fixed here for either long; callers must agree on one.
     */
    private long logoffDate;
    private long logoffRemainTime;
    private String dealStatus;

    /**
     * Read order date, remaining time, status matches writeToParcel; with no public constructor,
     * instances come from CREATOR outside this package.
     */
    protected LogoffApply(Parcel in) {
        logoffDate = in.readLong();
        logoffRemainTime = in.readLong();
        dealStatus = in.readString();
    }

    public String getDealStatus() {
        return dealStatus;
    }

    public long getLogoffDate() {
        return logoffDate;
    }

    public long getLogoffRemainTime() {
        return logoffRemainTime;
    }

    public void setDealStatus(String dealStatus) {
        this.dealStatus = dealStatus;
    }

    public void setLogoffDate(long logoffDate) {
        this.logoffDate = logoffDate;
    }

    public void setLogoffRemainTime(long logoffRemainTime) {
        this.logoffRemainTime = logoffRemainTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay in step with the Parcel constructor above.
        dest.writeLong(logoffDate);
        dest.writeLong(logoffRemainTime);
        dest.writeString(dealStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LogoffApply> CREATOR = new Creator<LogoffApply>() {
        @Override
        public LogoffApply createFromParcel(Parcel in) {
            return new LogoffApply(in);
        }

        @Override
        public LogoffApply[] newArray(int size) {
            return new LogoffApply[size];
        }
    };
}
