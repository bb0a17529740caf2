/*
 * Holds a user's anti-addiction data (play time, recent game and pay dates, recharge total, age
 * and adult flag, a juvenile time window and three tip texts) as a mutable bean that can be
 * written to and rebuilt from an Android Parcel. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order with the same types. CREATOR is how Android rebuilds an
 * instance, and the plain getters and setters expose each field without any checks.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BelvaZaUserAntiAddictionInfo implements Parcelable{
    /**
     * Android finds this public static field by name when unparceling. createFromParcel hands the
     * Parcel to the protected constructor, and newArray only allocates an array of the given size
     * whose slots are all null.
     */
    public static final Creator<BelvaZaUserAntiAddictionInfo> CREATOR = new Creator<BelvaZaUserAntiAddictionInfo>() {
        @Override
        public BelvaZaUserAntiAddictionInfo createFromParcel(Parcel in) {
            return new BelvaZaUserAntiAddictionInfo(in);
        }

        @Override
        public BelvaZaUserAntiAddictionInfo[] newArray(int size) {
            return new BelvaZaUserAntiAddictionInfo[size];
        }
    };
    private int playDuration;
    /**
     * The dates, time window and tip texts are kept as plain strings and never parsed here, so
     * whatever format the sender used passes through unchanged.
     */
    private String latestGameStartDate;
    private String latestGameEndDate;
    private String latestPayDate;
    private long totalRecharge;
    /**
     * In a Parcel this is a single byte: 1 for true and 0 for false.
     */
    private boolean adult;
    private String realNameValidResult;
    private int age;
    private long remainingTime;
    private String juvenileEnableStartTime;
    private String juvenileEnableEndTime;
    private String tipForLoginLimit;
    private String tipForKickOffline;
    private String tipForRemainTime;

    /**
     * Reads must mirror writeToParcel exactly: an int, three strings, a long, a byte, a string, an
     * int, a long, then five strings. Reading one type too early or too late shifts every later
     * field. readString gives back null for a string written as null, so null fields survive the
     * round trip.
     */
    protected BelvaZaUserAntiAddictionInfo(Parcel in) {
        playDuration = in.readInt();
        latestGameStartDate = in.readString();
        latestGameEndDate = in.readString();
        latestPayDate = in.readString();
        totalRecharge = in.readLong();
        // Any nonzero byte becomes true, though writeToParcel only ever writes 1 or 0.
        adult = in.readByte() != 0;
        realNameValidResult = in.readString();
        age = in.readInt();
        remainingTime = in.readLong();
        juvenileEnableStartTime = in.readString();
        juvenileEnableEndTime = in.readString();
        tipForLoginLimit = in.readString();
        tipForKickOffline = in.readString();
        tipForRemainTime = in.readString();
    }

    /**
     * Adding, removing or reordering a field means changing this method and the Parcel constructor
     * together. The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(playDuration);
        dest.writeString(latestGameStartDate);
        dest.writeString(latestGameEndDate);
        dest.writeString(latestPayDate);
        dest.writeLong(totalRecharge);
        dest.writeByte((byte) (adult ? 1 : 0));
        dest.writeString(realNameValidResult);
        dest.writeInt(age);
        dest.writeLong(remainingTime);
        dest.writeString(juvenileEnableStartTime);
        dest.writeString(juvenileEnableEndTime);
        dest.writeString(tipForLoginLimit);
        dest.writeString(tipForKickOffline);
        dest.writeString(tipForRemainTime);
    }

    /**
     * Zero declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public int getAge() {
        return age;
    }

    public String getJuvenileEnableEndTime() {
        return juvenileEnableEndTime;
    }

    public String getJuvenileEnableStartTime() {
        return juvenileEnableStartTime;
    }

    public String getLatestGameEndDate() {
        return latestGameEndDate;
    }

    public String getLatestGameStartDate() {
        return latestGameStartDate;
    }

    public String getLatestPayDate() {
        return latestPayDate;
    }

    public int getPlayDuration() {
        return playDuration;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public String getTipForKickOffline() {
        return tipForKickOffline;
    }

    public String getTipForLoginLimit() {
        return tipForLoginLimit;
    }

    public String getTipForRemainTime() {
        return tipForRemainTime;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }

    public boolean isAdult() {
        return adult;
    }

    /**
     * Setters change only this instance. A copy already written to a Parcel keeps the values it
     * had when written.
     */
    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setJuvenileEnableEndTime(String juvenileEnableEndTime) {
        this.juvenileEnableEndTime = juvenileEnableEndTime;
    }

    public void setJuvenileEnableStartTime(String juvenileEnableStartTime) {
        this.juvenileEnableStartTime = juvenileEnableStartTime;
    }

    public void setLatestGameEndDate(String latestGameEndDate) {
        this.latestGameEndDate = latestGameEndDate;
    }

    public void setLatestGameStartDate(String latestGameStartDate) {
        this.latestGameStartDate = latestGameStartDate;
    }

    public void setLatestPayDate(String latestPayDate) {
        this.latestPayDate = latestPayDate;
    }

    public void setPlayDuration(int playDuration) {
        this.playDuration = playDuration;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public void setTipForKickOffline(String tipForKickOffline) {
        this.tipForKickOffline = tipForKickOffline;
    }

    public void setTipForLoginLimit(String tipForLoginLimit) {
        this.tipForLoginLimit = tipForLoginLimit;
    }

    public void setTipForRemainTime(String tipForRemainTime) {
        this.tipForRemainTime = tipForRemainTime;
    }

    public void setTotalRecharge(long totalRecharge) {
        this.totalRecharge = totalRecharge;
    }
}
