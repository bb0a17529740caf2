/*
 * Holds an account's profile, token, real-name and adult flags, restriction status,
 * account-closure application and region as a Parcelable. The Parcel constructor and writeToParcel
 * mirror each other field by field. Booleans travel as the ints 1 or 0. The nested LogoffApply is
 * written with writeParcelable and read back with its own class loader. Every other field uses the
 * matching string, int or long call.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    /**
     * Declared as a boxed Long, but it crosses the Parcel through writeLong and readLong, so an
     * instance rebuilt from a Parcel always has a non-null userId.
     */
    private Long userId;

    // 游客标志
    private boolean guest;
    // 手机号码
    private String phone;
    private String nickName;
    private String headUrl;
    // 性别
    private String gender;
    private String token;
    // 是否实名
    private boolean realNameValid;
    // 是否限制被邀请录入
    private boolean inviteLimit;
    // 实名校验返回结果
    private String realNameValidResult;
    // 是否成年
    private boolean adult;
    // 未成年限制
    private String indulgeLimitStatus;
    private int realNameUpdateLimit;
    // 账号注销申请状态
    private LogoffApply logoffApply;
    // 是否认证过
    private boolean securityValid;
    // 实名返回的用户账号区域编号
    private String regionNo;

    /**
     * Reads the sixteen fields in exactly the order writeToParcel writes them. Adding or moving a
     * field on one side only would shift every later read, for example turning a boolean flag into
     * part of a string.
     */
    protected UserInfo(Parcel in) {
        userId = in.readLong();
        // Any non-zero int reads as true, which matches the 1 or 0 that writeToParcel writes for
        // each boolean.
        guest = in.readInt() != 0;
        phone = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        gender = in.readString();
        token = in.readString();
        realNameValid = in.readInt() != 0;
        inviteLimit = in.readInt() != 0;
        realNameValidResult = in.readString();
        adult = in.readInt() != 0;
        indulgeLimitStatus = in.readString();
        realNameUpdateLimit = in.readInt();
        // The LogoffApply class loader lets the Parcel resolve that class while rebuilding the
        // nested object, and a null written by writeParcelable reads back as null.
        logoffApply = in.readParcelable(LogoffApply.class.getClassLoader());
        securityValid = in.readInt() != 0;
        regionNo = in.readString();
    }

    /**
     * The platform looks up this public static field by the name CREATOR, so it must keep that
     * name and stay static.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Only allocates the array; its elements remain null.
            return new UserInfo[size];
        }
    };

    /**
     * The accessors from here on are plain field access and do not affect the parcel layout.
     */
    public String getGender() {
        return gender;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIndulgeLimitStatus() {
        return indulgeLimitStatus;
    }

    public LogoffApply getLogoffApply() {
        return logoffApply;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public int getRealNameUpdateLimit() {
        return realNameUpdateLimit;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public String getRegionNo() {
        return regionNo;
    }

    public String getToken() {
        return token;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isInviteLimit() {
        return inviteLimit;
    }

    public boolean isRealNameValid() {
        return realNameValid;
    }

    public boolean isSecurityValid() {
        return securityValid;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIndulgeLimitStatus(String indulgeLimitStatus) {
        this.indulgeLimitStatus = indulgeLimitStatus;
    }

    public void setInviteLimit(boolean inviteLimit) {
        this.inviteLimit = inviteLimit;
    }

    public void setLogoffApply(LogoffApply logoffApply) {
        this.logoffApply = logoffApply;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealNameUpdateLimit(int realNameUpdateLimit) {
        this.realNameUpdateLimit = realNameUpdateLimit;
    }

    public void setRealNameValid(boolean realNameValid) {
        this.realNameValid = realNameValid;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    public void setSecurityValid(boolean securityValid) {
        this.securityValid = securityValid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    /**
     * Returns 0 because no field, including the nested LogoffApply as written here, is declared to
     * carry a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is passed on to writeParcelable, so the nested LogoffApply is written under the same
     * context as this object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        // Each boolean becomes 1 or 0 because Parcel is written here with int calls, and the
        // constructor reads them back with readInt.
        dest.writeInt(guest ? 1 : 0);
        dest.writeString(phone);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(gender);
        dest.writeString(token);
        dest.writeInt(realNameValid ? 1 : 0);
        dest.writeInt(inviteLimit ? 1 : 0);
        dest.writeString(realNameValidResult);
        dest.writeInt(adult ? 1 : 0);
        dest.writeString(indulgeLimitStatus);
        dest.writeInt(realNameUpdateLimit);
        // Written between realNameUpdateLimit and securityValid, the same position the
        // constructor's readParcelable expects.
        dest.writeParcelable(logoffApply, flags);
        dest.writeInt(securityValid ? 1 : 0);
        dest.writeString(regionNo);
    }

}
