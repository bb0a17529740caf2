/*
 * Carries a user's profile (names, phone and region, guest and adult flags, real-name result, card
 * number, recharge total and a list of third-party bindings) as a mutable bean that can be sent
 * through an Android Parcel. The Parcel constructor reads fields in the same order and with the
 * same types that writeToParcel writes them. The nested ThirdBindInfo list is parceled element by
 * element through that type's own CREATOR.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BelvaZaUserInfoDetail implements Parcelable {
    /**
     * Android looks up this field by name to rebuild instances; newArray returns an array of
     * nulls.
     */
    public static final Creator<BelvaZaUserInfoDetail> CREATOR = new Creator<BelvaZaUserInfoDetail>() {
        @Override
        public BelvaZaUserInfoDetail createFromParcel(Parcel in) {
            return new BelvaZaUserInfoDetail(in);
        }

        @Override
        public BelvaZaUserInfoDetail[] newArray(int size) {
            return new BelvaZaUserInfoDetail[size];
        }
    };
    private String nickName;
    private String name;
    private String regionNo;
    private String phone;
    private boolean guest;
    private boolean adult;
    private String realNameValidResult;
    private String cardNo;
    private long totalRecharge;
    private String totalRechargeCode;
    private List<ThirdBindInfo> thirdBindInfo;

    /**
     * The read order must match writeToParcel: four strings, two bytes, two strings, a long, a
     * string, then the typed list. A mismatch misreads every field after it.
     */
    protected BelvaZaUserInfoDetail(Parcel in) {
        nickName = in.readString();
        name = in.readString();
        regionNo = in.readString();
        phone = in.readString();
        // guest is read before adult, matching the write order. Swapping the two lines would
        // silently exchange their values.
        guest = in.readByte() != 0;
        adult = in.readByte() != 0;
        realNameValidResult = in.readString();
        cardNo = in.readString();
        totalRecharge = in.readLong();
        totalRechargeCode = in.readString();
        // Rebuilds a fresh ArrayList using ThirdBindInfo.CREATOR. A list written as null comes
        // back as null, not as an empty list.
        thirdBindInfo = in.createTypedArrayList(ThirdBindInfo.CREATOR);
    }

    /**
     * Any new field must be added here and in the constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(name);
        dest.writeString(regionNo);
        dest.writeString(phone);
        dest.writeByte((byte) (guest ? 1 : 0));
        dest.writeByte((byte) (adult ? 1 : 0));
        dest.writeString(realNameValidResult);
        dest.writeString(cardNo);
        dest.writeLong(totalRecharge);
        dest.writeString(totalRechargeCode);
        // Writes the element count and then each element through its own writeToParcel, so
        // ThirdBindInfo must itself be Parcelable.
        dest.writeTypedList(thirdBindInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public String getRegionNo() {
        return regionNo;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<ThirdBindInfo> getThirdBindInfo() {
        return thirdBindInfo;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }

    public String getTotalRechargeCode() {
        return totalRechargeCode;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    /**
     * Keeps the caller's list reference as it is, without copying it.
     */
    public void setThirdBindInfo(List<ThirdBindInfo> thirdBindInfo) {
        this.thirdBindInfo = thirdBindInfo;
    }

    public void setTotalRecharge(long totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setTotalRechargeCode(String totalRechargeCode) {
        this.totalRechargeCode = totalRechargeCode;
    }
}
