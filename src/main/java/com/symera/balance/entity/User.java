/*
 * Holds the account's profile fields, all as strings with a getter and setter each, including the
 * age and sex in the format the class comment gives. Every field starts empty rather than null, so
 * an account that leaves some fields unset still returns non-null strings for them. The class does
 * no parsing or checking, so turning userAge into a date or testing userSex is left to callers.
 */
package com.symera.balance.entity;

/**
 * The account as app/me returns it under data.user: userAge is epoch milliseconds as text, userSex "0" or "1".
 */
public class User {
    /**
     * These two names are separate fields with separate setters, so one can change without the
     * other.
     */
    private String loginName = "";
    private String userName = "";
    private String userTel = "";
    private String userEmail = "";
    /**
     * Held as text, so code must compare it with the strings "0" and "1", not with ints.
     */
    private String userSex = "";
    /**
     * Being text, it must be parsed to a long before any date arithmetic; an empty value would
     * make Long.parseLong throw NumberFormatException.
     */
    private String userAge = "";
    private String logo = "";
    private String purchaseStore = "";
    private String carNo = "";
    private String country = "";

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPurchaseStore() {
        return purchaseStore;
    }

    public void setPurchaseStore(String purchaseStore) {
        this.purchaseStore = purchaseStore;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
