/*
 * Defines sex codes, which are sent as strings, and int selectors 0 to 3 for which user-info field
 * is being filled.
 */
package com.symera.balance.constant;

public class UserCst {
    public static final String SEX_MALE = "0";
    public static final String SEX_FEMALE = "1";
    public static final int FILL_USER_SEX = 0;
    public static final int FILL_USER_AGE = 1;
    public static final int FILL_USER_STORE = 2;
    public static final int FILL_USER_LOGO = 3;

}
