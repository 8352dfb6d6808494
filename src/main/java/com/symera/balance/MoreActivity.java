/*
 * Empty class with no fields or methods.
 */
package com.symera.balance;

public class MoreActivity {
}
