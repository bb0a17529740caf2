/*
 * Carries an age plus single and cumulative recharge amounts and their limits as a Parcelable,
 * with the money values held as longs. The Parcel constructor reads age, singleRecharge,
 * totalRecharge, singleRechargeLimit, then totalRechargeLimit. writeToParcel uses the same order,
 * which is not the order in which the fields are declared.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BelvaZaPayLimitInfo implements Parcelable {

    private int age;
    private long singleRecharge;
    private long singleRechargeLimit;
    private long totalRecharge;
    private long totalRechargeLimit;

    /**
     * Rebuilding depends on this read order matching writeToParcel, not on the declaration order.
     * If this order changes without the same change there, an amount and a limit swap: for
     * example, totalRecharge would receive the value written for singleRechargeLimit.
     */
    protected BelvaZaPayLimitInfo(Parcel in) {
        age = in.readInt();
        singleRecharge = in.readLong();
        totalRecharge = in.readLong();
        singleRechargeLimit = in.readLong();
        totalRechargeLimit = in.readLong();
    }

    /**
     * The platform looks up this public static field by name to rebuild instances.
     */
    public static final Creator<BelvaZaPayLimitInfo> CREATOR = new Creator<BelvaZaPayLimitInfo>() {
        @Override
        public BelvaZaPayLimitInfo createFromParcel(Parcel in) {
            return new BelvaZaPayLimitInfo(in);
        }

        @Override
        public BelvaZaPayLimitInfo[] newArray(int size) {
            return new BelvaZaPayLimitInfo[size];
        }
    };

    public int getAge() {
        return age;
    }

    public long getSingleRecharge() {
        return singleRecharge;
    }

    public long getSingleRechargeLimit() {
        return singleRechargeLimit;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }

    public long getTotalRechargeLimit() {
        return totalRechargeLimit;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setSingleRecharge(long singleRecharge) {
        this.singleRecharge = singleRecharge;
    }

    public void setSingleRechargeLimit(long singleRechargeLimit) {
        this.singleRechargeLimit = singleRechargeLimit;
    }

    public void setTotalRecharge(long totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setTotalRechargeLimit(long totalRechargeLimit) {
        this.totalRechargeLimit = totalRechargeLimit;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one int and then four longs, in the order the constructor reads them; flags goes
     * unused because every field is a primitive.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(age);
        dest.writeLong(singleRecharge);
        dest.writeLong(totalRecharge);
        dest.writeLong(singleRechargeLimit);
        dest.writeLong(totalRechargeLimit);
    }
}
