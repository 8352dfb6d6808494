/*
 * Innermost level of the store list, holding only a store name that starts empty.
 */
package com.symera.balance.entity;

/**
 * A store of the store list.
 */
public class Store {
    private String storeName = "";

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
