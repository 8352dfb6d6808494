/*
 * Holds the app's custom permission name as a string constant.
 */
package com.symera.balance;

public final class Manifest {
  public static final class permission {
    public static final String balance = "getui.permission.GetuiService.com.symera.balance";
  }
}
