/*
 * Plain holder for real-name verification data: the name, card type and number, whether validation
 * passed along with its result text, an adult flag and an age. The adult flag and the age are
 * independent fields, and neither setter updates the other, so a caller must keep them consistent.
 */
package com.belvaza.sdk.model;

public class BelvaZaRealNameInfo {
    private String realName;
    private String cardType;
    private String cardNo;
    private boolean realNameValid;
    private String realNameValidResult;
    private boolean adult;
    private int age;

    public int getAge() {
        return age;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public String getRealName() {
        return realName;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isRealNameValid() {
        return realNameValid;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRealNameValid(boolean realNameValid) {
        this.realNameValid = realNameValid;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }
}
