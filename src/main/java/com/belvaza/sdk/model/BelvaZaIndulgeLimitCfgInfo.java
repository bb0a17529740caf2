/*
 * Holds a configuration of real-name, play-time and recharge limits and lets it travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel mirror each other.
 * They handle the sixteen fields in one fixed order: four strings, three doubles, three strings,
 * then six ints. CREATOR is the hook the platform calls to rebuild an instance from that stream.
 * Apart from the parcel code, the class is getters and setters that store each value as given.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BelvaZaIndulgeLimitCfgInfo implements Parcelable {

    // 是否需要实名
    private String realNameTip;
    // 游客和实名未通过未成年限制生效开关
    private String realNameStatus;
    // 默认实名结果
    private String realNameDefResult;
    // 游客和实名未通过游戏时间限制生效开关
    private String indulgeTimeStatus;
    // 游客游戏总时长限制
    private double guestIndulgeTimeLimit;
    // 法定节假日限制时长
    private double juvenileIndulgeTimeLimitWithHoliday;
    // 非法定节假日限制时长
    private double juvenileIndulgeTimeLimitWithoutHoliday;
    // 禁止游戏开始时间
    private String juvenileCurfewStartTime;
    // 禁止游戏结束时间
    private String juvenileCurfewEndTime;
    // 不同年龄段消费限制生效开关
    private String indulgeRechargeStatus;
    // 8岁以下单笔充值限制
    private int singleRechargeLimitUnder8;
    // 8岁以下累计充值限制
    private int totalRechargeLimitUnder8;
    // 8以上16岁以下单笔充值限制
    private int singleRechargeLimitBetween8And16;
    // 8以上16岁以下累计最大充值限制
    private int totalRechargeLimitBetween8And16;
    // 16以上18岁以下单笔充值限制
    private int singleRechargeLimitBetween16And18;
    // 16以上18岁以下累计最大充值限制
    private int totalRechargeLimitBetween16And18;

    /**
     * Rebuilds an instance from a Parcel filled by writeToParcel. A Parcel carries no field names,
     * so each read must match the type and position of the corresponding write. If two lines here
     * are swapped, or a field is added here but not at the same spot in writeToParcel, every later
     * value shifts. For example, readDouble would then consume bytes that were written as a
     * string.
     */
    protected BelvaZaIndulgeLimitCfgInfo(Parcel in) {
        realNameTip = in.readString();
        realNameStatus = in.readString();
        realNameDefResult = in.readString();
        indulgeTimeStatus = in.readString();
        // The three time limits are doubles, so a fractional value such as 1.5 comes back exactly
        // as it was written.
        guestIndulgeTimeLimit = in.readDouble();
        juvenileIndulgeTimeLimitWithHoliday = in.readDouble();
        juvenileIndulgeTimeLimitWithoutHoliday = in.readDouble();
        juvenileCurfewStartTime = in.readString();
        juvenileCurfewEndTime = in.readString();
        indulgeRechargeStatus = in.readString();
        // The six recharge limits are read in under-8, 8-16, 16-18 order, with the single limit
        // before the total in each band, as writeToParcel writes them.
        singleRechargeLimitUnder8 = in.readInt();
        totalRechargeLimitUnder8 = in.readInt();
        singleRechargeLimitBetween8And16 = in.readInt();
        totalRechargeLimitBetween8And16 = in.readInt();
        singleRechargeLimitBetween16And18 = in.readInt();
        totalRechargeLimitBetween16And18 = in.readInt();
    }

    /**
     * The platform finds this public static field by the name CREATOR when unmarshalling, so
     * renaming it or making it non-static stops instances from being rebuilt out of a Bundle or
     * Intent.
     */
    public static final Creator<BelvaZaIndulgeLimitCfgInfo> CREATOR = new Creator<BelvaZaIndulgeLimitCfgInfo>() {
        @Override
        public BelvaZaIndulgeLimitCfgInfo createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which depends on the read order described
            // there.
            return new BelvaZaIndulgeLimitCfgInfo(in);
        }

        @Override
        public BelvaZaIndulgeLimitCfgInfo[] newArray(int size) {
            // Only allocates the array; each element stays null until the caller fills it.
            return new BelvaZaIndulgeLimitCfgInfo[size];
        }
    };

    /**
     * The getters and setters from here on are plain field access, and none of them touches the
     * parcel layout.
     */
    public double getGuestIndulgeTimeLimit() {
        return guestIndulgeTimeLimit;
    }

    public String getIndulgeRechargeStatus() {
        return indulgeRechargeStatus;
    }

    public String getIndulgeTimeStatus() {
        return indulgeTimeStatus;
    }

    public String getJuvenileCurfewEndTime() {
        return juvenileCurfewEndTime;
    }

    public String getJuvenileCurfewStartTime() {
        return juvenileCurfewStartTime;
    }

    public double getJuvenileIndulgeTimeLimitWithHoliday() {
        return juvenileIndulgeTimeLimitWithHoliday;
    }

    public double getJuvenileIndulgeTimeLimitWithoutHoliday() {
        return juvenileIndulgeTimeLimitWithoutHoliday;
    }

    public String getRealNameDefResult() {
        return realNameDefResult;
    }

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameTip() {
        return realNameTip;
    }

    public int getSingleRechargeLimitBetween16And18() {
        return singleRechargeLimitBetween16And18;
    }

    public int getSingleRechargeLimitBetween8And16() {
        return singleRechargeLimitBetween8And16;
    }

    public int getSingleRechargeLimitUnder8() {
        return singleRechargeLimitUnder8;
    }

    public int getTotalRechargeLimitBetween16And18() {
        return totalRechargeLimitBetween16And18;
    }

    public int getTotalRechargeLimitBetween8And16() {
        return totalRechargeLimitBetween8And16;
    }

    public int getTotalRechargeLimitUnder8() {
        return totalRechargeLimitUnder8;
    }

    /**
     * A setter changes only this in-memory object; a Parcel written earlier keeps the old value
     * until writeToParcel runs again.
     */
    public void setGuestIndulgeTimeLimit(double guestIndulgeTimeLimit) {
        this.guestIndulgeTimeLimit = guestIndulgeTimeLimit;
    }

    public void setIndulgeRechargeStatus(String indulgeRechargeStatus) {
        this.indulgeRechargeStatus = indulgeRechargeStatus;
    }

    public void setIndulgeTimeStatus(String indulgeTimeStatus) {
        this.indulgeTimeStatus = indulgeTimeStatus;
    }

    public void setJuvenileCurfewEndTime(String juvenileCurfewEndTime) {
        this.juvenileCurfewEndTime = juvenileCurfewEndTime;
    }

    public void setJuvenileCurfewStartTime(String juvenileCurfewStartTime) {
        this.juvenileCurfewStartTime = juvenileCurfewStartTime;
    }

    public void setJuvenileIndulgeTimeLimitWithHoliday(double juvenileIndulgeTimeLimitWithHoliday) {
        this.juvenileIndulgeTimeLimitWithHoliday = juvenileIndulgeTimeLimitWithHoliday;
    }

    public void setJuvenileIndulgeTimeLimitWithoutHoliday(double juvenileIndulgeTimeLimitWithoutHoliday) {
        this.juvenileIndulgeTimeLimitWithoutHoliday = juvenileIndulgeTimeLimitWithoutHoliday;
    }

    public void setRealNameDefResult(String realNameDefResult) {
        this.realNameDefResult = realNameDefResult;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRealNameTip(String realNameTip) {
        this.realNameTip = realNameTip;
    }

    public void setSingleRechargeLimitBetween16And18(int singleRechargeLimitBetween16And18) {
        this.singleRechargeLimitBetween16And18 = singleRechargeLimitBetween16And18;
    }

    public void setSingleRechargeLimitBetween8And16(int singleRechargeLimitBetween8And16) {
        this.singleRechargeLimitBetween8And16 = singleRechargeLimitBetween8And16;
    }

    public void setSingleRechargeLimitUnder8(int singleRechargeLimitUnder8) {
        this.singleRechargeLimitUnder8 = singleRechargeLimitUnder8;
    }

    public void setTotalRechargeLimitBetween16And18(int totalRechargeLimitBetween16And18) {
        this.totalRechargeLimitBetween16And18 = totalRechargeLimitBetween16And18;
    }

    public void setTotalRechargeLimitBetween8And16(int totalRechargeLimitBetween8And16) {
        this.totalRechargeLimitBetween8And16 = totalRechargeLimitBetween8And16;
    }

    public void setTotalRechargeLimitUnder8(int totalRechargeLimitUnder8) {
        this.totalRechargeLimitUnder8 = totalRechargeLimitUnder8;
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only content flag Parcelable
     * defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used, because every field is a primitive or a String and none
     * needs a nested write context.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns it as null, so unset string fields
        // survive the round trip as null.
        dest.writeString(realNameTip);
        dest.writeString(realNameStatus);
        dest.writeString(realNameDefResult);
        dest.writeString(indulgeTimeStatus);
        // The doubles go in the same relative position the constructor reads them from: after the
        // four leading strings and before the curfew strings.
        dest.writeDouble(guestIndulgeTimeLimit);
        dest.writeDouble(juvenileIndulgeTimeLimitWithHoliday);
        dest.writeDouble(juvenileIndulgeTimeLimitWithoutHoliday);
        dest.writeString(juvenileCurfewStartTime);
        dest.writeString(juvenileCurfewEndTime);
        dest.writeString(indulgeRechargeStatus);
        // The ints come last, in band order with single before total, exactly matching the
        // constructor's final six reads.
        dest.writeInt(singleRechargeLimitUnder8);
        dest.writeInt(totalRechargeLimitUnder8);
        dest.writeInt(singleRechargeLimitBetween8And16);
        dest.writeInt(totalRechargeLimitBetween8And16);
        dest.writeInt(singleRechargeLimitBetween16And18);
        dest.writeInt(totalRechargeLimitBetween16And18);
    }
}
